/*
 * Shows the user's saved favourites in one of two modes chosen by the "params_search_key" extra:
 * when it is empty, one row per genre with its record count; otherwise, the records of a single
 * genre, fetched page by page into a two-page display window. Genre names and counts come from
 * native calls on NaviRun and are kept in parallel arrays indexed by genre. Record rows are paged
 * by getView through reShowData and resetShowList, and getShowIndex maps each row position into
 * the window. Delete and batch-delete confirmations only record a pending action in
 * waitDialogType. onStartShowPage then performs it, and onFinishShowPage refreshes the list on the
 * UI thread.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreName;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

/**
 * Acts as both the activity and the ScrollBoxAdapter data source; the inner listAdapter forwards
 * row building to getView(int, View) below.
 */
public class FavoritesGenreMenuInquiry extends InquiryBaseLoading implements
        ScrollBoxAdapter {
    protected ScrollList oList = null;
    /**
     * Fetch buffer of ONCE_GET_COUNT records, filled by reShowData for the page that starts at a
     * multiple of ONCE_GET_COUNT.
     */
    private POI_UserFile_RecordIF[] m_Poi_UserFile_Listitem = null;
    /**
     * Display window of two pages (2 × ONCE_GET_COUNT slots): slots 0..N-1 hold the earlier page
     * and slots N..2N-1 the latest one, indexed through getShowIndex.
     */
    private POI_UserFile_RecordIF[] m_Poi_Show_Listitem = null;
    /**
     * Number of records delivered by the last fetch; resetShowList copies only this many entries
     * into the second half of the window.
     */
    protected JNILong Rec = new JNILong();

    /**
     * Empty means genre-list mode; otherwise it holds the chosen genre's name and is shown as the
     * title.
     */
    private String sTitle = "";
    private Button allDelBtn;
    /**
     * Per-genre record counts, parallel to ListGenreName and sized to recordCount by initListData.
     */
    private POI_Mybox_ListGenreCount[] Count;
    private POI_Mybox_ListGenreName[] ListGenreName;
    /**
     * Row count reported to the list: the number of genres in genre mode, or the number of records
     * handed in by the caller in record mode.
     */
    protected int recordCount = 0;
    /**
     * Window slot of the row whose delete button was pressed.
     */
    private int clickGenreIndex = -1;
    /**
     * Row position of the last record opened for editing; onActivityResult uses it to refetch that
     * row's page.
     */
    private int selectIndex;
    /**
     * Previous row position given to getView; comparing it with the new one tells whether the list
     * is scrolling forward or backward.
     */
    private int wOldPos = 0;

    /**
     * Index of the page last fetched into the buffer; initPoiDataObj sets it to -1 so the next
     * getView always fetches.
     */
    private int getRecordIndex = 0;
    private String mSelectedItemName = "";
    /**
     * Pending action chosen in a confirmation dialog, one of the three constants below, or -1 when
     * none is pending.
     */
    private int waitDialogType = -1;
    /**
     * Values for waitDialogType: delete a whole genre, delete one record, or delete all
     * favourites.
     */
    private final int GENRE_GROUP_BUTTON = 0;
    private final int GENRE_LIST_BUTTON = 1;
    private final int FAVORITES_ALL_DEL_BUTTON = 2;
    /**
     * Row position passed to the native delete call: the genre index for a genre delete, or the
     * record position for a record delete.
     */
    private int mDeleteIndex;

    /**
     * Saves the pending delete state, so that a confirmation still targets the same row after the
     * activity is recreated; sTitle is not saved because onCreate reads it again from the intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("waitDialogType", waitDialogType);
        outState.putInt("clickGenreIndex", clickGenreIndex);
        outState.putString("mSelectedItemName", mSelectedItemName);
        outState.putInt("recordCount", recordCount);
        outState.putInt("mDeleteIndex", mDeleteIndex);

    }

    /**
     * Restores the values written by onSaveInstanceState, under the same keys.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        waitDialogType = savedInstanceState.getInt("waitDialogType");
        clickGenreIndex = savedInstanceState.getInt("clickGenreIndex");
        mSelectedItemName = savedInstanceState.getString("mSelectedItemName");
        recordCount = savedInstanceState.getInt("recordCount");
        mDeleteIndex = savedInstanceState.getInt("mDeleteIndex");

    }

    /**
     * Reads the mode from the intent, loads genre data in genre mode, then builds the title, the
     * batch-delete button and the five-row scroll list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        sTitle = intent.getStringExtra("params_search_key");
        initPoiDataObj();
        // Genre mode clears the native favourites state first and then reloads the genre count and
        // the per-genre names and counts, so later reads see fresh data.
        if (AppInfo.isEmpty(sTitle)) {
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
            initRecordCount();
            initListData();
        }
        // In record mode recordCount is still 0 here, so getAllDataCnt returns 0 without touching
        // the unset Count array.
        int dataCnt = getAllDataCnt();
        final LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout clOWorkArea = (LinearLayout) inflater.inflate(
                R.layout.inquiry_base_list_freescroll, null);

        LinearLayout linLayout = (LinearLayout) clOWorkArea
                .findViewById(R.id.LinearLayout01);
        TextView titleTxt = (TextView) clOWorkArea
                .findViewById(R.id.inquiry_title);
        allDelBtn = (Button) clOWorkArea.findViewById(R.id.inquiry_btn);
        allDelBtn.setVisibility(View.VISIBLE);

        // Batch delete is offered only when at least one favourite exists across all genres.
        if (dataCnt > 0) {
            allDelBtn.setEnabled(true);
        } else {
            allDelBtn.setEnabled(false);
        }
        // Opens the batch-delete confirmation; deletion waits for its OK button.
        allDelBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(12322);
            }
        });

        oList = (ScrollList) clOWorkArea.findViewById(R.id.scrollList);
        // The list shows getCountInBox() rows per page, which is 5.
        oList.setCountInPage(getCountInBox());
        oList.setDividerHeight(0);

        if (AppInfo.isEmpty(sTitle)) {
            linLayout.setVisibility(View.VISIBLE);
            titleTxt.setText(getResources().getString(
                    ResourceManager.getStringID(R.string.edit_favorites)));
            titleTxt.setVisibility(View.VISIBLE);
        } else {
            // Record mode hides batch delete, so that action exists only on the genre screen.
            allDelBtn.setVisibility(View.GONE);
            linLayout.setVisibility(View.VISIBLE);
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(sTitle);
        }

        oList.setAdapter(listAdapter);
        // ScrollTool is bound to the list and placed in the operation area, providing scroll
        // controls beside the work area.
        ScrollTool scrollTool = new ScrollTool(this);
        scrollTool.bindView(oList);
        setViewInOperArea(scrollTool);
        setViewInWorkArea(clOWorkArea);

    }

    /**
     * Copies freshly fetched records into the display window. For N = 10, a start index of 0
     * copies buffer[0..9] into slots 0..9. A start index of 10 copies Rec.lcount entries into
     * slots 10 onward. A start index of 20 or more first moves slots 10..19 down to 0..9 and
     * blanks 10..19, then copies into slots 10 onward.
     */
    private void resetShowList(Long wstStIdx, JNILong DataNum) {
        int i = 0;
        // The first page fills the window from slot 0 and copies the whole buffer, whatever Rec
        // holds.
        if (wstStIdx < ONCE_GET_COUNT) {
            for (i = 0; i < m_Poi_UserFile_Listitem.length; i++)
                m_Poi_Show_Listitem[i] = m_Poi_UserFile_Listitem[i];
        } else {
            // From the third page on, the window slides by one page; the loop starts at buffer
            // length minus N, which is 0 while the buffer keeps its initPoiDataObj length of N.
            if (wstStIdx >= ONCE_GET_COUNT * 2) {
                for (i = m_Poi_UserFile_Listitem.length - ONCE_GET_COUNT; i < ONCE_GET_COUNT * 2; i++) {
                    if (i < ONCE_GET_COUNT) {
                        m_Poi_Show_Listitem[i] = m_Poi_Show_Listitem[i
                                + ONCE_GET_COUNT];
                    } else {
                        m_Poi_Show_Listitem[i] = new POI_UserFile_RecordIF();
                    }
                }
            }
            // Rec.lcount sets how many records are copied; a short last page leaves the remaining
            // slots with their earlier contents.
            int count = (int) DataNum.lcount;
            int j = 0;
            for (i = ONCE_GET_COUNT; i < ONCE_GET_COUNT + count; i++) {
                m_Poi_Show_Listitem[i] = m_Poi_UserFile_Listitem[j];
                j++;
            }
        }
    }

    /**
     * Returns the window entry for a list position, using getShowIndex to find the slot.
     */
    private POI_UserFile_RecordIF getShowObj(int wPos) {
        int wPosA = getShowIndex(wPos);
        return m_Poi_Show_Listitem[wPosA];
    }

    /**
     * Positions in the first two pages map straight to slots; later positions map into the second
     * half. For N = 10 and position 25: the page is 2, so the slot is 25 - 20 + 10 = 15.
     */
    private int getShowIndex(int wPos) {
        int wPosA = 0;
        if (wPos < ONCE_GET_COUNT * 2) {
            wPosA = wPos;
        } else {
            int TmpPg = (wPos / ONCE_GET_COUNT);
            wPosA = (wPos - ONCE_GET_COUNT * TmpPg) + ONCE_GET_COUNT;
        }
        return wPosA;
    }

    /**
     * Real number of rows; listAdapter pads this to at least 5 for display.
     */
    @Override
    public int getCount() {
        return recordCount;
    }

    /**
     * Builds one row with a value button and a delete icon. In record mode it first makes sure the
     * page holding wPos is in the window. It sets the row's text and enabled state for the mode,
     * then attaches the open and delete handlers. It ends by recording wPos in wOldPos.
     */
    @Override
    public android.view.View getView(final int wPos, View convertView) {
        View rowView;
        LinearLayout linear;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            linear = (LinearLayout) inflater.inflate(
                    R.layout.inquiry_delete_button, null);
            rowView = linear;
        } else {
            linear = (LinearLayout) convertView;
            rowView = convertView;
        }
        int genreIndex = -1;
        // Genre mode reloads all genre names and counts from the native side for every row drawn.
        if (AppInfo.isEmpty(sTitle)) {
            initListData();
        } else {
            Intent intent = getIntent();
            genreIndex = intent.getIntExtra("params_search_genre_index", 0);
            // Forward scrolling fetches when the row starts a page or belongs to a page other than
            // getRecordIndex. With N = 10, row 20 fetches the page starting at 20 and sets
            // getRecordIndex to 2.
            if (wOldPos <= wPos) {
                if (wPos < getCount() && ONCE_GET_COUNT != 0) {
                    if (wPos % ONCE_GET_COUNT == 0
                            || getRecordIndex != (wPos / ONCE_GET_COUNT)) {

                        long startIndex = (wPos / ONCE_GET_COUNT)
                                * ONCE_GET_COUNT;
                        getRecordIndex = wPos / ONCE_GET_COUNT;

                        m_Poi_UserFile_Listitem = reShowData(startIndex,
                                ONCE_GET_COUNT, genreIndex,
                                m_Poi_UserFile_Listitem);
                        resetShowList(startIndex, Rec);
                    }
                }
            } else {
                // Backward scrolling fetches only when the row's page differs from the one last
                // fetched.
                if (getRecordIndex != (wPos / ONCE_GET_COUNT)) {
                    long startIndex = (wPos / ONCE_GET_COUNT) * ONCE_GET_COUNT;
                    getRecordIndex = wPos / ONCE_GET_COUNT;
                    m_Poi_UserFile_Listitem = reShowData(startIndex,
                            ONCE_GET_COUNT, genreIndex, m_Poi_UserFile_Listitem);
                    resetShowList(startIndex, Rec);
                }
            }
        }

        final Button value = (Button) linear.findViewById(R.id.btn_value);
        final ImageView delete = (ImageView) linear
                .findViewById(R.id.btn_delete);

        // Rows past getCount() are padding rows added by listAdapter.
        if (wPos < getCount()) {
            if (AppInfo.isEmpty(sTitle)) {
                // ジャンル分類ごとのデータソース処理
                value.setTextColor(getResources().getColor(R.color.text));
                value.setEnabled(true);
                delete.setEnabled(true);

                // The genre label is the name followed by two spaces and the count in parentheses,
                // for example "Shops  (3)".
                String tmpStr = ListGenreName[getShowIndex(wPos)]
                        .getM_GenreName()
                        + "  ("
                        + Count[getShowIndex(wPos)].getM_sRecordCount() + ")";
                value.setText(tmpStr);

                // A genre with no records can be neither opened nor deleted and is shown in the
                // disabled colour.
                if (Count[getShowIndex(wPos)].getM_sRecordCount() <= 0) {
                    // ジャンル分類ゼロ件の場合
                    value.setEnabled(false);
                    value.setTextColor(getResources().getColor(
                            R.color.disabled_text));
                    delete.setEnabled(false);
                }
            } else {
                // A missing record or one with an empty display name is shown as no data and
                // disabled.
                if (getShowObj(wPos) == null || getShowObj(wPos) == null
                        || AppInfo.isEmpty(getShowObj(wPos).getM_DispName())) {
                    value.setText(ResourceManager
                            .getStringID(R.string.shortcut_no_data));

                    value.setTextColor(getResources().getColor(
                            R.color.disabled_text));
                    value.setEnabled(false);
                    delete.setEnabled(false);
                } else {
                    // List の結果を各項目にセットする
                    value.setText(getShowObj(wPos).getM_DispName());
                    // 座標がある場合のじかNaviは enable
                    if (getShowObj(wPos).getM_lLat() == 0
                            || getShowObj(wPos).getM_lLon() == 0) {
                        // A record with a zero latitude or longitude is shown disabled, with its
                        // delete icon disabled too.
                        value.setEnabled(false);
                        delete.setEnabled(false);
                        value.setTextColor(getResources().getColor(
                                R.color.disabled_text));
                    } else {
                        value.setEnabled(true);
                        delete.setEnabled(true);
                        value.setTextColor(getResources().getColor(
                                R.color.text));
                        value.setVisibility(View.VISIBLE);
                        delete.setVisibility(View.VISIBLE);
                    }

                }
            }
        } else {
            // Padding rows show a disabled no-data entry in genre 0 and are hidden elsewhere; in
            // genre mode genreIndex stays -1, so padding rows there are hidden.
            if (genreIndex == 0) {
                value.setText(ResourceManager
                        .getStringID(R.string.shortcut_no_data));

                value.setTextColor(getResources().getColor(
                        R.color.disabled_text));
                value.setEnabled(false);
                delete.setEnabled(false);
                value.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);

            } else {
                value.setVisibility(View.INVISIBLE);
                delete.setVisibility(View.INVISIBLE);
            }

        }
        // Every row's value button gets the same handler; it does nothing while canNextShowing()
        // is false.
        value.setPadding(10, 10, 10, 10);
        value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!canNextShowing()) {
                    return;
                }
                final int Index = wPos;
                // Opening a genre passes its name as the new search key, together with its record
                // count and its row position as the genre index. The result comes back with
                // request code 36.
                if (AppInfo.isEmpty(sTitle)) {
                    Intent it = new Intent(getIntent());
                    it.putExtra("params_list_index", Index);
                    it.putExtra("params_search_key",
                            ListGenreName[getShowIndex(Index)].getM_GenreName());
                    // recordCount is set to the chosen genre's count before the child starts, so
                    // this screen's row count follows that genre until onActivityResult resets it.
                    recordCount = Count[getShowIndex(Index)].getM_sRecordCount();
                    wOldPos = 0;
                    it.putExtra("params_record_count", recordCount);
                    it.putExtra("params_search_genre_index", Index);
                    it.setClass(FavoritesGenreMenuInquiry.this,
                            FavoritesMenuInquiry.class);
                    startActivityForResult(it, 36);
                } else {
                    // selectIndex lets onActivityResult refetch the page of the record being
                    // edited after request 37 returns.
                    selectIndex = Index;
                    Intent intent = new Intent(getIntent());
                    int genreIndex = intent.getIntExtra("params_search_genre_index", 0);
                    // The row's page is refetched before the index and name are read, so the
                    // buffer and window hold the clicked row's page even if getView last fetched a
                    // different one.
                    long startIndex = (wPos / ONCE_GET_COUNT) * ONCE_GET_COUNT;
                    m_Poi_UserFile_Listitem = reShowData(startIndex, ONCE_GET_COUNT,
                            genreIndex, m_Poi_UserFile_Listitem);
                    resetShowList(startIndex, Rec);

                    // In genre 0 the record's own data index is passed instead of the row
                    // position. This index is read from the fetch buffer at the row's offset
                    // within the page just fetched.
                    if (genreIndex == 0) {
                        intent.putExtra("params_list_index",
                                (int) m_Poi_UserFile_Listitem[(int) (wPos - startIndex)].m_sDataIdx);
                    } else {
                        intent.putExtra("params_list_index", Index);
                    }
                    intent.putExtra("params_search_genre_index", genreIndex);
                    intent.putExtra("FAVORITE_MODD_NAME", getShowObj(Index).getM_DispName());
                    intent.setClass(FavoritesGenreMenuInquiry.this, FavoritesModInquiry.class);
                    startActivityForResult(intent, 37);
                }
            }
        });
        // The delete icon stores the row's slot, position and name, then opens the matching
        // confirmation dialog: 12309 for a genre, 12310 for a record.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window slot and position of the row are stored so the delete can run later, after the
                // confirmation dialog, when onStartShowPage runs. The value is also saved across
                // instance-state restores.
                clickGenreIndex = getShowIndex(wPos);
                if (AppInfo.isEmpty(sTitle)) {
                    mSelectedItemName = ListGenreName[clickGenreIndex].getM_GenreName();
                    showDialog(12309);
                    mDeleteIndex = wPos;
                } else {
                    // clickGenreIndex is already a slot below 2 × ONCE_GET_COUNT, so getShowObj
                    // maps it to the same slot.
                    mSelectedItemName = getShowObj(clickGenreIndex).getM_DispName();
                    mDeleteIndex = wPos;
                    int genreIndex = new Intent(getIntent())
                            .getIntExtra("params_search_genre_index", -1);
                    long startIndex = (wPos / ONCE_GET_COUNT) * ONCE_GET_COUNT;

                    m_Poi_UserFile_Listitem =
                            reShowData(startIndex, ONCE_GET_COUNT, genreIndex, m_Poi_UserFile_Listitem);
                    resetShowList(startIndex, Rec);

                    showDialog(12310);
                }
            }

        });

        // In genre 0 the first row stands for home: when registered it shows the home text in gray
        // and loses its click handler; otherwise it shows the unregistered home text.
        if (genreIndex == 0 && wPos == 0) {
            if (value.isEnabled()) {
                value.setText(getResources().getString(ResourceManager.getStringID(R.string.btn_gohome_text)));
                value.setTextColor(getResources().getColor(R.color.gray));
                value.setOnClickListener(null);
            } else {
                value.setText(getResources().getString(ResourceManager.getStringID(R.string.btn_gohome_text_unregistered)));
            }
        }
        // A second backward-scroll check that fetches the page one page before the previous
        // position. With N = 10 and wOldPos = 30, it fetches from start index 20 and sets
        // getRecordIndex to 2.
        if (!AppInfo.isEmpty(sTitle)) {
            if (wOldPos > wPos) {
                if (wPos < getCount() && ONCE_GET_COUNT != 0) {
                    if (wPos >= ONCE_GET_COUNT) {
                        if (wPos % ONCE_GET_COUNT == 0
                                || getRecordIndex != (wPos / ONCE_GET_COUNT)) {
                            System.out.println("getview  3==== wPos====" + wPos
                                    + ",==getRecordIndex==" + getRecordIndex
                                    + ",==(wPos / ONCE_GET_COUNT)=="
                                    + ((wOldPos - ONCE_GET_COUNT) / ONCE_GET_COUNT));

                            long startIndex = (wOldPos - ONCE_GET_COUNT) / ONCE_GET_COUNT * ONCE_GET_COUNT;
                            getRecordIndex = (wOldPos - ONCE_GET_COUNT) / ONCE_GET_COUNT;

                            m_Poi_UserFile_Listitem = reShowData(startIndex, ONCE_GET_COUNT,
                                    genreIndex, m_Poi_UserFile_Listitem);
                            resetShowList(startIndex, Rec);
                        }
                    }
                }
            }
        }
        // Must run last, so that the next call compares against this row when it decides the
        // scroll direction.
        wOldPos = wPos;
        return rowView;
    }

    /**
     * Rows per page, used for the list's page size and as the minimum row count.
     */
    @Override
    public int getCountInBox() {
        return 5;
    }

    /**
     * Adapter for the scroll list: it reports at least 5 rows so a short list still fills the
     * page, and every row is reported as disabled, so only the buttons inside a row react.
     */
    private ListAdapter listAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            int count = FavoritesGenreMenuInquiry.this.getCount();
            if (count < 5) {
                return 5;
            } else {
                return count;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return FavoritesGenreMenuInquiry.this.getView(position, convertView);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

    };

    /**
     * Reallocates the genre arrays to recordCount and fills each slot with its count and name from
     * the native side; recordCount must be current before this runs.
     */
    private void initListData() {
        Count = new POI_Mybox_ListGenreCount[recordCount];
        ListGenreName = new POI_Mybox_ListGenreName[recordCount];

        for (int i = 0; i < recordCount; i++) {
            Count[i] = new POI_Mybox_ListGenreCount();
            ListGenreName[i] = new POI_Mybox_ListGenreName();
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(i, Count[i]);
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecName(i, ListGenreName[i]);
        }

    }

    /**
     * Asks the native side for the number of genres and stores it as the row count.
     */
    private void initRecordCount() {
        JNILong jResult = new JNILong();
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetGenreCount(jResult);
        recordCount = (int) jResult.lcount;
    }

    /**
     * Allocates a fresh fetch buffer of N empty records and a window of 2N, and forces the next
     * getView to refetch.
     */
    private void initPoiDataObj() {
        m_Poi_UserFile_Listitem = new POI_UserFile_RecordIF[ONCE_GET_COUNT];
        for (int i = 0; i < m_Poi_UserFile_Listitem.length; i++) {
            m_Poi_UserFile_Listitem[i] = new POI_UserFile_RecordIF();
        }
        m_Poi_Show_Listitem = new POI_UserFile_RecordIF[ONCE_GET_COUNT * 2];
        for (int i = 0; i < m_Poi_Show_Listitem.length; i++) {
            m_Poi_Show_Listitem[i] = new POI_UserFile_RecordIF();
        }
        getRecordIndex = -1;
    }

    /**
     * Fetches recCount records of a genre starting at recNum into result. Here it returns the
     * given array unchanged; being protected, a subclass may replace it.
     */
    protected POI_UserFile_RecordIF[] reShowData(long recNum, int recCount, long genreIndex,
            POI_UserFile_RecordIF[] result) {
        return result;
    }

    /**
     * Builds the three confirmation dialogs. Each OK records the pending action and starts the
     * background page, and each Cancel removes its dialog so that the next showDialog rebuilds it
     * with the current item name.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Genre delete confirmation, with the genre name inserted into its message by
        // CommonMethd.reSetMsg.
        if (id == 12309) {
            CustomDialog dialog = new jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog(
                    FavoritesGenreMenuInquiry.this);
            dialog.setTitle(ResourceManager
                    .getStringID(R.string.favoritesgenremenu_del_title));
            dialog.setMessage(CommonMethd
                    .reSetMsg(mSelectedItemName, getResources().getString(
                            ResourceManager
                                    .getStringID(R.string.favoritesgenremenu_del_msg))));
            dialog.addOkButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    waitDialogType = GENRE_GROUP_BUTTON;
                    startShowPage(NOTSHOWCANCELBTN);
                }
            });
            dialog.addCancelButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeDialog(12309);
                }
            });
            return dialog;

        } else if (id == 12310) {
            CustomDialog dialog = new jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog(
                    FavoritesGenreMenuInquiry.this);
            dialog.setTitle(ResourceManager
                    .getStringID(R.string.favoritesmenu_del_title));
            dialog.setMessage(CommonMethd
                    .reSetMsg(mSelectedItemName, getResources().getString(
                            ResourceManager
                                    .getStringID(R.string.favoritesmenu_del_msg))));
            dialog.addOkButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    waitDialogType = GENRE_LIST_BUTTON;
                    startShowPage(NOTSHOWCANCELBTN);
                }
            });
            dialog.addCancelButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeDialog(12310);
                }
            });
            return dialog;

        } else if (id == 12322) {
            CustomDialog dialog = new jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog(
                    FavoritesGenreMenuInquiry.this);
            dialog.setTitle(ResourceManager
                    .getStringID(R.string.title_favorite_batch_deletion));
            dialog.setMessage(getResources().getString(
                    ResourceManager
                            .getStringID(R.string.msg_favorite_batch_deletion)));
            dialog.addOkButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    waitDialogType = FAVORITES_ALL_DEL_BUTTON;
                    startShowPage(NOTSHOWCANCELBTN);
                }
            });
            dialog.addCancelButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeDialog(12322);
                }
            });
            return dialog;

        }
        return super.onCreateDialog(id);
    }

    /**
     * Removes every record of the genre at mDeleteIndex, then reloads the genre names and counts.
     */
    private void deleteGroup() {
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_RemoveGenreAllRec(mDeleteIndex);
        initListData();
    }

    /**
     * Removes record mDeleteIndex from the genre given in the intent; the genre index defaults to
     * -1 when the extra is absent.
     */
    private void deleteList() {
        Intent intent = getIntent();
        int genreIndex = intent.getIntExtra("params_search_genre_index", -1);
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_RemoveRec(genreIndex, mDeleteIndex);
    }

    /**
     * Request 36 is a genre opened from this screen, and request 37 is a record opened for
     * editing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A successful genre flow is passed up to this screen's caller, and this screen closes
            // with it.
            if (requestCode == 36) {
                setResult(resultCode, data);
                finish();
                return;
            } else if (requestCode == 37) {
                Intent intent = new Intent(getIntent());
                int genreIndex = intent.getIntExtra("params_search_genre_index", 0);
                long startIndex = (selectIndex / ONCE_GET_COUNT) * ONCE_GET_COUNT;
                m_Poi_UserFile_Listitem = reShowData(startIndex, ONCE_GET_COUNT,
                        genreIndex, m_Poi_UserFile_Listitem);
                resetShowList(startIndex, Rec);
                oList.reset();
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Returning from a genre restores genre mode: sTitle is cleared, then the genre count,
            // the per-genre arrays and the batch-delete state are reloaded.
            if (requestCode == 36) {
                Intent it = new Intent(getIntent());
                it.removeExtra("params_search_key");
                initRecordCount();
                sTitle = "";
                if (data != null) {
                    data.removeExtra("params_search_key");
                }

                initListData();
                int dataCnt = getAllDataCnt();

                if (dataCnt > 0) {
                    allDelBtn.setEnabled(true);
                } else {
                    allDelBtn.setEnabled(false);
                }
            }
            // Any cancelled result scrolls back to the top and redraws the list.
            oList.scroll(0);
            oList.reset();
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Leaving genre mode clears the native favourites state, unless canNextShowing() reports that
     * another screen is being opened.
     */
    private void doBack() {
        if (canNextShowing()) {
            if (AppInfo.isEmpty(sTitle)) {
                NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
            }
        }
    }

    /**
     * While the next screen is opening, this returns true at once without calling doBack.
     */
    @Override
    protected boolean onClickGoBack() {
        if (mIsNextShowing) {
            return true;
        }
        doBack();
        return false;
    }

    /**
     * The back key is always consumed; the screen closes only when no next screen is opening.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mIsNextShowing) {
                doBack();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the native favourites state before the map is shown.
     */
    @Override
    protected boolean onClickGoMap() {
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        return super.onClickGoMap();
    }

    /**
     * Runs the delete chosen in the last confirmation dialog. It returns true when one of the
     * three actions ran and false when none was pending. In either case it then tells the map
     * activity to release its POI data.
     */
    @Override
    protected boolean onStartShowPage() throws Exception {
        boolean retValue = true;
        if (waitDialogType == GENRE_GROUP_BUTTON) {
            removeDialog(12309);
            deleteGroup();
        } else if (waitDialogType == GENRE_LIST_BUTTON) {
            removeDialog(12310);
            deleteList();
            initPoiDataObj();

            Intent intent = getIntent();
            int genreIndex = intent.getIntExtra("params_search_genre_index", -1);

            // Genre 0 keeps its row count after a record delete. Other genres lose one row, never
            // going below 0: a count of 3 becomes 2, and 0 stays 0.
            if (genreIndex != 0) {
                if (recordCount <= 0) {
                } else {
                    recordCount--;
                }
            }
            // Resetting wOldPos makes the next getView treat scrolling as forward from the top.
            wOldPos = 0;
            Intent it = new Intent(getIntent());
            it.putExtra("params_record_count", recordCount);
        } else if (waitDialogType == FAVORITES_ALL_DEL_BUTTON) {
            removeDialog(12322);
            // Batch delete resets the native favourites and then clears them.
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Reset();
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        } else {
            retValue = false;
        }

        // Uses the MapView instance's context as the MapActivity and drops the POI data it holds.
        MapView mapView = MapView.getInstance();
        ((MapActivity) mapView.getContext()).releasePoiData();
        return retValue;
    }

    /**
     * When the delete succeeded, it returns to the top of the list, reloads the genre data,
     * updates the batch-delete button and asks the native side to redraw.
     */
    @Override
    protected void onFinishShowPage(boolean result) throws Exception {
        if (result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    oList.scroll(0);
                    oList.reset();
                    initListData();
                    int dataCnt = getAllDataCnt();

                    if (dataCnt > 0) {
                        allDelBtn.setEnabled(true);
                    } else {
                        allDelBtn.setEnabled(false);
                    }
                    if (waitDialogType == GENRE_GROUP_BUTTON
                            || waitDialogType == GENRE_LIST_BUTTON
                            || waitDialogType == FAVORITES_ALL_DEL_BUTTON) {
                        NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
                    }
                }
            });
        }
    }

    /**
     * Sums the record counts of all genres; with recordCount 0 it returns 0 without reading Count.
     */
    private int getAllDataCnt() {
        int dataSizetmp = 0;
        for (int i = 0; i < recordCount; i++) {
            dataSizetmp += Count[i].getM_sRecordCount();
        }
        return dataSizetmp;
    }

    /**
     * On a background thread named "setHomeThread", sends the XML from createXmlForRegHomeInfo
     * through SmartGbookDelegate with the application context and an empty builder for the request
     * id.
     */
    private void deleteHomeInfoViaLauncher() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                StringBuilder reqGuid = new StringBuilder();
                String xmlData = createXmlForRegHomeInfo();
                SmartGbookDelegate.reqRegistDriveplanHomeFromNavi(
                        FavoritesGenreMenuInquiry.this.getApplicationContext(),
                        xmlData, reqGuid);
            }
        });
        thread.setName("setHomeThread");
        thread.start();
    }

    /**
     * Builds an SPML document whose LOCATION element is empty.
     */
    private String createXmlForRegHomeInfo() {
        return new StringBuilder().append(
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<SPML>")
            .append("<LOCATION>").append("</LOCATION>").append("</SPML>")
            .toString();
    }
}
