/*
 * Collects one finished POI search from the native engine. The constructor has JNI fill this
 * object's header fields, then reads the key/value pairs of each of the mCount results into an
 * InquiryPoi.Poi, and adds the distance from the current position under ITEM_DISTANCE. The getters
 * only read what the constructor built.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

public class InquiryResultData implements Serializable {
	private static final long serialVersionUID = 2995417242112049256L;

	private long mContextId;
	private int mRequestType;
	private int mResult;
	private int mPos;
	private int mCount;
	private int mHitCount;
	private List<InquiryPoi.Poi> mPoiList;

	public InquiryResultData(long aContextId) {
		mPoiList = new ArrayList<InquiryPoi.Poi>();

		// 各フィールドはJNI側で設定される
		NaviRun.GetNaviRunObj().JNI_NE_InquiryPoi_getResultData(aContextId, this);

		for (int i = 0; i < mCount; i++) {
			// Each result's pairs are fetched into fixed 256-slot arrays, and the key count is the
			// index of the first null key; for example, keys a, b, null give 2.
			String[] key = new String[256];
			String[] value = new String[256];
			int aListIndex = i;
			NaviRun.GetNaviRunObj().JNI_NE_InquiryPoi_getResultKeyAndValue(aContextId, key, value, aListIndex);

			// 最初のnullまでをキー数とする
			int nNum;
			for (nNum = 0; key[nNum] != null; nNum++) {
			}

			InquiryPoi.Poi poi = new InquiryPoi.Poi(key, value, nNum);
			//現在地からの地点の距離を計算
			JNITwoLong currentPoint = new JNITwoLong();
			JNITwoLong poiPoint = new JNITwoLong();
			// Both points go through the same conversion, and the converted values are read back
			// from the same objects, so the distance is taken between coordinates in one system;
			// it is stored as text.
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(currentPoint);
			poiPoint.setM_lLong(poi.getAsLong(InquiryPoi.ITEM_LONGITUDE));
			poiPoint.setM_lLat(poi.getAsLong(InquiryPoi.ITEM_LATITUDE));
			CommonLib.convertDBCoordinateSystemToWGS(currentPoint.getM_lLong(), currentPoint.getM_lLat(), currentPoint);
			CommonLib.convertDBCoordinateSystemToWGS(poiPoint.getM_lLong(), poiPoint.getM_lLat(), poiPoint);
			poi.set(InquiryPoi.ITEM_DISTANCE, String.valueOf(CommonLib.calcDist_WGS84(currentPoint.getM_lLong(), currentPoint.getM_lLat(), poiPoint.getM_lLong(), poiPoint.getM_lLat())));
			mPoiList.add(poi);
		}
	}

	public long getContextId() {
		return mContextId;
	}

	public int getRequestType() {
		return mRequestType;
	}

	public int getRequestResult() {
		return mResult;
	}

	public int getPos() {
		return mPos;
	}

	public int getCount() {
		return mCount;
	}

	public int getHitCount() {
		return mHitCount;
	}

	public int getPoiNum() {
		return mPoiList.size();
	}

	public InquiryPoi.Poi getPoi(int aIndex) {
		return mPoiList.get(aIndex);
	}
}
