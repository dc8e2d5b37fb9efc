/*
 * Shared base for the three genre-level lists: it renders each row by item_name and turns a chosen
 * row into a genre POI search screen. The subclasses fill mBigGenreCode and mMdlGenreCode in their
 * constructors. inquiryGenrePoi then joins those stored parent codes with the selected row's own
 * code to build the full genre path.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.content.Intent;
import android.view.View;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryGenrePoiListActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquirySimpleListActivity;

/**
 *
 * ジャンル：Adapterの基底クラス
 *
 */
abstract public class InquiryGenreBaseAdapter extends InquiryPoiAdapter implements InquirySimpleListActivity.InquirySimpleListDataSource {

  /**
   * 結果データ(中分類ジャンル用)
   */
  public static final String KEY_RESULT_DATA = "KEY_RESULT_DATA";
  /**
   * 存在しているフラグ
   */
  public static final String FLAG_IS_EXIST = "1";

  /**
   * Set by the middle and small subclasses and read by inquiryGenrePoi to prefix the selected
   * row's code.
   */
  protected String mBigGenreCode = "";
  protected String mBigGenreName = "";
  protected String mMdlGenreCode = "";
  protected String mMdlGenreName = "";

  // コンストラクタ
  public InquiryGenreBaseAdapter(InquiryListBaseActivity activity) {
    super(activity);
  }

  @Override
  protected void prepareTableCell(View convertView, InquiryPoiAdapter.ItemViewHolder holder, InquiryPoi.Poi poi, int index) {
    holder.setText(poi.get("item_name"));
  }

  /**
   * ジャンルPOIの検索要求
   * @param index
   */
  public void inquiryGenrePoi(int index){
    InquiryPoi.Poi po = getItem(index);
    String genreName = po.get("item_name");
    String genreCode = "";
    // The subclass type decides how many levels go into the code. With parent codes "B" and "M"
    // and a row code "S", a small-level row yields "B:M:S" and a middle-level row yields "B:S". A
    // big-level row yields just its own code.
    if (this instanceof InquiryGenreBigAdapter) {
      genreCode = po.get("item_bigGenreCode");
    } else if(this instanceof InquiryGenreMiddleAdapter) {
      genreCode = mBigGenreCode + ":" + po.get("item_middleGenreCode");
    } else if(this instanceof  InquiryGenreSmallAdapter) {
      genreCode = mBigGenreCode + ":" + mMdlGenreCode + ":" + po.get("item_smallGenreCode");
    } else {
      // 本来はここに来る筈はない
      return;
    }
    // intent
    Intent intent = getParentActivity().createIntent();
    intent.setClass(getParentActivity(), InquiryGenrePoiListActivity.class);
    intent.putExtra("KEY_ADAPTER_KIND", 10);
    // エリアに全国を設定
    intent.putExtra("PARAM_AREA_NAME", getLangString(R.string.btn_all_country));
    intent.putExtra("PARAM_AREA_CODE", "");
    intent.putExtra("PARAM_GENRE_NAME", genreName);
    intent.putExtra("PARAM_GENRE_CODE", genreCode);
    intent.putExtra("PARAM_LATITUDE", 0);
    intent.putExtra("PARAM_LONGITUDE", 0);
    // 画面遷移
    getParentActivity().executeStartActivity(intent);
  }

  @Override
  public String getTitleString() {
    return getLangString(R.string.title_search_genre_select);
  }
}
