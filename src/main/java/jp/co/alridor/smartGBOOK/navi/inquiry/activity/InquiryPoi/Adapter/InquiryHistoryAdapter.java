/*
 * Lists the destination history held by the DestinationHistoryList singleton and opens the map for
 * a chosen entry. On creation the adapter registers as a listener and asks the singleton to
 * update. It rebuilds its rows whenever the singleton reports that the update has ended. destroy
 * must be called to unregister. Each row shows the visit date followed by the destination name.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.DestinationHistoryList;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquirySimpleListActivity;

public class InquiryHistoryAdapter extends InquiryPoiAdapter implements InquirySimpleListActivity.InquirySimpleListDataSource, DestinationHistoryList.DestinationHistoryListListener {
  /**
   * Formats each item's datetime as year/month/day separated by slashes for the row label.
   */
  private SimpleDateFormat dateFormat;

  public InquiryHistoryAdapter(InquiryListBaseActivity activity) {
    super(activity);

    // The listener is registered before update so that it is already in place when the update's
    // callbacks arrive.
    DestinationHistoryList.getInstance().addListener(this);
    DestinationHistoryList.getInstance().update();

    dateFormat = new SimpleDateFormat("yyyy/MM/dd");
  }

  @Override
  public void destroy() {
    // Unregisters from the singleton before the base teardown, so the singleton stops calling back
    // into a destroyed adapter.
    DestinationHistoryList.getInstance().removeListener(this);
    super.destroy();
  }

  @Override
  public void historyUpdated() {
    reload(false);
  }

  @Override
  public void historyUpdatedEnd() {
    // Rebuilds the rows from the singleton's finished list and reloads with true; historyUpdated
    // only reloads the existing rows, with false.
    setHistoryItems();
    reload(true);
  }

  @Override
  public void historyRemoveResult(boolean success) {
  }

  @Override
  public void prepareItems() {
    getParentActivity().onInquiryStartCallbackFromAdapter();
    setHistoryItems();
  }

  public void setHistoryItems() {
    // 履歴アイテムのセット
    List<InquiryPoi.Poi> itemList = new ArrayList<InquiryPoi.Poi>();
    for (DestinationHistoryList.DestinationHistoryItem item : DestinationHistoryList.getInstance().array()) {
      InquiryPoi.Poi po = new InquiryPoi.Poi();
      po.set("item_name", item.name);
      DestinationHistoryList.NaviEngineLonlat lonlat = item.location.naviEngineLonlat();
      po.set("item_latitude", lonlat.latitude);
      po.set("item_longitude", lonlat.longitude);
      po.set("item_address", item.address);
      po.set("item_date", dateFormat.format(item.datetime));
      // リストに追加
      itemList.add(po);
    }

    mItemNum = itemList.size();
    // バッファをクリア
    mBuffer.clean();
    mBuffer.addDataWithTopIndex(0, itemList.size(), itemList);
    reload(false);
  }

  @Override
  protected void prepareTableCell(View convertView, InquiryPoiAdapter.ItemViewHolder holder, InquiryPoi.Poi poi, int index) {
    String name = poi.get("item_date") + " " + poi.get("item_name");
    holder.setText(name);
  }

  @Override
  public void onDidSelectRowAtIndex(int index) {
    InquiryPoi.Poi po = getItem(index);
    getParentActivity().goMap(po, true, true);
  }

  @Override
  public String getTitleString() {
    return getLangString(R.string.menu_history_text);
  }
}
