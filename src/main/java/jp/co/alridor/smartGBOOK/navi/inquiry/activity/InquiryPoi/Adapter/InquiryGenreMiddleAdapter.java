/*
 * Shows the middle-level genres under one big genre, fetched from the navigation engine using only
 * the big genre code. parseResultData keeps only the middle-level entries for display, but stores
 * the whole result in mResultData. That lets a drill-down hand the result to the small-level
 * screen without another query. Selecting a row either opens that list or starts a POI search at
 * this level, depending on the row's existence flag.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryResultData;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquirySimpleListActivity;

/**
 *
 * ジャンル：Adapter(中分類)
 *
 */
public class InquiryGenreMiddleAdapter extends InquiryGenreBaseAdapter {

  /**
   * The complete, unfiltered result of the last request. It is forwarded as the KEY_RESULT_DATA
   * extra, where InquiryGenreSmallAdapter reads it back.
   */
  private InquiryResultData mResultData;

  // コンストラクタ
  public InquiryGenreMiddleAdapter(InquiryListBaseActivity activity, String bigCode, String bigName) {
    super(activity);
    mBigGenreCode = bigCode;
    mBigGenreName = bigName;
  }

  @Override
  public void executeRequest(int page) {
    NaviRun.GetNaviRunObj().JNI_NE_InquiryPoi_requestGenre(mContextId, mBigGenreCode);
  }

  @Override
  protected void parseResultData(InquiryResultData resultData) {
    // お取り寄せ結果をパース
    List<InquiryPoi.Poi> itemList = new ArrayList<InquiryPoi.Poi>();
    int size = resultData.getPoiNum();
    for(int i = 0; i < size; i++) {
      InquiryPoi.Poi poi = resultData.getPoi(i);
      // 中分類のみ抽出
      if(poi.has("item_middleGenreCode") && !poi.has("item_smallGenreCode")) {
        // アイテム生成
        InquiryPoi.Poi po = new InquiryPoi.Poi();
        po.set("item_name", poi.get("item_name"));
        po.set("item_middleGenreCode", poi.get("item_middleGenreCode"));
        po.set("item_existFlag", poi.get("item_existFlag"));
        // リストに追加
        itemList.add(po);
      }
    }
    mResultData = resultData;
    // バッファにセット
    mItemNum = itemList.size();
    mBuffer.addDataWithTopIndex(0, itemList.size(), itemList);
    reload();
  }

  @Override
  public void onDidSelectRowAtIndex(int index) {
    InquiryPoi.Poi po = getItem(index);
    // Flag "1" opens the lower level. Any other value searches POIs with the "big:middle" code
    // built by inquiryGenrePoi.
    if(po.get("item_existFlag").equals(FLAG_IS_EXIST)){
      // intent
      Intent intent = getParentActivity().createIntent();
      intent.setClass(getParentActivity(), InquirySimpleListActivity.class);
      intent.putExtra("KEY_ADAPTER_KIND", 9);
      intent.putExtra("PARAM_BIG_GENRE_CODE", mBigGenreCode);
      intent.putExtra("PARAM_BIG_GENRE_NAME", mBigGenreName);
      intent.putExtra("PARAM_MDL_GENRE_CODE", po.get("item_middleGenreCode"));
      intent.putExtra("PARAM_MDL_GENRE_NAME", po.get("item_name"));
      // 中分類の場合はお取り寄せ結果データを渡す
      intent.putExtra(KEY_RESULT_DATA, mResultData);
      // 画面遷移
      getParentActivity().executeStartActivity(intent);
    } else {
      inquiryGenrePoi(index);
    }
  }

  @Override
  public String getTitleString() {
    return mBigGenreName;
  }

}
