/*
 * Shows a scrollable list of the guidance points along a route, read from the native navigation
 * engine through NaviRun. On create, the screen registers RouteGuideResponder as the engine's POI
 * listener with itself as host. It then reads any points the engine already holds. If there are
 * none, it sends a request and shows a cancellable waiting dialog until
 * onRouteGuideResponderCallback reports the result, then builds the list or shows a failure
 * dialog. The activity is its own ScrollBoxAdapter, so getCount, getCountInBox and getView are
 * what the list calls to render rows, each built from a TourGuideData map and the row after it.
 * The engine context and the listener are released in onPause only when the activity is finishing.
 */
package jp.co.alridor.smartGBOOK.navi.route.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.MenuBaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;
import jp.co.alridor.smartGBOOK.navi.route.data.RouteGuideResponder;

public class RouteTourGuideActivity extends MenuBaseActivity implements RouteGuideResponder.Host, ScrollBoxAdapter
{
    public static final String PARAM_NAVI_ID = "PARAM_NAVI_ID";
    public static final String PARAM_SEARCH_PROPERTY = "PARAM_SEARCH_PROPERTY";
    /**
     * Route identifier taken from the PARAM_NAVI_ID extra, empty when the extra is absent. It is
     * passed with mSearchProperty to the engine's count, fetch and request calls.
     */
    private String mNaivId = "";
    /**
     * Taken from the PARAM_SEARCH_PROPERTY extra, 0 when absent, and sent along with mNaivId on
     * every engine query.
     */
    private int mSearchProperty = 0;

    public static final int DIALOG_ID_REQUESTING_ROUTE_GUIDE = 1;
    public static final int DIALOG_ID_FALIED_REQUEST_ROUTE_GUIDE = 2;
    /**
     * Result codes delivered to onRouteGuideResponderCallback. Only ROUTE_GUIDE_SEARCH_SUCCESS is
     * tested in this class; any other value takes the failure path.
     */
    public static final int ROUTE_GUIDE_SEARCHEND = 269028097;
    public static final int ROUTE_GUIDE_SEARCH_SUCCESS = 269028098;
    public static final int ROUTE_GUIDE_SEARCH_TIMEOUT = 269028099;
    public static final int ROUTE_GUIDE_SEARCH_ERROR = 269028100;

    private ViewGroup mLayoutBody;
    private ScrollList mListView;
    /**
     * Rows in engine index order. The last entry is treated as the current-position cell by
     * isMyPositionCell, and the list starts scrolled to it.
     */
    private List<TourGuideData> mGuideDataList = new ArrayList<TourGuideData>();

    /**
     * Set right after a request is sent and cleared at the end of the callback. The waiting
     * dialog's dismiss listener reads it to decide whether to interrupt the engine and leave.
     */
    private boolean mIsRequestingRouteGuide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initLayout();
        initViews();

        // 創建 JNI 領航資料主動取得 context
        NaviRun.GetNaviRunObj().JNI_NE_RouteGuide_createContext();

        // 設置 POI 回傳結果監聽器
        NaviRun.GetNaviRunObj().setPoiEventListener(RouteGuideResponder.getInstance());
        RouteGuideResponder.getInstance().setHost(this);

        Intent intent = getIntent();
        // The extras are read before prepareItems because both the stored-data query and the
        // request use these two values.
        mNaivId = intent.hasExtra(PARAM_NAVI_ID) ? intent.getStringExtra(PARAM_NAVI_ID) : "";
        mSearchProperty = intent.getIntExtra(PARAM_SEARCH_PROPERTY, 0);

        prepareItems();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Cleanup runs only when the activity is really finishing. A pause for any other reason
        // keeps the context and listener, so a pending reply can still arrive.
        if (isFinishing())
        {
            // 註銷 領航資料主動取得 context
            NaviRun.GetNaviRunObj().JNI_NE_RouteGuide_destroyContext();

            // 解除 POI 回傳結果監聽器
            NaviRun.GetNaviRunObj().setPoiEventListener(null);
            RouteGuideResponder.getInstance().setHost(null);
        }
    }

    @Override
    protected Dialog onCreateDialog(int iDialogType)
    {
        if (iDialogType == DIALOG_ID_REQUESTING_ROUTE_GUIDE)
        {
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getLangString(R.string.msg_route_search_connection_waiting_title));
            dialog.setMessage(getLangString(R.string.dialog_msg_acquiring_trip_guidance));
            dialog.setShowProGressBar(true);
            dialog.addCancelButton();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // The flag is still true here when the user cancels while waiting. In that
                    // case the engine request is interrupted and the screen closes instead of
                    // waiting for a reply.
                    if (mIsRequestingRouteGuide)
                    {
                        NaviRun.GetNaviRunObj().JNI_NE_RouteGuide_Interrupt();
                        goBack();
                    }
                }
            });
            return dialog;
        }
        else if (iDialogType == DIALOG_ID_FALIED_REQUEST_ROUTE_GUIDE)
        {
            final CustomDialog oDialog = new CustomDialog(this);
            oDialog.setTitle(getLangString(R.string.download_map_data_failure_title));
            oDialog.setMessage(getLangString(R.string.around_search_no_data_title));
            // Acknowledging the failure closes both the dialog and the screen, since there is no
            // list to show.
            oDialog.addOkButton(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    oDialog.dismiss();
                    goBack();
                }
            });
            return oDialog;
        }

        return super.onCreateDialog(iDialogType);
    }

    private void initLayout()
    {
        // Inflated with no parent, so the layout params are set by hand before the body is placed
        // in a FrameLayout and handed to the base class work area.
        mLayoutBody = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.route_tour_guide, null);

        FrameLayout content = new FrameLayout(getApplicationContext());
        ViewGroup.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLayoutBody.setLayoutParams(p);
        content.addView(mLayoutBody);
        setViewInWorkArea(content);
    }

    private void initViews()
    {
        Button goBackButton = (Button) findViewById(R.id.btnGoBack);
        Intent intent = getIntent();
        // When the launched-from-map flag is true, the back button is restyled with the map-back
        // icon, text, colour and a 16dip size. Otherwise it keeps its default look.
        if (intent.getBooleanExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", false))
        {
            Drawable icon = getResources().getDrawable(R.drawable.btn_des_bck);
            goBackButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            goBackButton.setText(ResourceManager.getStringID(R.string.backbtn_to_map));
            goBackButton.setTextColor(getResources().getColor(R.color.menu_blue_text_color));
            goBackButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        setTitleString(getLangString(R.string.str_title_trip_guidance));
    }

    private void initListView()
    {
        mListView = (ScrollList) mLayoutBody.findViewById(R.id.scrollList);
        // Rows per page come from the current orientation and are capped by the data size, so this
        // must run after mGuideDataList is filled.
        mListView.setCountInPage(getCountOnListPage());
        mListView.setDividerHeight(0);
        // The adapter wraps this activity, so rows come from the getCount, getCountInBox and
        // getView methods below.
        mListView.setAdapter(new RouteGuideListAdapter(RouteTourGuideActivity.this));
        mListView.setBackgroundColor(getResources().getColor(R.color.route_guide_down_info_bg));
        // Starts at the last index, the current-position row. For 4 items this scrolls to index 3.
        mListView.scroll(mGuideDataList.size() - 1);

        // The scroll tool is bound to the list and placed in the operation area. Without it the
        // list has no paging controls there.
        ScrollTool tool = new ScrollTool(this);
        tool.bindView(mListView);
        setViewInOperArea(tool);
    }

    private void prepareItems() {

        // query tour guide data already held by the navi engine
        queryTourGuideData();

        // no tour guide data, request it
        if (mGuideDataList.isEmpty())
        {
            // データがない場合リクエスト
            NaviRun.GetNaviRunObj().JNI_NE_RouteGuide_requestRouteGuide(mNaivId, mSearchProperty);
            // The dialog is shown before the flag is set. The flag then marks that a reply is
            // pending, so a later dismissal is treated as a user cancel.
            showDialog(DIALOG_ID_REQUESTING_ROUTE_GUIDE);
            mIsRequestingRouteGuide = true;
        }
        else
        {
            updateUiOnRequestSuccessed();
        }
    }

    private void queryTourGuideData() {
        // Cleared first because the method runs once in prepareItems and again on a successful
        // reply; without this the rows would be doubled.
        mGuideDataList.clear();
        JNIInt objReturn = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_RouteGuide_getTourGuideDataCount(mNaivId, mSearchProperty, objReturn);

        int itemCount = objReturn.getM_iCommon();
        // A count of zero or less leaves the list empty, which the callers treat as no data.
        if (itemCount > 0)
        {
            for (int i = 0; i < itemCount; i++)
            {
                // Fresh 256-slot arrays for each item, so keys left over from the previous item
                // cannot leak into this one.
                String[] keys = new String[256];
                String[] values = new String[256];
                NaviRun.GetNaviRunObj().JNI_NE_RouteGuide_getTourGuideDataKeyAndValue(mNaivId, mSearchProperty, keys, values, i);

                // get valid items
                int validNum = 0;
                // Counts filled pairs up to the first null key. If the engine fills keys[0] to
                // keys[4] and leaves keys[5] null, validNum is 5 and only those five pairs are
                // stored.
                while (keys[validNum] != null)
                {
                    ++validNum;
                }

                TourGuideData item = new TourGuideData(keys, values, validNum);
                mGuideDataList.add(item);
            }
        }
    }

    private void updateUiOnRequestSuccessed()
    {
        // Building the list is the whole success step, and it runs only once data exists, because
        // row counts depend on the list size.
        initListView();
    }

    @Override
    public void onRouteGuideResponderCallback(int responseId, int resultCode)
    {
        if (resultCode == ROUTE_GUIDE_SEARCH_SUCCESS)
        {
            // The data is re-read from the engine, since the reply itself carries only a result
            // code.
            queryTourGuideData();

            if (!mGuideDataList.isEmpty()) {
                updateUiOnRequestSuccessed();
                // An empty result after a success code is handled the same way as a failed
                // request.
                dismissDialog(DIALOG_ID_REQUESTING_ROUTE_GUIDE);
            }
            else {
                dismissDialog(DIALOG_ID_REQUESTING_ROUTE_GUIDE);
                showDialog(DIALOG_ID_FALIED_REQUEST_ROUTE_GUIDE);
            }
        }
        else
        {
            dismissDialog(DIALOG_ID_REQUESTING_ROUTE_GUIDE);
            showDialog(DIALOG_ID_FALIED_REQUEST_ROUTE_GUIDE);
        }
        mIsRequestingRouteGuide = false;
    }

    protected int getCountOnListPage()
    {
        // Portrait shows up to 5 rows per page and landscape up to 3. With 2 items, either
        // orientation gives 2.
        if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT)
        {
            return getPortraitCountOnList();
        }
        else
        {
            return getLandscapeCountOnList();
        }
    }

    protected int getPortraitCountOnList()
    {
        return Math.min(5, mGuideDataList.size());
    }

    protected int getLandscapeCountOnList()
    {
        return Math.min(3, mGuideDataList.size());
    }

    /**
     * mListView stays null until initListView runs, which only happens once data has been loaded.
     */
    public ScrollList getMainListView()
    {
        return mListView;
    }

    /**
     * Requires initListView to have run. The list is moved to pos and then reset so it redraws at
     * the new position.
     */
    public void scrollTo(int pos)
    {
        mListView.scroll(pos);
        mListView.reset();
    }

    public void reload()
    {
        mListView.reset();
    }

    @Override
    public int getCount()
    {
        return mGuideDataList.size();
    }

    @Override
    public int getCountInBox()
    {
        // The box shows the same number of rows as a page, so it follows orientation and data
        // size.
        return getCountOnListPage();
    }

    @Override
    public View getView(int position, View convertView)
    {
        // Views are recycled, so the holder is cached in the view's tag and prepare clears
        // leftover text, icons and visibility before the row is filled.
        ItemViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(RouteTourGuideActivity.this).inflate(R.layout.route_tour_guide_list_itemview, null);

            holder = new ItemViewHolder(convertView);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.prepare();
        // Only the final row gets the bottom padding space. For 6 items that is position 5.
        holder.setBottomSpaceEnable(position == getCount() - 1 ? true : false);

        TourGuideData item = mGuideDataList.get(position);
        boolean isMypositionCell = isMyPositionCell(position);
        boolean isHighwayFacility = item.getAsBoolean(TourGuideData.ITEM_IS_HIGHWAY_FACILITY);

        // The last row has no next item. The route name, accessory arrow and toll colour all come
        // from the next row, so they describe the road leaving this point.
        TourGuideData nextItem = null;
        if (position < mGuideDataList.size() - 1)
        {
            nextItem = mGuideDataList.get(position + 1);
        }

        String nextRouteName = (nextItem != null) ? nextItem.get(TourGuideData.ITEM_ROUTE_NAME) : null;

        String text = item.get(TourGuideData.ITEM_POINT_NAME);
        if (!TextUtils.isEmpty(text))
        {
            holder.textPointName.setText(text);
        }
        else
        {
            // With no point name, highway facilities take the junction, join or cross label from
            // ITEM_SECOND_NAME_TYPE, and other points always show the cross label.
            text = isHighwayFacility ? getSecondName(item.getAsInt(TourGuideData.ITEM_SECOND_NAME_TYPE)) : getLangString(R.string.route_guide_second_cross);
            holder.textPointName.setText(text);
        }

        if (nextItem != null)
        {
            if (!TextUtils.isEmpty(nextRouteName))
            {
                holder.textRouteName.setText(nextRouteName);
            }
        }

        // getAsInt returns 0 for a missing or non-numeric distance, so such rows show a blank
        // distance like a true zero.
        int distance = item.getAsInt(TourGuideData.ITEM_DISTANCE);
        if (distance > 0)
        {
            holder.textDistance.setText(CommonLib.getFormatDistance(distance));
        }
        else
        {
            holder.textDistance.setText("");
        }

        holder.imgPointIcon.setImageBitmap(getPointImage(item));
        // INVISIBLE rather than GONE keeps the icon's space, so text columns stay aligned in rows
        // without a facility.
        holder.imgHighwayFacility.setVisibility(isHighwayFacility ? View.VISIBLE : View.INVISIBLE);
        if (isHighwayFacility)
        {
            holder.imgHighwayFacility.setImageBitmap(getHighwayInfoImage(item.getAsInt(TourGuideData.ITEM_HIGHWAY_FACILITY_KIND)));
        }

        // The bar is set on every call rather than in prepare: green when the next point is
        // flagged as tollway, blue otherwise, which includes the last row.
        if (nextItem != null && nextItem.getAsBoolean(TourGuideData.ITEM_IS_TOLLWAY))
        {
            holder.roadStateBar.setBackgroundColor(getResources().getColor(R.color.route_guide_green));
        }
        else
        {
            holder.roadStateBar.setBackgroundColor(getResources().getColor(R.color.route_guide_blue));
        }

        // The lower section is hidden only for the current-position row, the last one in the list.
        holder.layoutDown.setVisibility(isMypositionCell ? View.GONE : View.VISIBLE);

        // The accessory stays INVISIBLE from prepare unless this is not the last row and the next
        // point has a route name.
        if (!isMypositionCell && nextItem != null && !TextUtils.isEmpty(nextRouteName))
        {
            holder.imgAccessory.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Adds nothing to InquiryBaseAdapter. It exists only to pass this activity in as the
     * ScrollBoxAdapter.
     */
    private class RouteGuideListAdapter extends InquiryBaseAdapter
    {
        public RouteGuideListAdapter(ScrollBoxAdapter adapter)
        {
            super(adapter);
        }
    }

    private String getSecondName(int secondNameType)
    {
        // Any value other than the junction and join constants falls back to the cross label. A
        // missing type parses to 0 and so gives the junction label.
        if (secondNameType == TourGuideData.SECOND_NAME_TYPE_JUNCTION)
        {
            return getLangString(R.string.route_guide_second_junction);
        }
        else if (secondNameType == TourGuideData.SECOND_NAME_TYPE_JOIN)
        {
            return getLangString(R.string.route_guide_second_join);
        }
        else
        {
            return getLangString(R.string.route_guide_second_cross);
        }
    }

    private boolean isMyPositionCell(int pos)
    {
        return pos == mGuideDataList.size() - 1;
    }

    private Bitmap getPointImage(TourGuideData item)
    {
        // A missing or non-numeric navi code reads as 0, which matches the south-east fork
        // constant and so shows that icon.
        int direction = item.getAsInt(TourGuideData.ITEM_NAVI_CODE);
        int resourceId = 0;

        // The highway facility flag wins over the point kind, so a facility row always gets a
        // direction arrow, or none if its code is unmapped.
        if (item.getAsBoolean(TourGuideData.ITEM_IS_HIGHWAY_FACILITY))
        {
            return getDirectionImage(direction);
        }

        int pointKind = item.getAsInt(TourGuideData.ITEM_POINT_KIND);
        switch (pointKind)
        {
            case TourGuideData.POINT_KIND_START:
                resourceId = R.drawable.icn_gid_sta;
                break;
            case TourGuideData.POINT_KIND_DESTINATION:
                resourceId = R.drawable.icn_gid_des;
                break;
            case TourGuideData.POINT_KIND_VIA:
                resourceId = R.drawable.icn_gid_via;
                break;
            case TourGuideData.POINT_KIND_GRADE_CHANGE_POINT:
                resourceId = R.drawable.icn_gid_grd;
                break;
            case TourGuideData.POINT_KIND_FACILITY_POINT_FREEWAY_TOLL:
                resourceId = R.drawable.navi_icon_toll;
                break;
            case TourGuideData.POINT_KIND_DIRECTION:
                return getDirectionImage(direction);
            default:
                break;
        }
        // Unknown point kinds leave resourceId at 0 and return null, which clears the icon. Each
        // call decodes a new bitmap.
        return (resourceId > 0) ? BitmapFactory.decodeResource(getResources(), resourceId) : null;
    }

    private Bitmap getDirectionImage(int direction)
    {
        int resourceId = 0;
        switch (direction)
        {
            case TourGuideData.NAVI_CODE_INTERSECTION_FORK_ROUTE_INCLINE_SOUTH_EAST:
                resourceId = R.drawable.rut_dir_178_dis;
                break;
            case TourGuideData.NAVI_CODE_INTERSECTION_FORK_ROUTE_INCLINE_EAST:
                resourceId = R.drawable.rut_dir_181_dis;
                break;
            case TourGuideData.NAVI_CODE_INTERSECTION_FORK_ROUTE_INCLINE_NORTH_EAST:
                resourceId = R.drawable.rut_dir_182_dis;
                break;
            case TourGuideData.NAVI_CODE_INTERSECTION_FORK_ROUTE_INCLINE_SOUTH_WEST:
                resourceId = R.drawable.rut_dir_180_dis;
                break;
            case TourGuideData.NAVI_CODE_INTERSECTION_FORK_ROUTE_INCLINE_NORTH_WEST:
                resourceId = R.drawable.rut_dir_183_dis;
                break;
            case TourGuideData.NAVI_CODE_INTERSECTION_FORK_ROUTE_LEFT:
                resourceId = R.drawable.rut_dir_185_dis;
                break;
            case TourGuideData.NAVI_CODE_INTERSECTION_FORK_ROUTE_RIGHT:
                resourceId = R.drawable.rut_dir_184_dis;
                break;
            case TourGuideData.NAVI_CODE_INTERSECTION_FORK_ROUTE_SMART_IC:
                resourceId = R.drawable.rut_dir_179_dis;
                break;
            default:
                break;
        }
        // Codes outside the eight mapped values return null, so no direction arrow is drawn.
        return (resourceId > 0) ? BitmapFactory.decodeResource(getResources(), resourceId) : null;
    }

    private Bitmap getHighwayInfoImage(int facilityKind)
    {
        int resourceId = 0;
        switch (facilityKind)
        {
            case TourGuideData.HIGHWAY_FACILITY_KIND_JCT:
                resourceId = R.drawable.navi_icon_jct;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_IC:
                resourceId = R.drawable.navi_icon_ic;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_JCT_IC:
                resourceId = R.drawable.navi_icon_jct_ic;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_SIC:
                resourceId = R.drawable.navi_icon_sic;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_PA:
                resourceId = R.drawable.navi_icon_pa;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_JCT_PA:
                resourceId = R.drawable.navi_icon_jct_pa;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_PA_IC:
                resourceId = R.drawable.navi_icon_pa_ic;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_JCT_PA_IC:
                resourceId = R.drawable.navi_icon_jct_pa_ic;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_SIC_PA:
                resourceId = R.drawable.navi_icon_sic_pa;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_JCT_PA_SIC:
                resourceId = R.drawable.navi_icon_jct_pa_sic;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_SA:
                resourceId = R.drawable.navi_icon_sa;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_JCT_SA:
                resourceId = R.drawable.navi_icon_jct_sa;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_SA_IC:
                resourceId = R.drawable.navi_icon_sa_ic;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_JCT_SA_IC:
                resourceId = R.drawable.navi_icon_jct_sa_ic;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_SIC_SA:
                resourceId = R.drawable.navi_icon_sic_sa;
                break;
            case TourGuideData.HIGHWAY_FACILITY_KIND_JCT_SA_SIC:
                resourceId = R.drawable.navi_icon_jct_sa_sic;
                break;
            default:
                break;
        }
        // Kinds outside 1 to 16, including 0 from a missing key, return null and leave the
        // facility icon empty.
        return (resourceId > 0) ? BitmapFactory.decodeResource(getResources(), resourceId) : null;
    }

    private static class ItemViewHolder
    {
        public LinearLayout layoutDown;
        public ImageView imgPointIcon;
        public ImageView imgHighwayFacility;
        public TextView textPointName;
        public TextView textDistance;
        public LinearLayout roadStateBar;
        public ImageView imgAccessory;
        public TextView textRouteName;
        public View bottomPaddingSpace;

        public ItemViewHolder(View convertView)
        {
            // The lookups are done once per inflated row and then reused through the view tag.
            layoutDown = (LinearLayout) convertView.findViewById(R.id.layout_down);
            imgPointIcon = (ImageView) convertView.findViewById(R.id.img_point_icon);
            imgHighwayFacility = (ImageView) convertView.findViewById(R.id.img_highway_facility);
            textPointName = (TextView) convertView.findViewById(R.id.text_point_name);
            textDistance = (TextView) convertView.findViewById(R.id.text_distance);
            roadStateBar = (LinearLayout) convertView.findViewById(R.id.road_state_bar);
            imgAccessory = (ImageView) convertView.findViewById(R.id.img_accessory);
            textRouteName = (TextView) convertView.findViewById(R.id.text_route_name);
            bottomPaddingSpace = convertView.findViewById(R.id.bottom_padding_space);
        }

        public void prepare()
        {
            // Resets only the fields that getView does not always set. The road bar and the lower
            // layout are assigned on every getView call, so they are not reset here.
            textPointName.setText("");
            textRouteName.setText("");
            textDistance.setText("");
            imgPointIcon.setImageBitmap(null);
            imgHighwayFacility.setVisibility(View.INVISIBLE);
            imgHighwayFacility.setImageBitmap(null);
            imgAccessory.setVisibility(View.INVISIBLE);
            bottomPaddingSpace.setVisibility(View.GONE);
        }

        public void setBottomSpaceEnable(boolean enable)
        {
            bottomPaddingSpace.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }//class ItemViewHolder

    private static class TourGuideData
    {
        /**
         * One row's key/value pairs as filled by the engine. A repeated key keeps the value that
         * came last in the arrays.
         */
        private HashMap<String, String> mContents = new HashMap<String, String>();

        public TourGuideData(String[] keys, String[] values, int validNum)
        {
            for (int i = 0; i < validNum; ++i)
            {
                mContents.put(keys[i], values[i]);
            }
        }

        public String get(String key)
        {
            // Missing keys read as an empty string, so TextUtils.isEmpty checks cover both absent
            // and blank values.
            return mContents.containsKey(key) ? mContents.get(key) : "";
        }

        public int getAsInt(String key)
        {
            try
            {
                // Integer.valueOf throws NumberFormatException for both null and non-numeric text,
                // so a missing key also yields 0.
                return Integer.valueOf(mContents.get(key));
            }
            catch (NumberFormatException e)
            {
                return 0;
            }
        }

        public boolean getAsBoolean(String key)
        {
            try
            {
                // Any non-zero number is true. Missing or non-numeric values are false, so for
                // example "2" reads as true and "" as false.
                return Integer.valueOf(mContents.get(key)) == 0 ? false : true;
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }

        public static final String ITEM_NAVI_CODE = "ITEM_NAVI_CODE";
        public static final String ITEM_HIGHWAY_FACILITY_KIND = "ITEM_HIGHWAY_FACILITY_KIND";
        public static final String ITEM_POINT_KIND = "ITEM_POINT_KIND";
        public static final String ITEM_POINT_NAME = "ITEM_POINT_NAME";
        public static final String ITEM_DISTANCE = "ITEM_DISTANCE";
        public static final String ITEM_IS_HIGHWAY_FACILITY = "ITEM_IS_HIGHWAY_FACILITY";
        public static final String ITEM_IS_TOLLWAY = "ITEM_IS_TOLLWAY";
        public static final String ITEM_SECOND_NAME_TYPE = "ITEM_SECOND_NAME_TYPE";
        public static final String ITEM_ROUTE_NAME = "ITEM_ROUTE_NAME";
        
        public static final int POINT_KIND_START = 1;
        public static final int POINT_KIND_DESTINATION = 2;
        public static final int POINT_KIND_VIA = 3;
        public static final int POINT_KIND_GRADE_CHANGE_POINT = 11;
        public static final int POINT_KIND_FACILITY_POINT_FREEWAY_TOLL = 6;
        public static final int POINT_KIND_DIRECTION = 10;

        public static final int NAVI_CODE_INTERSECTION_FORK_ROUTE_INCLINE_EAST = 1;
        public static final int NAVI_CODE_INTERSECTION_FORK_ROUTE_INCLINE_SOUTH_WEST = 3;
        public static final int NAVI_CODE_INTERSECTION_FORK_ROUTE_INCLINE_NORTH_EAST = 2;
        public static final int NAVI_CODE_INTERSECTION_FORK_ROUTE_INCLINE_NORTH_WEST = 4;
        public static final int NAVI_CODE_INTERSECTION_FORK_ROUTE_INCLINE_SOUTH_EAST = 0;
        public static final int NAVI_CODE_INTERSECTION_FORK_ROUTE_LEFT = 5;
        public static final int NAVI_CODE_INTERSECTION_FORK_ROUTE_RIGHT = 6;
        public static final int NAVI_CODE_INTERSECTION_FORK_ROUTE_SMART_IC = 7;

        public static final int HIGHWAY_FACILITY_KIND_JCT = 1;
        public static final int HIGHWAY_FACILITY_KIND_IC = 2;
        public static final int HIGHWAY_FACILITY_KIND_JCT_IC = 3;
        public static final int HIGHWAY_FACILITY_KIND_SIC = 4;
        public static final int HIGHWAY_FACILITY_KIND_PA = 5;
        public static final int HIGHWAY_FACILITY_KIND_JCT_PA = 6;
        public static final int HIGHWAY_FACILITY_KIND_PA_IC = 7;
        public static final int HIGHWAY_FACILITY_KIND_JCT_PA_IC = 8;
        public static final int HIGHWAY_FACILITY_KIND_SIC_PA = 9;
        public static final int HIGHWAY_FACILITY_KIND_JCT_PA_SIC = 10;
        public static final int HIGHWAY_FACILITY_KIND_SA = 11;
        public static final int HIGHWAY_FACILITY_KIND_JCT_SA = 12;
        public static final int HIGHWAY_FACILITY_KIND_SA_IC = 13;
        public static final int HIGHWAY_FACILITY_KIND_JCT_SA_IC = 14;
        public static final int HIGHWAY_FACILITY_KIND_SIC_SA = 15;
        public static final int HIGHWAY_FACILITY_KIND_JCT_SA_SIC = 16;

        public static final int SECOND_NAME_TYPE_JUNCTION = 0;
        public static final int SECOND_NAME_TYPE_JOIN = 1;
    }//class TourGuideData
}
