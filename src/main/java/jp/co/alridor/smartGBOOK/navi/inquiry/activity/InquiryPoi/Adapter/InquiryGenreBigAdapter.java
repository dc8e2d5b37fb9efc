/*
 * Builds the top-level genre list locally from two fixed tables, without calling the navigation
 * engine, and opens the next genre level when a row is picked. prepareItems pairs each code with
 * its localized name, stores the rows in the shared buffer and reloads. request is overridden as a
 * no-op, so no query is ever sent for this list.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquirySimpleListActivity;

/**
 *
 * ジャンル：Adapter(大分類)
 *
 */
public class InquiryGenreBigAdapter extends InquiryGenreBaseAdapter {

  // 大ジャンルコードと表示名称
  static final private String[] sBigGenreCodeList ={
      "0200000000",
      "0600000000",
      "0100000000",
      "0300000000",
      "0400000000",
      "0700000000",
      "0500000000",
  };
  /**
   * Parallel to sBigGenreCodeList: index i here names the code at index i there. Both tables must
   * keep the same length and order, or rows get the wrong name or the loop fails.
   */
  static final private int[] sBigGenreNameKeyList ={
      R.string.big_genre_leisure,
      R.string.big_genre_shopping,
      R.string.big_genre_gourmet,
      R.string.big_genre_hotel,
      R.string.big_genre_traffic,
      R.string.big_genre_life,
      R.string.big_genre_public,
  };

  // コンストラクタ
  public InquiryGenreBigAdapter(InquiryListBaseActivity activity) {
    super(activity);
  }

  @Override
  public void prepareItems() {
    List<InquiryPoi.Poi> itemList = new ArrayList<InquiryPoi.Poi>();

    // 大ジャンル一覧を追加
    for(int i=0; i < sBigGenreCodeList.length; i++) {
      // アイテム生成
      InquiryPoi.Poi po = new InquiryPoi.Poi();
      po.set("item_bigGenreCode", sBigGenreCodeList[i]);
      po.set("item_name", getLangString(sBigGenreNameKeyList[i]));
      // リストに追加
      itemList.add(po);
    }
    // バッファにセット
    mItemNum = itemList.size();
    // All rows go in at index 0 in a single call, because the whole list is known up front.
    mBuffer.addDataWithTopIndex(0, itemList.size(), itemList);
    reload();
  }

  @Override
  public void request(int page) {}

  @Override
  protected void prepareTableCell(View convertView, InquiryPoiAdapter.ItemViewHolder holder, InquiryPoi.Poi poi, int index) {
    holder.setText(poi.get("item_name"));
  }

  @Override
  public void onDidSelectRowAtIndex(int index) {
    InquiryPoi.Poi po = getItem(index);
    // intent
    Intent intent = getParentActivity().createIntent();
    intent.setClass(getParentActivity(), InquirySimpleListActivity.class);
    // Passes kind 8 together with the selected code and display name, which become the parent
    // genre of the next list.
    intent.putExtra("KEY_ADAPTER_KIND", 8);
    intent.putExtra("PARAM_BIG_GENRE_CODE", po.get("item_bigGenreCode"));
    intent.putExtra("PARAM_BIG_GENRE_NAME", po.get("item_name"));
    // 画面遷移
    getParentActivity().executeStartActivity(intent);
  }

  @Override
  public String getTitleString() {
    return getLangString(R.string.title_search_genre_select);
  }

}
