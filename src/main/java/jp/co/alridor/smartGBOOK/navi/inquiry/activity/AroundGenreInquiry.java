/*
 * Runs a facility search around a datum point, either by free word or by genre and optionally
 * limited to an area, through the NaviRun native search engine, and shows the results as a
 * scrolling list with distances. onCreate reads its parameters from the intent or from saved
 * state, builds the screen in initDialog and starts executeSearch. The search() callback then
 * calls initList, which reads the record count, caches result pages in a DataBuffer through
 * getList and attaches the adapter whose getView draws each row. Tapping a row moves the map to
 * that facility, and the multi-pin button hands up to ten results to the map. Going back clears
 * the native results and returns the map to the datum point or to the own position, and choosing
 * an area reruns the search with an empty buffer.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Facility_ListItem;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.DataBuffer;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

public class AroundGenreInquiry extends InquiryBaseLoading implements
        ScrollBoxAdapter {
    /** スクロールツール */
    private ScrollTool oTool = null;
    /**
     * Genre code passed to the native search when mGenreIndex is not -1; with -1 the search runs
     * on the free-word key instead.
     */
    private String mGenreCode;
    /** ジャンルインデックス */
    private int mGenreIndex;
    /** 検索条件. 問い合わせキー */
    private String mParamsSearchKey = null;
    /** 画像ID */
    private int[] mIconID;
    /** 複数表示件数 */
    private int mMultipleCnt;
    /** スクロールリスト */
    ScrollList oList = null;
    /** 複数ボタン */
    private Button mBtn10pins = null;

    private TextView mTitle = null;
    private TextView mStatus = null;
    private TextView mResult = null;
    /**
     * Cache of result pages fetched by getList; it is replaced by a new empty buffer when an area
     * change reruns the search, so rows from the previous search are not reused.
     */
    private DataBuffer<POI_Facility_ListItem> buffer = new DataBuffer<>();
    /**
     * Record count reported by the native engine for the current search; getCount and getView use
     * it to tell real rows from padding rows.
     */
    private int llRecordCount = 0;

    /**
     * Set by onCancel after the native cancel request, so that a later search() callback leaves
     * the screen instead of building the list.
     */
    private boolean mIsInCancelQuery = false;
    /**
     * True when the activity was recreated from saved state; it suppresses the waiting dialog in
     * onCreate and changes what onResume shows.
     */
    private boolean hasSavedInstanceState = false;
    /**
     * First visible row, saved on rotation and before leaving for the map, so that initList can
     * fetch that page and scroll back to it.
     */
    private int restoredPosition = 0;
    private String mParamsNarrowString = null;
    /**
     * Set after a narrowing result with request code 67; while set, initList shows "key>narrowing
     * text" as the title.
     */
    private boolean mFlagKeyboardBack = false;
    /**
     * Kept so that onPause can dismiss the no-data dialog and onResume can recreate it.
     */
    private Dialog mNodataDialog = null;
    /** 任意の中心点名称 */
    private String mMyPosName = null;

    /** 中心点緯度 */
    private long mDatumPointLat;
    /** 中心点経度 */
    private long mDatumPointLon;
    /** 地図上の中心点に合わせる為の戻りフラグ */
    private boolean mIsDatumScrolled;
    /** ピンアイコン情報 */
    private POI_UserFile_RecordIF[] mUserFile_RecordIF = null;

    private String mSelectAreaString = null;

    private String mSelectAreaCode = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation every search parameter comes from the bundle, because the search is run
        // again below and needs the same key, genre, datum point and area.
        if (savedInstanceState != null) {
            hasSavedInstanceState = true;
            restoredPosition = savedInstanceState.getInt("restoredPosition",
                    0);
            mParamsSearchKey = savedInstanceState
                    .getString("mParamsSearchKey");
            mMyPosName = savedInstanceState.getString("mMyPosName");
            mParamsNarrowString = savedInstanceState
                    .getString("mParamsNarrowString");
            mFlagKeyboardBack = savedInstanceState.getBoolean(
                    "mFlagKeyboardBack", false);
            mGenreIndex = savedInstanceState.getInt("mGenreIndex", -1);
            mGenreCode = savedInstanceState.getString("mGenreCode");
            mDatumPointLat = savedInstanceState.getLong("mDatumPointLat", 0);
            mDatumPointLon = savedInstanceState.getLong("mDatumPointLon", 0);
            mIsDatumScrolled = savedInstanceState.getBoolean(
                    "mIsDatumScrolled", false);
            mSelectAreaString = savedInstanceState.getString("mSelectAreaString");
            mSelectAreaCode = savedInstanceState.getString("mSelectAreaCode");
        } else {
            // On a fresh start, mMyPosName and mSelectAreaString are both read from the same
            // "params_search_area_key" extra.
            oIntent = getIntent();
            mParamsSearchKey = oIntent
                    .getStringExtra("params_search_key"); // 問い合わせキー
            mMyPosName = oIntent.getStringExtra("params_search_area_key");// 問い合わせエリアキー
            mParamsNarrowString = oIntent
                    .getStringExtra("params_search_narrow_string");// フィルタキー
            mGenreIndex = oIntent.getIntExtra(
                    "params_search_genre_index", -1); // ジャンルインデックス
            mGenreCode = oIntent
                    .getStringExtra("params_search_genre_code"); // ジャンルコード

            mDatumPointLat = oIntent.getLongExtra(
                    "params_search_datum_lat", 0); // 緯度
            mDatumPointLon = oIntent.getLongExtra(
                    "params_search_datum_lon", 0); // 経度
            mIsDatumScrolled = oIntent.getBooleanExtra(
                    "params_search_is_datum_point_scrolled", false); // 中心点スクロール済みフラグ

            mSelectAreaCode  = oIntent.getStringExtra("param_search_area_code"); // エリアコード
            mSelectAreaString = oIntent.getStringExtra("params_search_area_key");// 問い合わせエリアキー
            hasSavedInstanceState = false;
        }

        // 任意の中心点を指定しない場合は、エリア名を空にする
        if (mMyPosName == null) {
            // Normalised so that initDialog's title falls through to the "no name" text when no
            // centre-point name was given.
            mMyPosName = "";
        }

        // ダイアログ画面を初期化
        initDialog();

        // Show the waiting dialog unless being restored
        if (!hasSavedInstanceState) {
            // Dialog id 12320 is the one onResume checks and reopens on restore; it is not shown
            // again on restore because onResume handles that case.
            createDialog(12320, -1);
        }

        NaviRun.GetNaviRunObj().setPoiEventListener(this);
        // Must run after initDialog, which replaces a null mSelectAreaCode with "00";
        // executeSearch calls equals on that code.
        executeSearch();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // oList exists here because initDialog always creates it during onCreate.
        outState.putInt("restoredPosition", oList.getFirstVisiblePosition());
        outState.putString("mParamsSearchKey", mParamsSearchKey);
        outState.putString("mMyPosName", mMyPosName);
        outState.putString("mParamsNarrowString", mParamsNarrowString);
        outState.putBoolean("mFlagKeyboardBack", mFlagKeyboardBack);
        outState.putInt("mGenreIndex", mGenreIndex);
        outState.putString("mGenreCode", mGenreCode);
        outState.putBoolean("mIsDatumScrolled", mIsDatumScrolled);
        outState.putLong("mDatumPointLat", mDatumPointLat);
        outState.putLong("mDatumPointLon", mDatumPointLon);
        outState.putString("mSelectAreaString", mSelectAreaString);
        outState.putString("mSelectAreaCode", mSelectAreaCode);
        super.onSaveInstanceState(outState);
    }

    /**
     * 画面をダイアログで初期化。
     */
    private void initDialog() {
        Resources res = getResources();
        LinearLayout workArea = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.inquiry_wide_list_freescroll, null);

        TextView inquiry_ptitle = (TextView) workArea
                .findViewById(R.id.page_title);

        if (inquiry_ptitle != null) {
            inquiry_ptitle.setText(getResources().getString(
                    ResourceManager.getStringID(R.string.title_search_result)));
        }

        mTitle = (TextView) workArea.findViewById(R.id.inquiry_title);
        // Title is "area text + name + around" when a centre name exists, otherwise the area text
        // followed by the "no name" string.
        if (mMyPosName != null && !mMyPosName.isEmpty()) {

            String name_search_area_text = res.getString(ResourceManager
                    .getStringID(R.string.search_area_text));
            // 任意の中心点名称
            String MyPosName = mMyPosName;
            // 周辺
            String str_around = res.getString(ResourceManager
                    .getStringID(R.string.str_around));
            mTitle.setText(name_search_area_text + " " + MyPosName + " "
                    + str_around);
        } else {
            String name_search_area_text = res.getString(ResourceManager
                    .getStringID(R.string.search_area_text));
            String name_null = res.getString(ResourceManager
                    .getStringID(R.string.name_null));
            mTitle.setText(name_search_area_text + name_null);
        }
        // 検索条件
        mStatus = (TextView) workArea.findViewById(R.id.inquiry_status);
        // Genre index -1 marks a free-word search, matching the branch in executeSearch; the label
        // differs but both show mParamsSearchKey.
        if(mGenreIndex == -1){
            mStatus.setText(res.getString(ResourceManager.getStringID(R.string.search_freeword_text)) + ": "
                    + mParamsSearchKey);
        }else{
            mStatus.setText(res.getString(ResourceManager.getStringID(R.string.search_genre_text)) + ": "
                    + mParamsSearchKey);
        }
        // 検索結果
        mResult = (TextView) workArea.findViewById(R.id.inquiry_result);
        mResult.setText("");

        oAreaBtn = (Button)workArea.findViewById(R.id.btn_area_select);

        // Area code "00" or null means the whole country and is stored as "00"; "-1" shows the
        // near-area label; any other code shows the selected area name. updateAreaButton repeats
        // this mapping after an area is picked.
        if(mSelectAreaCode == null || mSelectAreaCode.equals("00")){
            mSelectAreaString = getResources().
                    getString(ResourceManager.getStringID(R.string.btn_all_country));
            oAreaBtn.setText(mSelectAreaString);
            mSelectAreaCode = "00";
        } else if (mSelectAreaCode.equals("-1")) {
            oAreaBtn.setText(getResources().getString(ResourceManager
                    .getStringID(R.string.btn_near_area_text)));

        } else {
            oAreaBtn.setText(mSelectAreaString);
        }
        oAreaBtn.setVisibility(View.VISIBLE);
        oAreaBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (canNextShowing()) {
                    doAreaSelect();
                }
            }
        });

        // 複数ボタン
        mBtn10pins = (Button) workArea.findViewById(R.id.inquiry_btn2);
        mBtn10pins.setOnClickListener(OnOKListener);
        // Hidden until initList has a result count, so it cannot be pressed before mMultipleCnt
        // and the pin arrays exist.
        mBtn10pins.setVisibility(View.INVISIBLE);

        // 検索リスト
        oList = (ScrollList) workArea.findViewById(R.id.scrollList);
        // Page row count comes from the base class and is recomputed on configuration change.
        oList.setCountInPage(getCountOnListPage());
        oList.setDividerHeight(0);

        oTool = new ScrollTool(this);
        oTool.bindView(oList);
        setViewInOperArea(oTool);
        setViewInWorkArea(workArea);
    }

    private void setScrollAdapter() {
        oList.setAdapter(new InquiryBaseAdapter(this));
    }

    /** 検索結果を受け取ったときに起動 */
    @Override
    protected void search() {
        // Runs when the native search reports results; the waiting dialog is closed first in both
        // branches.
        closeWaitingDialog();

        // A cancelled search leaves through doBack and finish instead of showing a partial list;
        // mIsNextShowing is cleared first, as doBack acts only when canNextShowing allows it.
        if (mIsInCancelQuery) {
            mIsNextShowing = false;
            doBack();
            finish();
            return;
        } else {
            initList(restoredPosition);
        }
    }

    /** 検索エラーを処理 */
    @Override
    protected void searchError(int wCode) {
        closeWaitingDialog();
        // Two error codes show a connection dialog, with different dialog ids for the case logged
        // as a timeout and the one logged as a network error; any other code only closes the
        // waiting dialog.
        if (wCode == 269090817) {
            Log.d("AroundGenreInquiry", "onCallBack: Network timeout.");
            createDialog(12327,
                    ResourceManager
                            .getStringID(R.string.submit_data_traffic_sns_connecting));
        } else if (wCode == 269090818) {
            Log.d("AroundGenreInquiry", "onCallBack: Network error.");
            createDialog(12326,
                    ResourceManager
                            .getStringID(R.string.submit_data_traffic_sns_connecting));
        }
    }

    /** リストを更新 */
    @Override
    protected void refreshList() {
        oList.reset();
    }

    /**
     * 初期化リスト
     **/
    private void initList(int startpos) {
        JNILong lRecordCount = new JNILong();
        // Count is read from the native facility results left by the search started in
        // executeSearch.
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_GetRecCount(lRecordCount);

        showToast(this, lRecordCount);

        // The long count is narrowed to int for the adapter; CommonMethd.reSetMsg still receives
        // the original long for the message.
        llRecordCount = (int) lRecordCount.lcount;
        if (llRecordCount > 0) {
            Resources res = getResources();
            // 検出された数
            String name_search_results = res.getString(ResourceManager
                    .getStringID(R.string.search_results));

            String message = CommonMethd.reSetMsg(lRecordCount.lcount,
                    name_search_results);

            // 検索結果
            mResult.setText(message);
        } else {
            mResult.setText("");
        }
        // Shown for empty results too, so the button appears whenever a search has finished.
        mBtn10pins.setVisibility(View.VISIBLE);

        if (llRecordCount > 0) {
            // After a narrowing result the title is overwritten with the key and the narrowing
            // text, replacing the area-based title from initDialog.
            if (mFlagKeyboardBack) {
                mTitle.setText(mParamsSearchKey + ">" + mParamsNarrowString);
            }
            getList(startpos);
            getList(0);

            POI_Facility_ListItem[] trans = null;
            // The multi-pin data is built from the first cached page only, so page 0 is fetched
            // as well when restoring to a later position.
            trans = buffer.getPage(0).items.toArray(new POI_Facility_ListItem[0]);
            // Only the first page is passed, so at most that page's items can become pins;
            // setMultipleData reads min(count, 10) entries from it.
            setMultipleData(llRecordCount, trans);
            setScrollAdapter();
            oList.scroll(startpos);
        } else {
            // Zero records show the no-data dialog instead of the list, and no adapter is
            // attached.
            mNodataDialog = createDialog(DIALOG_NODATA_ALARM ,
                     ResourceManager.getStringID(R.string.around_search_no_data_title));
        }

    }

    @Override
    public int getCount() {
        // Returns at least one full page of rows; for example, with 6 rows per page and 3 records
        // the list still has 6 rows, and getView hides rows 3 to 5.
        if (llRecordCount > getCountOnListPage()) {
            return llRecordCount;
        } else {
            return getCountOnListPage();
        }
    }

    @Override
    public int getCountInBox() {
        // Box size is one list page, the same value used by getCount as its minimum.
        return getCountOnListPage();
    }

    @Override
    public View getView(final int wPos, View cView) {
        View wLayout = null;
        LinearLayout oLayout = null;

        if (cView == null) {
            oLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.inquiry_distance_button_freescroll, null);
            wLayout = oLayout;

        } else {
            oLayout = (LinearLayout) cView;
            wLayout = cView;
        }
        LinearLayout mLinearLayout_distance = (LinearLayout) oLayout
                .findViewById(R.id.LinearLayout_distance);
        TextView mTextView_value = (TextView) oLayout
                .findViewById(R.id.TextView_value);
        TextView mTextView_distance = (TextView) oLayout
                .findViewById(R.id.TextView_distance);

        // Fetches the page containing wPos on demand, so scrolling loads records page by page
        // instead of all at once.
        getList(wPos);

        POI_Facility_ListItem oItem = getShowObj(wPos);
        // A missing item, for example after a fetch returned zero records, is replaced by an empty
        // one; isValidItem then rejects it and the row shows "---".
        if (oItem == null) {
            oItem = new POI_Facility_ListItem();
        }
        if (wPos < llRecordCount) {
            if (!isValidItem(oItem)) {
                mTextView_value.setText("---");
                mTextView_distance.setText(" ");
            } else {
                mTextView_value.setText(oItem.getM_Name());

                long m_lDistance = oItem.getM_lDistance();
                // Below 1000 m the distance is shown in whole metres, for example "(850m)".
                if (m_lDistance < 1000) {
                    mTextView_distance.setText("(" + String.valueOf(m_lDistance)
                            + "m)");
                } else {
                    double distance = Double.valueOf(m_lDistance);
                    double distance_km = distance / 1000;
                    String distance_str = String.valueOf(distance_km);
                    // Building the BigDecimal from the double's string keeps its decimal digits,
                    // so 1250 m becomes 1.25, rounds half-up to 1.3 and is shown as "(1.3km)".
                    BigDecimal bigd = new BigDecimal(distance_str);
                    distance_km = bigd.setScale(1, BigDecimal.ROUND_HALF_UP)
                            .doubleValue();
                    mTextView_distance.setText("(" + String.valueOf(distance_km)
                            + "km)");
                }
            }

            mLinearLayout_distance.setEnabled(true);
            mLinearLayout_distance.setVisibility(View.VISIBLE);
            mLinearLayout_distance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Ignores taps once the map has been opened from this screen, so one tap
                    // cannot start two map moves.
                    if (mIsNextShowing) {
                        return;
                    }
                    itemClick(v, wPos);

                }
            });
        } else {
            // Padding rows beyond llRecordCount stay in the layout but are hidden and get no click
            // handler.
            mLinearLayout_distance.setVisibility(View.INVISIBLE);
        }
        return wLayout;
    }

    private void itemClick(View v, int wPos) {
        POI_Facility_ListItem oItem = getShowObj(wPos);
        if (oItem == null) {
            return;
        }
        if (!isValidItem(oItem)) {
            return;
        }

        // The facility name is also used as the address, because the list item exposes no address
        // here.
        mData = new POIData();
        mData.m_sName = oItem.getM_Name();
        mData.m_sAddress = oItem.getM_Name();
        mData.m_wLong = oItem.getM_lLongitude();
        mData.m_wLat = oItem.getM_lLatitude();
        mData.m_lPoiID = oItem.getM_lPoiId();
        mData.m_sPoiCode = oItem.getM_PoiCode();
        // Position is saved before leaving so that the list can be restored when the user comes
        // back.
        restoredPosition = oList.getFirstVisiblePosition();
        // 直接して、地図と移動
        moveMapTo();
        // Set after moveMapTo so that further taps, the back key and onClickGoBack are ignored
        // while the map is shown.
        mIsNextShowing = true;
    }

    private void getList(int startpos) {
        JNILong numParam = new JNILong();
        int wIndex = 0;
        int page = 0;
        // Negative positions are clamped to 0 before the page is computed.
        if (startpos <= 0) {
            startpos = 0;
        }
        // With a page size of 20, startpos 45 gives page 2 and pageStart 40, so the whole block
        // from 40 to 59 is requested.
        page = (startpos / ONCE_GET_COUNT);
        int pageStart = page * ONCE_GET_COUNT;

        // If the requested position is already cached, no native call is made.
        POI_Facility_ListItem oItem = getShowObj(startpos);
        if (oItem != null) {
            return;
        }
        POI_Facility_ListItem[] friSearchItem = new POI_Facility_ListItem[ONCE_GET_COUNT];
        for (wIndex = 0; wIndex < ONCE_GET_COUNT; ++wIndex) {
            friSearchItem[wIndex] = new POI_Facility_ListItem();
        }

        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_GetRecList(pageStart,
                ONCE_GET_COUNT, friSearchItem, numParam);
        // A fetch that returns no records leaves the buffer unchanged and shows the waiting dialog
        // only when no other dialog id is recorded (mShowDialogID below 0).
        if (numParam.getLcount() == 0) {
            if (mShowDialogID < 0) {
                createDialog(12320, -1);
            }
            return;
        }
        // Stores the page at pageStart with the number of records actually returned, which can be
        // smaller than the array for the last page.
        buffer.addData(pageStart, (int) numParam.getLcount(), friSearchItem);
    }

    private POI_Facility_ListItem getShowObj(int wIndex) {
        // The returned page's index is treated as the position of its first item, so the item
        // offset inside the page is wIndex minus dp.index.
        DataBuffer.DataPage<POI_Facility_ListItem> dp = buffer.getPage(wIndex);
        if (dp != null) {
            return dp.items.get(wIndex - dp.index);
        }
        return null;
    }

    private boolean isValidItem(POI_Facility_ListItem oItem) {
        // A null item, or one whose name is null or empty, is treated as invalid and shown as
        // "---" and cannot be clicked.
        return oItem != null && oItem.getM_Name() != null
                && !oItem.getM_Name().isEmpty();
    }

    @Override
    protected boolean onClickGoMap() {
        // イベントとバッファを解放
        CommonLib.clearGenreMultiple();
        // Genre pin state and native facility results are cleared before the base class opens the
        // map.
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_Clear();

        return super.onClickGoMap();
    }

    private void doBack() {
        // Cleanup and map restoration run only when canNextShowing allows it, so a back press
        // while another screen is opening does nothing here.
        if (canNextShowing()) {
            // イベントとバッファを解放
            CommonLib.clearGenreMultiple();
            NaviRun.GetNaviRunObj().JNI_NE_POIFacility_Clear();

            // When the map was scrolled to a chosen datum point, the map goes back to that point
            // at the current level and scale; otherwise the centre icon is hidden and the map
            // returns to the own position and is redrawn.
            if (mIsDatumScrolled) {
                JNIByte mJNIByte = new JNIByte();
                JNIDouble mJNIDouble = new JNIDouble();

                NaviRun.GetNaviRunObj().JNI_NE_GetMapLevelScale(mJNIByte,
                        mJNIDouble);

                // 中心点へ地図を戻す
                NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(
                        2,
                        2, mJNIByte.getM_bScale(),
                        mJNIDouble.getM_dCommon(), mDatumPointLon,
                        mDatumPointLat, 0);
            } else {
                // 現在の位置へ地図を戻す
                MapView.getInstance().setMapCentreIconVisible(false);
                NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
                NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
            }
        }
    }

    @Override
    protected boolean onClickGoBack() {
        // While the map opened from this screen is showing, returns true without restoring the
        // map; otherwise it restores the map and returns false.
        if (mIsNextShowing) {
            return true;
        }
        doBack();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled fully here: it is swallowed while the map is showing, and
        // otherwise the map is restored and the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsNextShowing) {
                return true;
            }
            doBack();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void executeSearch() {
        mIsInCancelQuery = false;
        // Search kind 55 is set before any native call in this method, on both the first search
        // and area reruns.
        NaviRun.GetNaviRunObj().setSearchKind(55);

        // Address key, address and facility results are cleared so that no earlier search data is
        // mixed into this one.
        NaviRun.GetNaviRunObj().JNI_NE_POIAddrKey_Clear();
        NaviRun.GetNaviRunObj().JNI_NE_POIAddr_Clear();
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_Clear();

        NaviRun.GetNaviRunObj().JNI_NE_POIArnd_SetPosition(mDatumPointLon,
                mDatumPointLat);
        // Area "-1" sets no area, "00" is passed to the engine as "0", and any other code is
        // passed as it is.
        if(!mSelectAreaCode.equals("-1")){
            if(mSelectAreaCode.equals("00")){
                NaviRun.GetNaviRunObj().JNI_NE_POIFacility_SetArea("0");
            }else{
                NaviRun.GetNaviRunObj().JNI_NE_POIFacility_SetArea(mSelectAreaCode);
            }
        }
        // Free-word search uses the key text; genre search sets the genre code and passes an empty
        // key.
        if (mGenreIndex == -1) {
            NaviRun.GetNaviRunObj().JNI_NE_POIFacility_SearchAutoList(
                    mParamsSearchKey);
        } else {
            NaviRun.GetNaviRunObj().JNI_NE_POIFacility_SetGenre(mGenreCode);
            NaviRun.GetNaviRunObj().JNI_NE_POIFacility_SearchAutoList("");
        }
    }

    /** ダイアログ. キャンセルを処理 */
    @Override
    public void onCancel(DialogInterface oArg0) {
        super.onCancel(oArg0);
        // 実行中の検索を中止する
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_Cancel();
        mIsInCancelQuery = true;
    }

    @Override
    protected void onPause() {
        if (mBtn10pins != null) {
            // Re-enables the multi-pin button, which OnOKListener disables on tap, so it works
            // again when the user returns.
            mBtn10pins.setEnabled(true);
        }
        closeWaitingDialog();
        // The no-data dialog is removed and dismissed so it is not left attached while paused; its
        // id stays recorded for onResume.
        if(mNodataDialog != null){
            removeDialog(DIALOG_NODATA_ALARM);
            mNodataDialog.dismiss();
            mNodataDialog = null;
        }
        super.onPause();
    }

    /**
     * 複数ボタン
     */
    private void MoveMaptoMultiple(int mMultipleCnt) {
        POIData mDataMultiple = new POIData();
        // A single result centres the map on that facility with its name; with several results the
        // map centres on the datum point with empty name and code.
        if (mMultipleCnt == 1) {
            mDataMultiple.m_sName = mUserFile_RecordIF[0].m_DispName;
            mDataMultiple.m_sAddress = mUserFile_RecordIF[0].m_DispName;
            mDataMultiple.m_wLong = mUserFile_RecordIF[0].m_lLon;
            mDataMultiple.m_wLat = mUserFile_RecordIF[0].m_lLat;
            mDataMultiple.m_sPoiCode = mUserFile_RecordIF[0].m_PoiCode;
        } else {
            mDataMultiple.m_sName = "";
            mDataMultiple.m_sAddress = "";
            mDataMultiple.m_wLong = mDatumPointLon;
            mDataMultiple.m_wLat = mDatumPointLat;
            mDataMultiple.m_sPoiCode = "";
        }

        Intent intent = new Intent(this.getIntent());
        // A "routeFlag" extra on the starting intent marks the move as coming from search for
        // route use; the change-position flag is cleared in both cases.
        if (intent.hasExtra("routeFlag")) {
            CommonLib.setChangePosFromSearch(true);
            CommonLib.setChangePos(false);
        } else {
            CommonLib.setChangePosFromSearch(false);
            CommonLib.setChangePos(false);
        }

        OpenMap.setMaptoMultiple(this, mDataMultiple, getIntent(), 0,
                21);

        // Genreグリッド
        CommonLib.setGenreMultipleGoMap(mIconID, mUserFile_RecordIF,
                mMultipleCnt, true);
        MapView.getInstance().setMapScrolled(true);
        // Saves the list position and shows the waiting dialog, which onResume reopens on restore
        // when its id is still recorded.
        restoredPosition = oList.getFirstVisiblePosition();
        createDialog(12320, -1);
    }

    /**
     * 複数データ設定
     */
    private void setMultipleData(int lRecCount,
            POI_Facility_ListItem[] mFacilityData) {
        // Pins are limited to ten; for example, 25 records give 10 pins and 3 records give 3.
        mMultipleCnt = lRecCount;

        // 最大10アイコン
        if (mMultipleCnt > 10) {
            mMultipleCnt = 10;
        }
        mIconID = new int[mMultipleCnt];
        mUserFile_RecordIF = new POI_UserFile_RecordIF[mMultipleCnt];
        for (int i = 0; i < mMultipleCnt; i++) {
            // Every pin uses icon id 9 and icon code 1, so all results share one pin style.
            mIconID[i] = 9;
            mUserFile_RecordIF[i] = new POI_UserFile_RecordIF();
            mUserFile_RecordIF[i].m_DispName = mFacilityData[i].getM_Name();
            mUserFile_RecordIF[i].m_lDate = 0;
            mUserFile_RecordIF[i].m_lLon = mFacilityData[i].getM_lLongitude();
            mUserFile_RecordIF[i].m_lLat = mFacilityData[i].getM_lLatitude();
            mUserFile_RecordIF[i].m_lUserFlag = 0;
            mUserFile_RecordIF[i].m_lImport = 0;
            mUserFile_RecordIF[i].m_lIconCode = 1;
            mUserFile_RecordIF[i].m_PoiCode = mFacilityData[i].getM_PoiCode();
        }
    }


    /**
     * 複数ボタン処理ボタン
     */
    View.OnClickListener OnOKListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled right away so a second tap cannot start another map move before onPause
            // enables it again.
            mBtn10pins.setEnabled(false);
            MoveMaptoMultiple(mMultipleCnt);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // On restore, the waiting dialog is reopened if it was the recorded dialog; otherwise the
        // multi-pin button is shown, since the list was already built.
        if (hasSavedInstanceState) {
            if (mShowDialogID == 12320) {
                createDialog(12320, -1);
            } else {
                // 複数ボタン
                mBtn10pins.setVisibility(View.VISIBLE);
            }

        }else if(mShowDialogID == DIALOG_NODATA_ALARM) {
           mNodataDialog= createDialog(DIALOG_NODATA_ALARM ,
                    ResourceManager.getStringID(R.string.around_search_no_data_title));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The POI listener is registered again on each return, because another screen may have
        // replaced it.
        NaviRun.GetNaviRunObj().setPoiEventListener(this);
        // Request code 67 with RESULT_OK applies a narrowing string, and the title change happens
        // later in initList.
        if (requestCode == 67  && resultCode == RESULT_OK) {
            mFlagKeyboardBack = true;
            hasSavedInstanceState = false;
            // 問い合わせオプション
            mParamsNarrowString = data
                    .getStringExtra("params_search_narrow_string");
            createDialog(12320, -1);
            try {
                onStartShowPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 104) {
            // Request code 104 is the area selection started by doAreaSelect; a new buffer drops
            // pages cached for the old area before the search runs again.
            if (resultCode == RESULT_OK) {
                mSelectAreaCode = data.getStringExtra("param_search_area_code");
                mSelectAreaString = data
                        .getStringExtra("params_search_area_key");
                updateAreaButton();
                oAreaBtn.setVisibility(View.VISIBLE);
                buffer = new DataBuffer<POI_Facility_ListItem>();
                executeSearch();
            }
        } else {
            // Any other result clears the narrowing title flag and is passed to the base class.
            mFlagKeyboardBack = false;
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(oList!=null){
            // oList is null until initDialog has run, so the page size is only updated when the
            // list exists.
            oList.setCountInPage(getCountOnListPage());
        }

        super.onConfigurationChanged(newConfig);
    }

    /** エリア選択ボタン */
    private Button oAreaBtn;

    private void doAreaSelect(){
        Intent intent = new Intent(getIntent());
        intent.setClass(this, AreaSelectInquiry.class);
        intent.putExtra("params_search_from_genre", "params_search_from_facility");
        // Area selection always starts at the country level with code "00", and the current area
        // name is passed for display.
        intent.putExtra("param_search_area_code", "00");
        intent.putExtra("params_search_area_key", mSelectAreaString);
        intent.putExtra("param_search_area_level", 0);
        startActivityForResult(intent, 104);
        AppInfo.hiddenSoftInputMethod(this, true);
    }

    private void updateAreaButton(){

        // Same mapping as in initDialog: a null or "00" code becomes "00" with the country label,
        // so executeSearch never sees null.
        if(mSelectAreaCode == null || mSelectAreaCode.equals("00")){
            oAreaBtn.setText(getResources().getString(ResourceManager
                    .getStringID(R.string.btn_all_country)));
            mSelectAreaCode = "00";
        } else if (mSelectAreaCode.equals("-1")) {
            oAreaBtn.setText(getResources().getString(ResourceManager
                    .getStringID(R.string.btn_near_area_text)));

        } else {
            oAreaBtn.setText(mSelectAreaString);
        }
    }

    @Override
    protected int getLandscapeCountOnList() {
        // Four rows per page are reported for landscape.
        return 4;
    }

    @Override
    protected boolean onStartShowPage() throws Exception {
        // Returns true and does nothing else, so the narrowing result in onActivityResult loads no
        // page by itself.
        return true;
    }

    @Override
    protected void onFinishShowPage(boolean isSuccess) throws Exception {
    }
}
