/*
 * Lists POIs that match a postal code. Pages of 50 are requested from the native search for the
 * stored code, and each row shows the item's "item_address" value. Tapping a row opens the map at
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

public class InquiryZipcodeAdapter extends InquiryPoiAdapter implements InquiryResultListActivity.InquiryResultListDataSource {

    private String mZipcode;

    public InquiryZipcodeAdapter(InquiryListBaseActivity activity, String zipcode) {
        super(activity);

        mZipcode = zipcode;
    }

    @Override
    public void executeRequest(int idx) {

        // The page size of 50 matches the block size that getListItemView uses when it requests
        // missing rows, so requests start on page boundaries.
        NaviRun.GetNaviRunObj().JNI_NE_InquiryPoi_requestZipcode(mContextId, mZipcode, idx,50);
    }

    @Override
    protected void prepareTableCell(View view, ItemViewHolder viewHolder, final Poi item, int index) {
        // Rows show the address rather than a name; the base setText truncates long addresses to 3
        // lines in portrait or 2 in landscape.
        String address = item.get("item_address");
        viewHolder.setText(address);
    }

    @Override
    public void onDidSelectRowAtIndex(int index) {

        // The index comes from the row's click listener, and the item is looked up in the buffer
        // again at tap time.
        Poi item = getItem(index);
        getParentActivity().goMap(item, true, true);
    }

    /**
     * InquiryResultListDataSourceの実装
     **/
    @Override
    public String getTitleString() {
        return getLangString(R.string.title_search_result);
    }

    @Override
    public String getRequestString() {

        String zipTitle = getLangString(R.string.poi_detail_postalcode);
        // Query line: the localized postal code label, a space, then the code as it was passed in.
        return zipTitle + " " + mZipcode;
    }

    @Override
    public String getResultString() {

        // Uses the total hit count from the latest response, not the number of items loaded so
        // far.
        int hitCount = getItemNum();
        String suffix = getLangString(R.string.search_results);

        return CommonMethd.reSetMsg(hitCount, suffix);
    }
}
