/*
 * Lists the addresses under one address code and sends a tapped row either to a deeper copy of the
 * same address-list screen or to the map. Rows are requested from the navigation engine in pages
 * of 50, starting at the index the caller passes. The address level is set to unknown, so no row
 * is ever matched against the car's position. The area name given at construction becomes the
 * screen title.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.content.Intent;

import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryAddressListActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;

/**
 * 住所リスト画面（InquiryAddressListActivity）用のリストビューアダプタです。
 * 
 */
public class InquiryAddressAdapter extends InquiryAddressBaseAdapter implements InquiryAddressListActivity.InquiryAddressListDataSource {

    /** ADAPTER PROPERTY */
    private String mAreaName;

    /**
     * コンストラクタ
     *
     * @param activity アダプタを持つActivity
     */
    public InquiryAddressAdapter(InquiryListBaseActivity activity, String areaName, String adcd) {
        // With ADDR_LEVEL_UNKNOWN, isExistAddrCode returns false for every code, so no row gets
        // the current-position marker.
        super(activity, adcd, ADDR_LEVEL_UNKNOWN);
        this.mAreaName = areaName;
    }

    /**
     * 住所検索リクエストを実行します。
     */
    @Override
    public void executeRequest(int startIndex) {
        // Requests up to 50 rows under mAdcd, starting at startIndex, using this adapter's
        // mContextId and an empty second argument.
        NaviRun.GetNaviRunObj().JNI_NE_InquiryPoi_requestAddress(this.mContextId, "", this.mAdcd, startIndex, 50);
    }

    /**
     * 下位階層があれば住所リストを開き、なければ地図を表示します。
     */
    @Override
    public void onDidSelectRowAtIndex(int index) {
        InquiryPoi.Poi rec = getItem(index);
        // An item_addrFlg of "0" means the row has a lower level to open; any other value ends the
        // drill-down on the map.
        if (rec.get("item_addrFlg").equals("0")) {
            Intent intent = getParentActivity().createIntent();
            intent.setClass(getParentActivity(), InquiryAddressListActivity.class);
            intent.putExtra("KEY_ADAPTER_KIND", 1);
            // The full address string is sent as both PARAM_NAME and PARAM_AREA_NAME, and the
            // row's own code becomes the child screen's PARAM_ADCD.
            intent.putExtra("PARAM_NAME", rec.get("item_addrFullString"));
            intent.putExtra("PARAM_ADCD", rec.get("item_addrcode"));
            intent.putExtra("PARAM_AREA_NAME", rec.get("item_addrFullString"));
            intent.putExtra("PARAM_LATITUDE", rec.getAsLong("item_latitude"));
            intent.putExtra("PARAM_LONGITUDE", rec.getAsLong("item_longitude"));
            getParentActivity().executeStartActivity(intent);
        } else {
            // goMap receives the whole record, including its coordinates.
            getParentActivity().goMap(rec);
        }

    }

    /**
     * InquiryAddressListActivity.InquiryAddressListDataSourceの抽象メソッドを実装
     */
    @Override
    public String getTitleString() {
        return mAreaName;
    }
}
