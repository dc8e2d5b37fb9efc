/*
 * Shows a list of traffic jams for a route fetched from a push server, and on tap moves the map to
 * the chosen jam with its jam line and the route drawn. If the raw JSON bodies saved in instance
 * state both parse, onCreate shows them at once; otherwise two async requests (route and jam list)
 * run, and the shared PostRunner parses and displays only when both replies have arrived. Parsed
 * data lives in mJamData and mJamRouteLonLatArray, and the activity itself feeds the ScrollList as
 * its ScrollBoxAdapter. Back key, go-back and go-map buttons all pass through one confirmation
 * dialog, which decides the result code.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.MenuBaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;

import net.lorlalio.v2.naviengine.TrafficJamPushDisplay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the ScrollBoxAdapter for its own list, so getCount, getCountInBox and getView below
 * are called by the list adapter.
 */
public class TrafficJamInfoListActivity extends MenuBaseActivity implements ScrollBoxAdapter {
    /**
     * GOBACK is set as the default result in onCreate; GOMAP replaces it only when the
     * confirmation dialog's OK follows a go-map click.
     */
    public static final int RESULT_CODE_GOBACK = 2;
    public static final int RESULT_CODE_GOMAP = 3;

    /**
     * Dialog ids for the showDialog/onCreateDialog pair; each id gets its own cached dialog
     * instance.
     */
    private static final int DIALOG_ID_CONFIRM_DISPOSE_AND_GOBACK_MAP = 1;
    private static final int DIALOG_ID_ERROR_JAMINFO_EXPIRED = 2;
    private static final int DIALOG_ID_WAIT_CONNECTION = 3;
    private static final int DIALOG_ID_FAILED_CONNECTION = 4;

    /**
     * KEY_FIRST_VISIBLE_POS and KEY_CLICKED_GO_MAP travel as intent extras within this activity,
     * while the KEY_DATA keys are instance-state bundle keys.
     */
    private static final String KEY_FIRST_VISIBLE_POS = "KEY_FIRST_VISIBLE_POS";
    private static final String KEY_DATA_GET_ROUTE = "KEY_DATA_GET_ROUTE";
    private static final String KEY_DATA_GET_JAM_LIST = "KEY_DATA_GET_JAM_LIST";
    private static final String KEY_CLICKED_GO_MAP = "KEY_CLICKED_GO_MAP";

    /**
     * Passed to each task and compared in the callback; any id other than the route id is treated
     * as the jam list reply.
     */
    private static final String REQUEST_ID_GET_ROUTE = "REQUEST_ID_GET_ROUTE";
    private static final String REQUEST_ID_GET_JAM_LIST = "REQUEST_ID_GET_JAM_LIST";

    /**
     * Raw response bodies, kept so a recreated activity can reparse without reconnecting; cleared
     * after an expired or unparsable reply.
     */
    private String mRawDataGetRoute = null;
    private String mRawDataGetJamList = null;

    /**
     * Set in onPrepareDialog and reset by the dismiss listener, so back and map clicks cannot
     * stack a second confirmation dialog.
     */
    private boolean mIsShowingConfirmDialog = false;
    /**
     * Both flags become true before either task starts and each is cleared by its own reply; both
     * false means both replies are in.
     */
    private boolean mIsRequestingGetRoute = false;
    private boolean mIsRequestingGetJamList = false;
    /**
     * Destroyed in onPause only when the activity is finishing.
     */
    private TrafficJamAyncConnectionTask mTaskGetRoute;
    private TrafficJamAyncConnectionTask mTaskGetJamList;


    private ViewGroup mLayoutBody;
    private ScrollList mListView;

    private TextView mTextDeparture;
    private TextView mTextArrival;
    private TextView mTextPostfix;

    /**
     * One jam entry; all text fields stay as the server's strings, and each coordinate is kept as
     * {element 0, element 1} of the JSON pair, read as lon then lat.
     */
    private static class Traffic {

        public List<String> zid = new ArrayList<String>();
        public String roadName = "";
        public String address = "";
        public String intersection = "";
        public String level = "";
        public String compass = "";
        public String length = "";
        public List<int[]> coordinates = new ArrayList<int[]>();

    }

    /**
     * Parsed jam list reply: the route end names plus the jam entries in server order.
     */
    private static class JamData {

        public String fromName;
        public String toName;
        public List<Traffic> trafficList = new ArrayList<Traffic>();

    }

    /**
     * mJamData is replaced on every jam-list parse; mJamRouteLonLatArray comes from the route
     * reply and is shared by every item click.
     */
    private JamData mJamData;
    private TrafficJamPushDisplay.MilliSecLonLat[] mJamRouteLonLatArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start has no bodies, while a recreation restores both from the bundle.
        if (savedInstanceState == null) {
            mRawDataGetRoute = null;
            mRawDataGetJamList = null;
        } else {
            mRawDataGetRoute = savedInstanceState.getString(KEY_DATA_GET_ROUTE);
            mRawDataGetJamList = savedInstanceState.getString(KEY_DATA_GET_JAM_LIST);
        }
        initLayout();
        initView();

        // Reconnects whenever either restored body fails to parse, so a half-saved state refetches
        // both requests.
        if (parseItems()) {
            prepareView();
        } else {
            executeConnection();
        }
        // Any exit that does not set GOMAP reports GOBACK to the caller.
        setResult(RESULT_CODE_GOBACK);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only raw strings are saved; the parsed objects are rebuilt from them by parseItems.
        outState.putString(KEY_DATA_GET_ROUTE, mRawDataGetRoute);
        outState.putString(KEY_DATA_GET_JAM_LIST, mRawDataGetJamList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The view is rebuilt for the new configuration, so the scroll position is parked in the
        // intent and read back once by initListView.
        if (mListView != null) {
            getIntent().putExtra(KEY_FIRST_VISIBLE_POS, mListView.getFirstVisiblePosition());
        }
        removeOperArea();
        removeWorkArea();
        initLayout();
        initView();

        // If the replies have not arrived yet, parsing fails and nothing is shown; the callback
        // fills the view later.
        if (parseItems()) {
            prepareView();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Tasks survive pauses that are not finishing; the callback also checks isFinishing, so
        // replies arriving after finish are dropped.
        boolean isFinishing = isFinishing();
        if (isFinishing) {
            if (mTaskGetRoute != null) {
                mTaskGetRoute.destroy();
                mTaskGetRoute = null;
            }
            if (mTaskGetJamList != null) {
                mTaskGetJamList.destroy();
                mTaskGetJamList = null;
            }
        }
        super.onPause();
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        // Confirmation dialog shared by back key, go-back and go-map; OK sets GOMAP only when the
        // go-map flag is present, then leaves.
        if (dialogId == DIALOG_ID_CONFIRM_DISPOSE_AND_GOBACK_MAP) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getLangString(R.string.str_dialog_title_confirm));
            dialog.setMessage(getLangString(R.string.cn_dialog_msg_back_to_map));
            dialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getIntent().getBooleanExtra(KEY_CLICKED_GO_MAP, false)) {
                        setResult(RESULT_CODE_GOMAP);
                    }
                    goBack();
                }
            });
            dialog.addCancelButton();
            // Dismissal by OK or cancel clears the go-map flag, so a later back-key opening of the
            // same dialog keeps GOBACK.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mIsShowingConfirmDialog = false;
                    mIsNextShowing = false;
                    getIntent().removeExtra(KEY_CLICKED_GO_MAP);
                }
            });
            return dialog;
        } else if (dialogId == DIALOG_ID_ERROR_JAMINFO_EXPIRED) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getLangString(R.string.dialog_title_error));
            dialog.setMessage(getLangString(R.string.cn_dialog_msg_time_out));
            dialog.addOkDismissButton();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            return dialog;
        } else if (dialogId == DIALOG_ID_WAIT_CONNECTION) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getLangString(R.string.cn_dialog_title_connecting));
            dialog.setMessage(getLangString(R.string.cn_dialog_msg_wait_get_jam_list));
            dialog.setShowProGressBar(true);
            dialog.addCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            return dialog;
        } else if (dialogId == DIALOG_ID_FAILED_CONNECTION) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getLangString(R.string.dialog_title_error));
            dialog.setMessage(getLangString(R.string.cn_dialog_msg_failed_get_jam_list));
            dialog.addOkDismissButton();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            return dialog;
        }

        return super.onCreateDialog(dialogId);
    }

    @Override
    protected void onPrepareDialog(int dialogId, Dialog dialog) {
        // onPrepareDialog runs on every showDialog, unlike onCreateDialog, so the flag is set on
        // each opening.
        if (dialogId == DIALOG_ID_CONFIRM_DISPOSE_AND_GOBACK_MAP) {
            mIsShowingConfirmDialog = true;
        }
        super.onPrepareDialog(dialogId, dialog);
    }

    @Override
    protected boolean onClickGoBack() {
        // Returns false only when the confirmation dialog is already open; otherwise it opens the
        // dialog and reports the click as handled.
        if (!mIsShowingConfirmDialog) {
            showDialog(DIALOG_ID_CONFIRM_DISPOSE_AND_GOBACK_MAP);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onClickGoMap() {
        if (!mIsShowingConfirmDialog) {
            // The flag must be in the intent before the dialog opens because the OK handler reads
            // it from there.
            getIntent().putExtra(KEY_CLICKED_GO_MAP, true);
            showDialog(DIALOG_ID_CONFIRM_DISPOSE_AND_GOBACK_MAP);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same path as the go-back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mIsShowingConfirmDialog) {
                showDialog(DIALOG_ID_CONFIRM_DISPOSE_AND_GOBACK_MAP);
            } else {
                return false;
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initLayout() {
        // The cast requires the layout's root view to be a LinearLayout.
        mLayoutBody = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.traffic_jam_info_list, null);
        setViewInWorkArea(mLayoutBody);
    }

    private void initView() {
        mTextDeparture = (TextView) mLayoutBody.findViewById(R.id.text_departure);
        mTextArrival = (TextView) mLayoutBody.findViewById(R.id.text_arrival);
        mTextPostfix = (TextView) mLayoutBody.findViewById(R.id.text_postfixx);

        // 回地图界面
        if (getIntent().getBooleanExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", false)) {
            setGoBackBtnMode(1);
        }
        setTitleString(getLangString(R.string.cn_list_title_congestion_place));
    }

    private void prepareView() {
        // Requires mJamData to be parsed; the subtitles are built as prefix string plus route end
        // name.
        mTextDeparture.setText(getLangString(R.string.cn_list_subtitle_departure) + mJamData.fromName);
        mTextArrival.setText(getLangString(R.string.cn_list_subtitle_arrival) + mJamData.toName);
        mTextPostfix.setText(getLangString(R.string.cn_list_subtitle_contents));

        // With no jams, the list and its scroll tool are never set up.
        if (!mJamData.trafficList.isEmpty()) {
            initListView();
        }

    }

    private void initListView() {
        mListView = (ScrollList) mLayoutBody.findViewById(R.id.scrollList);
        // Rows per page depend on orientation, and the adapter reads counts and rows back from
        // this activity.
        mListView.setCountInPage(getCountOnListPage());
        mListView.setDividerHeight(0);
        mListView.setAdapter(new TrafficJamInfoListAdapter(this));
        mListView.setBackgroundColor(getResources().getColor(R.color.list_menu_item_back_normal));
        int listCellViewHeight = (int) getResources().getDimension(R.dimen.traffic_jam_info_list_item_height);
        mListView.setListCellViewHeight(listCellViewHeight);

        // 滚动到指定位置
        Intent intent = getIntent();
        // The extra is removed after scrolling so the saved position is applied only once.
        if (intent.hasExtra(KEY_FIRST_VISIBLE_POS)) {
            mListView.scroll(intent.getIntExtra(KEY_FIRST_VISIBLE_POS, 0));
            intent.removeExtra(KEY_FIRST_VISIBLE_POS);
        }

        // The scroll tool is bound to the list and placed in the operation area, which
        // onConfigurationChanged removes before rebuilding.
        ScrollTool tool = new ScrollTool(this);
        tool.bindView(mListView);
        setViewInOperArea(tool);
    }

    private boolean parseItems() {
        // The route must parse first; when it fails, the jam list is not parsed and mJamData keeps
        // its earlier value.
        if (!parseGetRouteData()) {
            return false;
        } else {
            if (!parseGetJamListData()) {
                return false;
            }
        }
        return true;
    }

    private boolean parseGetRouteData() {
        boolean ret = false;

        // The body's status is checked by the helper before any JSON is read.
        if (TrafficJamHelper.isSuccessed(mRawDataGetRoute)) {
            try {
                JSONObject jRoot = new JSONObject(mRawDataGetRoute);
                JSONArray jCoordinates = jRoot.getJSONArray("coordinates");

                // Each element of "coordinates" is a pair read as lon at index 0 and lat at index
                // 1, then passed as (lat, lon); e.g. [1394, 356] becomes MilliSecLonLat(356,
                // 1394).
                mJamRouteLonLatArray = new TrafficJamPushDisplay.MilliSecLonLat[jCoordinates.length()];
                for (int j = 0; j < jCoordinates.length(); j++) {
                    JSONArray jLonLat = jCoordinates.getJSONArray(j);
                    int lon = jLonLat.getInt(0);
                    int lat = jLonLat.getInt(1);
                    mJamRouteLonLatArray[j] = new TrafficJamPushDisplay.MilliSecLonLat(lat, lon);
                }
                ret = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private boolean parseGetJamListData() {
        // A new JamData is created before parsing, so even a failed parse replaces the previous
        // list.
        mJamData = new JamData();
        boolean ret = false;

        if (TrafficJamHelper.isSuccessed(mRawDataGetJamList)) {
            try {
                JSONObject jRoot = new JSONObject(mRawDataGetJamList);
                JSONObject jTrafficText = jRoot.getJSONObject("traffictext");

                mJamData.fromName = jTrafficText.getString("fromname");
                mJamData.toName = jTrafficText.getString("toname");

                JSONArray jTrafficList = jTrafficText.getJSONArray("traffic");
                // Every entry must have all of zid, coordinates and the six text keys; a missing
                // key throws, returns false, and leaves the entries added so far in the list.
                for (int i = 0; i < jTrafficList.length(); i++) {
                    JSONObject jTraffic = jTrafficList.getJSONObject(i);
                    Traffic trafficData = new Traffic();
                    JSONArray jZid = jTraffic.getJSONArray("zid");
                    for (int j = 0; j < jZid.length(); j++) {
                        trafficData.zid.add(jZid.getString(j));
                    }

                    JSONArray jCoordinates = jTraffic.getJSONArray("coordinates");
                    for (int j = 0; j < jCoordinates.length(); j++) {
                        JSONArray jLonLat = jCoordinates.getJSONArray(j);
                        // Stored in the JSON order {lon, lat}; the click listener swaps them when
                        // building positions.
                        int[] coordinate = { jLonLat.getInt(0), jLonLat.getInt(1) };
                        trafficData.coordinates.add(coordinate);
                    }

                    trafficData.roadName = jTraffic.getString("roadname");
                    trafficData.address = jTraffic.getString("address");
                    trafficData.intersection = jTraffic.getString("intersection");
                    trafficData.level = jTraffic.getString("level");
                    trafficData.compass = jTraffic.getString("compass");
                    trafficData.length = jTraffic.getString("length");
                    mJamData.trafficList.add(trafficData);
                }
                ret = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    private void executeConnection() {
        NaviRun naviRun = NaviRun.GetNaviRunObj();
        String pushServerAddress = naviRun.JNI_NE_GetJamPushServerAddress();

        // Both flags are raised before either task starts, so the first reply can never see both
        // requests finished.
        mIsRequestingGetRoute = true;
        mIsRequestingGetJamList = true;
        ContentValues values = new ContentValues();
        values.put("uid", TrafficJamHelper.getUid(this));
        values.put("guid", TrafficJamHelper.getReceivedGuid());
        // Each endpoint URL is the server address followed by the endpoint name and "?".
        String url = pushServerAddress + "RouteGet?";
        mTaskGetRoute = new TrafficJamAyncConnectionTask(this, mPostRunner, url, values, REQUEST_ID_GET_ROUTE);
        mTaskGetRoute.execute();

        // A separate ContentValues object for the second request; the jam list request adds
        // subguid and the map data version.
        values = new ContentValues();
        values.put("uid", TrafficJamHelper.getUid(this));
        values.put("guid", TrafficJamHelper.getReceivedGuid());
        values.put("subguid", TrafficJamHelper.getReceivedSubGuid());
        values.put("dataver", naviRun.JNI_NE_GetMapVersion());
        url = pushServerAddress + "TrafficList?";
        mTaskGetJamList = new TrafficJamAyncConnectionTask(this, mPostRunner, url, values, REQUEST_ID_GET_JAM_LIST);
        mTaskGetJamList.execute();

        // The waiting dialog opens after both tasks have started and is dismissed only after the
        // second reply.
        showDialog(DIALOG_ID_WAIT_CONNECTION);
    }

    /**
     * Receives both replies; cancellations are ignored, and each reply is routed to its slot by
     * request id.
     */
    private TrafficJamAyncConnectionTask.PostRunner mPostRunner = new TrafficJamAyncConnectionTask.PostRunner() {

        @Override
        public void canceled(String requestId) {
        }

        @Override
        public void callback(String result, String requestID, TrafficJamAyncConnectionTask.Result resultObj) {
            synchronized (this) {
                // Replies arriving while the activity is finishing are dropped without touching
                // state or dialogs.
                if (isFinishing()) {
                    return;
                }
                if (requestID.equals(REQUEST_ID_GET_ROUTE)) {
                    mRawDataGetRoute = result;
                    mIsRequestingGetRoute = false;
                } else {
                    mRawDataGetJamList = result;
                    mIsRequestingGetJamList = false;
                }
                // 双接口返回后
                if (!mIsRequestingGetRoute && !mIsRequestingGetJamList) {
                    dismissDialog(DIALOG_ID_WAIT_CONNECTION);
                    boolean isClearData = true;
                    // Only the jam list reply's return code is checked for expiry.
                    String retCode = TrafficJamHelper.getReturnCode(mRawDataGetJamList);
                    // An expired-jam-info return code from the jam list request takes priority over parsing: the
                    // expired-data dialog is shown even if both bodies would parse.
                    if (TrafficJamHelper.compReturnCode(retCode, TrafficJamHelper.RETURNCODE_ERR_JAMINFO_EXPIRED)) {
                        showDialog(DIALOG_ID_ERROR_JAMINFO_EXPIRED);
                    } else {
                        if (parseItems()) {
                            prepareView();
                            isClearData = false;
                        } else {
                            showDialog(DIALOG_ID_FAILED_CONNECTION);
                        }
                    }

                    // The bodies are kept only after a successful parse, so a later recreation
                    // refetches rather than reparsing bad or expired data.
                    if (isClearData) {
                        mRawDataGetRoute = null;
                        mRawDataGetJamList = null;
                    }
                }
            }
        }
    };


    private View.OnClickListener mListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The holder's index is the row position set in getView.
            ItemViewHolder tag = (ItemViewHolder) v.getTag();
            // Rejects the trailing blank row, whose index equals the list size.
            if (tag.index < mJamData.trafficList.size()) {
                Traffic traffic = mJamData.trafficList.get(tag.index);
                int size = traffic.coordinates.size();
                // Needs at least one jam coordinate and a parsed route; otherwise the click does
                // nothing.
                if (size > 0 && mJamRouteLonLatArray != null) {
                    TrafficJamPushDisplay.MilliSecLonLat[] jamPosArray = new TrafficJamPushDisplay.MilliSecLonLat[size];

                    int j = 0;
                    for (int[] coordinate : traffic.coordinates) {
                        int lon = coordinate[0];
                        int lat = coordinate[1];
                        jamPosArray[j++] = new TrafficJamPushDisplay.MilliSecLonLat(lat, lon);
                    }

                    TrafficJamPushDisplay display = new TrafficJamPushDisplay();
                    // The jam line's level comes from the entry's level string converted by the
                    // helper.
                    display.setJamLine(TrafficJamHelper.jamLevelToInt(traffic.level), jamPosArray);

                    display.setRoute(mJamRouteLonLatArray);

                    PoiBaseData data = new PoiBaseData();
                    // The map title uses the road-only format when the address is empty, and the
                    // road-and-address format otherwise.
                    if (TextUtils.isEmpty(traffic.address)) {
                        data.m_sName = getString(ResourceManager.getStringID(R.string.cn_jam_route_map_center_title_format_road),
                                traffic.roadName);
                    } else { // 有地址
                        data.m_sName = getString(ResourceManager.getStringID(R.string.cn_jam_route_map_center_title_format_road_address),
                                traffic.roadName, traffic.address);
                    }

                    // The map is centred on the first jam point.
                    data.m_wLat = jamPosArray[0].latitude;
                    data.m_wLong = jamPosArray[0].longitude;

                    NaviRun.GetNaviRunObj().JNI_NE_SetMapScale(6);
                    OpenMap.moveMapTo(TrafficJamInfoListActivity.this, data, getIntent(), 0, 21);
                }

            }
        }
    };

    /**
     * Any orientation other than portrait uses the landscape count.
     */
    protected int getCountOnListPage() {
        int count = 0;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            count = getPortraitCountOnList();
        } else {
            count = getLandscapeCountOnList();
        }
        return count;
    }

    /**
     * Capped by getCount, which includes the blank row; e.g. 2 jams give getCount 3, so portrait
     * shows min(5, 3) = 3 rows.
     */
    protected int getPortraitCountOnList() {
        return Math.min(5, getCount());
    }

    /**
     * Landscape shows at most 3 rows; a single jam gives min(3, 2) = 2.
     */
    protected int getLandscapeCountOnList() {
        return Math.min(3, getCount());
    }

    /**
     * Requires mJamData to be set; an empty jam list still gives 1.
     */
    @Override
    public int getCount() {
        // +1 : the last empty cell for visual effect
        return mJamData.trafficList.size() + 1;
    }

    @Override
    public int getCountInBox() {
        return getCountOnListPage();
    }

    /**
     * Views are reused; the holder and click listener are attached only when a view is first
     * inflated.
     */
    @Override
    public View getView(final int position, View convertView) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this).inflate(R.layout.traffic_jam_info_list_item, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
            convertView.setOnClickListener(mListItemClickListener);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Resetting visibility and text is needed because a reused view may have been the hidden
        // last row.
        holder.prepare(position);

        // The last position is the blank row and is made invisible instead of filled.
        if (position == getCount() - 1) {
            holder.body.setVisibility(View.INVISIBLE);
        } else {
            Traffic traffic = mJamData.trafficList.get(position);

            // A non-numeric length is shown as distance 0.
            long leng = 0;
            try {
                leng = Long.valueOf(traffic.length);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Builds road, then address with its suffix and intersection with its suffix when
            // present, then distance, compass and level, each after a separator; e.g. road "R1",
            // no address, intersection "X", length "1200" gives R1, X plus suffix, formatted 1200,
            // compass, level.
            StringBuilder sb = new StringBuilder();
            sb.append(traffic.roadName);
            if (!TextUtils.isEmpty(traffic.address)) {
                sb.append("　");
                sb.append(traffic.address);
                sb.append(getLangString(R.string.cn_list_content_around));
            }
            if (!TextUtils.isEmpty(traffic.intersection)) {
                sb.append("　");
                sb.append(traffic.intersection);
                sb.append(getLangString(R.string.cn_list_content_after));
            }
            sb.append("　")
            .append(CommonLib.getFormatDistance(leng))
            .append("　").append(traffic.compass)
            .append("　").append(traffic.level);
            holder.textJamExplain.setText(sb.toString());
        }

        return convertView;
    }

    /**
     * Holds the row's views and its position, which the click listener uses to find the jam entry.
     */
    private static class ItemViewHolder {
        public TextView textJamExplain;
        public View body;
        public int index;

        public ItemViewHolder(View view) {
            body = view.findViewById(R.id.layout_body);
            textJamExplain = (TextView) view.findViewById(R.id.text_trrafic_jam_explain);
        }

        /**
         * Called on each getView so reused rows start visible, empty and with their new index.
         */
        public void prepare(int index2) {
            body.setVisibility(View.VISIBLE);
            textJamExplain.setText("");
            this.index = index2;
        }
    }

    /**
     * Built with this activity as its ScrollBoxAdapter and adds no members of its own.
     */
    private class TrafficJamInfoListAdapter extends InquiryBaseAdapter {

        public TrafficJamInfoListAdapter(ScrollBoxAdapter boxAdapter) {
            super(boxAdapter);
        }

    }

}
