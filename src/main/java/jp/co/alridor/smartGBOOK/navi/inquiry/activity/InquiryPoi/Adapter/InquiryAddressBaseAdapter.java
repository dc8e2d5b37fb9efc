/*
 * Shared base for the address-list adapters that marks, and can scroll to, the row whose address
 * code matches the car's current position. At construction it asks the navigation engine for the
 * car position and its wide, middle and narrow address codes, and stores them as zero-padded
 * strings. Each cell render and cueingCurrentArea then compare row codes with those strings
 * through isExistAddrCode. How much of the code is compared depends on mLevel: two digits at
 * prefecture level, five at municipality level, and nothing at any other level. Subclasses supply
 * the engine request and what a tap does.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.view.View;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.data.JNIThreeShort;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;

/**
 * InquiryAddressAdapter, InquiryAreaSelectAdapterの共通仕様を実現するものです。
 *
 */
public abstract class InquiryAddressBaseAdapter extends InquiryPoiAdapter {
    /** 住所階層（ADDR_LEVEL_UNKNOWN: 自車位置の住所コードと照合しない） */
    public static final int ADDR_LEVEL_PREFECTURE = 0,
        ADDR_LEVEL_MUNICIPALITY = 1,
        ADDR_LEVEL_UNKNOWN = 255;
    /** PROTECTED PROPERTY */
    protected String mAdcd, mWideCode, mMiddleCode, mNarrowCode;
    /**
     * Selects the prefix length that isExistAddrCode compares; any value other than 0 or 1
     * disables matching.
     */
    protected int mLevel;

    /**
     * コンストラクタ
     *
     * @param activity アダプタを持つActivity
     * @param adcd 選択地域のADCD
     * @param level Adapterの対応する住所階層
     */
    public InquiryAddressBaseAdapter(InquiryListBaseActivity activity, String adcd, int level) {
        super(activity);
        this.mAdcd = adcd;
        this.mLevel = level;

        // The car-position codes are read once here, so later movement is not reflected until
        // updateCurrentCarPos runs again.
        this.updateCurrentCarPos();
    }

    /**
     * 対象エリアのADCDを設定します。
     * 
     * @param adcd 対象エリアのADCD
     */
    public void setAdcd(String adcd) {
        mAdcd = adcd;
    }

    /**
     * InquiryPoiAdapterのprotectedメソッドをオーバーライド
     */
     @Override
     protected void prepareTableCell(View convertView, ItemViewHolder holder, InquiryPoi.Poi rec, int position) {
         // The marker is hidden explicitly in the else branch because a reused cell view could
         // otherwise keep the marker from an earlier row.
         if (isExistAddrCode(rec.get("item_addrcode"))) {
            holder.current.setVisibility(View.VISIBLE);
        } else {
            holder.current.setVisibility(View.GONE);
        }

         String address = rec.get("item_address");
        // An empty address shows the "no compartment" string instead of a blank cell.
        if (address.length() > 0) {
            holder.setText(address);
        } else {
            holder.setText(getLangString(R.string.address_no_compartment));
        }

     }
     
     /**
      * 現在車両位置の住所コードを取得
      */
     protected void updateCurrentCarPos() {
        JNITwoLong twoL = new JNITwoLong();
        JNIThreeShort threeS = new JNIThreeShort();
        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(twoL);
        NaviRun.GetNaviRunObj().JNI_NE_GetAddressCode(twoL.getM_lLong(), twoL.getM_lLat(), threeS);
        // For example, wide 13, middle 101 and narrow 1 become "13", "101" and "001", so the
        // municipality key compared later is "13101".
        this.mWideCode = String.format("%02d", threeS.getM_sWideCode());
        this.mMiddleCode = String.format("%03d", threeS.getM_sMiddleCode());
        this.mNarrowCode = String.format("%03d", threeS.getM_sNarrowCode());
     }
     
     /**
      * 受信データ内に自車位置と対応する住所コードを持つ行までリストをスクロールします。
      * 受信完了時などに呼び出すことを想定しております。
      */
     protected void cueingCurrentArea() {
        // This is a linear search where the first match wins; nothing scrolls if no row matches or
        // the list is empty.
        int itemNum = getItemNum();
        boolean isFound = false;
        int cueingIndex = 0;

        for (int i = 0; i < itemNum; i++) {
            InquiryPoi.Poi rec = getItem(i);
            if (isExistAddrCode(rec.get("item_addrcode"))) {
                isFound = true;
                cueingIndex = i;
                break;
            }
        }

        if (isFound) {
            getParentActivity().scrollTo(cueingIndex);
        }
    }
     
     /**
      * 受信データ内に自車位置と対応する住所コードが存在するかどうかを取得
      * 
      * @param addrcode 比較対象の受信データ内の住所コード
      * @return 存在する時：true、存在しない時：false
      */
     protected boolean isExistAddrCode(String addrcode) {
         boolean flag = false;
         String wanted = "";
         // For example, the row code "13101001" is cut to "13" at prefecture level and to "13101"
         // at municipality level before comparing. Codes that are too short, and any other level,
         // give false.
         if (mLevel == ADDR_LEVEL_PREFECTURE) {
             if (addrcode.length() >= 2) {
                 wanted = addrcode.substring(0, 2);
                 if (wanted.equals(mWideCode)) {
                     flag = true;
                 } 
             }
         } else if (mLevel == ADDR_LEVEL_MUNICIPALITY) {
             if (addrcode.length() >= 5) {
                 wanted = addrcode.substring(0, 5);
                 if (wanted.equals(mWideCode + mMiddleCode)) {
                     flag = true;
                 } 
             }
         }
         return flag;
     }
}
