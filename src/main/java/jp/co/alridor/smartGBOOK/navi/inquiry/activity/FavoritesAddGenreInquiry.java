/*
 * Shows the screen for choosing where to save the current place as a favorite: a row of seven
 * shortcut buttons (home plus six) above a scrolling list whose rows are home, G-Memory, each
 * stored genre and then a blank row. Genre names and the seven shortcut slots are read from the
 * native navigation engine into ListGenreName and m_Poi_UserFile_Listitem, and the adapter's
 * getCount and the activity's getView lay the rows out from mRecordCount. Tapping a genre row or
 * an empty shortcut starts InquiryFavoriteRegistActivity with the address and genre in extras.
 * Tapping a filled shortcut first asks whether to overwrite, and tapping home asks for
 * confirmation and then registers the home point through SyncHomeInfo. The home row's state lives
 * in isProccess and isRegistered, which getView and setProcessForHome both read, and dialogs are
 * rebuilt by id in onCreateDialog and removed after each answer.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.DestinationHistoryList;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.SyncHomeInfo;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreName;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryFavoriteRegistActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

public class FavoritesAddGenreInquiry extends InquiryBaseLoading {

    /**
     * Address text from the launching intent's params_addr_from_cgi extra; it becomes the default
     * name for registration and is inserted into the home confirm message, and it is null if the
     * extra is absent.
     */
    private String AddressString = "";
    /**
     * Number of list rows with content, the genre count plus one (see initRecordData), which also
     * makes it the position of the trailing blank row.
     */
    private int mRecordCount = 0;
    /**
     * Copy of mRecordCount handed to the adapter through getListCount.
     */
    private int mListItemCount = 0;
    /**
     * Genre names read by index from the engine; list row p shows index p - 1, so only indices 1
     * to mRecordCount - 2 ever appear as rows, e.g. 1 to 3 when mRecordCount is 5.
     */
    private POI_Mybox_ListGenreName[] ListGenreName;
    /**
     * Seven slots read from genre 0, one per shortcut button; a slot's data number says which
     * button it belongs to and -1 marks a free slot.
     */
    private POI_UserFile_RecordIF[] m_Poi_UserFile_Listitem = null;
    protected JNILong mShortcutRec = new JNILong();
    /**
     * Index of the last tapped button (0 home, 1 to 6 shortcuts); saved with the instance state
     * and read by the overwrite dialog.
     */
    private int selectShortcutIdx = -1;
    /**
     * Slot in m_Poi_UserFile_Listitem for the chosen button: the slot holding its data number,
     * else the first free slot; the home list row sets it to 0. moveToMap and dialog 12323 read
     * it.
     */
    private int selectShortcutItemIdx = -1;
    private Bundle bundle = null;
    /**
     * Favorites already stored, from params_record_count; at 100 or more, genre rows are disabled
     * and the limit dialog is shown.
     */
    private int mFavoritesCount = 0;
    /**
     * Set false when the limit dialog's OK is pressed, and carried through the saved instance
     * state.
     */
    private boolean mDialog_disp = true;
    protected ScrollList oList = null;
    protected ScrollTool oTool = null;
    private final String KEY_SELECT_SHORTCUT_IDX = "KEY_SELECT_SHORTCUT_IDX";
    private final String KEY_SELECT_SHORTCUT_ITEM_IDX = "KEY_SELECT_SHORTCUT_ITEM_IDX";
    private Intent preIntent;
    private LinearLayout mContentsView = null;

    /**
     * The home row starts busy (grey text, spinner, not tappable) until setProcessForHome is
     * called with false.
     */
    boolean isProccess = true;
    /**
     * Picks the filled or empty home icon once the row is not busy.
     */
    boolean isRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int nSum = 0;

        // Extras are read only on a fresh start; on recreation bundle, mFavoritesCount and the
        // selections come back through onRestoreInstanceState.
        if (savedInstanceState == null) {
            preIntent = getIntent();
            bundle = preIntent.getExtras();
            mFavoritesCount = bundle.getInt("params_record_count");
        }

        getCurrentAddress();
        initRecordData();
        mListItemCount = mRecordCount;

        // Shortcut slots must be loaded before initDialog, because each setViewShortcut call there
        // scans m_Poi_UserFile_Listitem.
        initShortcutRecordData(0);

        initDialog();

        if (getIntent().getBooleanExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", false)) {
            setGoBackBtnMode(1);
        }

        // Sums the record counts of genres 1 to the genre count, skipping genres whose name is
        // empty; e.g. genres with counts 4, 0 and 2 where the second is nameless give 6 for
        // setMyBoxCountText.
        JNILong wLong = new JNILong();
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetGenreCount(wLong);

        for (long lNo = 1; lNo <= wLong.getLcount(); lNo++) {
            POI_Mybox_ListGenreName oGenreName = new POI_Mybox_ListGenreName();
            POI_Mybox_ListGenreCount oGenreCount = new POI_Mybox_ListGenreCount();
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecName(lNo, oGenreName);
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(lNo, oGenreCount);
            if (!oGenreName.getM_GenreName().isEmpty()) {
                nSum += oGenreCount.getM_sRecordCount();
            }
        }
        setMyBoxCountText(nSum);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the shortcut slots are re-read and the buttons relabelled
        // whenever the screen comes back.
        updateHomeSetting();
    }

    private void updateHomeSetting() {
        // Slots are reloaded before rebinding since each setViewShortcut call looks up its
        // button's data number in them.
        initShortcutRecordData(0);
        // Array position i is the data number bound to that button, so the ids must stay in the
        // order home, shortcut1 to shortcut6.
        int[] shortcutIds = {R.id.btn_inquiry_home, R.id.btn_inquiry_shortcut1, R.id.btn_inquiry_shortcut2,
                R.id.btn_inquiry_shortcut3, R.id.btn_inquiry_shortcut4, R.id.btn_inquiry_shortcut5, R.id.btn_inquiry_shortcut6};
        for (int i = 0; i < shortcutIds.length; i++) {
            setViewShortcut(new ShortCutButton(mContentsView, shortcutIds[i]), i);
        }

        // 自宅への移動履歴の更新表示
        if (DestinationHistoryList.getInstance().isUpdated()) {
            DestinationHistoryList.getInstance().setUpdated(false);
            // Dialog 12332 is not built in this class's onCreateDialog, so it falls through to the
            // superclass.
            showDialog(12332);
        }

        SyncHomeInfo syncHomeInfo = SyncHomeInfo.getInstance(this.getApplicationContext());
        if (syncHomeInfo != null) {
            // On first boot the locally stored home is written out to JSON before any server step.
            if (syncHomeInfo.checkFirstBoot()) {
                syncHomeInfo.writeHomeFromLocalToJson();
            }

            NaviAppBehavior.initBehavior(this);
            // With home sync available the data is written to the server and home info refreshed;
            // otherwise only setProgress is called with false.
            if (NaviAppBehavior.getBehavior().isSyncHomeInfoAvailable()) {
                syncHomeInfo.writeDataToServer(50, this);
                syncHomeInfo.updateHomeInfo(this);
            } else {
                syncHomeInfo.setProgress(this, new Handler(), false);
            }
        } else {
            // Without a SyncHomeInfo instance the home row leaves the busy state and shows as
            // unregistered.
            setProcessForHome(false, false);
        }
    }

    public void setProcessForHome(boolean proccess, boolean registered) {
        // Flags are stored first so that rows bound later by getView use them, even when the list
        // or its first child does not exist yet.
        this.isProccess = proccess;
        this.isRegistered = registered;

        if (oList == null) {
            return;
        }

        // The list's first child is treated as the home row and restyled in place instead of
        // rebinding the list.
        FrameLayout fl = (FrameLayout) oList.getChildAt(0);
        if (fl == null) {
            return;
        }

        TextView tv_Value = (TextView) fl.findViewById(R.id.TextView_value);
        FrameLayout LinearLayout_distance = (FrameLayout) fl.findViewById(R.id.LinearLayout_distance);
        ImageView iv = (ImageView) fl.findViewById(R.id.ImageView_home_icon);
        ProgressBar progress = (ProgressBar)fl.findViewById(R.id.home_progress);
        // Nothing is restyled when the row's tap area is hidden.
        if (LinearLayout_distance.getVisibility() != View.VISIBLE) {
            return;
        }
        // Same styling as the wPos == 0 branch of getView; both must change together or the home
        // row will look different after a rebind.
        if (isProccess) {
            iv.setEnabled(false);
            tv_Value.setTextColor(Color.GRAY);
            progress.setVisibility(View.VISIBLE);

            // 処理中は再度ボタンを押下させない
            LinearLayout_distance.setEnabled(false);
            iv.setImageResource(R.drawable.btn_favorite_hom_non);
        } else {
            iv.setEnabled(true);

            if (isRegistered) {
                iv.setImageResource(R.drawable.btn_favorite_hom);
            } else {
                iv.setImageResource(R.drawable.btn_favorite_hom_non);
            }
            tv_Value.setTextColor(Color.WHITE);
            progress.setVisibility(View.GONE);

            LinearLayout_distance.setEnabled(true);

        }
    }

    private void initShortcutRecordData(final int Genre) {
        POI_Mybox_ListGenreCount oGenreCount = new POI_Mybox_ListGenreCount();
        // The engine's MyBox state is cleared before reading, as before every other MyBox query in
        // this class.
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(Genre, oGenreCount);

        // Exactly seven fresh records, one per button, passed to GetRecList with start 0 and count
        // 7 to receive genre 0's entries.
        m_Poi_UserFile_Listitem = new POI_UserFile_RecordIF[7];
        for (int lNo = 0; lNo < 7; lNo++) {
            m_Poi_UserFile_Listitem[lNo] = new POI_UserFile_RecordIF();
        }

        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecList(Genre, 0L, 7L, m_Poi_UserFile_Listitem, mShortcutRec);

    }

    private void initDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);

        // インフレート
        LinearLayout contentsView = null;
        if (CommonLib.isHdpiDensity(getApplicationContext())) {
            contentsView = (LinearLayout)inflater.inflate(R.layout.favorites_add_genere_base_hdpi, null);
        } else {
            contentsView = (LinearLayout)inflater.inflate(R.layout.favorites_add_genere_base, null);
        }

        // Kept so updateHomeSetting can rebind the shortcut buttons on each resume.
        mContentsView = contentsView;
        setTitleString(this.getResources().getString(ResourceManager.getStringID(R.string.load_favorites_title)));

        // ショートカット
        setViewShortcut(new ShortCutButton(contentsView, R.id.btn_inquiry_home), 0);
        setViewShortcut(new ShortCutButton(contentsView, R.id.btn_inquiry_shortcut1), 1);
        setViewShortcut(new ShortCutButton(contentsView, R.id.btn_inquiry_shortcut2), 2);
        setViewShortcut(new ShortCutButton(contentsView, R.id.btn_inquiry_shortcut3), 3);
        setViewShortcut(new ShortCutButton(contentsView, R.id.btn_inquiry_shortcut4), 4);
        setViewShortcut(new ShortCutButton(contentsView, R.id.btn_inquiry_shortcut5), 5);
        setViewShortcut(new ShortCutButton(contentsView, R.id.btn_inquiry_shortcut6), 6);

        ((Button)contentsView.findViewById(R.id.inquiry_btn)).setVisibility(View.GONE);
        ((TextView)contentsView.findViewById(R.id.inquiry_title)).setText(ResourceManager.getStringID(R.string.genre_choice_title));

        // Shows the limit dialog when 100 or more favorites exist and it has not yet been
        // acknowledged.
        if ((mFavoritesCount >= 100) && mDialog_disp){
            showDialog(12318);
        }

        oList = (ScrollList)contentsView.findViewById(R.id.scrollList);
        // Five rows per page, matching the adapter's minimum of five rows.
        oList.setCountInPage(5);
        oList.setAdapter(listAdapter);
        oList.setBackgroundColor(this.getResources().getColor(R.color.list_menu_item_back_normal));

        // The scroll tool is bound to the list and goes into the operation area while the inflated
        // layout fills the work area.
        oTool = new ScrollTool(this);
        oTool.bindView(oList);

        setViewInOperArea(oTool);

        setViewInWorkArea(contentsView);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both selection indexes are saved so dialogs 12323 and 12338 still find their slot after
        // the activity is recreated.
        outState.putParcelable("bundle", bundle);
        outState.putInt("mFavoritesCount", mFavoritesCount);
        outState.putBoolean("mDialog_disp", mDialog_disp);
        outState.putParcelable("preIntent", preIntent);
        outState.putInt(KEY_SELECT_SHORTCUT_IDX, selectShortcutIdx);
        outState.putInt(KEY_SELECT_SHORTCUT_ITEM_IDX, selectShortcutItemIdx);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        bundle = savedInstanceState.getParcelable("bundle");
        mFavoritesCount = savedInstanceState.getInt("mFavoritesCount");
        mDialog_disp = savedInstanceState.getBoolean("mDialog_disp");
        preIntent = savedInstanceState.getParcelable("preIntent");
        selectShortcutIdx = savedInstanceState.getInt(KEY_SELECT_SHORTCUT_IDX);
        selectShortcutItemIdx = savedInstanceState.getInt(KEY_SELECT_SHORTCUT_ITEM_IDX);
    }

    /**
     * Builds row wPos, reusing convertView when given: 0 is home, 1 is G-Memory, 2 to mRecordCount
     * - 1 are genres from ListGenreName[wPos - 1], mRecordCount is a blank disabled row, and
     * higher positions only pad the page. With 4 genres mRecordCount is 5, rows 2 to 4 show
     * indices 1 to 3 and row 5 is blank.
     */
    public View getView(final int wPos, View convertView) {
        FrameLayout row = null;
        View v = convertView;

        if (null == v) {
            LayoutInflater oInflater = LayoutInflater.from(FavoritesAddGenreInquiry.this);
            v = row = (FrameLayout)oInflater.inflate(R.layout.inquiry_favorite_add_button_freescroll, null);
        } else {
            row = (FrameLayout)v;
        }

        TextView tv_Value = (TextView)row.findViewById(R.id.TextView_value);
        FrameLayout LinearLayout_distance = (FrameLayout)row.findViewById(R.id.LinearLayout_distance);
        View iv_arw = row.findViewById(R.id.ImageView_arw);
        ImageView iv = (ImageView) row.findViewById(R.id.ImageView_home_icon);
        ProgressBar progress = (ProgressBar)row.findViewById(R.id.home_progress);

        // Every row is reset to defaults first, since a reused view may still carry the home row's
        // icon, spinner or colours.
        tv_Value.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
        tv_Value.setTextColor(getResources().getColor(R.color.text));

        iv.setVisibility(View.GONE);
        iv.setEnabled(false);
        iv_arw.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);

        if ((wPos < 0) || (wPos > mRecordCount)) {
            tv_Value.setVisibility(View.INVISIBLE);
        } else {
            if (wPos == 0) {
                tv_Value.setText(ResourceManager.getStringID(R.string.favorite_register_my_home));
                tv_Value.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                LinearLayout_distance.setEnabled(true);

                iv.setVisibility(View.VISIBLE);
                iv.setEnabled(false);
                iv_arw.setVisibility(View.GONE);

                if (isProccess) {
                    iv.setEnabled(false);
                    iv.setImageResource(R.drawable.btn_favorite_hom_non);
                    tv_Value.setTextColor(Color.GRAY);
                    progress.setVisibility(View.VISIBLE);

                    // 処理中は再度ボタンを押下させない
                    LinearLayout_distance.setEnabled(false);
                } else {
                    iv.setEnabled(true);

                    if (isRegistered) {
                        iv.setImageResource(R.drawable.btn_favorite_hom);
                    } else {
                        iv.setImageResource(R.drawable.btn_favorite_hom_non);
                    }
                    tv_Value.setTextColor(Color.WHITE);
                    progress.setVisibility(View.GONE);

                    LinearLayout_distance.setEnabled(true);
                }
            } else if (wPos == 1) {
                tv_Value.setText(ResourceManager.getStringID(R.string.favorite_register_gmemory));
                LinearLayout_distance.setEnabled(true);
            } else if (wPos == mRecordCount) {
                tv_Value.setText("");
                tv_Value.setEnabled(false);
                LinearLayout_distance.setEnabled(false);
                iv_arw.setVisibility(View.INVISIBLE);
            } else {
                tv_Value.setText(getItemString(wPos - 1));
                // At the 100 limit genre rows are greyed and disabled, while home and G-Memory
                // stay tappable.
                if (mFavoritesCount >= 100) {
                    tv_Value.setTextColor(getResources().getColor(R.color.disabled_text));
                    tv_Value.setEnabled(false);
                    LinearLayout_distance.setEnabled(false);
                } else {
                    tv_Value.setTextColor(getResources().getColor(R.color.text));
                    tv_Value.setEnabled(true);
                    LinearLayout_distance.setEnabled(true);
                }
            }

            // The listener is attached to every in-range row, including the blank one, whose
            // disabled tap area does not deliver clicks.
            LinearLayout_distance.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (!canNextShowing()) {
                        return;
                    }

                    Intent intent = new Intent(getIntent());
                    // iItemNo maps the row back to the ListGenreName index whose name the row
                    // shows.
                    final int iItemNo = wPos - 1;
                    intent.putExtra(">", AddressString);
                    intent.putExtra("from", 38);

                    String genre_name = "";
                    int genre_index = -1;
                    switch(wPos) {
                    // Home opens the confirm dialog instead of a screen; slot 0 is what moveToMap
                    // later reads, and mIsNextShowing is cleared because nothing was started.
                    case 0:
                        selectShortcutItemIdx = 0;
                        showDialog(12336);
                        mIsNextShowing = false;
                        return;
                    // G-Memory passes genre index -1, while genre rows pass their engine genre
                    // code.
                    case 1:
                        genre_name = ResourceManager.getString(getApplicationContext(), R.string.favorite_register_gmemory);
                        break;
                    default:
                        genre_index = (int)ListGenreName[iItemNo].getM_lGenreCode();
                        genre_name = ListGenreName[iItemNo].getM_GenreName();
                        break;
                    }

                    // Request code 37 marks a genre registration; shortcut registrations use 65.
                    if (0 != wPos) {
                        intent.putExtra("PARAM_DEFAULT_TEXT", AddressString);
                        intent.putExtra("PARAM_GENRE_NAME", genre_name);
                        intent.putExtra("PARAM_GENRE_INDEX", genre_index);
                        intent.putExtra("PARAM_IS_OVERWRITE", false);
                        intent.putExtra("PARAM_IS_SHORTCUT", false);
                        intent.setClass(FavoritesAddGenreInquiry.this, InquiryFavoriteRegistActivity.class);
                        FavoritesAddGenreInquiry.this.startActivityForResult(intent, 37);
                    }
                }
            });
        }

        return v;
    }

    /**
     * Labels one button from the slot whose data number equals index and installs its tap handler.
     */
    public void setViewShortcut(ShortCutButton v, final int index) {
        v.setEnabled(true);

        int listIndex = -1;
        for (int lNo = 0; lNo < m_Poi_UserFile_Listitem.length; lNo++) {
            if (m_Poi_UserFile_Listitem[lNo].getM_sDataNo() == index) {
                listIndex = lNo;
                break;
            }
        }

        // The home button keeps its layout label and is only marked unregistered when no slot has
        // data number 0; other buttons show the slot's display name or are marked unregistered.
        if (0 == index) {
            if (-1 == listIndex) {
                v.setRegisterd(false);
            }
        } else {
            if (-1 == listIndex) {
                v.setTextColor(getResources().getColor(R.color.text));
                v.setRegisterd(false);
            } else {
                v.setText(m_Poi_UserFile_Listitem[listIndex].getM_DispName());
                v.setRegisterd(true);
            }
        }

        // The handler repeats the lookup at tap time because updateHomeSetting may have replaced
        // the slot array since binding.
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Taps are ignored while a registration screen started from here is pending.
                if (mIsNextShowing) {
                    return;
                }

                selectShortcutIdx = index;

                int listIndex = -1;
                for (int lNo = 0; lNo < m_Poi_UserFile_Listitem.length; lNo++) {
                    if (m_Poi_UserFile_Listitem[lNo].getM_sDataNo() == index) {
                        listIndex = lNo;
                        break;
                    }
                }
                selectShortcutItemIdx = listIndex;

                // 未登録の場合は空きの項目を探す
                if (-1 == listIndex){
                    for (int lNo = 0; lNo < m_Poi_UserFile_Listitem.length; lNo++) {
                        if (m_Poi_UserFile_Listitem[lNo].getM_sDataNo() == -1) {
                            selectShortcutItemIdx = lNo;
                            listIndex = selectShortcutItemIdx;
                            break;
                        }
                    }
                }

                // A filled non-home slot asks to overwrite, home always goes to the confirm
                // dialog, and a free slot opens registration directly with the button index as
                // PARAM_ITEM_INDEX.
                Intent intent = new Intent(getIntent());

                if (m_Poi_UserFile_Listitem[listIndex].getM_sDataNo() != -1 && index != 0){
                    showDialog(12323);
                } else if (index == 0){
                    showDialog(12336);
                } else {
                    intent.putExtra("PARAM_DEFAULT_TEXT", AddressString);
                    intent.putExtra("PARAM_GENRE_NAME", FavoritesAddGenreInquiry.this.getString(ResourceManager.getStringID(R.string.shortcut_no_data)));
                    intent.putExtra("PARAM_GENRE_INDEX", 0);
                    intent.putExtra("PARAM_ITEM_INDEX", selectShortcutIdx);
                    intent.putExtra("PARAM_IS_OVERWRITE", false);
                    intent.putExtra("PARAM_IS_SHORTCUT", true);
                    intent.setClass(FavoritesAddGenreInquiry.this, InquiryFavoriteRegistActivity.class);
                    FavoritesAddGenreInquiry.this.startActivityForResult(intent, 65);
                    // Set after the start so further shortcut taps are ignored until the flag is
                    // cleared.
                    mIsNextShowing = true;
                }
            }
        });
    }

    public int getListCount() {
        return mListItemCount;
    }

    /**
     * index is a ListGenreName index, the row position minus one.
     */
    private String getItemString(final int index) {
        return ListGenreName[index].getM_GenreName();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The check and the map data come from this activity's launching intent, not the returned
        // one: with poi_type 2 and an OK result, the map opens on that poi_data with favorite_map
        // set.
        Intent retIntent = getIntent();
        if (retIntent.getIntExtra("poi_type", 3) == 2
                && resultCode == Activity.RESULT_OK) {
            PoiBaseData pData = (PoiBaseData) retIntent.getSerializableExtra("poi_data");
            retIntent.putExtra("favorite_map", true);
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
            OpenMap.moveMapTo(this, pData, retIntent, 2, 25);
            createDialog(12320, -1);
        }
        // The superclass receives the launching intent in place of the result intent.
        super.onActivityResult(requestCode, resultCode, retIntent);
    }

    //ListViewAdapter
    private ListAdapter listAdapter = new BaseAdapter() {
        // At least five rows so a page is filled, otherwise one more than mListItemCount so the
        // blank row at mRecordCount is included; 2 content rows give 5, 7 give 8.
        public int getCount() {
            int nCount = getListCount();
            if(nCount < 5) {
                return 5;
            }
            return nCount + 1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return FavoritesAddGenreInquiry.this.getView(position, convertView);
        }

        // Every position reports enabled; per-row blocking depends on the enabled state of
        // LinearLayout_distance set in getView.
        public boolean isEnabled(int position) {
            // ListをEnableに設定
            return true;
        }

        public boolean areAllItemsEnabled() {
            return false;
        }
    };

    private void getCurrentAddress() {
        AddressString = getIntent().getStringExtra("params_addr_from_cgi");
    }

    private void initRecordData() {
        JNILong oGenreCount = new JNILong();

        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetGenreCount(oGenreCount);
        // Genre count minus one, plus two for home and G-Memory, so 4 genres give 5 rows.
        mRecordCount = (int)oGenreCount.getLcount() - 1 + 2; // 自宅とG-Memoryを加算

        // Names are read for indices 0 to mRecordCount - 1, one more index than the genre count.
        ListGenreName = new POI_Mybox_ListGenreName[mRecordCount];
        for (int nCount = 0; nCount < mRecordCount; nCount++) {
            ListGenreName[nCount] = new POI_Mybox_ListGenreName();
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecName(nCount, ListGenreName[nCount]);
        }
    }

    /**
     * Builds each dialog by id; every button calls removeDialog, so the next showDialog builds it
     * again from current fields such as selectShortcutItemIdx and AddressString.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        if(id == 12318) { // お気に入りの保存件数が100件に達したときに出力されるダイアログ

            CustomDialog alert = new CustomDialog(this);

            alert.setTitle(ResourceManager.getStringID(R.string.favorite_login_over_load_title));

            String msg = getResources().getString(ResourceManager.getStringID(R.string.favorite_login_over_load));
            // The limit 100 is inserted into the message text.
            alert.setMessage(CommonMethd.reSetMsg(100, msg));

            alert.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    removeDialog(id);
                    mDialog_disp = false;
                }
            });

            return alert;

        } else if(id == 12336) { // 自宅登録の確認

            CustomDialog alert = new CustomDialog(this);

            alert.setTitle(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));

            String msg = ResourceManager.getString(FavoritesAddGenreInquiry.this, R.string.cn_dialog_msg_confirm_regist_gohome);

            // When home sync is not available, the alternative message is used with AddressString
            // inserted.
            NaviAppBehavior.initBehavior(this.getApplicationContext());
            if (!NaviAppBehavior.getBehavior().isSyncHomeInfoAvailable()) {
                msg = ResourceManager.getString(FavoritesAddGenreInquiry.this, R.string.cn_dialog_msg_confirm_regist_gohome_glink);
                msg = CommonMethd.reSetMsg(AddressString, msg);
            }

            alert.setMessage(msg);

            alert.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    removeDialog(id);
                    registerGoHome();
                }
            });

            alert.addCancelButton(new View.OnClickListener() {
                public void onClick(View v) {
                    removeDialog(id);
                }
            });
            return alert;

        } else if(id == 12337) { // 自宅登録中

            CustomDialog alert = new CustomDialog(this);

            // No buttons are added, so closing this dialog is left to the code that shows it.
            alert.setTitle(ResourceManager.getStringID(R.string.msg_route_search_connection_waiting_title));

            int msg = ResourceManager.getStringID(R.string.cn_dialog_msg_regist_gohome);
            alert.setMessage(msg);

            return alert;

        } else if(id == 12338) { // 自宅登録成功

            CustomDialog alert = new CustomDialog(this);

            alert.setTitle(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));

            int msg = ResourceManager.getStringID(R.string.cn_dialog_msg_regist_gohome_success);
            alert.setMessage(msg);

            alert.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    removeDialog(id);
                    // After a successful registration, OK moves to the map at the selected slot
                    // through moveToMap.
                    moveToMap();
                }
            });

            return alert;

        } else if(id == 12339) { // 自宅登録エラー

            CustomDialog alert = new CustomDialog(this);

            alert.setTitle(ResourceManager.getStringID(R.string.dialog_title_error));

            int msg = ResourceManager.getStringID(R.string.cn_dialog_msg_regist_gohome_error);
            alert.setMessage(msg);

            alert.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    removeDialog(id);
                }
            });

            return alert;

        } else if(id == 12323) { // 上書きの警告

            CustomDialog alert = new CustomDialog(this);

            String msg = "";

            alert.setTitle(ResourceManager.getStringID(R.string.tel_dialog_shortcut_override));

            // Reads the slot chosen in the shortcut tap handler; txt is final so the OK listener
            // can send it as PARAM_GENRE_NAME.
            final String txt = m_Poi_UserFile_Listitem[selectShortcutItemIdx].getM_DispName();
            String target = txt;

            // For the home button the message names the home label instead of the slot text.
            if (selectShortcutIdx == 0){
                target = this.getResources().getString(ResourceManager.getStringID(R.string.btn_gohome_text));
            }

            msg = this.getResources().getString(ResourceManager.getStringID(R.string.dialog_shortcut_override_msg));
            alert.setMessage(CommonMethd.reSetMsg(target, msg));

            alert.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    removeDialog(id);

                    if (selectShortcutIdx == 0){
                        registerGoHome();
                    } else {
                        // Overwrite registration uses request code 65 like a new shortcut, but
                        // with PARAM_IS_OVERWRITE true.
                        Intent intent = new Intent(getIntent());
                        PoiBaseData poi_data = (PoiBaseData) getIntent().getSerializableExtra("poi_data");
                        intent.putExtra("poi_data", poi_data);
                        // The overwrite path reads poi_data from the caller's intent and uses its
                        // name, or the current address when there is none.
                        intent.putExtra("PARAM_DEFAULT_TEXT", poi_data != null ? poi_data.m_sName : AddressString);
                        intent.putExtra("PARAM_GENRE_NAME", txt);
                        intent.putExtra("PARAM_GENRE_INDEX", 0);
                        intent.putExtra("PARAM_ITEM_INDEX", selectShortcutIdx);
                        intent.putExtra("PARAM_IS_OVERWRITE", true);
                        intent.putExtra("PARAM_IS_SHORTCUT", true);
                        intent.setClass(FavoritesAddGenreInquiry.this, InquiryFavoriteRegistActivity.class);
                        FavoritesAddGenreInquiry.this.startActivityForResult(intent, 65);
                    }
                }
            });

            alert.addCancelButton(new View.OnClickListener() {
                public void onClick(View v) {
                    removeDialog(id);
                }
            });

            return alert;


        }
        // Other ids, such as 12332 from updateHomeSetting, are left to the superclass.
        return super.onCreateDialog(id);
    }


    protected void moveToMap() {

        // The slot chosen earlier supplies the map target's name and POI code; coordinates come
        // from the caller's poi_data or the engine's current map centre.
        POI_UserFile_RecordIF poi = m_Poi_UserFile_Listitem[selectShortcutItemIdx];

        PoiBaseData orgPoi = (PoiBaseData)getIntent().getSerializableExtra("poi_data");
        JNITwoLong wCenter = new JNITwoLong();

        long wLat = 0;
        long wLong = 0;
        if (orgPoi != null) {
            wLat = orgPoi.m_wLat;
            wLong = orgPoi.m_wLong;
        } else {
            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(wCenter);
            wLat = wCenter.getM_lLat();
            wLong = wCenter.getM_lLong();
        }

        POIData pData = new POIData();
        pData.m_sName = poi.getM_DispName();
        // The display name also serves as the address text.
        pData.m_sAddress = pData.m_sName;
        pData.m_wLong = wLong;
        pData.m_wLat = wLat;
        pData.m_sPoiCode = poi.getM_PoiCode();

        // Reuses the launching intent so its extras travel to the map, adding the flags that keep
        // the scale and mark a favorite jump.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        // 地図画面の呼び出し。（スケールは更新しない）
        intent.putExtra("map_scale_no_change", true);
        intent.putExtra("favorite_map", true);
        // MyBox state is cleared before leaving for the map, as in onActivityResult.
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        OpenMap.moveMapTo(this, pData, intent, 0, 25);
    }


    private void registerGoHome() {
        JNITwoLong wCenter = new JNITwoLong();

        // The home point is the caller's poi_data coordinates when present, otherwise the map
        // centre read from the engine.
        PoiBaseData orgPoi = (PoiBaseData)getIntent().getSerializableExtra("poi_data");
        if (orgPoi != null) {
            long wLat = orgPoi.m_wLat;
            long wLong = orgPoi.m_wLong;
            String poiCode = orgPoi.m_sPoiCode;
            wCenter.setM_lLat(wLat);
            wCenter.setM_lLong(wLong);
        } else {
            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(wCenter);
        }

        SyncHomeInfo syncHomeInfo = SyncHomeInfo.getInstance(this.getApplicationContext());
        // Without a SyncHomeInfo instance nothing is registered.
        if (syncHomeInfo != null) {
            syncHomeInfo.registerHomeInfo(wCenter, this);
        }
    }

    /**
     * Both page-loading hooks do no work here; the page is built in onCreate through initDialog.
     */
    @Override
    protected boolean onStartShowPage() throws Exception {
        return false;
    }

    @Override
    protected void onFinishShowPage(boolean stat) throws Exception {
    }

    /**
     * Wraps one shortcut frame with its text and image children so labels and enabled state are
     * set together.
     */
    private class ShortCutButton {

        FrameLayout fl;
        TextView tv;
        ImageView iv;

        ShortCutButton(ViewGroup parent, int widgetID) {
            fl = (FrameLayout)parent.findViewById(widgetID);
            tv = (TextView)fl.findViewById(R.id.button_text);
            iv = (ImageView)fl.findViewById(R.id.button_image);
            tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                }
            });
        }

        void setOnClickListener(View.OnClickListener l) {
            fl.setOnClickListener(l);
        }

        void setEnabled(boolean flag) {
            fl.setEnabled(flag);
            tv.setEnabled(flag);
            iv.setEnabled(flag);
        }

        void setText(String text) {
            tv.setText(text);
        }

        void setText(int resId) {
            tv.setText(resId);
        }

        void setTextColor(int color) {
            tv.setTextColor(color);
        }

        /**
         * 登録済みか設定する
         *
         * @param isRegisterd 登録済みの場合true、未登録の場合false
         */
        void setRegisterd(boolean isRegisterd) {
            // Only the text and image are toggled; the frame stays enabled, so unregistered
            // buttons remain tappable and lead to registration.
            tv.setEnabled(isRegisterd);
            iv.setEnabled(isRegisterd);
        }

    }
}
