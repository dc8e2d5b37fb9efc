/*
 * Runs a facility search in the native navigation engine for a chosen area, genre and optional
 * name, then shows the results as a scrolling list. From that list the user can open one result on
 * the map, or open up to ten nearby results at once. onCreate takes its parameters from a saved
 * bundle or from the starting intent and builds the views in initDialog. Only after that does it
 * call executeSearch, which needs the area code that initDialog normalizes. search() then reads
 * the result count and fills the list, and getView gets each row through getList, which fetches
 * whole pages from the engine into the shared DataBuffer and reuses them afterwards.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Facility_ListItem;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.DataBuffer;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

/**
 * Shows the result list of a facility search.
 */
public class FacilityResultInquiry extends InquiryBaseLoading implements ScrollBoxAdapter
{
    // Cached pages of search results
    private DataBuffer<POI_Facility_ListItem> buffer
        = new DataBuffer<POI_Facility_ListItem>();

    /**
     * Shows the selected area. Its label is kept in step with mSelectAreaCode by initDialog and
     * updateAreaButton, and clicking it opens the area select screen.
     */
    private Button oAreaBtn;

    public ScrollList oList = null;

    // Which screen started this one
    private String mParamWhoiscall = null;

    private TextView mTitle = null;

    private TextView mStatus = null;

    private TextView mResult = null;

    /**
     * Number of entries in mIconID and userFile_RecordIF. setMultipleData fills it and caps it at
     * 10, and MoveMaptoMultiple passes the same count on to the map.
     */
    private int mMultipleCnt;
    private int mIconID[];

    /**
     * Used only as the default wait dialog type when the starting intent has no "mWaitDialogType"
     * extra.
     */
    private final int DISTANCE_SORT_BUTTON = 2;

    /**
     * Holds 0. It is the default for restoredPosition and mParamsListIndex when they are read back
     * from a bundle.
     */
    private int DEFAULT_SORT_BUTTON = 0;

    // Number of search results
    private int llRecordCount = 0;

    // Set when the running search was cancelled
    private boolean mIsInCancelQuery = false;

    /**
     * True when onCreate restored from a bundle. search() then skips initCount unless btnClick is
     * set, so the count toast is not shown again.
     */
    private boolean hasSavedInstanceState = false;

    /**
     * Kept so that onPause can remove and dismiss the no-data dialog. Both createDialog and
     * initList assign it.
     */
    private Dialog mNodataDialog = null;

    // First visible list position to restore
    private int restoredPosition = 0;

    /**
     * Search key from the caller. doBack trims its last ">" segment before returning the result.
     */
    private String mParamsSearchKey = null;

    private String mParamsSearchString = null;

    private long mParamsListIndex = 0;

    private int mWaitDialogType = DEFAULT_SORT_BUTTON;

    // Current own position
    private JNITwoLong myPosi = new JNITwoLong();

    private String mSelectAreaString = null;

    // "00" = whole country, "-1" = nearby area
    private String mSelectAreaCode = null;

    private String mSelectGenreString = null;

    private String mSearchGenreCode;

    private String mSearchName;

    boolean btnClick = false;

    Button oBtnKey = null;

    Button oBtnDistance = null;

    /**
     * Map records for the multiple-pin view, one per mIconID entry, built from the first page of
     * results.
     */
    private POI_UserFile_RecordIF userFile_RecordIF[] = null;

    /**
     * Hidden until initList finds results for the nearby area code "-1".
     */
    private Button mBtn10pins = null;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // A non-null bundle means the activity is being recreated. Every parameter then comes from
        // the keys written in onSaveInstanceState rather than from the intent.
        if (bundle != null)
        {
            // Restore the saved state
            mParamWhoiscall = bundle.getString("mParamWhoiscall");
            restoredPosition = bundle.getInt("SelectedPosition", DEFAULT_SORT_BUTTON);

            mParamsSearchKey = bundle.getString("mParamsSearchKey");
            mParamsSearchString = bundle.getString("mParamsSearchString");
            mParamsListIndex = bundle.getLong("mParamsListIndex", DEFAULT_SORT_BUTTON);

            mWaitDialogType = bundle.getInt("mWaitDialogType", 0);

            mSelectAreaString = bundle.getString("mSelectAreaString");
            mSelectAreaCode = bundle.getString("mSelectAreaCode");
            mSelectGenreString = bundle.getString("mSelectGenreString");

            mSearchGenreCode = bundle.getString("params_search_genre_code");
            mSearchName = bundle.getString("params_search_name");

            hasSavedInstanceState = true;
        }
        else
        {
            // Read the parameters from the intent
            oIntent = getIntent();

            // The calling screen is read from the "params_search_from_genre" extra. initDialog
            // compares this value to choose the status text.
            mParamWhoiscall = oIntent.getStringExtra("params_search_from_genre");

            mParamsSearchKey = oIntent.getStringExtra("params_search_key");
            mParamsSearchString = oIntent.getStringExtra("params_search_string");
            mParamsListIndex = oIntent.getLongExtra("params_list_index", 0);

            mSelectAreaCode = oIntent.getStringExtra("param_search_area_code");
            mSelectAreaString = oIntent.getStringExtra("params_search_area_key");
            mSelectGenreString = oIntent.getStringExtra("params_search_genre_key");
            mSearchGenreCode = oIntent.getStringExtra("params_search_genre_code");
            mSearchName = oIntent.getStringExtra("params_search_name");

            // The wait dialog type defaults to DISTANCE_SORT_BUTTON here, but to 0 when restored
            // from a bundle.
            mWaitDialogType = oIntent.getIntExtra("mWaitDialogType", DISTANCE_SORT_BUTTON);
            hasSavedInstanceState = false;
            btnClick = false;
        }
        // A missing area code, or "00", means the whole country, so the label becomes the
        // all-country text. The code itself is set to "00" later, in initDialog.
        if (mSelectAreaCode == null || "00".equals(mSelectAreaCode))
        {
            mSelectAreaString = getResources().getString(ResourceManager.getStringID(R.string.btn_all_country));
        }
        // initDialog must run before executeSearch. It sets mSelectAreaCode to "00" when it is
        // null, and executeSearch calls equals on that field. It also creates oList and mResult,
        // which search() uses once results arrive.
        initDialog();
        // Registers this activity for POI events from the engine before the search is started.
        NaviRun.GetNaviRunObj().setPoiEventListener(this);

        executeSearch();

    }

    /**
     * Stores the map center point in AppInfo.
     */
    private void getMapCenter()
    {
        // The engine fills center through the out-parameter. Its latitude and longitude are then
        // copied into AppInfo's static fields, where other classes can read them.
        JNITwoLong center = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(center);

        AppInfo.m_lLat = center.getM_lLat();
        AppInfo.m_lLon = center.getM_lLong();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Save the screen state
        outState.putString("mParamWhoiscall", mParamWhoiscall);
        // Saves the first visible row. onCreate puts it back into restoredPosition, and initList
        // scrolls there.
        outState.putInt("SelectedPosition", oList.getFirstVisiblePosition());
        outState.putInt("mWaitDialogType", mWaitDialogType);
        outState.putString("mParamsSearchKey", mParamsSearchKey);
        outState.putString("mParamsSearchString", mParamsSearchString);
        outState.putLong("mParamsListIndex", mParamsListIndex);
        outState.putString("mSelectAreaCode", mSelectAreaCode);
        outState.putString("mSelectAreaString", mSelectAreaString);
        outState.putString("mSelectGenreString", mSelectGenreString);
        outState.putString("params_search_genre_code", mSearchGenreCode);
        outState.putString("params_search_name", mSearchName);

        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the screen layout.
     */
    private void initDialog()
    {
        // One inflated layout holds the title, area button, multiple-pin button, status, result
        // count and scroll list. The scroll tool and this layout are then handed to the base class
        // areas.
        LinearLayout viewList = (LinearLayout)LayoutInflater.from(this).inflate(
            R.layout.inquiry_wide_list_freescroll, null);

        final TextView oTitle = (TextView)viewList.findViewById(R.id.page_title);
        if (oTitle != null)
        {
            oTitle.setText(getResources()
                .getString(ResourceManager.getStringID(R.string.title_search_result)));
        }

        // area select button
        oAreaBtn = (Button)viewList.findViewById(R.id.btn_area_select);
        // A code of "-1" shows the nearby label, and any other code shows its area name. A null
        // code or "00" falls back to the all-country label and forces the code to "00".
        if (mSelectAreaCode != null && !mSelectAreaCode.equals("00"))
        {
            if (mSelectAreaCode.equals("-1"))
            {
                oAreaBtn.setText(getResources().getString(
                    ResourceManager.getStringID(R.string.btn_near_area_text)));
            }
            else
            {
                oAreaBtn.setText(mSelectAreaString);
            }
        }
        else
        {
            mSelectAreaString = getResources().getString(
                ResourceManager.getStringID(R.string.btn_all_country));
            oAreaBtn.setText(mSelectAreaString);
            mSelectAreaCode = "00";
        }
        oAreaBtn.setVisibility(View.VISIBLE);
        oAreaBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Opening the area screen is allowed only when canNextShowing is true.
                // doAreaSelect starts that screen with request code 104, which onActivityResult
                // handles.
                if (canNextShowing())
                {
                    doAreaSelect();
                }
            }
        });

        // 10pins button
        View.OnClickListener o10pins = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The button is disabled before the map opens, so further taps are ignored.
                mBtn10pins.setEnabled(false);
                MoveMaptoMultiple(mMultipleCnt);
            }
        };
        mBtn10pins = (Button)viewList.findViewById(R.id.inquiry_btn2);
        mBtn10pins.setOnClickListener(o10pins);
        // Stays invisible until initList shows it for a nearby-area search that has results.
        mBtn10pins.setVisibility(View.INVISIBLE);

        mTitle = (TextView)viewList.findViewById(R.id.inquiry_title);
        mTitle.setText(getResources().getString(ResourceManager.getStringID(R.string.search_area_text))
            + " " + mSelectAreaString);

        mStatus = (TextView)viewList.findViewById(R.id.inquiry_status);
        // equals is called on mParamWhoiscall, so the intent or bundle must have supplied it.
        if (mParamWhoiscall.equals("params_search_from_facility"))
        {
            mStatus.setText(getResources().getString(
                ResourceManager.getStringID(R.string.search_freeword_text))
                + ": " + mParamsSearchKey);
        }
        else if (mParamWhoiscall.equals("params_search_from_genre"))
        {
            mStatus.setText(getResources().getString(
                ResourceManager.getStringID(R.string.search_genre_text)) + ": "
                + mSelectGenreString);
        }
        else
        {
            mStatus.setText("Please SET Who is call");
        }

        mResult = (TextView)viewList.findViewById(R.id.inquiry_result);
        // Left empty until initList writes the result count.
        mResult.setText("");

        oList = (ScrollList)viewList.findViewById(R.id.scrollList);
        // The rows per page come from the base class, and onConfigurationChanged sets them again.
        oList.setCountInPage(this.getCountOnListPage());
        oList.setDividerHeight(0);
        ScrollTool oScrollTool = new ScrollTool(this);
        oScrollTool.bindView(oList);

        setViewInOperArea(oScrollTool);
        setViewInWorkArea(viewList);

    }

    private void setScrollAdapter()
    {
        InquiryBaseAdapter adapter = new InquiryBaseAdapter(this);
        oList.setAdapter(adapter);
    }

    /**
     * Called when the search has finished.
     */
    @Override
    protected void search()
    {
        // The waiting dialog is closed first, whether the search finished or was cancelled.
        closeWaitingDialog();

        // The search was cancelled
        if (mIsInCancelQuery)
        {
            // When onCancel stopped the query, no results are read. mIsNextShowing is cleared,
            // doBack sets the cancel result, and the activity finishes.
            mIsNextShowing = false;
            this.doBack();
            finish();
            return;
        }

        // Store the map center
        getMapCenter();

        // Get the number of search results
        if (!hasSavedInstanceState || btnClick)
        {
            // initCount shows a toast with the count. After recreation from a bundle the toast is
            // skipped unless btnClick is set, but initList below still reads the count in every
            // case.
            initCount();
        }

        // restoredPosition is 0 on a fresh start. Otherwise it is the saved position, or the
        // position remembered when a row or the pins button was clicked.
        this.initList(restoredPosition);

    }

    /**
     * Called when the search has failed.
     */
    @Override
    protected void searchError(int err)
    {
        // Only two error codes are handled, each with its own dialog id. Any other code just
        // leaves the waiting dialog closed.
        closeWaitingDialog();

        switch (err)
        {
            case 269090817:
                Log.d("FacilityResultInquiry", "onCallBack: Network timeout.");

                createDialog(12327,
                    ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
                break;

            case 269090818:
                Log.d("FacilityResultInquiry", "onCallBack: Network error.");

                createDialog(12326,
                    ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
                break;
        }
    }

    @Override
    protected void refreshList()
    {
        oList.reset();
    }

    /**
     * Shows the result count and fills the list.
     *
     * @param selectedPosition position to scroll to
     */
    private void initList(final int selectedPosition)
    {
        // The count is read from the engine again, so llRecordCount is correct even when initCount
        // was skipped.
        JNILong oRet = new JNILong();
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_GetRecCount(oRet);
        llRecordCount = (int)oRet.lcount;

        String strMsg = CommonMethd.reSetMsg(oRet.lcount,
            getResources().getString(ResourceManager.getStringID(R.string.search_results)));
        mResult.setText(strMsg);

        // A zero count shows the no-data dialog instead of the list. Both of that dialog's buttons
        // lead back through goBack.
        if (oRet.lcount > 0)
        {
            // Loads the page holding the restored position, so the rows scrolled to are already
            // cached.
            getList(selectedPosition);

            // Only the nearby search ("-1") gets the multiple-pin button and its data.
            if (mSelectAreaCode.equals("-1"))
            {
                mBtn10pins.setVisibility(View.VISIBLE);
                // Only page 0 is read here, so it is loaded first in case the restored position
                // lies on a later page; setMultipleData reads at most 10 items of it.
                getList(0);
                POI_Facility_ListItem[] items = buffer.getPage(0).items.toArray(
                    new POI_Facility_ListItem[0]);
                setMultipleData(llRecordCount, items);
            }

            // The adapter is attached only after the pages are cached, and the scroll to the
            // restored row comes last.
            setScrollAdapter();
            oList.scroll(selectedPosition);
        }
        else
        {
            mNodataDialog = this.createDialog(DIALOG_NODATA_ALARM,
                ResourceManager.getStringID(R.string.around_search_no_data_title));
        }
    }

    /**
     * Never returns fewer than one page of rows. With 3 results and 5 rows per page it returns 5,
     * and getView hides rows 3 and 4. With 12 results it returns 12.
     */
    public int getCount()
    {
        if (llRecordCount > this.getCountOnListPage())
        {
            return llRecordCount;
        }
        else
        {
            return this.getCountOnListPage();
        }
    }

    public int getCountInBox()
    {
        return this.getCountOnListPage();
    }

    protected int getLandscapeCountOnList()
    {
        return 4;
    }

    /**
     * Builds the view of one list row.
     *
     * @param wPos row position
     * @param wBoxID view to reuse, or null
     * @return row view
     */
    public View getView(final int wPos, View wBoxID)
    {
        LinearLayout oLinearLayout = null;
        LinearLayout viewBox = null;
        // A null wBoxID inflates a new row. Otherwise the given row is reused, and all its views
        // are overwritten below.
        if (wBoxID == null)
        {
            viewBox = (LinearLayout)LayoutInflater.from(this).inflate(
                R.layout.inquiry_distance_button_freescroll, null);
            oLinearLayout = viewBox;
        }
        else
        {
            viewBox = (LinearLayout)wBoxID;
            oLinearLayout = (LinearLayout)wBoxID;
        }

        // Makes sure the page holding wPos is cached before the item is read. If the page cannot
        // be loaded, an empty item is created so the row still renders.
        this.getList(wPos);
        POI_Facility_ListItem oFac = this.getShowObj(wPos);

        if (oFac == null)
        {
            oFac = new POI_Facility_ListItem();
        }

        LinearLayout oLinearLayoutGo = (LinearLayout)viewBox
            .findViewById(R.id.LinearLayout_distance);
        TextView oTextView = (TextView)viewBox.findViewById(R.id.TextView_value);

        // Rows at or beyond llRecordCount exist only because getCount pads the list to a full
        // page.
        if (wPos < llRecordCount)
        {
            // A result without a name shows "---", and doClick ignores it.
            if (!isValidItem(oFac))
            {
                oTextView.setText("---");
            }
            else
            {
                oTextView.setText(oFac.getM_Name());
            }
            oLinearLayoutGo.setEnabled(true);
            oLinearLayoutGo.setVisibility(View.VISIBLE);
        }
        else
        {
            // Hide rows beyond the result count
            oLinearLayoutGo.setVisibility(View.INVISIBLE);
        }

        // The listener is set on every call because a reused row may now stand for another
        // position. Clicks are ignored while mIsNextShowing is set.
        oLinearLayoutGo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!mIsNextShowing)
                {
                    doClick(v, wPos);
                }
            }
        });

        return oLinearLayout;
    }

    private void initCount()
    {
        JNILong oRet = new JNILong();
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_GetRecCount(oRet);

        // Show the search result count
        showToast(this, oRet);
        llRecordCount = (int)oRet.lcount;
    }

    /**
     * Loads the page of results that contains the given position.
     *
     * @param iPos list position
     */
    private void getList(int iPos)
    {
        JNILong oRet = new JNILong();

        int wPos = iPos;

        // Negative positions are clamped to 0, then integer division rounds down to the start of
        // the page. With a page size of 20, position 45 becomes 40 and position 19 becomes 0.
        if (wPos <= 0)
        {
            wPos = 0;
        }
        wPos = (wPos / ONCE_GET_COUNT) * ONCE_GET_COUNT;

        // Page already loaded
        if (getShowObj(wPos) != null)
        {
            // A cached item at the page start means the page is already in the buffer, so the
            // engine is not asked again.
            return;
        }

        // The engine fills these preallocated items in place, and oRet reports how many were
        // filled.
        POI_Facility_ListItem[] oFac = new POI_Facility_ListItem[ONCE_GET_COUNT];

        for (int i = 0; i < ONCE_GET_COUNT; i++)
        {
            oFac[i] = new POI_Facility_ListItem();
        }

        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_GetRecList(wPos, ONCE_GET_COUNT, oFac, oRet);

        // When no records come back, nothing is cached. Dialog id 12320 is opened only when
        // mShowDialogID is below zero.
        if (oRet.getLcount() == 0)
        {
            if (mShowDialogID < 0)
            {
                this.createDialog(12320, -1);
            }

            return;
        }

        // Stores the page at wPos with the number of items the engine reported.
        buffer.addData(wPos, (int)oRet.getLcount(), oFac);
    }

    /**
     * Opens the map for the clicked row.
     */
    private void doClick(View oView, int iPos)
    {
        POI_Facility_ListItem oFac = getShowObj(iPos);

        if (oFac == null)
        {
            return;
        }

        if (!this.isValidItem(oFac))
        {
            return;
        }

        // Remembers the scroll position, so the list returns to it when rebuilt.
        restoredPosition = oList.getFirstVisiblePosition();
        // mData is the base-class field that moveMapTo reads, so every value must be set before
        // that call.
        mData = new POIData();

        mData.m_sName = oFac.getM_Name();
        // getCount() is never below the rows per page. So the address is left unset only when
        // there is one row per page and at most one result.
        if (getCount() != 1)
            mData.m_sAddress = oFac.getM_Name();

        mData.m_wLong = oFac.getM_lLongitude();

        mData.m_wLat = oFac.getM_lLatitude();

        mData.m_lPoiID = oFac.getM_lPoiId();

        // POI Code
        mData.m_sPoiCode = oFac.getM_PoiCode();
        this.moveMapTo();

        // Set after the map opens. It blocks row clicks, the back key and onClickGoBack.
        mIsNextShowing = true;

    }

    /**
     * Returns the cached item at the given position, or null if not loaded.
     *
     * @param iPos list position
     */
    private POI_Facility_ListItem getShowObj(int iPos)
    {
        DataBuffer.DataPage<POI_Facility_ListItem> pageInfo = buffer.getPage(iPos);
        if (pageInfo != null)
        {
            // Converts the list position into an offset within its page. For a page starting at
            // 40, position 45 reads item 5.
            return pageInfo.items.get(iPos - pageInfo.index);
        }

        return null;
    }

    private boolean isValidItem(POI_Facility_ListItem oFac)
    {
        if (oFac == null)
            return false;

        // A null or empty name marks the item as not selectable or displayable.
        if (oFac.getM_Name() == null || oFac.getM_Name().isEmpty())
            return false;

        return true;
    }

    protected boolean onClickGoMap()
    {
        // Clears the facility results in the engine before the base class handles the map button.
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_Clear();
        return super.onClickGoMap();
    }

    protected boolean onClickGoBack()
    {
        // Ignore back while the next page is being shown
        if (mIsNextShowing)
        {
            // Returns true without calling doBack while another screen is being shown; otherwise
            // it sets the result and returns false.
            return true;
        }

        this.doBack();
        return false;
    }

    /**
     * Sets the result returned to the previous screen.
     */
    private void doBack()
    {
        if (canNextShowing())
        {
            Intent intent = getIntent();
            String strKey = intent.getStringExtra("params_search_key");

            // Drop the last segment of the search key
            if (-1 != strKey.lastIndexOf(">"))
            {
                // "A>B>C" becomes "A>B", and a key without ">" stays as it is. The key must be
                // present in the intent, because lastIndexOf is called on it.
                strKey = strKey.substring(0, strKey.lastIndexOf(">"));
            }

            // getIntent returns the activity's own Intent, so the trimmed key is part of the
            // result passed to setResult.
            intent.putExtra("params_search_key", strKey);

            setResult(RESULT_CANCELED, getIntent());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is always consumed. While mIsNextShowing is set, it does nothing at all.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (!mIsNextShowing)
            {
                this.doBack();

                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Registration is repeated on every return, before the request code is checked.
        NaviRun.GetNaviRunObj().setPoiEventListener(this);

        switch (requestCode)
        {
            // Returned from area select
            case 104:
                // Request code 104 comes from doAreaSelect. A selection that does not return
                // RESULT_OK keeps the current results.
                if (resultCode == RESULT_OK)
                {
                    mSelectAreaCode = data.getStringExtra("param_search_area_code");
                    mSelectAreaString = data.getStringExtra("params_search_area_key");
                    // updateAreaButton turns a null code into "00" before executeSearch compares
                    // it.
                    updateAreaButton();

                    oAreaBtn.setVisibility(View.VISIBLE);

                    // A new buffer makes sure pages cached for the previous area are not shown for
                    // the new search.
                    buffer = new DataBuffer<POI_Facility_ListItem>();
                    executeSearch();

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    /**
     * Starts the facility search for the current area and genre.
     */
    private void executeSearch()
    {
        // Reset so that a cancel during an earlier search does not make search() back out.
        mIsInCancelQuery = false;

        // All engine POI states are cleared before the genre and area are set, so conditions from
        // an earlier search do not carry over.
        NaviRun.GetNaviRunObj().JNI_NE_POIAddrKey_Clear();
        NaviRun.GetNaviRunObj().JNI_NE_POIAddr_Clear();

        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_Clear();
        // A genre is applied only when its code is non-empty.
        if (mSearchGenreCode != null && mSearchGenreCode.length() > 0)
        {
            NaviRun.GetNaviRunObj().JNI_NE_POIFacility_SetGenre(mSearchGenreCode);
        }

        // The own position is stored in myPosi. It is used as the search position, and later as
        // the map center for the multiple pins.
        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(myPosi);

        NaviRun.GetNaviRunObj().JNI_NE_POIArnd_SetPosition(myPosi.getM_lLong(), myPosi.getM_lLat());

        // With a name, "-1" searches around the own position, "00" searches area "0", and any
        // other code searches that area. Without a name, the area is set unless the search is
        // nearby, and then the auto list is searched with an empty string.
        if (mSearchName != null)
        {
            if (mSelectAreaCode.equals("-1"))
            {
                NaviRun.GetNaviRunObj().JNI_NE_POIFacility_SearchAutoList(mSearchName);
            }
            else
            {
                if (mSelectAreaCode.equals("00"))
                {
                    NaviRun.GetNaviRunObj().JNI_NE_POIFacility_AreaSearchList(mSearchName, "0");
                }
                else
                {
                    NaviRun.GetNaviRunObj().JNI_NE_POIFacility_AreaSearchList(mSearchName,
                        mSelectAreaCode);
                }
            }
        }
        else
        {
            if (!mSelectAreaCode.equals("-1"))
            {
                if (mSelectAreaCode.equals("00"))
                {
                    NaviRun.GetNaviRunObj().JNI_NE_POIFacility_SetArea("0");
                }
                else
                {
                    NaviRun.GetNaviRunObj().JNI_NE_POIFacility_SetArea(mSelectAreaCode);
                }
            }
            NaviRun.GetNaviRunObj().JNI_NE_POIFacility_SearchAutoList("");
        }

        // Show the waiting dialog
        createDialog(12320, -1);
    }

    /**
     * Creates the dialog with the given id.
     *
     * @param dialogId dialog id
     * @param titleId title resource id
     * @return the created dialog
     */
    public Dialog createDialog(int dialogId, int titleId)
    {
        // Only the no-data id builds a dialog here; every other id goes to the base class.
        if (dialogId == InquiryBaseLoading.DIALOG_NODATA_ALARM)
        {
            final CustomDialog oDialog = new CustomDialog(this);

            oDialog.setTitle(titleId);
            oDialog.setMessage(getResources().getString(
                ResourceManager.getStringID(R.string.dialog_nodata_msg)));
            oDialog.addOkButton(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    // OK and cancel do the same thing: remove the dialog, dismiss it and go back.
                    removeDialog(InquiryBaseLoading.DIALOG_NODATA_ALARM);
                    oDialog.dismiss();
                    goBack();
                }
            });

            oDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {

                public void onCancel(DialogInterface arg0)
                {
                    removeDialog(InquiryBaseLoading.DIALOG_NODATA_ALARM);
                    oDialog.dismiss();
                    goBack();
                }
            });
            oDialog.show();
            // Stored so that onPause can dismiss the dialog.
            mNodataDialog = oDialog;
            return oDialog;
        }

        return super.createDialog(dialogId, titleId);
    }

    /**
     * Cancels the running search.
     */
    public void onCancel(DialogInterface di)
    {
        // The base class handles the cancel first. Then the engine search is cancelled, and the
        // flag is set for search() to read.
        super.onCancel(di);

        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_Cancel();
        mIsInCancelQuery = true;
    }

    @Override
    protected void onPause()
    {
        // Closes the waiting and no-data dialogs when the screen is left. mNodataDialog is cleared
        // so the dialog is not dismissed twice.
        closeWaitingDialog();

        if (mNodataDialog != null)
        {
            removeDialog(InquiryBaseLoading.DIALOG_NODATA_ALARM);
            mNodataDialog.dismiss();
            mNodataDialog = null;
        }
        super.onPause();

    }

    @Override
    protected void onResume()
    {

        super.onResume();
    }

    @Override
    protected boolean onStartShowPage() throws Exception
    {
        return true;
    }

    @Override
    protected void onFinishShowPage(boolean result) throws Exception
    {
    }

    /**
     * @param newConfig new configuration
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Updates the rows per page for the new configuration, but only once the list exists.
        if (oList != null)
        {
            oList.setCountInPage(getCountOnListPage());
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Opens the area select screen.
     */
    private void doAreaSelect()
    {
        // Copies the current intent so its extras go along. It then overrides the caller, sets
        // area code "00", the current area name and level 0.
        Intent mIntent = new Intent(getIntent());
        mIntent.setClass(this, AreaSelectInquiry.class);
        mIntent.putExtra("params_search_from_genre", "params_search_from_facility");
        mIntent.putExtra("param_search_area_code", "00");
        mIntent.putExtra("params_search_area_key", mSelectAreaString);
        mIntent.putExtra("param_search_area_level", 0);

        // Request code 104 matches the case in onActivityResult.
        startActivityForResult(mIntent, 104);

        AppInfo.hiddenSoftInputMethod(this, true);
    }

    /**
     * Updates the area button text from the selected area.
     */
    private void updateAreaButton()
    {
        // The same label rules as initDialog. A null code becomes "00" here, so executeSearch can
        // compare it afterwards.
        if (this.mSelectAreaCode != null && !this.mSelectAreaCode.equals("00"))
        {
            if (this.mSelectAreaCode.equals("-1"))
            {
                this.oAreaBtn.setText(this.getResources().getString(
                    ResourceManager.getStringID(R.string.btn_near_area_text)));
            }
            else
            {
                this.oAreaBtn.setText(this.mSelectAreaString);
            }
        }
        else
        {
            oAreaBtn.setText(getResources().getString(
                ResourceManager.getStringID(R.string.btn_all_country)));
            this.mSelectAreaCode = "00";
        }

    }

    // 10pins: keep up to 10 results for showing them on the map
    private void setMultipleData(int cnt, POI_Facility_ListItem[] list)
    {
        // Caps the count at 10: 25 results give 10 records, and 4 results give 4.
        mMultipleCnt = cnt;
        if (mMultipleCnt > 10)
        {
            mMultipleCnt = 10;
        }
        mIconID = new int[mMultipleCnt];
        userFile_RecordIF = new POI_UserFile_RecordIF[mMultipleCnt];

        for (int i = 0; i < mMultipleCnt; i++)
        {
            // Every entry gets icon id 9 and fixed flags. The name, coordinates and POI code come
            // from list[i].
            mIconID[i] = 9;
            userFile_RecordIF[i] = new POI_UserFile_RecordIF();
            userFile_RecordIF[i].m_DispName = list[i].getM_Name();
            userFile_RecordIF[i].m_lDate = 0l;
            userFile_RecordIF[i].m_lLon = list[i].getM_lLongitude();
            userFile_RecordIF[i].m_lLat = list[i].getM_lLatitude();
            userFile_RecordIF[i].m_lUserFlag = 0l;
            userFile_RecordIF[i].m_lImport = 0l;
            userFile_RecordIF[i].m_lIconCode = 1l;
            userFile_RecordIF[i].m_PoiCode = list[i].getM_PoiCode();
        }
    }

    private void MoveMaptoMultiple(int cnt)
    {

        POIData oData = new POIData();
        // A single record centers the map on that facility. With more than one, the map centers on
        // myPosi from the last executeSearch, with an empty name and code.
        if (cnt == 1)
        {
            oData.m_sName = userFile_RecordIF[0].m_DispName;

            oData.m_sAddress = userFile_RecordIF[0].m_DispName;

            oData.m_wLong = userFile_RecordIF[0].m_lLon;

            oData.m_wLat = userFile_RecordIF[0].m_lLat;

            oData.m_sPoiCode = userFile_RecordIF[0].m_PoiCode;

        }
        else
        {
            // Center on the own position
            oData.m_sName = "";

            oData.m_sAddress = "";

            oData.m_wLong = myPosi.getM_lLong();

            oData.m_wLat = myPosi.getM_lLat();

            oData.m_sPoiCode = "";
        }
        Intent myIntent = new Intent(getIntent());
        // The "routeFlag" extra decides only CommonLib.setChangePosFromSearch; setChangePos is
        // false either way.
        if (myIntent.hasExtra("routeFlag"))
        {
            CommonLib.setChangePosFromSearch(true);
            CommonLib.setChangePos(false);
        }
        else
        {
            CommonLib.setChangePosFromSearch(false);
            CommonLib.setChangePos(false);
        }
        OpenMap.setMaptoMultiple(this, oData, getIntent(), 0, 21);

        // Passes on the icon ids, records and count prepared by setMultipleData.
        CommonLib.setGenreMultipleGoMap(mIconID, userFile_RecordIF, mMultipleCnt, true);

        MapView.getInstance().setMapScrolled(true);
        // Keeps the scroll position for the list to return to, as doClick does.
        restoredPosition = oList.getFirstVisiblePosition();

        this.createDialog(12320, -1);
    }
}
