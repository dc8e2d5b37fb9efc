/*
 * Lists the records of one genre as a scrolling list of rows, each showing a name and a distance,
 * and moves the map to a record when its row is tapped. onCreate reads the genre code from the
 * intent, has the native layer count that genre's records, and then builds the list. The adapter
 * hands every row to getView, which fetches that row's record one at a time through getShowObj
 * into a shared one-slot array. The native record table is cleared before counting and again when
 * the screen is left by the back or map button.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

//DBの位置登録の画面を生成するクラスです。
public class FavoritesInquiry extends InquiryBaseLoading {

	//ジャンルのコード
	int mGenreCode;

	//レコード数とデータ総数
	private int mRecordCount = 0;
	/**
	 * Set from mRecordCount in onCreate. The adapter's row count is based on this value.
	 */
	private int mListItemCount = 0;

	//インテントの生成
	Intent oIntent = null;

	//スクロールリスト
	protected ScrollList oList = null;
	//スクロールツール
	protected ScrollTool oTool = null;
	//レコードの参照ポインタ
	protected JNILong mRec = new JNILong();

	/**
	 * The same one-slot array is passed to every native fetch, so slot 0 holds whatever record the
	 * most recent fetch wrote into it.
	 */
	private POI_UserFile_RecordIF[] m_Poi_UserFile_Listitem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oIntent = getIntent();
		//押されたのが何のジャンルかジャンルのコードを取得する。
		mGenreCode = oIntent.getIntExtra("params_search_genre_index", 0);
		//指定ジャンルのレコードを取得
		initRecordData(mGenreCode);
		//総数計算
		mListItemCount = mRecordCount;
		// This must run after initRecordData, because setting the adapter makes it ask for
		// getCount, which reads mListItemCount.
		initDialog();
	}

	//リストの中によく利用される目的地の操作ボタンを一つずつ生成し、リティスビューを作るメソッドです。
	private void initDialog() {
		LinearLayout oView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.inquiry_base_list_freescroll, null);
		//ヘッダのsetting
		TextView oTitle = (TextView) oView.findViewById(R.id.page_title);
		if( oTitle != null ){
			oTitle.setText(getResources().getString(ResourceManager.getStringID(R.string.str_registered_point)));
		}
		Button mBtn = (Button) oView.findViewById(R.id.inquiry_btn);
		// This screen hides the header's action button and shows the caller's search key as the
		// title instead.
		mBtn.setVisibility(View.GONE);
		String mParent = oIntent.getStringExtra("params_search_key");
		TextView mText = (TextView) oView.findViewById(R.id.inquiry_title);
		mText.setText(mParent);
		//リスト生成
		oList = (ScrollList) oView.findViewById(R.id.scrollList);
		//リスト表示件数
		oList.setCountInPage(5);
		oList.setDividerHeight(0);

		// The adapter is set before the ScrollTool is bound, so the tool attaches to a list that
		// already has its rows.
		oList.setAdapter(listAdapter);
		setViewInWorkArea(oView);
		//スクロールツールを設定
		oTool = new ScrollTool(this);
		oTool.bindView(oList);
		setViewInOperArea(oTool);
	}


	/**
	 * リスト形式でレコードを表示します。
	 */
	private ListAdapter listAdapter = new BaseAdapter(){

			@Override
			public boolean areAllItemsEnabled() {
				// No list item is selectable itself; taps are handled by the click listener that
				// getView puts on each row's inner layout.
				return false;
			}

			@Override
			public boolean isEnabled(int wPos) {
				return false;
			}

			@Override
			public int getCount() {
				int wCount = getListCount();
				// Pads the list to at least one page of 5 rows, matching setCountInPage(5). For
				// example, 2 records give 5 rows, and rows 2 to 4 get their button hidden in
				// getView.
				if (wCount < 5) {
					wCount = 5;
				}
				return wCount;
			}

			@Override
			public Object getItem(int wPos) {
				return null;
			}

			@Override
			public long getItemId(int wPos) {
				return 0;
			}

			@Override
			public View getView(int wPos, View oView, ViewGroup parent) {
				return ( FavoritesInquiry.this.getView(wPos,oView));
			}
	};

	/**
	 * 地点選択ボタン（レコード）の行を生成し、クリックイベントを設定します。
	 */
	public View getView(final int wPos, View oView) {

		LinearLayout mbtn = null;
		View oResult = oView;
		// A recycled row is reused as it is, so every field below is reset on each call to avoid
		// showing a previous row's data.
		if(oView == null){
			LayoutInflater oInflater = LayoutInflater.from(this);
				mbtn = (LinearLayout) oInflater.inflate(R.layout.inquiry_distance_button_freescroll, null);
				oResult = mbtn;
		}else{
			mbtn = (LinearLayout) oView;
		}

		LinearLayout mDistance = (LinearLayout) mbtn.findViewById(R.id.LinearLayout_distance);
		TextView mValueTxt = (TextView) mbtn.findViewById(R.id.TextView_value);
		TextView mDistanceTxt = (TextView) mbtn.findViewById(R.id.TextView_distance);

		mDistanceTxt.setVisibility(View.VISIBLE);
		long distance = getShowObj(wPos).m_lDistance;
		//距離の表示
		if (distance >= 1000) {
			Double num;
			num = (double) distance / 1000.0;
			String strnum = String.valueOf(num);
			BigDecimal b1 = new BigDecimal(strnum);
			BigDecimal b2 = b1.setScale(1,BigDecimal.ROUND_HALF_UP);
			double num100 = b2.doubleValue();
			strnum = String.valueOf(num100);
			mDistanceTxt.setText("(" + strnum + "km)");
		} else {
			mDistanceTxt.setText("(" + String.valueOf(distance) + "m)");
		}
		//位置名の表示
		if (wPos >= 0 && wPos < mRecordCount) {
			mValueTxt.setText(getItemString(wPos));
			mDistance.setEnabled(true);
			mDistance.setVisibility(View.VISIBLE);
			//クリックイベント
			mDistance.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Returns early when canNextShowing reports that another screen change cannot
					// start yet, so repeated taps do not open the map twice.
					if (!canNextShowing()) {
						return;
					}
					int pos = wPos;
					Intent intent = getIntent();
					POI_UserFile_RecordIF poiufrif = getShowObj(pos);
					POIData poiData = new POIData();
					poiData.m_sName = poiufrif.getM_DispName();
					poiData.m_sAddress = poiufrif.getM_DispName();
					poiData.m_wLong = poiufrif.getM_lLon();
					poiData.m_wLat = poiufrif.getM_lLat();
					poiData.m_sPoiCode = poiufrif.getM_PoiCode();

					// The routeFlag extra in the launching intent decides which position-change
					// flag is set before the map moves.
					if (intent != null && intent.hasExtra("routeFlag")) {
						CommonLib.setChangePosFromSearch(true);
						CommonLib.setChangePos(false);
					} else {
						CommonLib.setChangePosFromSearch(false);
						CommonLib.setChangePos(false);
					}
					OpenMap.moveMapTo(FavoritesInquiry.this, poiData, getIntent(), 0, 21);

					createDialog(12320, -1);
				}
			});

		} else {
			mDistance.setVisibility(View.INVISIBLE);
		}
		return oResult;
	}


	/**
	 * ＤＢの位置情報リストのインスタンスを取得します。
	 */
	private POI_UserFile_RecordIF getShowObj(int wPos){

		// Fetches exactly one record, starting at wPos, into the shared buffer. getView calls this
		// for the distance, getItemString fetches again for the name, and a tap fetches again, so
		// one row can cause several native reads.
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecList(mGenreCode, wPos, 1, m_Poi_UserFile_Listitem, mRec);

		return m_Poi_UserFile_Listitem[0];
	}


	/**
	 * リストの件数を返します。
	 */
	public int getListCount() {

		return mListItemCount;
	}


	/**
	 * DBからレコードを取得します。
	 */
	private String getItemString(int wPos) {

		// Out-of-range positions, such as padding rows, get an empty name without any native call.
		if (wPos >= 0 && wPos < mRecordCount) {

			NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecList(mGenreCode, wPos, 1, m_Poi_UserFile_Listitem, mRec);

			return m_Poi_UserFile_Listitem[0].getM_DispName();

		} else {
			return "";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * レコードを呼び出します。
	 * @param pos
	 */
	private void initRecordData(int pos) {
		POI_Mybox_ListGenreCount sCount = new POI_Mybox_ListGenreCount();
		// The native table is cleared first, so the count and the later fetches reflect only the
		// genre requested here.
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(pos, sCount);
		mRecordCount = sCount.getM_sRecordCount();
		// Allocates one blank record so the native fetch has an object to fill in slot 0.
		m_Poi_UserFile_Listitem = new POI_UserFile_RecordIF[1];
		m_Poi_UserFile_Listitem[0]=new POI_UserFile_RecordIF();
	}

	@Override
	protected boolean onClickGoBack() {

		// テーブルの解放
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		return super.onClickGoBack();
	}

	@Override
	protected boolean onClickGoMap() {
		// テーブルの解放
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		return super.onClickGoMap();
	}

	@Override
	protected void onPause() {
		// Closes any waiting dialog before pausing, so it is not left open over a screen that is
		// no longer in front.
		closeWaitingDialog();
		super.onPause();
	}

	@Override
	protected boolean onStartShowPage() throws Exception {
		return false;
	}

	@Override
	protected void onFinishShowPage(boolean isSuccess) throws Exception {
		// do nothing
	}

}
