/*
 * Builds and maintains the button overlay drawn above the map: a root RelativeLayout holds a
 * guide-view layer, a main button layout and a side "more info" panel, each chosen from per-mode
 * resource tables indexed by the map view flag, with overrides for disaster navigation, mesh-map
 * selection and traffic-jam modes. onConfigChanged drives the cycle: initConfigChange records the
 * current and previous mode, init inflates a layout only when its resource id changes and binds
 * its buttons and listeners, and updateButtonViews then layers enable and visibility rules on top.
 * The fields mNaviButtonsInvisible, mSelected5Rote, mBtnRouteEnable and mRegulationMode are read
 * by most of those rules, so changing one is followed by a refresh call. A Timer hides the
 * navigation buttons after ten seconds of guidance, and a tap on the view-change button brings
 * them back and re-arms it.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.disaster.DisasterPOISelectListActivity;
import jp.co.alridor.smartGBOOK.navi.gps.GPSManager;

/**
 * Button fields stay null until onConfigChanged has inflated a layout that contains them, and
 * every helper that touches them checks for null first, so calls made before the first
 * configuration pass do nothing.
 */
public class MapTopView {

    /**
     * Request codes for executeUpDateMap: MAP_UPDATE does nothing, GOTO_UPDATE recalculates the
     * route and POS_CHANGE_UPDATE asks the activity to check the edited location.
     */
    public static final int MAP_UPDATE = 0;
    public static final int GOTO_UPDATE = 1;
    public static final int POS_CHANGE_UPDATE = 2;

    private static final boolean DEBUG = true;
    /**
     * DEBUG && false makes this false at start; because the field is public static and not final,
     * it can be switched on at runtime to enable the "NaviButtonDebug" log lines.
     */
    public static boolean NAVI_BUTTON_DEBUG = DEBUG && false;
    private static final String LOG_TAG = "ItsmoNavi";
    private LayoutInflater inflater;
    private MapActivity activity;
    private MapView mapView;
    private GuideView guideView;
    private Button btnLocation;
    private Button btnSurround;
    private Button btnReRoute;
    private Button btnNaviViewChange;
    private Button btnNaviViewChangeOff;
    private Button btnBack;
    private Button btnMainMenu;
    private Button btnGuideExit;
    private Button btnDisasterCacheGet;

    private RelativeLayout moreInfo;
    private Button route_5;
    private Button btnRouteEdit;
    private Button naviStart;
    private Button btnRouteCancel;
    private Button btnRouteTourGuide;
    private Button btnNaviMode;

    private Button btnRouteMenu;
    private RelativeLayout mTopViewCurrentButtons;
    private RelativeLayout m_oTopView;

    private RelativeLayout mGuideLayoutLayer;
    /**
     * These two lists are swapped by hide and show in onMapMove, backCarPos, onConfigChanged,
     * onShowNaviView and onHideNaviView to flip between two button sets.
     */
    private List<View> visible = new ArrayList<View>();
    private List<View> invisible = new ArrayList<View>();

    private List<Button> route5List = new ArrayList<Button>();
    private LinearLayout layoutRoute5;
    /**
     * Mirrors whether a five-route entry is selected; update5RouteUI sets it and the route menu
     * listener refuses taps in five-route mode while it is false.
     */
    private boolean route5ClickFlag;

    /**
     * Volatile because the hide timer's runnable and public setters both write it, and
     * showReRouteBtn and setVisibilityMoreInfoButton read it to suppress buttons.
     */
    private volatile boolean mNaviButtonsInvisible = false;

    private RelativeLayout oLayout = null;
    private JNITwoLong mMapCenterCoordinate = new JNITwoLong();

    /**
     * -1 means no route is selected; 0 to 4 index both route_5_id and Constants.ROUTE_5_TYPE.
     */
    private int mSelected5Rote = -1;

    /**
     * Every table below has seven entries indexed by the value of mapView.getMap_view_flag(), in
     * the order named by the trailing comments; a mode outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException, and a -1 entry means no layout is inflated for that mode.
     */
    private int[] layout_land = { R.layout.map_top, // MAPVIEW_MODE_YOCHI
            R.layout.map_top_search, // MAPVIEW_MODE_SEARCH
            R.layout.map_top_route, // MAPVIEW_MODE_ROUTE
            R.layout.map_top_navi, // MAPVIEW_MODE_NAVIGATION
            R.layout.map_top_navi, // MAPVIEW_MODE_NAVIGATION_SHOWALL
            R.layout.map_top_route, // MAPVIEW_MODE_5ROUTE
            R.layout.map_top_route_bike // MAPVIEW_MODE_BIKE
               };
    private int[] layout_port = { R.layout.map_top_port, // MAPVIEW_MODE_YOCHI
            R.layout.map_top_search_port, // MAPVIEW_MODE_SEARCH
            R.layout.map_top_route_port, // MAPVIEW_MODE_ROUTE
            R.layout.map_top_navi_port, // MAPVIEW_MODE_NAVIGATION
            R.layout.map_top_navi_port, // MAPVIEW_MODE_NAVIGATION_SHOWALL
            R.layout.map_top_route_port, // MAPVIEW_MODE_5ROUTE
            R.layout.map_top_route_bike // MAPVIEW_MODE_BIKE
               };

    /**
     * Used in place of the orientation tables while the engine reports disaster navigation; the
     * search entry is -1, so that mode gets no main layout.
     */
    private int[] layout_disaster = { R.layout.map_top_disaster, // MAPVIEW_MODE_YOCHI
            -1, // MAPVIEW_MODE_SEARCH
            R.layout.map_top_disaster_route, // MAPVIEW_MODE_ROUTE
            R.layout.map_top_disaster_navi, // MAPVIEW_MODE_NAVIGATION
            R.layout.map_top_disaster_navi, // MAPVIEW_MODE_NAVIGATION_SHOWALL
            R.layout.map_top_disaster_route, // MAPVIEW_MODE_5ROUTE
            R.layout.map_top_disaster_route_bike // MAPVIEW_MODE_BIKE
                                    };
    private int[] layout_disaster_port = { R.layout.map_top_disaster_port, // MAPVIEW_MODE_YOCHI
            -1, // MAPVIEW_MODE_SEARCH
            R.layout.map_top_disaster_route, // MAPVIEW_MODE_ROUTE
            R.layout.map_top_disaster_navi_port, // MAPVIEW_MODE_NAVIGATION
            R.layout.map_top_disaster_navi_port, // MAPVIEW_MODE_NAVIGATION_SHOWALL
            R.layout.map_top_disaster_route, // MAPVIEW_MODE_5ROUTE
            R.layout.map_top_disaster_route_bike // MAPVIEW_MODE_BIKE
                                         };

    /**
     * All navigation, show-all and bike entries are -1, so no side panel is shown for those modes.
     */
    private int[] layout_moreInfo_disaster = { R.layout.map_more_disaster_info_right, // MAPVIEW_MODE_YOCHI
            R.layout.map_more_disaster_info_right, // MAPVIEW_MODE_SEARCH
            R.layout.map_more_disaster_info_right_route, // MAPVIEW_MODE_ROUTE
            -1, // MAPVIEW_MODE_NAVIGATION
            -1, // MAPVIEW_MODE_NAVIGATION_SHOWALL
            -1, // MAPVIEW_MODE_5ROUTE
            -1 // MAPVIEW_MODE_BIKE
                                               };

    private int[] layout_moreInfo_disaster_port = { R.layout.map_more_disaster_info_right, // MAPVIEW_MODE_YOCHI
            R.layout.map_more_disaster_info_right, // MAPVIEW_MODE_SEARCH
            R.layout.map_more_disaster_info_right_route_port, // MAPVIEW_MODE_ROUTE
            -1, // MAPVIEW_MODE_NAVIGATION
            -1, // MAPVIEW_MODE_NAVIGATION_SHOWALL
            -1, // MAPVIEW_MODE_5ROUTE
            -1 // MAPVIEW_MODE_BIKE
                                                  };

    private int[] layout_moreInfo_land = { R.layout.map_more_info_right, // MAPVIEW_MODE_YOCHI
            R.layout.map_more_info_right, // MAPVIEW_MODE_SEARCH
            R.layout.map_more_info_right_route, // MAPVIEW_MODE_ROUTE
            -1, // MAPVIEW_MODE_NAVIGATION
            -1, // MAPVIEW_MODE_NAVIGATION_SHOWALL
            R.layout.map_more_info_right_route_5, // MAPVIEW_MODE_5ROUTE
            -1 // MAPVIEW_MODE_BIKE
                                          };

    private int[] layout_moreInfo_port = { R.layout.map_more_info_right, // MAPVIEW_MODE_YOCHI
            R.layout.map_more_info_right, // MAPVIEW_MODE_SEARCH
            R.layout.map_more_info_right_route_port, // MAPVIEW_MODE_ROUTE
            -1, // MAPVIEW_MODE_NAVIGATION
            -1, // MAPVIEW_MODE_NAVIGATION_SHOWALL
            R.layout.map_more_info_right_route_5_port, // MAPVIEW_MODE_5ROUTE
            -1 // MAPVIEW_MODE_BIKE
                                         };

    /**
     * The hdpi tables match the normal ones except for the five-route entry, which points to a
     * density-specific layout.
     */
    private int[] layout_moreInfo_land_hdpi = { R.layout.map_more_info_right, // MAPVIEW_MODE_YOCHI
            R.layout.map_more_info_right, // MAPVIEW_MODE_SEARCH
            R.layout.map_more_info_right_route, // MAPVIEW_MODE_ROUTE
            -1, // MAPVIEW_MODE_NAVIGATION
            -1, // MAPVIEW_MODE_NAVIGATION_SHOWALL
            R.layout.map_more_info_right_route_5_hdpi, // MAPVIEW_MODE_5ROUTE
            -1 // MAPVIEW_MODE_BIKE
                                               };

    private int[] layout_moreInfo_port_hdpi = { R.layout.map_more_info_right, // MAPVIEW_MODE_YOCHI
            R.layout.map_more_info_right, // MAPVIEW_MODE_SEARCH
            R.layout.map_more_info_right_route_port, // MAPVIEW_MODE_ROUTE
            -1, // MAPVIEW_MODE_NAVIGATION
            -1, // MAPVIEW_MODE_NAVIGATION_SHOWALL
            R.layout.map_more_info_right_route_5_port_hdpi, // MAPVIEW_MODE_5ROUTE
            -1 // MAPVIEW_MODE_BIKE
                                              };

    /**
     * While true, initConfigChange shifts curMode into preMode before storing the new mode, which
     * onConfigChanged compares to decide whether to keep the map-moved look.
     */
    private boolean isConfigChanged = true;
    /**
     * Cached ids let initBottomView and initMoreInfo skip re-inflation when the chosen resource
     * has not changed; starting at -1 means a mode whose entry is -1 inflates nothing on the first
     * pass.
     */
    private int curMainLayoutId = -1;
    private int curMoreLayoutId = -1;
    private int curMode = -1;
    private int preMode = -1;
    private boolean isMapMove = false;
    /**
     * Set from the engine's canReroute in initConfigChange, cleared by setBtnRouteDisable and set
     * back two seconds later by setBtnRouteEnableWithWait; volatile because the latter writes it
     * from a posted runnable.
     */
    private volatile boolean mBtnRouteEnable = true;

    private boolean mRegulationMode = false;
    
    public Context mContext = null;

    /**
     * Parallel arrays: the i-th toggle id pairs with the i-th label; the loops run to
     * Constants.ROUTE_5_TYPE.length, so that array must not be longer than these five entries.
     */
    private final int[] route_5_id = { R.id.route_1, R.id.route_2, R.id.route_3, R.id.route_4, R.id.route_5 };
    private final int[] route_5_text = { R.string.route1, R.string.route2, R.string.route3, R.string.route4,
            R.string.route5 };

    /**
     * Non-null means a hide is pending; startNaviBtnHiddenTimer treats that as "already running"
     * and returns without scheduling a second one.
     */
    private Timer mNaviBtnHiddenTimer = null;

    /**
     * Later checks override earlier ones: orientation table first, disaster table next,
     * mesh-select layout over both, and jam layout over everything. Example: landscape mode 3
     * during disaster navigation yields map_top_disaster_navi, unless mesh selection or a jam mode
     * is active.
     */
    private int pickLayoutResourceID(int mode) {
        int id = ScreenAdapter.isLandMode() ? layout_land[mode] : layout_port[mode];
        if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
            id = ScreenAdapter.isLandMode() ? layout_disaster[mode] : layout_disaster_port[mode];
        }
        if (NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()) {
            id = R.layout.map_top_disaster_cache_select;
        }

        // jam push modes always use their own layout and force a re-inflate
        if (TrafficJamHelper.isJamPushMode() || TrafficJamHelper.isJamRouteCheckMode()) {
            id = R.layout.map_top_jam_push;
            // Clearing the cache here means initBottomView never finds a match while a jam mode is
            // active, so the jam layout is inflated again on every pass.
            curMainLayoutId = -1;
        }

        return id;
    }

    /**
     * Same precedence as pickLayoutResourceID, with the hdpi table replacing the density-neutral
     * one before the disaster table replaces both; mesh selection returns -1, so no side panel is
     * shown while meshes are being picked.
     */
    private int pickMoreLayoutResourceID(int mode) {

        int id = ScreenAdapter.isLandMode() ? layout_moreInfo_land[mode] : layout_moreInfo_port[mode];

        if (CommonLib.isHdpiDensity(mContext)) {
            id = ScreenAdapter.isLandMode() ? layout_moreInfo_land_hdpi[mode] : layout_moreInfo_port_hdpi[mode];
        }

        if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
            id = ScreenAdapter.isLandMode() ? layout_moreInfo_disaster[mode] : layout_moreInfo_disaster_port[mode];
        }

        if (NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()) {
            id = -1;
        }

        // jam push modes always use their own layout and force a re-inflate
        if (TrafficJamHelper.isJamPushMode() || TrafficJamHelper.isJamRouteCheckMode()) {
            id = R.layout.map_more_jam_push;
            curMoreLayoutId = -1;
        }

        return id;
    }

    /**
     * Only creates the root and the guide layer and keeps the application context; no button
     * layout exists until onConfigChanged runs init.
     */
    public MapTopView(MapActivity context, MapView mapArea) {
        setMapEvent(context);
        mapView = mapArea;
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        m_oTopView = new RelativeLayout(context);
        mGuideLayoutLayer = new RelativeLayout(context);
        m_oTopView.addView(mGuideLayoutLayer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inflater = LayoutInflater.from(context);
    }

    /**
     * The order sets the z-order: the main layout is added first and the side panel after it, then
     * the guide layer and main layout are raised so main buttons sit over the guide view, which
     * sits over the panel. updateButtonViews must run last because it needs the freshly bound
     * button fields.
     */
    private void init() {

        initBottomView();
        initOtherView();
        if (mGuideLayoutLayer != null) {
            mGuideLayoutLayer.bringToFront();
        }
        if (oLayout != null) {
            oLayout.bringToFront();
        }
        updateButtonViews();
    }

    /**
     * Mode 5 also sets the shared five-route flag in CommonLib, and the reroute permission is
     * reread from the engine on every configuration pass.
     */
    private void initConfigChange() {

        int mode = mapView.getMap_view_flag();
        if (isConfigChanged) {
            preMode = curMode;
            curMode = mode;
        }

        if (mode == 5) {
            CommonLib.set5RouteMode(true);
        }

        mBtnRouteEnable = NaviRun.GetNaviRunObj().canReroute();
    }

    /**
     * Returns early when the chosen id equals the cached one, so existing listeners and button
     * state survive; otherwise the old layout is removed before a new one is inflated and added.
     */
    private void initBottomView() {
        int res = pickLayoutResourceID(curMode);

        if (curMainLayoutId == res) {
            return;
        }

        curMainLayoutId = res;

        if (null != oLayout) {
            m_oTopView.removeView(oLayout);
        }
        // A -1 entry leaves the root without a main layout; the removed view is not replaced.
        if (curMainLayoutId == -1) return;

        // Inflated without a parent so the layout params passed to addView below decide its size;
        // the root's own params in the XML are ignored.
        oLayout = (RelativeLayout) inflater.inflate(curMainLayoutId, null);
        mTopViewCurrentButtons = oLayout;

        initView(mTopViewCurrentButtons);

        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        m_oTopView.addView(oLayout, lParams);

    }

    /**
     * Every lookup is null-checked because each layout variant holds a different subset of these
     * ids. Most listeners act only when CommonLib.isFirstTap() returns true, which gates rapid
     * repeat taps on the same action.
     */
    private void initView(RelativeLayout layout) {
        if (null == layout) {
            return;
        }
        btnMainMenu = (Button) layout.findViewById(R.id.main_menu);
        if (null != btnMainMenu) {
            // Mode 4 keeps the main menu invisible; in other modes the button is enabled, but its
            // visibility is left to later rules.
            if (curMode == 4) {
                btnMainMenu.setVisibility(View.INVISIBLE);
            } else {
                btnMainMenu.setEnabled(true);
            }
            btnMainMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (CommonLib.isFirstTap()) {
                        activity.goMainMenu();
                    }
                }
            });
        }

        Button disasterBack = (Button) layout.findViewById(R.id.disaster_menu_back);
        if (null != disasterBack) {
            disasterBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (CommonLib.isFirstTap()) {
                        activity.goBack();
                    }
                }
            });
        }

        Button disasterPOISelect = (Button) layout.findViewById(R.id.disaster_poi_select);
        if (null != disasterPOISelect) {
            disasterPOISelect.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(activity, DisasterPOISelectListActivity.class);
                    activity.startActivity(intent);
                }
            });
        }

        btnLocation = (Button) layout.findViewById(R.id.location);
        if (null != btnLocation) {
            btnLocation.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onLocationButtonClickAction();
                }
            });
        }

        btnSurround = (Button) layout.findViewById(R.id.btn_surround);
        if (null != btnSurround) {
            // While the user is choosing a new position, either from search or from the map, the
            // surround button stays hidden.
            if (CommonLib.isChangePosFromSearch() || CommonLib.isChangePos()) {
                setViewInvisible(btnSurround);
            }
            btnSurround.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (CommonLib.isFirstTap()) {
                        activity.goDestInquiry();
                    }
                }
            });
        }
        btnBack = (Button) layout.findViewById(R.id.modoru);
        if (null != btnBack) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (CommonLib.isFirstTap()) {
                        activity.goBack();
                    }
                }
            });
        }

        btnGuideExit = (Button) layout.findViewById(R.id.navi_exit);
        if (null != btnGuideExit) {
            // Only mode 4 shows the exit button, with the stop drawable; showGuideExitBtn also
            // hides the reroute button in that case.
            if (curMode == 4) {
                btnGuideExit.setBackgroundResource(R.drawable.btn_navi_stop);
                showGuideExitBtn(View.VISIBLE);
            } else {
                showGuideExitBtn(View.INVISIBLE);
            }
            btnGuideExit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (CommonLib.isFirstTap()) {
                        activity.showGuideEnd();
                    }
                }
            });
        }

        Button disasterNaviExit = (Button) layout.findViewById(R.id.disaster_navi_exit);
        if (null != disasterNaviExit) {
            disasterNaviExit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (CommonLib.isFirstTap()) {
                        activity.showGuideEnd();
                    }
                }
            });
        }

        // The label is set in code and the enabled state is refreshed by
        // updateDisasterCacheGetButton, which depends on how many meshes are selected.
        btnDisasterCacheGet = (Button) layout.findViewById(R.id.disaster_cache_get_button);
        if (null != btnDisasterCacheGet) {
            btnDisasterCacheGet.setText(ResourceManager.getStringID(R.string.disaster_cache_select_data_get_button_text));
            btnDisasterCacheGet.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    activity.onDisasterNaviStartGetCache();
                }
            });
            // smaller text on hdpi screens
            if (CommonLib.isHdpiDensity(mContext)) {
                btnDisasterCacheGet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
        }

        Button disasterCacheSelectCancel = (Button) layout.findViewById(R.id.disaster_cache_select_cancel_button);
        if (null != disasterCacheSelectCancel) {
            disasterCacheSelectCancel.setText(ResourceManager.getStringID(R.string.btn_cancel));
            disasterCacheSelectCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    activity.goBack();
                }
            });
            // smaller text on hdpi screens
            if (CommonLib.isHdpiDensity(mContext)) {
                disasterCacheSelectCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
        }

        TextView title = (TextView) layout.findViewById(R.id.update_disaster_area_title);
        if (null != title) {
            title.setText(ResourceManager.getStringID(R.string.disaster_cache_select_help_text));
        }

        btnReRoute = (Button) layout.findViewById(R.id.btn_reroute);
        if (null != btnReRoute) {
            // Enabled only when the mode is not 4, rerouting is allowed and the destination is not
            // being approached; for example, in mode 3 with mBtnRouteEnable true and no approach,
            // the button is enabled.
            if (curMode == 4 || mBtnRouteEnable == false) {
                btnReRoute.setEnabled(false);
            } else {
                if (CommonLib.isApproachDestination()) {
                    btnReRoute.setEnabled(false);
                } else {
                    btnReRoute.setEnabled(true);
                }
            }
            btnReRoute.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (CommonLib.isFirstTap()) {
                        activity.goReRoute();
                    }
                }
            });
        }

        btnNaviViewChange = (Button) layout.findViewById(R.id.btnNaviViewChange);
        if (null != btnNaviViewChange) {
            btnNaviViewChange.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (CommonLib.isFirstTap()) {
                        if (NAVI_BUTTON_DEBUG) {
                            Log.d(LOG_TAG, "NaviButtonDebug: btnNaviViewChange click");
                        }

                        // Clearing the flag lets updateNaviButtons show the buttons again, and
                        // because they are then visible and hideable, it also starts the
                        // ten-second hide timer.
                        mNaviButtonsInvisible = false;
                        updateNaviButtons();

                        CommonLib.clearFirstTapTimer();
                    }
                }
            });
        }

        btnNaviViewChangeOff = (Button) layout.findViewById(R.id.btnNaviViewChangeOff);
        if (null != btnNaviViewChangeOff) {
            if (curMode == 4) {
                btnNaviViewChangeOff.setVisibility(View.INVISIBLE);
            } else {
                btnNaviViewChangeOff.setVisibility(View.VISIBLE);
                btnNaviViewChangeOff.setEnabled(true);
            }
            btnNaviViewChangeOff.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (CommonLib.isFirstTap()) {
                        // Hides the buttons at once and cancels any pending hide;
                        // updateNaviButtons does not start a new timer while the flag is true.
                        mNaviButtonsInvisible = true;
                        updateNaviButtons();
                        stopNaviBtnHiddenTimer();
                        CommonLib.clearFirstTapTimer();
                    }
                }
            });
        }

    }

    /**
     * In a jam mode only the map is moved back, with no guidance or location work. Otherwise:
     * while navigating with a scrolled map it returns to the car position; while navigating
     * without scrolling it repeats the next voice prompt if the guide view allows; outside
     * navigation it always returns to the car position.
     */
    private void onLocationButtonClickAction() {

        if (TrafficJamHelper.isJamPushMode() || TrafficJamHelper.isJamRouteCheckMode()) {
            OpenMap.locationBack(activity);
            return;
        }
        // The position-change flags are cleared unless the map was opened from route edit or add
        // while no navigation is running.
        if (!activity.isFromRouteEditOrAdd() || (CommonLib.isNaviStart())) {
            CommonLib.setChangePos(false);
            CommonLib.setChangePosFromSearch(false);
        }
        if (CommonLib.isNaviStart()) {
            if (mapView.isMapScrolled()) {
                OpenMap.locationBack(activity);
                activity.goLocation();
                if (CommonLib.isNaviMode()) {
                    NaviRun.GetNaviRunObj().JNI_NE_CT_SetNEActiveType(6);
                }
            } else {
                if (CommonLib.isNaviMode() && guideView.isEnableRepeatImageButton() && !guideView.isGuideListScrolled()) {
                    activity.speakNextGuideVoiceData();
                }
            }
        } else {
            OpenMap.locationBack(activity);
            activity.goLocation();
        }

        // Network location updates are requested only outside navigation mode.
        if (!CommonLib.isNaviMode()) {
            GPSManager.requestNetworkLocationUpdates();
        } else {
            if (CommonLib.isNaviStart()) {
                CommonLib.getNaviMode();
            }
        }

        // Common tail: the scroll state and centre icon are reset, buttons refreshed, the hide
        // timer restarted and a drive-contents search requested from the engine.
        mapView.setMapScrolled(false);
        mapView.setMapCentreIconVisible(false);
        updateNaviButtons();
        if (guideView != null) {
            guideView.resetICListScrollPosition();
        }

        restartNaviBtnHiddenTimer();

        NaviRun.GetNaviRunObj().JNI_DrvContentsRequestSearch(1L);
    }

    private void setEnabledWithText(Button btn, boolean isEnabled) {
        if (null != btn) {
            btn.setEnabled(isEnabled);
            if (isEnabled) {
                btn.setTextColor(Color.WHITE);
            } else {
                btn.setTextColor(Color.GRAY);
            }
        }
    }

    /**
     * Repeats the location-reset part of the location button action after an engine restart,
     * without the guidance voice, button and timer steps.
     */
    public void notifyPostEngineReinitialize() {
        OpenMap.locationBack(activity);
        activity.goLocation();
        mapView.setMapScrolled(false);

        GPSManager.requestNetworkLocationUpdates();

        NaviRun.GetNaviRunObj().JNI_DrvContentsRequestSearch(1L);
    }

    /**
     * True only when the map is not scrolled and navigation has started. Off the highway, with
     * guidance not hidden, any of six guide displays counts; on the highway, any of five guide or
     * junction displays counts. updateNaviButtons uses this to leave the reroute and exit buttons
     * alone in landscape.
     */
    private boolean isDualModeState() {
        boolean ret = false;
        if (!MapView.getInstance().isMapScrolled() && CommonLib.isNaviStart()) {
            if (!CommonLib.isBIsOnHighWay())
            {
                if (!CommonLib.isBIsHideGuide())
                {
                    if (CommonLib.isBIsApproachHighway())
                    {
                        ret = true;
                    } else if (MapView.getInstance().getJunctionShowing())
                    {
                        ret = true;
                    } else if (CommonLib.isBIsDirectionBoard())
                    {
                        ret = true;
                    } else if (CommonLib.isBIsShowJct())
                    {
                        ret = true;
                    } else if (NaviRun.isReal3D()) {
                        ret = true;
                    } else if (NaviRun.isApproachHighwayEntry()) {
                        ret = true;
                    }
                }
            } else if (CommonLib.isBIsShowGuide()
                    || CommonLib.isBIsShowLaneGuide()
                    || MapView.getInstance().getJunctionShowing() // JCT View
                    || CommonLib.isBIsDirectionBoard()
                    || CommonLib.isBIsShowJct()
            ) {
                ret = true;
            }

        }
        return ret;
    }

    private void initOtherView() {
        initMoreInfo();
        init5Route();
    }

    private void initHybridMode() {
        if (mapView != null) {
            mapView.setHybridMode();
        }

    }

    /**
     * Skips all work when the side-panel resource is unchanged; otherwise the old panel is
     * removed, and a -1 id leaves no panel.
     */
    private void initMoreInfo() {
        int res = pickMoreLayoutResourceID(curMode);

        if (curMoreLayoutId == res) {
            return;
        }

        curMoreLayoutId = res;

        if (moreInfo != null) {
            m_oTopView.removeView(moreInfo);
        }

        if (curMoreLayoutId == -1) return;

        LayoutParams lParams;

        if (ScreenAdapter.isLandMode()) {
            // Route modes 2 and 5 fill the parent; other modes take their content width and full
            // height, pinned to the bottom; all are pinned right.
            if (curMode == 2 || curMode == 5) {
                lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        } else {
            if (curMode == 2 || curMode == 5) {
                lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        // After adding the panel, the map view's detail-info button is hidden.
        moreInfo = (RelativeLayout) inflater.inflate(curMoreLayoutId, null);
        m_oTopView.addView(moreInfo, lParams);
        if (mapView != null) {
            mapView.setVisibilitySubmitDetaiInfoBtn(false);
        }
        btnRouteEdit = (Button) moreInfo.findViewById(R.id.route_edit);

        if (null != btnRouteEdit) {
            btnRouteEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    activity.goRouteEdit();
                }
            });
        }

        btnRouteMenu = (Button) moreInfo.findViewById(R.id.route_menu);
        if (null != btnRouteMenu) {
            // In five-route or regulation mode the route menu starts disabled; update5RouteUI and
            // updateButtonViews may enable it again later.
            if (is5RouteMode() || mRegulationMode) {
                setViewDisable(btnRouteMenu);
            }
            btnRouteMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // in 5-route mode the menu only works once a route is selected
                    if (CommonLib.is5RouteMode() && !route5ClickFlag) {
                        Log.d(LOG_TAG, "route5ClickFlag false --> return!");
                        return;
                    }
                    if (CommonLib.isFirstTap()) {
                        activity.goRouteMenu();
                    }
                }
            });
        }
        route_5 = (Button) moreInfo.findViewById(R.id.five_route);

        if (null != route_5) {
            // Binds the button first, then lets update5RouteButton apply disable and hide rules
            // to it.
            update5RouteButton();

            route_5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Opening the five-route screen first clears any previous selection so it
                    // starts with no route picked.
                    mSelected5Rote = -1;
                    activity.navi5Route();
                }
            });
        }

        naviStart = (Button) moreInfo.findViewById(R.id.navi_start);
        if (null != naviStart) {
            if (is5RouteMode()) {
                setViewDisable(naviStart);
            } else {
                setViewEnable(naviStart);
            }
            naviStart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    activity.navigationStart(1L);
                }
            });
        }

        btnRouteCancel = (Button) moreInfo.findViewById(R.id.route_cancel);
        if (null != btnRouteCancel) {
            btnRouteCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    activity.onClickRouteCancel();
                }
            });
        }

        btnRouteTourGuide = (Button) moreInfo.findViewById(R.id.route_tour_guide);
        if (null != btnRouteTourGuide) {

            // Navigation mode 2 hides the tour-guide button; otherwise it is disabled in
            // five-route, regulation or hybrid mode.
            if (CommonLib.getNaviMode() == 2) {
                setViewInvisible(btnRouteTourGuide);
            } else {
                if (is5RouteMode() || mRegulationMode || mapView.isHybridMode()) {
                    setViewDisable(btnRouteTourGuide);
                }
            }
            btnRouteTourGuide.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    activity.goRouteTourGuide();

                }
            });
        }

        btnNaviMode = (Button) moreInfo.findViewById(R.id.btn_navimode);

        if (null != btnNaviMode) {
            // Toggles between navigation modes 1 and 2: any value other than 1 switches to 1. The
            // button is refreshed after the activity has changed the mode.
            btnNaviMode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (CommonLib.getNaviMode() == 1) {
                        MapActivity.initChangeNaviState();
                        activity.cahngeNaviMode(2);
                    } else {
                        MapActivity.initChangeNaviState();
                        activity.cahngeNaviMode(1);
                    }
                    updateNaviModeBtn();

                }
            });
            // Runs the mode-dependent visibility rules once the panel's buttons are bound, since
            // the buttons looked up above depend on them.
            onNaviModeChange();
        }
        
        // Only jam push mode shows the button that offers a return to the normal navigation app.
        if (TrafficJamHelper.isJamPushMode()) {
            
            btnGoBackNormalNavi = (Button) moreInfo.findViewById(R.id.btn_goback_normal_naviapp);
            
            if (null != btnGoBackNormalNavi) {
                btnGoBackNormalNavi.setVisibility(View.VISIBLE);
                btnGoBackNormalNavi.setText(ResourceManager.getStringID(R.string.cn_goback_normal_naviapp));
                btnGoBackNormalNavi.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        activity.showDialogJamPushGoBackNormalNavi();
                    }
                });
            }
            
        }
    }

    /**
     * Removed entirely (GONE) during hybrid navigation; the background shows one drawable for mode
     * 1 and the other for any other mode.
     */
    private void updateNaviModeBtn() {
        if (btnNaviMode != null) {
            if (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
                btnNaviMode.setVisibility(View.GONE);
            } else {
                btnNaviMode.setVisibility(View.VISIBLE);
            }

            if (CommonLib.getNaviMode() != 1) {
                btnNaviMode.setBackgroundResource(R.drawable.btn_5ro_wrk);
            } else {
                btnNaviMode.setBackgroundResource(R.drawable.btn_5ro_car);
            }
        }
    }

    /**
     * Mode 2 hides the five-route and route-menu buttons and shows route edit; mode 1 reverses
     * that, and the five-route button follows isHide5Route. Any other mode value changes only the
     * navigation-mode button.
     */
    void onNaviModeChange() {
        if (CommonLib.getNaviMode() == 2) {

            if (route_5 != null) {
                route_5.setVisibility(View.GONE);
            }
            if (btnRouteMenu != null) {
                btnRouteMenu.setVisibility(View.GONE);
            }
            if (btnRouteEdit != null) {
                btnRouteEdit.setVisibility(View.VISIBLE);
            }
            if (btnRouteTourGuide != null) {
                setViewInvisible(btnRouteTourGuide);

            }
        } else if (CommonLib.getNaviMode() == 1) {
            if (route_5 != null) {

                if (isHide5Route()) {
                    setViewInvisible(route_5);
                } else {
                    setViewVisible(route_5);
                }
            }

            if (btnRouteMenu != null) {
                btnRouteMenu.setVisibility(View.VISIBLE);
            }
            if (btnRouteEdit != null) {
                btnRouteEdit.setVisibility(View.GONE);
            }
            if (btnRouteTourGuide != null) {
                setViewVisible(btnRouteTourGuide);
            }
        }

        updateNaviModeBtn();

    }

    /**
     * MAP_UPDATE is ignored; the other two codes reach undoUpdate, which also ignores unknown
     * values.
     */
    private void executeUpDateMap(int type) {
        if (type != MAP_UPDATE) {
            undoUpdate(type);
        }
    }

    private void undoUpdate(int val) {

        switch (val) {
            case POS_CHANGE_UPDATE:
                activity.checkEditLocation();
                break;

            case GOTO_UPDATE:
                calcRoute();
                break;

            default:
                break;
        }
    }

    /**
     * The five-route button is hidden in navigation mode 2 or when the route has a via point.
     */
    private boolean isHide5Route() {
        boolean ret = true;
        if (CommonLib.getNaviMode() == 2 || CommonLib.routeHasVia()) {
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Resets the route type and clears the restore-route flag before asking the activity to
     * calculate, so a new calculation does not reuse restored settings.
     */
    private void calcRoute() {
        CommonLib.setRouteType(-1, false);
        CommonLib.setBIsRestoreRoute(false);

        activity.calcRoute();

    }

    /**
     * Runs only in mode 5 with a side panel present; route5List is cleared first so a repeated
     * configuration pass does not collect the same buttons twice.
     */
    private void init5Route() {

        if (curMode != 5 || moreInfo == null) {
            return;
        }
        if (route5List != null && route5List.size() > 0) {
            route5List.clear();
        }
        layoutRoute5 = (LinearLayout) moreInfo.findViewById(R.id.layout_route_5);

        for (int i = 0; i < Constants.ROUTE_5_TYPE.length; i++) {

            final ToggleButton btn5Route = (ToggleButton) moreInfo.findViewById(route_5_id[i]);
            // A button missing from the layout is skipped and not added to route5List.
            if (btn5Route == null) continue;
            route5List.add(btn5Route);
            // The same string id is passed for both toggle states, so the label does not change
            // when checked.
            ResourceManager.setTextForToggleButton(activity, moreInfo, route_5_id[i], route_5_text[i], route_5_text[i]);

            // text size of the five route buttons depends on the display language
            if (CommonLib.getDisplayLanguageType() == 0) {
                btn5Route.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            } else {
                btn5Route.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }

            // The loop index is copied into a final local so each listener remembers its own route
            // slot.
            final int index = i;
            btn5Route.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // tapping the selected route again clears the selection
                    if (mSelected5Rote == index) {
                        mSelected5Rote = -1;
                    } else {
                        mSelected5Rote = index;
                        // A search property is registered only for a new selection; deselecting
                        // does not send one.
                        activity.registManualSearchProperty(getSelected5RoteSearchProperty());
                    }

                    update5RouteUI(true);
                }
            });

        }

        // The initial state is applied without animation, then the activity restores the route
        // point names.
        update5RouteUI(false);

        activity.restoreRoutePointName();

    }

    // maps the selected route button to its search property
    public int getSelected5RoteSearchProperty() {
        // Index 0, -1 and any unlisted value give the default 1; for example, index 3 gives 2 and
        // index 4 gives 5.
        int sp = 1;
        switch (mSelected5Rote) {
            case 1:
                sp = 3;
                break;
            case 2:
                sp = 4;
                break;
            case 3:
                sp = 2;
                break;
            case 4:
                sp = 5;
                break;
            default:
                break;
        }
        return sp;
    }

    public boolean isAny5RouteSelected() {
        return mSelected5Rote != -1;
    }

    /**
     * With no selection, every route action is disabled and the activity is told to show the
     * overview. With a selection, navigation start is enabled, menu and edit follow the regulation
     * mode, and tour guide follows the hybrid mode. The toggles are then synced so at most one,
     * the selected index, is checked.
     */
    private void update5RouteUI(boolean anim) {
        Log.d(LOG_TAG, "MapTopView.update5RouteUI() mSelected5Rote=" + mSelected5Rote);
        if (mSelected5Rote == -1) {
            route5ClickFlag = false;
            activity.onShow5Route(34, anim);
            setViewDisable(naviStart);
            setViewDisable(btnRouteMenu);
            setViewDisable(btnRouteEdit);
            setViewDisable(btnRouteTourGuide);

        } else {
            route5ClickFlag = true;
            activity.onShow5Route(Constants.ROUTE_5_TYPE[mSelected5Rote], anim);
            setViewEnable(naviStart);
            if (mRegulationMode) {
                setViewDisable(btnRouteMenu);
                setViewDisable(btnRouteEdit);
            } else {
                setViewEnable(btnRouteMenu);
                setViewEnable(btnRouteEdit);
            }

            if (mapView.isHybridMode()) {
                setViewDisable(btnRouteTourGuide);
            } else {
                setViewEnable(btnRouteTourGuide);
            }
        }

        for (int i = 0; i < Constants.ROUTE_5_TYPE.length; i++) {
            // Buttons are looked up again by id instead of using route5List, so missing ids are
            // simply skipped here too.
            ToggleButton btn5Route = (ToggleButton) moreInfo.findViewById(route_5_id[i]);
            if (btn5Route != null) {
                if (i == mSelected5Rote) {
                    btn5Route.setChecked(true);
                } else {
                    btn5Route.setChecked(false);
                }
            }
        }

    }

    public GuideView getGuideView() {
        return guideView;
    }

    /**
     * Ignored in navigation mode; otherwise the guide layer's content is replaced by the new guide
     * view, and the layer order is reapplied so the main buttons stay on top.
     */
    public void initGuideInfo(GuideView guideview) {
        Log.d(LOG_TAG, "MapTopView.initGuideInfo()");
        if (!CommonLib.isNaviMode()) {
            this.guideView = guideview;
            if (null != guideview) {

                View guideLayout = guideview.getView();

                mGuideLayoutLayer.removeAllViews();
                mGuideLayoutLayer.addView(guideLayout);
                setViewLayerPriority();
            }
        }

    }

    /**
     * Requires guideView to be non-null; both callers check that before calling it.
     */
    private void setViewLayerPriority() {
        guideView.getView().bringToFront();
        mGuideLayoutLayer.bringToFront();
        if (mTopViewCurrentButtons != null) {
            mTopViewCurrentButtons.bringToFront();
        }
    }

    public RelativeLayout getView() {
        return m_oTopView;
    }

    /**
     * Only mode 0 reacts: the two button sets are swapped, the side panel is shown, and isMapMove
     * is recorded so the navi-here button is enabled.
     */
    public void onMapMove() {
        if (curMode == 0) {
            isMapMove = true;
            hide(visible);
            show(invisible);
            setViewVisible(moreInfo);
            updateButtonViews();
        }
    }

    private void show(List<View> viewList) {
        for (View view : viewList) {
            setViewVisible(view);
        }
    }

    private void hide(List<View> viewList) {
        for (View view : viewList) {
            setViewInvisible(view);
        }
    }

    /**
     * All tracked buttons are hidden first, then init re-inflates whatever changed; keeping the
     * same mode restores the moved-map look for modes 0 and 6, while a mode change clears the
     * moved and reroute flags.
     */
    public void onConfigChanged() {
        Log.d(LOG_TAG, "MapTopView.onConfigChanged()");
        initConfigChange();
        if (isConfigChanged) {
            hide(visible);
            hide(invisible);
            init();
            if (curMode == preMode) {
                if ((curMode == 0 || curMode == 6) && isMapMove) {
                    hide(visible);
                    show(invisible);
                    setViewVisible(moreInfo);
                }
            } else {
                reset();
            }
        }
        // In navigation mode the guide view is detached from its old parent, reconfigured and
        // placed back into the guide layer, since the layer may have been rebuilt.
        if (guideView != null && CommonLib.isNaviMode()) {
            CommonLib.clearViewInLayout(guideView.getView());
            guideView.onConfigChanged();

            View guideLayout = guideView.getView();
            mGuideLayoutLayer.removeAllViews();
            mGuideLayoutLayer.addView(guideLayout);

            setViewLayerPriority();
        }

        updateNaviButtons();

        // Mode 2 also needs the navigation-mode button refreshed after the layout change.
        if (mapView.getMap_view_flag() == 2) {
            updateNaviModeBtn();
        }

    }

    public boolean is5RouteMode() {
        return 5 == curMode;
    }

    public void setMapEvent(MapActivity context) {
        activity = context;
    }

    private void addVisible(View view) {
        setViewVisible(view);
        visible.add(view);
    }

    private void setText(TextView text, String value) {
        if (null != text && null != value) {
            text.setText(value);
        }
    }

    private void setViewVisible(View v) {
        if (null != v) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private void setViewInvisible(View v) {
        if (null != v) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    private void setViewGone(View v) {
        if (null != v) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Disables the view and then, if it is a ViewGroup, every descendant; for a plain view the
     * cast throws ClassCastException, which is caught so the recursion stops at leaves.
     */
    private void setViewDisable(View v) {
        if (null != v) {
            v.setEnabled(false);
            try {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    this.setViewDisable(vg.getChildAt(i));
                }
            } catch (Exception ex) {

            }

        }
    }

    /**
     * Mirror of setViewDisable that enables the view and all its descendants.
     */
    private void setViewEnable(View v) {
        if (null != v) {
            v.setEnabled(true);
            try {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    this.setViewEnable(vg.getChildAt(i));
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Clearing preMode makes the next configuration pass treat the mode as changed. Navigation
     * modes 3 and 4 keep their buttons; modes 0 and 6 just show the main menu, and other modes
     * show the visible set.
     */
    public void backCarPos() {
        preMode = -1;
        if (curMode != 4 && curMode != 3) {

            if (curMode == 0 || curMode == 6) {
                hide(invisible);
                setViewVisible(btnMainMenu);
            } else {
                hide(invisible);
                show(visible);
            }

        }
        isMapMove = false;
        updateButtonViews();
    }

    void reset() {
        isMapMove = false;
        mBtnRouteEnable = true;
    }

    /**
     * Everything is enabled first, and updateButtonViews then disables again what regulation or
     * five-route rules forbid, so those rules win.
     */
    public void onSysLimit() {
        setViewEnable(route_5);
        setViewEnable(btnMainMenu);
        setViewEnable(layoutRoute5);

        updateButtonViews();
    }

    /**
     * The listener is replaced on every call so it matches the current flow: adding a position
     * from search, changing the position, or otherwise recalculating to the map point.
     */
    private void updateNaviHereButton() {
        if (moreInfo == null) return;
        final Button btnNaviHere = (Button) moreInfo.findViewById(R.id.navi_here);
        if (null != btnNaviHere) {
            if (curMode == 0 && !isMapMove) {
                setViewDisable(btnNaviHere);
            } else {
                setViewEnable(btnNaviHere);
            }
            if (CommonLib.isChangePosFromSearch() == true) {

                btnNaviHere.setBackgroundResource(R.drawable.btn_nav_add);

                btnNaviHere.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        executeUpDateMap(POS_CHANGE_UPDATE);
                    }
                });

            } else if (CommonLib.isChangePos() == true) {
                btnNaviHere.setBackgroundResource(R.drawable.btn_nav_cha);

                btnNaviHere.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        executeUpDateMap(POS_CHANGE_UPDATE);
                    }
                });

            } else {
                // In the default flow, mode 0 re-derives the enabled state from the map's scroll
                // state, overriding the isMapMove check above.
                if (curMode == 0) {

                    if (MapView.getInstance().isMapScrolled())
                    {
                        setViewEnable(btnNaviHere);
                    } else {
                        setViewDisable(btnNaviHere);
                    }
                }

                btnNaviHere.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        m_bCancel = true;
                        CommonLib.setUseVicsOriginalSetting(0);

                        executeUpDateMap(GOTO_UPDATE);
                    }
                });
            }
        }
    }

    /**
     * Rules run in sequence and later ones override earlier ones; for example, in mode 4 the main
     * menu is disabled by the switch below even after the regulation step enabled it.
     */
    private void updateButtonViews() {

        // reroute button
        if (CommonLib.isNaviStart() && CommonLib.Start_Demo_Guide_FLAG == 0)
        {
            // During real guidance with the flag at 0, the reroute button is disabled if the
            // engine refuses to reroute or reports its link count maxed out; nothing here enables
            // it again.
            if (!NaviRun.GetNaviRunObj().canReroute() || NaviRun.GetNaviRunObj().JNI_DG_IsActiveRSLinkMaxedOut()) {
                setViewDisable(btnReRoute);
            }
        } else if (!mBtnRouteEnable)
        {
            // Outside guidance, when rerouting was switched off, mode 4 removes the button and
            // other modes only disable it.
            if (curMode == 4) {
                showReRouteBtn(View.GONE);
            } else {
                setViewDisable(btnReRoute);
            }

        }

        if (mRegulationMode) {
            setViewDisable(btnRouteMenu);
            setViewDisable(btnRouteEdit);
            setViewDisable(btnBack);
        } else {
            // menu disable or not
            setViewEnable(btnBack);
            if (is5RouteMode() && mSelected5Rote == -1) {
                setViewDisable(btnRouteMenu);
                setViewDisable(btnRouteEdit);
            } else {
                setViewEnable(btnRouteMenu);
                setViewEnable(btnRouteEdit);
            }
        }
        if (is5RouteMode() && mSelected5Rote == -1) {
            setViewDisable(naviStart);
        } else {
            setViewEnable(naviStart);
        }

        updateDisasterCacheGetButton();

        updateNaviHereButton();

        // favorite button
        updateFavoriteButton();

        // While a position is being chosen, the main menu and surround buttons are hidden
        // regardless of earlier rules.
        if (CommonLib.isChangePosFromSearch() || CommonLib.isChangePos()) {
            setViewInvisible(btnMainMenu);
            setViewInvisible(btnSurround);
        }

        switch (curMode) {
            case 3:

                showGuideExitBtn(View.INVISIBLE);
                showReRouteBtn(View.VISIBLE);

                break;
            case 4:

                setViewDisable(btnMainMenu);
                setViewDisable(btnNaviViewChangeOff);

                showGuideExitBtn(View.VISIBLE);
                showReRouteBtn(View.INVISIBLE);
                break;

            default:
                break;
        }

        updateNaviModeBtn();
    }

    /**
     * Enabled only when the engine reports at least one selected mesh; a count of zero disables
     * it.
     */
    public void updateDisasterCacheGetButton() {
        if (btnDisasterCacheGet != null) {
            btnDisasterCacheGet.setEnabled(NaviRun.GetNaviRunObj().JNI_CT_SelectedMeshCodeCount() > 0);
        }
    }

    private boolean isShowGuideViewFlag() {
        boolean ret = false;
        if (guideView != null) {
            ret = guideView.isVisible();
        }
        return ret;
    }

    /**
     * When the guide view is visible, hiding the navigation view brings back the visible set;
     * onShowNaviView does the reverse.
     */
    public void onHideNaviView() {
        if (isShowGuideViewFlag()) {
            this.show(visible);
        }
    }

    public void onShowNaviView() {
        if (isShowGuideViewFlag()) {
            this.hide(visible);
        }
    }

    /**
     * True only when the main menu exists, is VISIBLE and is enabled.
     */
    public boolean isShowMenu() {
        boolean ret = false;
        if (null != btnMainMenu) {
            if (btnMainMenu.getVisibility() == View.VISIBLE && btnMainMenu.isEnabled()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Does nothing while the navigation buttons are hidden; otherwise it reapplies all rules and
     * shows exit in mode 4 and reroute in mode 3.
     */
    public void setVisibilityMoreInfoButton(int visibility) {

        if (mNaviButtonsInvisible) return;

        updateButtonViews();

        if (btnGuideExit != null) {
            if (curMode == 4) {
                showGuideExitBtn(View.VISIBLE);
            } else {
                showGuideExitBtn(View.INVISIBLE);
            }
        }

        if (btnReRoute != null) {
            if (curMode == 3) {
                showReRouteBtn(View.VISIBLE);
            } else {
                showReRouteBtn(View.INVISIBLE);
            }
        }

    }

    /**
     * Waits two seconds on a background thread, then restores the reroute state on the UI thread,
     * skipping mode 4 and a maxed-out link. If the sleep is interrupted, the state is not
     * restored.
     */
    public void setBtnRouteEnableWithWait() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2000L);

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            mBtnRouteEnable = true;
                            if (!NaviRun.GetNaviRunObj().JNI_DG_IsActiveRSLinkMaxedOut() && curMode != 4) {
                                if (CommonLib.isApproachDestination())
                                {
                                    setViewDisable(btnReRoute);
                                } else {
                                    setViewEnable(btnReRoute);
                                }
                            }
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Clears the flag and disables the button at once; setBtnRouteEnableWithWait re-enables it
     * later.
     */
    public void setBtnRouteDisable() {
        mBtnRouteEnable = false;
        setViewDisable(btnReRoute);
    }

    /**
     * Stores the flag and reruns onSysLimit so every button is re-evaluated under the new
     * regulation state.
     */
    public void setRegulationMode(boolean isRegulationMode) {
        mRegulationMode = isRegulationMode;

        onSysLimit();
    }

    /**
     * Returns when a hide is already pending or hiding is not allowed; otherwise it schedules a
     * single hide ten seconds later.
     */
    public void startNaviBtnHiddenTimer() {
        if (NAVI_BUTTON_DEBUG) {
            Log.d(LOG_TAG, "NaviButtonDebug: startNaviBtnHiddenTimer");
        }

        if (mNaviBtnHiddenTimer != null) {
            if (NAVI_BUTTON_DEBUG) {
                Log.d(LOG_TAG, "NaviButtonDebug: startNaviBtnHiddenTimer return:1");
            }
            return;
        }

        if (canNaviButtonHidden() == false) {
            if (NAVI_BUTTON_DEBUG) {
                Log.d(LOG_TAG, "NaviButtonDebug: startNaviBtnHiddenTimer return:2");
            }
            return;
        }

        if (NAVI_BUTTON_DEBUG) {
            Log.d(LOG_TAG, "NaviButtonDebug: startNaviBtnHiddenTimer timer start");
        }

        mNaviBtnHiddenTimer = new Timer();
        mNaviBtnHiddenTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {

                    public void run() {
                        // The field is cleared before the checks so a later start can schedule
                        // again, even if this run returns without hiding.
                        mNaviBtnHiddenTimer = null;
                        if (NAVI_BUTTON_DEBUG) {
                            Log.d(LOG_TAG, "NaviButtonDebug: mNaviBtnHiddenTimer timeout");
                        }

                        // Conditions are checked again on the UI thread because navigation may
                        // have ended during the ten seconds.
                        if (canNaviButtonHidden() == false) {
                            if (NAVI_BUTTON_DEBUG) {
                                Log.d(LOG_TAG, "NaviButtonDebug: mNaviBtnHiddenTimer return");
                            }
                            return;
                        }

                        mNaviButtonsInvisible = true;
                        updateNaviButtons();
                    }
                });
            }

        }, 10000L);
    }

    public void stopNaviBtnHiddenTimer() {
        if (NAVI_BUTTON_DEBUG) {
            Log.d(LOG_TAG, "NaviButtonDebug: stopNaviBtnHiddenTimer");
        }

        if (mNaviBtnHiddenTimer != null) {
            mNaviBtnHiddenTimer.cancel();
            mNaviBtnHiddenTimer = null;
        }
    }

    /**
     * Restarts only during guidance with Start_Demo_Guide_FLAG at 0, which gives a full ten
     * seconds from the latest interaction.
     */
    public void restartNaviBtnHiddenTimer() {
        if (CommonLib.isNaviStart() && CommonLib.Start_Demo_Guide_FLAG == 0) {
            stopNaviBtnHiddenTimer();
            startNaviBtnHiddenTimer();
        }
    }

    public void setNaviButtonHiddenFlag(boolean b) {
        mNaviButtonsInvisible = b;
    }

    public boolean isNaviButtonHidden() {
        return mNaviButtonsInvisible;
    }

    public boolean isBackButtonHidden() {
        if (btnBack != null && btnBack.getVisibility() == View.VISIBLE) {
            return false;
        }
        return true;
    }

    /**
     * Disaster navigation never allows hiding; otherwise it is allowed only when navigation has
     * started, Start_Demo_Guide_FLAG is 0 and neither position-change flag is set.
     */
    public boolean canNaviButtonHidden() {
        if (NaviRun.instance().JNI_CT_IsDisasterNavi()) {
            return false;
        }

        if (CommonLib.isNaviStart() && (CommonLib.Start_Demo_Guide_FLAG == 0)) {
            if (NAVI_BUTTON_DEBUG) {
                Log.d(LOG_TAG, "NaviButtonDebug: canNaviButtonHidden isNaviStart:ok");
            }

            if (CommonLib.isChangePos() == false && CommonLib.isChangePosFromSearch() == false) {
                if (NAVI_BUTTON_DEBUG) {
                    Log.d(LOG_TAG, "NaviButtonDebug: canNaviButtonHidden = true");
                }
                return true;
            }
        }
        if (NAVI_BUTTON_DEBUG) {
            Log.d(LOG_TAG, "NaviButtonDebug: canNaviButtonHidden = false");
        }
        return false;
    }

    public void updateNaviButtons() {
        boolean isNaviStartNoChange = canNaviButtonHidden();

        // Whenever hiding is not allowed, the buttons are forced visible, so a stale hidden flag
        // cannot outlive guidance.
        if (!isNaviStartNoChange) {
            mNaviButtonsInvisible = false;
        }

        if (NAVI_BUTTON_DEBUG) {
            Log.d(LOG_TAG, "NaviButtonDebug: updateNaviButtons mNaviButtonsInvisible=" + mNaviButtonsInvisible);
        }

        updateButtonViews();

        // The background view comes from the activity and may be absent; the visibility helpers
        // accept null.
        View menuBtnBg = activity.findViewById(R.id.menu_btn_background);

        if (mNaviButtonsInvisible) {
            setViewVisible(btnNaviViewChange);
            setViewInvisible(btnNaviViewChangeOff);
            setViewInvisible(btnMainMenu);
            showReRouteBtn(View.INVISIBLE);
            setViewInvisible(btnGuideExit);
            setViewInvisible(menuBtnBg);
        } else {
            if (curMode == 4) {
                setViewInvisible(btnNaviViewChange);
                setViewInvisible(btnNaviViewChangeOff);
                setViewInvisible(btnMainMenu);
            } else {
                setViewGone(btnNaviViewChange);
                setViewVisible(btnNaviViewChangeOff);

                if (CommonLib.isChangePosFromSearch() || CommonLib.isChangePos()) {
                    setViewInvisible(btnMainMenu);
                } else {
                    setViewVisible(btnMainMenu);
                }
            }

            if (mapView.getMap_view_flag() == 4) {
                setViewInvisible(menuBtnBg);
            } else {
                setViewVisible(menuBtnBg);
            }

            // In landscape with a dual guide display, reroute and exit keep their earlier state to
            // leave room; portrait always applies the mode rules below.
            boolean isDual = isDualModeState();
            isDual |= mapView.isJunctionViewVisible();

            if (NAVI_BUTTON_DEBUG) {
                Log.d(LOG_TAG, "NaviButtonDebug: updateNaviButtons isdual=" + isDual + " isLandMode=" + ScreenAdapter.isLandMode());
            }

            if (!isDual || !ScreenAdapter.isLandMode()) {
                if (curMode != 4) {
                    setViewVisible(btnReRoute);
                }
                if (btnGuideExit != null) {
                    if (curMode == 4) {
                        showGuideExitBtn(View.VISIBLE);
                    } else {
                        showGuideExitBtn(View.INVISIBLE);
                    }
                }
            }
        }

        // A mode without a main layout leaves mTopViewCurrentButtons null, so it is checked first.
        if (mTopViewCurrentButtons != null) {
            mTopViewCurrentButtons.requestLayout();
        }

        mapView.updateScaleBarVisibility();

        // Re-arms the hide timer whenever the buttons end up visible and hiding is allowed, which
        // repeats the show, wait and hide cycle.
        if (!mNaviButtonsInvisible && isNaviStartNoChange) {
            startNaviBtnHiddenTimer();
        }
    }

    /**
     * Passing false leaves the flag as it is, so updateNaviButtons only refreshes.
     */
    public void updateNaviButtonsOff(boolean isVisible) {
        if (isVisible) {
            mNaviButtonsInvisible = false;
        }
        updateNaviButtons();

        CommonLib.clearFirstTapTimer();
    }

    public void setStartTimeForecast(boolean isStart) {
        if (null != guideView) {
            guideView.setStartTimeForecast(isStart);
        }
    }

    /**
     * Enabled only when the engine allows rerouting, the mode is not 4, the link count is not
     * maxed out and the destination is not being approached; any other case disables it.
     */
    public void updateReRouteBtn() {
        if (btnReRoute != null) {
            if (NaviRun.GetNaviRunObj().canReroute() && curMode != 4
                    && !NaviRun.GetNaviRunObj().JNI_DG_IsActiveRSLinkMaxedOut()) {
                if (CommonLib.isApproachDestination())
                {
                    setViewDisable(btnReRoute);
                } else {
                    setViewEnable(btnReRoute);
                }

            } else {
                setViewDisable(btnReRoute);
            }
        }
    }

    public void showDetail(PoiBaseData poiBaseData) {
        if (activity != null) {
            activity.goDetail(poiBaseData);
        }
    }

    /**
     * Reports the button's enabled state, or false when the current layout has no reroute button.
     */
    public boolean isRerouteEnable() {
        boolean ret = false;
        if (btnReRoute != null) ret = btnReRoute.isEnabled();
        return ret;
    }

    /**
     * Acts only when the map has been scrolled away; otherwise it does nothing, so no voice prompt
     * is repeated.
     */
    public void showCurrentLocation() {
        if (mapView.isMapScrolled()) {
            this.onLocationButtonClickAction();
        }
    }

    /**
     * A VISIBLE request is honoured only in mode 4 and then also hides the reroute button; other
     * modes get INVISIBLE. Any other value is applied directly.
     */
    private void showGuideExitBtn(int iVisibility) {
        if (btnGuideExit == null) return;

        if (iVisibility == View.VISIBLE) {
            if (curMode == 4) {
                btnGuideExit.setVisibility(View.VISIBLE);
                if (btnReRoute != null) btnReRoute.setVisibility(View.INVISIBLE);

            } else {
                btnGuideExit.setVisibility(View.INVISIBLE);
            }

        } else {
            btnGuideExit.setVisibility(iVisibility);
        }

    }

    /**
     * A VISIBLE request applies only in mode 3 and never while the navigation buttons are hidden;
     * it also hides the exit button, keeping exit and reroute from showing together.
     */
    private void showReRouteBtn(int iVisibility) {
        if (btnReRoute == null) return;

        if (iVisibility == View.VISIBLE) {
            if (curMode == 3) {

                if (!mNaviButtonsInvisible) btnReRoute.setVisibility(View.VISIBLE);

                if (btnGuideExit != null) btnGuideExit.setVisibility(View.INVISIBLE);

            } else {
                btnReRoute.setVisibility(View.INVISIBLE);

            }

        } else {
            btnReRoute.setVisibility(iVisibility);
        }

    }

    private void updateFavoriteButton() {
    }

    private boolean m_bCancel = false;

    private Button btnGoBackNormalNavi;

    /**
     * Stores a new coordinate object on each call, so a reference returned earlier by
     * getFavCenterCoordinate keeps the old value.
     */
    public void setFavCenterCoordinate() {
        JNITwoLong coord = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(coord);
        mMapCenterCoordinate = coord;
    }

    public JNITwoLong getFavCenterCoordinate() {
        return mMapCenterCoordinate;
    }

    /**
     * Disables the 5-route button in 5-route mode and hides it when isHide5Route is true.
     */
    public void update5RouteButton() {
        // When route_5 is still null, moreInfo must already be inflated, because the lookup
        // dereferences it.
        if (route_5 == null) route_5 = (Button) moreInfo.findViewById(R.id.five_route);

        if (is5RouteMode()) {
            setViewDisable(route_5);
        }

        if (isHide5Route()) {
            setViewInvisible(route_5);
        } else {
            setViewVisible(route_5);
        }
    }

    public void onLargeCrossInformationStateChange(boolean on) {

    }
}
