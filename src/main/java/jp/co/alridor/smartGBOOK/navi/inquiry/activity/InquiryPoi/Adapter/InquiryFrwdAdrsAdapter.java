/*
 * Lists matches from a prefix search on address names, and lets the user either open a narrower
 * address list or jump to the map. Results come from executeRequest, which sends the word from
 * setSearchWord together with the mAdcd code held by the base adapter.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.content.Intent;

import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryAddressListActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;

/**
 *
 * 住所名：Adapter(前方一致)
 *
 */
public class InquiryFrwdAdrsAdapter extends InquiryAddressBaseAdapter {

  private String mWord = ""; // 検索パラメータ

  public InquiryFrwdAdrsAdapter(InquiryListBaseActivity activity) {
    super(activity, "", 255);
  }

  @Override
  public void prepareItems() {
    // 何もしない
  }

  public void setSearchWord(String word){
    mWord = word;
  }

  @Override
  public void onDidSelectRowAtIndex(int index) {
    InquiryPoi.Poi po = getItem(index);
    // Flag "0" opens another InquiryAddressListActivity with adapter kind 1. That screen is seeded
    // with this item's full address string, code and coordinates. Any other flag value sends the
    // item to the map.
    if(po.get("item_addrFlg").equals("0")){
      // 次の移動先がある場合は移動
      Intent intent = getParentActivity().createIntent();
      intent.setClass(getParentActivity(), InquiryAddressListActivity.class);
      intent.putExtra("KEY_ADAPTER_KIND", 1);
      intent.putExtra("PARAM_NAME", po.get("item_addrFullString"));
      intent.putExtra("PARAM_ADCD", po.get("item_addrcode"));
      intent.putExtra("PARAM_AREA_NAME", po.get("item_addrFullString"));
      intent.putExtra("PARAM_LATITUDE", po.getAsLong("item_latitude"));
      intent.putExtra("PARAM_LONGITUDE", po.getAsLong("item_longitude"));
      getParentActivity().executeStartActivity(intent);
    } else {
      // 選択された項目に該当する緯度と経度を地図画面に渡す
      getParentActivity().goMap(po);
    }
  }

  @Override
  public void executeRequest(int page) {
    // mAdcd is not assigned in this class; its value comes from the base adapter.
    NaviRun.GetNaviRunObj().JNI_NE_InquiryPoi_requestAddress(mContextId, mWord, mAdcd, page, 50);
  }
}
