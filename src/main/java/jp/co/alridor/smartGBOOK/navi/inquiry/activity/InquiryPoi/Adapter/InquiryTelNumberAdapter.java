/*
 * Lists POIs that match a phone number. Pages of 50 are requested from the native search for the
 * stored number, and each row shows the item's "item_name" value. Tapping a row opens the map at
 * that item. The strings for the result screen's title, query line and hit count are built from
 * language resources.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.view.View;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi.Poi;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryResultListActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;

public class InquiryTelNumberAdapter extends InquiryPoiAdapter implements InquiryResultListActivity.InquiryResultListDataSource {

    private String mTelNumber;

    public InquiryTelNumberAdapter(InquiryListBaseActivity activity, String tel) {
        super(activity);

        mTelNumber = tel;
    }

    @Override
    public void executeRequest(int idx) {
        // The page size of 50 matches the block size that getListItemView uses when it requests
        // missing rows, so requests start on page boundaries.
        NaviRun.GetNaviRunObj().JNI_NE_InquiryPoi_requestTelNumber(mContextId, mTelNumber, idx,50);
    }

    @Override
    protected void prepareTableCell(View view, ItemViewHolder viewHolder, final Poi item, int index) {
        // Called only for buffered items, so item is never null here.
        String telNumber = item.get("item_name");
        viewHolder.setText(telNumber);
    }

    @Override
    public void onDidSelectRowAtIndex(int index) {

        Poi item = getItem(index);
        // The index comes from the row's click listener, and the item is looked up in the buffer
        // again at tap time.
        getParentActivity().goMap(item, true, true);
    }

    /** InquiryResultListDataSourceの実装 **/
    @Override
    public String getTitleString() {
        return getLangString(R.string.title_search_result);
    }

    @Override
    public String getRequestString() {
        String phoneTitle = getLangString(R.string.poi_detail_telno);
        // Query line: the localized phone label, a space, then the number as it was passed in.
        return phoneTitle + " " + mTelNumber;
    }

    @Override
    public String getResultString() {

        int hitCount = getItemNum();
        String suffix = getLangString(R.string.search_results);

        // Uses the total hit count, not the number of items loaded so far.
        return CommonMethd.reSetMsg(hitCount, suffix);
    }
}
