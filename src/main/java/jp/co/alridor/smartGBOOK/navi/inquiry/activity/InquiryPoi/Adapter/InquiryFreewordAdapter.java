/*
 * Runs a paged free-word POI search through the navigation engine and renders each result row. The
 * activity sets the word, an optional narrowing address code and the current coordinates through
 * the setters, and executeRequest reads their current values for each page. What a row shows
 * depends on the narrowing code length and on whether a position is known: broad searches with no
 * position show the area, and the others show a distance.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.text.TextUtils;
import android.view.View;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;

/**
 *
 * 件数：Adapter(フリーワード)
 *
 */
public class InquiryFreewordAdapter extends InquiryPoiAdapter {

  /**
   * 禁則文字群
   */
  public static final String FREEWORD_PROHIBITION_LETTER_GROUP = "@＠　";

  /**
   * Defaults to "" so a request can go out before setSearchWord is called.
   */
  private String mWord = "";  // 検索パラメータ
  private String mNarrowAdcd = "";  // 検索パラメータ
  /**
   * Zero or a negative value in either coordinate makes hasEnablePresentLocation return false.
   */
  private long mLat = 0;  // 検索パラメータ
  private long mLon = 0;  // 検索パラメータ

  public InquiryFreewordAdapter(InquiryListBaseActivity activity) {
    super(activity);
  }

  @Override
  public void prepareItems() {
    // 何もしない
  }

  public void setSearchWord(String word){
    mWord = word;
  }

  public void setCoordinate(long lat, long lon){
    mLat = lat;
    mLon = lon;
  }

  public void setNarrowAdcd(String adcd){
    // Null is folded into "" so prepareTableCell can call length() on the code without a null
    // check.
    if(!TextUtils.isEmpty(adcd)) {
      mNarrowAdcd = adcd;
    } else {
      mNarrowAdcd = "";
    }
  }

  @Override
  public void executeRequest(int page) {
    NaviRun.GetNaviRunObj().JNI_NE_InquiryPoi_requestFreeword(mContextId, mWord, mNarrowAdcd, mLat, mLon, page, 50);
  }
  
  @Override
  protected void prepareTableCell(View convertView, InquiryPoiAdapter.ItemViewHolder holder, InquiryPoi.Poi poi, int index) {
    // 名称を設定
    String itemName = poi.get("item_name");
    // Example: a code of "" or "13" is shorter than 5, so with lat 0 the name is followed by
    // item_todName and item_shkName in parentheses. A five-character code, or a position with both
    // values positive, takes the distance branch instead.
    if(mNarrowAdcd.length() < 5 && !hasEnablePresentLocation()){
      // 市区町村以下で絞り込んでいない、且つ測位が無効
      String address = String.format("%s%s", poi.get("item_todName"), poi.get("item_shkName"));
      if(address.length() > 0) {
        holder.setText(String.format("%s (%s)", itemName, address), true);
      } else {
        holder.setText(itemName, true);
      }
    } else {
      holder.setText(itemName, true);
      // 距離を設定
      if(poi.getAsLong("item_distance") > 0){
        holder.setBottomAccessoryText(CommonLib.getFormatDistance(poi.getAsLong("item_distance")));
      }
    }

  }

  @Override
  public void onDidSelectRowAtIndex(int index) {
    getParentActivity().goMap(getItem(index));
  }

  /**
   * 測位が有効であるかを返却する
   */
  public boolean hasEnablePresentLocation(){
    if(mLat > 0 && mLon > 0){
      return true;
    }
    return false;
  }

}
