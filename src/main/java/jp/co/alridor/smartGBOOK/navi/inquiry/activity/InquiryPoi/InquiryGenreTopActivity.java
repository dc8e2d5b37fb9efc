/*
 * Shows a fixed menu of six nearby-POI genre buttons plus an "other genre" button and opens the
 * next inquiry screen for the one tapped. initViews looks up each button layout and its label,
 * sets the labels from sTopGenreNameKeyList, tags each layout with its index 0 to 6 and attaches
 * one shared click listener. For tags 0 to 5, the listener reads the vehicle's current position
 * through NaviRun and starts InquiryGenrePoiListActivity with that genre's name, code and
 * coordinates. Tag 6 opens InquirySimpleListActivity instead.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

public class InquiryGenreTopActivity extends InquiryFoundationActivity {
    private static final int BTN_TAG_BANK = 4;
    private static final int BTN_TAG_CONVINI = 1;
    private static final int BTN_TAG_FAMILY_REST = 3;
    private static final int BTN_TAG_FASTFOOD = 5;
    private static final int BTN_TAG_GAS_STAND = 0;
    private static final int BTN_TAG_OTHER = 6;
    private static final int BTN_TAG_PARKING = 2;
    /**
     * Genre codes passed unchanged as PARAM_GENRE_CODE, indexed by button tag 0 to 5 in the same
     * order as sTopGenreNameKeyList. Entry 4 holds two comma-separated code chains rather than
     * one.
     */
    private static final String[] sTopGenreCodeList = {"0400000000:0400300000", "0600000000:0600100000", "0400000000:0400200000:040020001k", "0100000000:0100900000:010090001k", "0500000000:0500800000,0500000000:0500900000", "0100000000:0101000000:010100002k"};
    /**
     * Label resource keys, parallel to sTopGenreCodeList. Index 0 is gas, 1 shop, 2 parking, 3
     * restaurant, 4 bank and 5 fast food, which matches the tags set in initViews. The "other"
     * button has no entry here.
     */
    private static final int[] sTopGenreNameKeyList = {R.string.around_titel_gas, R.string.around_titel_shop, R.string.around_titel_parking, R.string.around_titel_restaurant, R.string.around_titel_bank, R.string.around_title_fastfood};
    private LinearLayout mLayoutGasStand;
    private LinearLayout mLayoutnBank;
    private LinearLayout mLayoutnConvini;
    private LinearLayout mLayoutnFamilyRest;
    private LinearLayout mLayoutnFastfood;
    private LinearLayout mLayoutnOther;
    private LinearLayout mLayoutnParking;
    private TextView mTextGasStand;
    private TextView mTextnBank;
    private TextView mTextnConvini;
    private TextView mTextnFamilyRest;
    private TextView mTextnFastfood;
    private TextView mTextnOther;
    private TextView mTextnParking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Every view is looked up inside mLayoutBody, so super.initViews must run before these
        // lookups.
        this.mLayoutGasStand = (LinearLayout) this.mLayoutBody.findViewById(R.id.layout_around_gas);
        this.mLayoutnConvini = (LinearLayout) this.mLayoutBody.findViewById(R.id.layout_around_shop);
        this.mLayoutnParking = (LinearLayout) this.mLayoutBody.findViewById(R.id.layout_around_parking);
        this.mLayoutnFamilyRest = (LinearLayout) this.mLayoutBody.findViewById(R.id.layout_around_restaurant);
        this.mLayoutnBank = (LinearLayout) this.mLayoutBody.findViewById(R.id.layout_around_bank);
        this.mLayoutnFastfood = (LinearLayout) this.mLayoutBody.findViewById(R.id.layout_around_fastfood);
        this.mLayoutnOther = (LinearLayout) this.mLayoutBody.findViewById(R.id.layout_other_genre);
        this.mTextGasStand = (TextView) this.mLayoutBody.findViewById(R.id.text_around_gas);
        this.mTextnConvini = (TextView) this.mLayoutBody.findViewById(R.id.text_around_shop);
        this.mTextnParking = (TextView) this.mLayoutBody.findViewById(R.id.text_around_parking);
        this.mTextnFamilyRest = (TextView) this.mLayoutBody.findViewById(R.id.text_around_restaurant);
        this.mTextnBank = (TextView) this.mLayoutBody.findViewById(R.id.text_around_bank);
        this.mTextnFastfood = (TextView) this.mLayoutBody.findViewById(R.id.text_around_fastfood);
        this.mTextnOther = (TextView) this.mLayoutBody.findViewById(R.id.text_other_genre);
        setTitleString(getLangString(R.string.search_by_genre));
        // Each label uses the key at its button's tag index, so the text shown and the genre sent
        // on click come from the same slot.
        this.mTextGasStand.setText(getLangString(sTopGenreNameKeyList[0]));
        this.mTextnConvini.setText(getLangString(sTopGenreNameKeyList[1]));
        this.mTextnParking.setText(getLangString(sTopGenreNameKeyList[2]));
        this.mTextnFamilyRest.setText(getLangString(sTopGenreNameKeyList[3]));
        this.mTextnBank.setText(getLangString(sTopGenreNameKeyList[4]));
        this.mTextnFastfood.setText(getLangString(sTopGenreNameKeyList[5]));
        this.mTextnOther.setText(getLangString(R.string.str_genre_category_etc_genre));
        // The literal tags equal the BTN_TAG_ constants: 0 gas, 1 shop, 2 parking, 3 restaurant, 4
        // bank, 5 fast food, 6 other. The click listener indexes both static arrays with them.
        this.mLayoutGasStand.setTag(0);
        this.mLayoutnConvini.setTag(1);
        this.mLayoutnParking.setTag(2);
        this.mLayoutnFamilyRest.setTag(3);
        this.mLayoutnBank.setTag(4);
        this.mLayoutnFastfood.setTag(5);
        this.mLayoutnOther.setTag(6);
        this.mLayoutGasStand.setOnClickListener(this.mOnClickGenreButton);
        this.mLayoutnConvini.setOnClickListener(this.mOnClickGenreButton);
        this.mLayoutnParking.setOnClickListener(this.mOnClickGenreButton);
        this.mLayoutnFamilyRest.setOnClickListener(this.mOnClickGenreButton);
        this.mLayoutnBank.setOnClickListener(this.mOnClickGenreButton);
        this.mLayoutnFastfood.setOnClickListener(this.mOnClickGenreButton);
        this.mLayoutnOther.setOnClickListener(this.mOnClickGenreButton);
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.inquirypoi_layout_genre_top_list;
    }

    /**
     * Shared click handler for all seven buttons, dispatching on the Integer tag set in initViews.
     */
    private View.OnClickListener mOnClickGenreButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = ((Integer) v.getTag()).intValue();
            // Only tags 0 to 5 have entries in the two arrays. Tag 6 (other) falls through to the
            // simple list, so this check keeps the array indexing in bounds.
            if (tag < 6) {
                JNITwoLong pos = new JNITwoLong();
                // JNI_NE_GetMyPosi fills pos in place. Its latitude and longitude become the
                // search centre.
                NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(pos);
                // Labels may contain line breaks for button layout. These are removed so the genre
                // name reaches the list screen as one line.
                String genreName = InquiryGenreTopActivity.this.getLangString(InquiryGenreTopActivity.sTopGenreNameKeyList[tag]).replace("\n", "");
                Intent intent = InquiryGenreTopActivity.this.createIntent();
                intent.setClass(InquiryGenreTopActivity.this, InquiryGenrePoiListActivity.class);
                // Adapter kind 10 is read by InquiryListBaseActivity.initAdapter through
                // KEY_ADAPTER_KIND to pick the list adapter.
                intent.putExtra("KEY_ADAPTER_KIND", 10);
                intent.putExtra("PARAM_AREA_NAME", InquiryGenreTopActivity.this.getLangString(R.string.btn_near_area_text));
                // The area code is left empty and the area name is the "near area" text, because
                // the search uses the coordinates below rather than an area.
                intent.putExtra("PARAM_AREA_CODE", "");
                intent.putExtra("PARAM_GENRE_NAME", genreName);
                intent.putExtra("PARAM_GENRE_CODE", InquiryGenreTopActivity.sTopGenreCodeList[tag]);
                intent.putExtra("PARAM_LATITUDE", pos.getM_lLat());
                intent.putExtra("PARAM_LONGITUDE", pos.getM_lLong());
                InquiryGenreTopActivity.this.executeStartActivity(intent);
                return;
            }
            Intent intent2 = InquiryGenreTopActivity.this.createIntent();
            intent2.setClass(InquiryGenreTopActivity.this, InquirySimpleListActivity.class);
            // Adapter kind 7 selects the genre-category list adapter in the simple list screen. No
            // position or genre extras are passed.
            intent2.putExtra("KEY_ADAPTER_KIND", 7);
            InquiryGenreTopActivity.this.executeStartActivity(intent2);
        }
    };
}
