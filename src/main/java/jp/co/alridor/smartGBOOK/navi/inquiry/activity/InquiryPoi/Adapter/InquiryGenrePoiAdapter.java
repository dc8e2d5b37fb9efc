/*
 * Fetches and displays paged POI results for one genre within an area, centred on given
 * coordinates, and supplies the header texts for the genre POI list screen. The constructor
 * receives every search parameter, and the setters let the activity change the area and position.
 * The next executeRequest sends whatever values are current at that point. Each row shows the
 * name, plus a formatted distance only when a position is known; selecting a row opens the map at
 * that POI.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.view.View;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryGenrePoiListActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;

/**
 *
 * 件数：Adapter(ジャンル)
 *
 */
public class InquiryGenrePoiAdapter extends InquiryPoiAdapter implements InquiryGenrePoiListActivity.InquiryGenrePoiListDataSource{

  protected String mAreaName = "";
  protected String mAreaCode = "";
  /**
   * Zero means no position; InquiryGenreBaseAdapter opens this screen with 0 and 0.
   */
  protected long mLat = 0;
  protected long mLon = 0;
  private String mGenreName = "";
  private String mGenreCode = "";

  public InquiryGenrePoiAdapter(InquiryListBaseActivity activity, String areaName, String areaCode, String genreName, String genreCode, long lat, long lon) {
    super(activity);

    mAreaName = areaName;
    mAreaCode = areaCode;
    mGenreName = genreName;
    mGenreCode = genreCode;
    mLat = lat;
    mLon = lon;
  }

  @Override
  public void executeRequest(int page) {
    NaviRun.GetNaviRunObj().JNI_NE_InquiryPoi_requestGenrePoi(mContextId, mGenreCode, mAreaCode, mLat, mLon, page, 50);
  }

  @Override
  protected void prepareTableCell(View convertView, InquiryPoiAdapter.ItemViewHolder holder, InquiryPoi.Poi poi, int index) {
    // 店舗名称
    holder.setText(poi.get("item_name"), true);
    // 距離(有効な測位があり 且つ 距離が"0"より大きければ設定)
    if(hasEnablePresentLocation() && poi.getAsLong("item_distance") > 0) {
      holder.setBottomAccessoryText(CommonLib.getFormatDistance(poi.getAsLong("item_distance")));
    }
  }

  @Override
  public void onDidSelectRowAtIndex(int index) {
    // 選択された項目に該当する緯度と経度を地図画面に渡す
    InquiryPoi.Poi po = getItem(index);
    getParentActivity().goMap(po);
  }

  /**
   * 測位が有効であるかを返却する
   */
  public boolean hasEnablePresentLocation(){
    // Only strictly positive values count, so 0 or below on either axis means no present location.
    if(mLat > 0 && mLon > 0){
      return true;
    }
    return false;
  }

  public long getLat() { return mLat; }

  public long getLon() { return mLon; }

  public void setAreaName(String areaName){
    mAreaName = areaName;
  }

  public void setAreaCode(String areaCode){
    mAreaCode = areaCode;
  }

  public void setCoordinate(long lat, long lon){
    mLat = lat;
    mLon = lon;
  }

  @Override
  public String getTitleString() {
    // 検索結果
    return getLangString(R.string.title_search_result);
  }

  @Override
  public String getSelectAreaName() {
    return mAreaName;
  }

  @Override
  public String getSelectGenreName() {
    return mGenreName;
  }

  @Override
  public String getSearchResult() {
    // Formats the current item count into the localized results message.
    return CommonMethd.reSetMsg(getItemNum(), getLangString(R.string.search_results));
  }

}
