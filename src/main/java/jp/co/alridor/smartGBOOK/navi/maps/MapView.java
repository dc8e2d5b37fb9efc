/*
 * Builds and runs the map screen. It is a RelativeLayout that inflates the map layout and hosts a
 * GLSurfaceView whose MapViewRenderer draws the map through the native engine reached via NaviRun.
 * Over the map it lays buttons, a compass, a junction view and a place-name label. Touches go from
 * the surface view's touch listener into a GestureDetector, whose callbacks pan, pinch, rotate,
 * drop pins or pick points through scrollToMapPointOffset and engine calls; frames are drawn only
 * when requested. One instance is kept in a static field, created by init and rebound to a new
 * MapActivity in onResume. Traffic button state comes from engine settings, a regulation
 * preference and VicsUpdater notifications.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CheckAuthentication;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DABaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAController;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;
import jp.co.alridor.smartGBOOK.navi.common.utils.TrackingHelper;
import jp.co.alridor.smartGBOOK.navi.common.view.SignalIcon;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNIFloat;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoInt;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.MapInfo;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.ZGRL_SIZE;
import jp.co.alridor.smartGBOOK.navi.highwayimage.HighwayImageIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.FavoritesAddGenreInquiry;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficIF;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;

import net.lorlalio.v2.naviengine.VICSUpdateListener;
import net.lorlalio.v2.naviengine.VicsUpdater;

/*
 * マップ画面のビュー。
 */
public class MapView extends RelativeLayout {

    private static final boolean DEBUG = false;
    public static final boolean ROADNAME_DEBUG = false;
    private static final String LOG_TAG = "ItsmoNavi";
    /**
     * Single shared instance, set once by init and cleared by freeInstance; the static
     * requestRender and several methods below reach the view through it rather than through a
     * passed reference.
     */
    private static MapView theObj = null;
    static final int NUI_MODE = 11;
    /**
     * Baseline density: densityDpi divided by this gives the factor between surface pixels and the
     * engine's map units, so a 480 dpi screen gives 3.0 and a 160 dpi screen gives 1.0.
     */
    public static final float DEFAULT_DPI = 160f;

    /** HVGA画面の横幅 */
    public static final int HVGA_WIDTH = 480;
    /** HVGA画面の高さ */
    public static final int HVGA_HEIGHT = 320;

    /**
     * Both values are applied in updateMapDetailMenu only when CommonLib reports an HDPI device,
     * as the maximum icon height and the title text size.
     */
    private static final int MENU_ICON_HEIGHT_LAND_HDPI = 60; // 地点メニューアイコンの高さ
    private static final float MENU_ICON_TITLE_HDPI  = 8;     // 地点メニューアイコンのテキストサイズ

    /**
     * Replaced by a new instance from createMapGLSurfaceView when onResume sees a different
     * activity, so a reference taken before such a resume points to a detached view.
     */
    private GLSurfaceView mMapGLSurfaceView;
    /**
     * Renderer of the current surface view; a new one is made with each surface view, and it holds
     * the surface size and density scale that the touch-to-map conversions depend on.
     */
    private MapViewRenderer mMapViewRenderer;
    private ViewGroup mMapGLSurfaceViewHolder;

    private RelativeLayout m_mainLayout = null;
    private Compass mCompass;
    private GestureDetector mGestureDetector;
    private JunctionView mJunctionView;
    /**
     * Target of the overridden addView and removeView; until the constructor finds it, those calls
     * do nothing.
     */
    private RelativeLayout m_oMainView = null;
    private RelativeLayout m_oMainLayout = null;
    /**
     * Target of addExView and removeExView, a second container separate from m_oMainView.
     */
    private RelativeLayout m_oExView = null;
    private MapTopView m_oTopView = null;
    private TextView tvVics = null;
    private ImageView imgMapCenter = null;
    private TextView imgDetailedMessage = null;

    private RelativeLayout mLayoutScaleShadow = null;
    private ImageView mImageScaleBack = null;
    private TextView txtScale = null;
    private Button btnZoomIn = null;
    private Button btnZoomOut = null;
    private Button btnDimension = null;
    private Button btnVics = null;
    private LayoutInflater inflater = null;
    /**
     * Bound to the looper of the thread that constructs the view; the GL thread and VICS callbacks
     * post through it so their view changes run on that thread.
     */
    private Handler mHandler = new Handler();
    private JNITwoInt showGuide = new JNITwoInt();
    /**
     * GL names of the junction framebuffer, its texture and its depth buffer; a zero in the first
     * slot means nothing is held, which is what onSurfaceChanged tests before deleting them.
     */
    private int mJunctionFbo[] = new int[1];
    private int mJunctionTexture[] = new int[1];
    private int mJunctionDepth[] = new int[1];
    private MapActivity mapActivity;
    /**
     * Mirror of the engine's traffic display setting, read by initVics and flipped by vics;
     * updateVicsIcon uses it for the button's selected state and the time text.
     */
    private Boolean isDispVicsFlag = false;
    private VicsManager vics_manager = new VicsManager();

    /**
     * True after the detail menu layout was last shown, false after the submit button was last
     * shown; each setter changes it only in its show case.
     */
    private boolean isDisplayMapDetailInfo = false;

    /**
     * Filled in place by getMapCentrePos and read through getCoordinate, so callers must call
     * getMapCentrePos first for a current value.
     */
    private JNITwoLong coordinate    = new JNITwoLong();
    private JNIString addressString  = new JNIString();
    /**
     * Cached place name at the map centre; the literal "MapPointName" marks that no name is
     * cached, and getMapCentreName replaces it by looking up the centre address.
     */
    private String msPointString = "MapPointName";

    /**
     * Keys in the sTrafficCongestionBehaivorKey preference file where backupSetting keeps the
     * user's traffic settings: 0 or missing means nothing saved yet, 2 means on, 1 means off.
     */
    public static final String sKeyOriginalTrafficCongestion  = "jp.co.alridor.smartGBOOK.navi.maps.keyOriginalTrafficCongestion";
    private static final String sKeyOriginalTraffiLevel  = "jp.co.alridor.smartGBOOK.navi.maps.keyOriginalTrafficLevel";
    private static final String sKeyOriginalTProbe = "jp.co.alridor.smartGBOOK.navi.maps.keyOriginalTProbe";
    private static final String sKeyOriginalShowingTraffic = "jp.co.alridor.smartGBOOK.navi.maps.keyOriginalShowingTraffic";

    /**
     * Previous trackball offsets; onTrackballEvent passes them as the start of each scroll and
     * then stores the new ones.
     */
    private long      lnDownX = 0;
    private long      lnDownY = 0;
    /**
     * True while the map has been moved away from the vehicle position; set by
     * scrollToMapPointOffset and point selection, cleared by onBackCarPos and onNaviStart.
     */
    private boolean   isMapScrolled = false;
    /**
     * Display mode number. Code below treats 0 as the mode that shows the favourite button, 2 and
     * 5 as the modes with the goal label and route info, and 2 to 6 as modes that have a route.
     */
    private int      map_view_type = 0;
    /**
     * Mode seen on the previous setMap_view_flag call, used to detect a change;
     * setMap_view_flag_force sets it to -1 to make any mode count as new.
     */
    private int      pre_map_view_type = map_view_type;

    /* 3D地図 */
    private float mViewAngle = 0f;
    /**
     * Tick counter of the no-detail-data timer; the handler hides the message once it passes 1.
     */
    private int   iTime      = 0;
    private Timer timer = null;
    private boolean junctionShowing = false;

    // 詳細データなしメッセージの表示タイマーからの通知を処理する
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 3 comes from the no-detail timer, which fires at once and then every 5000
            // ms. The first tick makes iTime 1 and fails the test; the second, about 5 s later,
            // makes it 2, so the message is hidden, the timer cancelled and the counter reset.
            switch (msg.what) {
                case 3:
                    if (iTime > 1) {
                        timer.cancel();
                        imgDetailedMessage.setVisibility(View.GONE);
                        imgDetailedMessage.setVisibility(View.INVISIBLE);
                        iTime = 0;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Copy of the latest non-final touch event, kept so onScroll can compare each pointer with
     * where it was one event earlier; null means no finger is down, which isTouching reports.
     */
    private MotionEvent mLastEvent;

    /**
     * Prefixes of POI codes; parking, ORBIS and highway-image points are recognised by startsWith
     * on m_sPoiCode.
     */
    private static final String CKBN_PRK_REPARK = "PPK_REPARK";
    private static final String CKBN_PRK_MKS    = "PPK_MKS";
    private static final String CKBN_PRK_PARK   = "PPK_PARK";
    private static final String CKBN_WP_ORBIS   = "WP_ORBIS";
    private static final String CKBN_WP_HIGHWAYIMAGE = "WP_HIGHWAYIMAGE";

    /**
     * Bit in the engine's complex property word; forceSettingToDisable clears it and
     * restoreSetting sets or clears it.
     */
    private static final int CarNaviComplexProperty_UseVICS = 16; //0x00000010

    private View mRouteInfo;

    private LinearLayout mMapCentreNameFrame;
    private Button mapCentreNameLand;

    private String mPoiCode = "";
    /**
     * Point chosen by tap, long press or the centre lookup; getSelectedData hides it while
     * mesh-selection mode is active.
     */
    private PoiBaseData mPoiData = null;
    private Button btnFavoriteReg;

    private LinearLayout layoutMapDetailInfo;
    private TextView mTxtTitle = null;
    private TextView mTxtSubtitle = null;
    private Button btnSubmitInfo;
    /**
     * Left padding of the title text, captured once in the constructor and reused whenever the
     * title padding is reset.
     */
    private int mPadTitleLeft = 0;
    /**
     * Original right padding of the name button, restored when the goal label replaces the POI
     * title.
     */
    private int mMapCntNmeLndPaddingRight = 0;

    /* ルート情報・到着予想時刻の表示 */
    private View mArrivalInfo;
    private TextView txtArrival = null;
    private TextView txtRouteDistance = null;
    private TextView txtRouteUseTime = null;
    private TextView txtcoin = null;

    /* 前回のマップの座標 */
    private long beforeMapCenterLon;
    /**
     * Engine map centre recorded by oneLineDistance_Display; during a fling onRefreshed compares
     * the current centre with it to decide whether the distance text needs refreshing.
     */
    private long beforeMapCenterLat;

    /**
     * Static flag that stays true for 3 s after the last fling, while onRefreshed keeps refreshing
     * the distance text.
     */
    private static boolean Fling_flg = false;
    private Timer Fling_Timer = null;
    /**
     * Read from the engine in updateCenterName and cleared in updateMapCenereName after it has
     * been used once.
     */
    private static boolean NaviRouteIconTapFlg = false;
    private SignalIcon imgSignal;
    private ImageView imageGps;

    /** デバッグメニューボタン */
    private LinearLayout layoutOpenDebugMenu;

    public static final int VICS_OFF = 1;
    public static final int VICS_ON  = 2;
    public static final int VICS_SELECT = 3;

    /** 設定値 デフォルト */
    public static final int SETTING_NONE    = 0;
    /** 設定値 OFF */
    public static final int SETTING_OFF     = 1;
    /** 設定値 ON */
    public static final int SETTING_ON      = 2;

    /**
     * コンストラクタ
     *
     * @param mapActivity
     *            親のMapActivity
     */
    private MapView(MapActivity mapActivity) {
        super(mapActivity);

        this.mapActivity = mapActivity;

        inflater = LayoutInflater.from(mapActivity);
        // メイン画面のレイアウトを追加
        m_mainLayout = (RelativeLayout) inflater.inflate(R.layout.map_main,
                null);
        // super.addView is needed because the overridden addView forwards to m_oMainView, which is
        // still null at this point and would drop the layout.
        super.addView(m_mainLayout);

        /* 地図描画用のGLSurfaceViewを作成し、メインレイアウトの子ノードに追加 */
        mMapGLSurfaceView = createMapGLSurfaceView();
        mMapGLSurfaceViewHolder = (ViewGroup) m_mainLayout
                .findViewById(R.id.map_view_holder);

        // The engine gets its display size and is initialised before the surface view joins the
        // hierarchy; the renderer callbacks, which call into NaviRun, start only after that
        // attachment.
        initNaviRun();
        mMapGLSurfaceViewHolder.addView(mMapGLSurfaceView);

        // Long press is enabled on the next line because onLongPress drops the pin; the detector
        // is fed only by mMapTouchListener.
        mGestureDetector = new GestureDetector(getContext(), mMapGestureListener, null, false);
        mGestureDetector.setIsLongpressEnabled(true);

        mJunctionView = (JunctionView) m_mainLayout.findViewById(R.id.junction_view);
        // tvVics and btnVics are found before updateOrientationLayout because that call reaches
        // initMapStateView and then updateVicsIcon, which dereference both.
        tvVics = (TextView) m_mainLayout.findViewById(R.id.tv_vics);
        btnVics = (Button) m_mainLayout.findViewById(R.id.vics);
        updateOrientationLayout();
        m_oMainLayout = (RelativeLayout) m_mainLayout.findViewById(R.id.main_view);
        m_oExView = (RelativeLayout) m_mainLayout.findViewById(R.id.map_ex_view);
        m_oMainView = (RelativeLayout) m_mainLayout.findViewById(R.id.map_top_view);
        // MapTopView receives this view and holds the navi buttons and guide view used by many
        // methods below.
        m_oTopView = new MapTopView(mapActivity, this);

        imgDetailedMessage = (TextView) m_mainLayout.findViewById(R.id.map_no_detail);
        imgDetailedMessage.setText(ResourceManager
                .getStringID(R.string.map_no_detail_mapdata));

        imgMapCenter = (ImageView) m_mainLayout.findViewById(R.id.map_center);

        mapCentreNameLand  = (Button) m_mainLayout.findViewById(R.id.cur_pos_name_land);
        mapCentreNameLand.setVisibility(View.GONE);
        // Saved so updateMapCenereName can restore the button's original right padding after it
        // widened it for the submit button.
        mMapCntNmeLndPaddingRight = mapCentreNameLand.getPaddingRight();

        mTxtTitle = (TextView) m_mainLayout.findViewById(R.id.cur_pos_title);
        mTxtTitle.setVisibility(View.GONE);

        mTxtSubtitle = (TextView) m_mainLayout.findViewById(R.id.cur_pos_subtitle);
        mTxtSubtitle.setVisibility(View.GONE);

        textDistance = (TextView)m_mainLayout
                .findViewById(R.id.distance_text);
        imageDistance = (ImageView)m_mainLayout
                .findViewById(R.id.distance_image);
        // Passing a null listener still marks the view clickable in the platform View code, so
        // taps on the route panel are taken by it instead of reaching the map.
        mRouteInfo = findViewById(R.id.guide_spend_info);
        if(mRouteInfo != null){
            mRouteInfo.setOnClickListener( null );
        }
        mArrivalInfo = findViewById(R.id.arrival_info);
        if(mArrivalInfo != null){
            mArrivalInfo.setOnClickListener( null );
        }
        txtRouteDistance = (TextView) m_mainLayout
                .findViewById(R.id.dist_info);
        txtcoin = (TextView)m_mainLayout
                .findViewById(R.id.spend_info);
        txtRouteUseTime = (TextView) m_mainLayout
                .findViewById( R.id.dest_time_info);

        txtArrival = (TextView) m_mainLayout
                .findViewById(R.id.dest_time_title);
        String str = getResources().getString(ResourceManager.getStringID(R.string.tbt_arrival_anticipation));
        txtArrival.setText(str);


        mMapCentreNameFrame = (LinearLayout) m_mainLayout.findViewById(R.id.cur_pos_name_frame);

        btnFavoriteReg = (Button) m_mainLayout.findViewById(R.id.btn_favorite_reg);
        if(btnFavoriteReg != null){
            btnFavoriteReg.setOnClickListener( new OnClickListener() {
                public void onClick(View v) {
                    onClickPointRegister();
                }
            });
        }
        btnSubmitInfo   = (Button)m_mainLayout.findViewById(R.id.btn_submit_info);
        layoutMapDetailInfo = (LinearLayout) m_mainLayout.findViewById(R.id.map_detail_info_area);
        layoutMapDetailInfo.setVisibility(View.GONE);
        // The submit button starts hidden; updateCenterName shows it or the detail layout once a
        // point is selected.
        setVisibilitySubmitDetaiInfoBtn(false);

        // The submit button opens the detail screen for the point currently returned by
        // getSelectedData.
        btnSubmitInfo.setOnClickListener( new OnClickListener() {
            public void onClick(View v) {
                if (m_oTopView != null){
                    m_oTopView.showDetail(getSelectedData());
                }
            }
        } );

        if(mPadTitleLeft == 0)
        {
            mPadTitleLeft = mTxtTitle.getPaddingLeft();
        }

        imgSignal = (SignalIcon) m_mainLayout.findViewById(R.id.imgSignal);
        imageGps = (ImageView) m_mainLayout.findViewById(R.id.iv_gps_signal);

        layoutOpenDebugMenu = (LinearLayout) m_mainLayout.findViewById(R.id.debug_menu_button);
        layoutOpenDebugMenu.setClickable(true);
        // The debug panel stays clickable but disabled, so it takes touches without acting on
        // them.
        layoutOpenDebugMenu.setEnabled(false);

        // マップの状態ボタンレイアウトを初期化
        initMapStateView((RelativeLayout) m_mainLayout.findViewById(R.id.map_left));

        // Runs again after the explicit initMapStateView on map_left, so the control fields end up
        // bound to the panel that matches the current rotation.
        updateOrientationLayout();

        mapActivity.onInitMap();

        updateCompassType();

        // At this point the renderer has not seen onSurfaceChanged, so its surface is 0×0 and
        // changeMPSize skips notifyMapViewInitialized; onSurfaceChanged calls it again with the
        // real size.
        changeMPSize();

        // VICS更新サービスを開始
        vics_manager.startService();
    }


    private void debugMenu(){
        mapActivity.goDebugMenu();
    }

    /*
     * マップ上の地点を操作したときに、一時的に他の情報（ナビボタンなど）を隠す。
     */
    protected void hideViewOnMapScroll() {
        // The distance text and image are hidden together with the main layout, and
        // oneLineDistance_Display brings them back when the layout becomes visible again.
        if (m_oMainLayout != null) {
            m_oMainLayout.setVisibility(INVISIBLE);
            textDistance.setVisibility(INVISIBLE);
            imageDistance.setVisibility(INVISIBLE);
        }
        // The navi-button hide timer is stopped only during real navigation, not while the demo
        // guide flag is set.
        if(CommonLib.isNaviStart() && CommonLib.Start_Demo_Guide_FLAG == 0){
            m_oTopView.stopNaviBtnHiddenTimer();
        }
    }

    /*
     * マップ上の地点操作をやめたことで、一時的に隠していた情報（ナビボタンなど）を表示する。
     */
    protected void showViewOnMapStop(boolean _isNaviStartCheck) {
        if (m_oMainLayout != null) {
            m_oMainLayout.setVisibility(VISIBLE);
            m_oMainLayout.requestLayout();
            // Recalculated after the layout is visible again, because oneLineDistance_Display
            // shows the distance only when both the centre mark and m_oMainLayout are visible.
            oneLineDistance_Display();
        }
        m_oTopView.updateNaviButtonsOff(_isNaviStartCheck);
    }

    /*
     * マップ上の処理によって、現在位置からの距離を取得して表示する。
     */
    private void oneLineDistance_Display() {
        // The distance is the straight line between the vehicle position and the map centre,
        // computed on WGS coordinates and formatted by CommonLib.getFormatDistance.
        JNITwoLong mylocation    = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(mylocation);

        JNITwoLong mapPos    = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapPos);

        // The centre is recorded in engine coordinates before conversion, because onRefreshed
        // compares it with the raw engine centre.
        beforeMapCenterLon = mapPos.getM_lLong();
        beforeMapCenterLat = mapPos.getM_lLat();

        // Each JNITwoLong is overwritten in place with its WGS value, so the engine coordinates
        // are not available after these two calls.
        CommonLib.convertDBCoordinateSystemToWGS(mylocation.getM_lLong(), mylocation.getM_lLat(), mylocation);
        CommonLib.convertDBCoordinateSystemToWGS(
                mapPos.getM_lLong(), mapPos.getM_lLat(), mapPos);
        long unStraghtDis = CommonLib.calcDist_WGS84(mylocation.getM_lLong(), mylocation.getM_lLat(),
                mapPos.getM_lLong(), mapPos.getM_lLat());
        String strOnlinedistance = CommonLib.getFormatDistance(unStraghtDis);
        textDistance.setText(strOnlinedistance);
        // The distance appears only while the centre mark is visible and the main layout is shown,
        // that is, while the map is scrolled away and not being dragged.
        if(imgMapCenter.getVisibility() == INVISIBLE || m_oMainLayout.getVisibility() == INVISIBLE){
            textDistance.setVisibility(INVISIBLE);
            imageDistance.setVisibility(INVISIBLE);
        }else{
            textDistance.setVisibility(VISIBLE);
            textDistance.requestLayout();
            imageDistance.setVisibility(VISIBLE);
            imageDistance.requestLayout();
        }
    }

    /*
     * イベント処理対象のActivityを更新する。
     */
    private void updateMapEvent(MapActivity activity) {
        // Moves this single view to another MapActivity: the top view and the signal icon are
        // pointed at the new activity, the view leaves its old parent, and the activity then
        // receives it through setMapView.
        if (m_oTopView != null) {
            m_oTopView.setMapEvent(activity);
        }

        if( imgSignal == null ) {
            imgSignal = (SignalIcon) m_mainLayout.findViewById(R.id.imgSignal);
        }

        // The signal icon is released and rebound only when the activity really changes; calling
        // this with the same activity leaves it untouched.
        if( imgSignal != null) {
            if( mapActivity != activity ) {
                imgSignal.release();
                imgSignal.update(activity);
            }
        }

        // A View can have one parent at a time, so it is removed from the old activity's layout
        // before the new activity attaches it.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        this.mapActivity = activity;
        this.mapActivity.setMapView(this);
    }

    public void setTurnByTurnActivity(TurnByTurnActivity turnByTurnActivity) {
        mapActivity.setTurnByTurnActivity(turnByTurnActivity);
    }

    /**
     * 地図上の各種ステータスを表示するViewを作成する
     *
     * @param view
     *                地図上のステータスを表示しているViewGroup
     */
    private void initMapStateView(final RelativeLayout view) {
        // Called with map_left from the constructor and with the rotation-dependent panel from
        // updateOrientationLayout; the compass, zoom and scale fields are rebound from the panel
        // passed last.
        if (view == null) {
            return;
        }
        // Looked up in the whole main layout, not in the given panel, unlike the controls below.
        btnDimension = (Button)m_mainLayout.findViewById(R.id.btn_dimesions);

        // Engine mode 1 shows the 3D background and anything else the 2D one; the click handler
        // rereads the mode after the dimension choice.
        if((NaviRun.instance().JNI_NE_CT_GetDisplaymode2D3D() == 1))
        {
            btnDimension.setBackgroundResource(R.drawable.btn_map_3d);
        }
        else
        {
            btnDimension.setBackgroundResource(R.drawable.btn_map_2d);
        }
        btnDimension.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (mapActivity != null) {
                    // The activity handles the 2D/3D choice; the button background is then set
                    // from the mode the engine reports afterwards.
                    mapActivity.goSelectDimensionTbt();

                    if((NaviRun.instance().JNI_NE_CT_GetDisplaymode2D3D() == 1))
                    {
                        btnDimension.setBackgroundResource(R.drawable.btn_map_3d);
                    }
                    else
                    {
                        btnDimension.setBackgroundResource(R.drawable.btn_map_2d);
                    }
                }
            }
        } );

        mCompass = (Compass)view.findViewById(R.id.compass);
        mCompass.setOnClickListener( mCompassOnClickListener );

        btnZoomIn = (Button) view.findViewById(R.id.zoom_in);
        btnZoomIn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                zoomIn();
            }
        });

        btnZoomOut = (Button) view.findViewById(R.id.zoom_out);
        btnZoomOut.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                zoomOut();
            }
        });
        txtScale = (TextView) view.findViewById(R.id.scale_txt);
        mLayoutScaleShadow = (RelativeLayout)view.findViewById(R.id.scale_shadow);
        mImageScaleBack = (ImageView)view.findViewById(R.id.scale_back);

        // VICSの処理
        NaviAppBehavior.initBehavior( getContext() );
        NaviAppBehavior behavior = NaviAppBehavior.getBehavior();
        if( behavior != null ){
            if(!behavior.isVicsAvailable()){
                NaviRun.GetNaviRunObj().JNI_CT_SetTrafficDisplayVICS(false);    //VICS情報を表示しない に設定
            }
        }
        updateVicsIcon();

        // The button starts disabled; initVics enables it after the surface is created, and in
        // hybrid mode no click listener is attached, so taps do nothing.
        if (btnVics != null) {
            btnVics.setVisibility(View.VISIBLE);
            btnVics.setEnabled(false);
            if (!isHybridMode()) {
                btnVics.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        vics();
                    }
                });
            }
        }
        updateVicsIcon();
    }

    private void setDisasterModeParts() {
        // Disaster and hybrid modes disable the button, give it a fixed background and clear the
        // time text; nothing happens if either view is missing.
        if ( (btnVics != null) && (tvVics != null) ) {
            btnVics.setEnabled(false);
            btnVics.setBackgroundResource(R.drawable.tprobe_vics_disaster);
            btnVics.setSelected(false);
            tvVics.setText("");
        }
    }

    private void setHybridModeParts() {
        if ((btnVics != null) && (tvVics != null)) {
            btnVics.setEnabled(false);
            btnVics.setBackgroundResource(R.drawable.tprobe_vics_hybrid);
            btnVics.setSelected(false);
            tvVics.setText("");
        }
    }

    /**
     * マップViewを生成する
     *
     * @param activity
     *                MapActivity
     */
    public static void init(MapActivity activity) {
        // Creates the instance only on the first call; later calls with another activity leave the
        // existing view in place, and onResume moves it to that activity.
        if (null == theObj) {
            theObj = new MapView(activity);
        }
    }

    /**
     * マップViewのインスタンスを返す
     *
     * @return　インスタンス
     */
    public static MapView getInstance() {
        return theObj;
    }

    /**
     * MapTopViewを返す
     *
     * @return　MapTopView
     */
    public MapTopView getMapTopView() {
        return m_oTopView;
    }

    public void setMapTopView(MapTopView mapTopView) {
        m_oTopView = mapTopView;
    }

    /**
     * Children added to this view go into m_oMainView, so the overlays sit inside the main layout;
     * before that layout is found the call does nothing.
     */
    @Override
    public void addView(View view) {
        if (m_oMainView != null) {
            m_oMainView.addView(view);
        }
    }

    public void addView(View view, LayoutParams params) {
        if (m_oMainView != null) {
            m_oMainView.addView(view, params);
        }
    }

    @Override
    public void removeView(View view) {
        if (m_oMainView != null) {
            m_oMainView.removeView(view);
        }
    }

    public void addExView(View view) {
        if (m_oExView != null) {
            m_oExView.addView(view);
        }
    }

    public void addExView(View view, LayoutParams params) {
        if (m_oExView != null) {
            m_oExView.addView(view, params);
        }
    }

    public void removeExView(View view) {
        if (m_oExView != null) {
            m_oExView.removeView(view);
        }
    }

    private NaviRun mNaviRun;
    /**
     * 地図を初期化する
     */
    public void initNaviRun() {

        mNaviRun = NaviRun.GetNaviRunObj();
        // The engine is given the full screen size before init; the rest of this method derives
        // the guide-area figures passed to CommonLib.
        mNaviRun.setDisplay(ScreenAdapter.getWidth(), ScreenAdapter.getHeight());
        mNaviRun.JNI_NE_SetVehicleTrackParam( 10, 1 );

        final Rect rect = new Rect();
        // The top of the visible frame equals the status bar height, which is stored for later
        // layout math such as changeMPSize.
        getWindowVisibleDisplayFrame(rect);
        rect.right = ScreenAdapter.getWidth();
        rect.bottom = ScreenAdapter.getHeight();
        ScreenAdapter.setStatusBarHeight(rect.top);
        int width = ScreenAdapter.getWidth();
        int height = ScreenAdapter.getHeight() - ScreenAdapter.getStatusBarHeight();

        // The guide area is 0.80625 of the usable height: with 1000 px of height it is 806 px wide
        // and 250 px high.
        int guideAreaLWidth = (int) (height * 0.80625F);
        int guideAreaLHeight = height / 4;
        int guideAreaLMargin = getResources()
                .getDimensionPixelOffset(R.dimen.Navi_Guide_DisplayBoard_mleft);

        height = BitmapFactory.decodeResource(getResources(), R.drawable.guide_back_ex).getHeight();

        int guideAreaRMargin = getResources()
                .getDimensionPixelOffset(R.dimen.Navi_Guide_DisplayBoard_mright);

        width = ScreenAdapter.getHeight();

        // The left margin is fixed at 10 and the right margin is the width minus 10, so a 806 px
        // area gives 10 and 796.
        CommonLib.setGuideAreaWidth(guideAreaLWidth);
        CommonLib.setGuideAreaMarginLeft(10);
        CommonLib.setGuideAreaMarginRight(guideAreaLWidth - 10);

        // Engine init runs after the display size and vehicle track parameters are set.
        mNaviRun.init();

        // 購入状況確認
        setMapTypeIsPurchased();
    }

    /**ユーザの購入状況からセットする地図の種類を変更する*/
    private void setMapTypeIsPurchased() {
        SharedPreferences sp = getContext().getSharedPreferences(sPurchasedKey,
                Context.MODE_PRIVATE);
        NaviAppBehavior.initBehavior(getContext());
        NaviAppBehavior behavior = NaviAppBehavior.getBehavior();
        // The city map is considered only when the behaviour allows it and the purchase check
        // passes; otherwise the general map type is set on every call.
        if (behavior != null
                && behavior.isCityMapAvailable()
                && CheckAuthentication
                        .isPurchasedItemCityArea(getContext())) {
            // The key defaults to true, so the first call after purchase switches to the city map
            // and stores false; later calls set no map type, keeping whatever the user chose
            // since.
            boolean reviewKey = sp
                    .getBoolean(
                            sKeyPurchasedCityArea,
                            true);
            if (reviewKey) {
                final SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean(
                        sKeyPurchasedCityArea, false);
                edit.commit();
                NaviRun.GetNaviRunObj()
                        .JNI_NE_SetMapType(0, 1); // 都市地図
            }

        } else { // 地図を未購入
            NaviRun.GetNaviRunObj().JNI_NE_SetMapType(0, 0); // 一般地図
        }

    }

    public static String sKeyPurchasedCityArea = "jp.co.alridor.smartGBOOK.navi.maps.keyPurchaseCityArea";
    public static String sPurchasedKey = "jp.co.alridor.smartGBOOK.navi.maps.sPurchasedKey";
    public static String sTrafficCongestionBehaivorKey = "jp.co.alridor.smartGBOOK.navi.maps.sTrafficCongestionKey";


    /**
     * Refreshes the traffic button and lets the top view redo its own mode-dependent state when
     * the navigation mode changes.
     */
    public void onNaviModeChange() {
        updateVicsIcon();
        m_oTopView.onNaviModeChange();
    }

    /**
     * The branches are checked in priority order: mesh-selection mode hides the button, disaster
     * navigation shows a fixed disabled button outside mode 0, regulation forces traffic off,
     * hybrid shows the hybrid button, and otherwise the normal button is drawn from the engine
     * settings. Jam push or route-check mode then hides the button whatever was decided.
     */
    private void updateVicsIcon() {

        if ( NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode() ) {
            btnVics.setVisibility(View.INVISIBLE);
            tvVics.setVisibility(View.INVISIBLE);
        } else if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
            if (getMap_view_flag() != 0) {
                //発災地図モード中-> VICS ボタンを表示する
                btnVics.setVisibility(View.VISIBLE);
                tvVics.setVisibility(View.VISIBLE);
                setDisasterModeParts();
            } else {
                //　発災地図モード-> VICSボタンを表示しない
                btnVics.setVisibility(View.INVISIBLE);
                tvVics.setVisibility(View.INVISIBLE);
            }
        } else {
            // isRegulationBySmartPass returns false while network regulation is active, so this
            // branch is the regulated case.
            if (!isRegulationBySmartPass()){//ネット規制中
                forceSettingToDisable();
                if (isHybridMode()) {
                    setHybridModeParts();
                }
            }else if (isHybridMode() && getMap_view_flag() != 0) {
                //ハイブリッド使用中
                btnVics.setVisibility(View.VISIBLE);
                tvVics.setVisibility(View.VISIBLE);

                setHybridModeParts();
            } else {
                btnVics.setVisibility(View.VISIBLE);
                tvVics.setVisibility(View.VISIBLE);

                btnVics.setEnabled(true);
                btnVics.setSelected(isDispVicsFlag);
                // The time is shown only when display is on and at least one source is active,
                // probe display or VICS in traffic mode 2; otherwise the "--:--" placeholder
                // appears.
                if (isDispVicsFlag) {
                    boolean tprobe = mNaviRun.JNI_CT_GetTrafficDisplayProbe();
                    boolean vics = false;
                    if (VicsUpdater.getInstance().getTrafficMode() == 2
                            && NaviRun.GetNaviRunObj()
                            .JNI_CT_GetTrafficDisplayVICS()) {
                        vics = true;
                    }
                    if (!tprobe && vics == false) {
                        tvVics.setText("--:--");
                    } else {
                        tvVics.setText(vics_manager.getTrafficTime());
                    }
                } else {
                    tvVics.setText("--:--");
                }

                // Four backgrounds cover probe on/off crossed with VICS on/off, where VICS counts
                // as on only in VicsUpdater traffic mode 2 with VICS display enabled.
                if (VicsUpdater.getInstance().getTrafficMode() == 2
                        && NaviRun.GetNaviRunObj().JNI_CT_GetTrafficDisplayVICS()) {
                    if (NaviRun.GetNaviRunObj().JNI_CT_GetTrafficDisplayProbe()) {
                        btnVics.setBackgroundResource(R.drawable.btn_tprobe_on_vics_on);
                    } else {
                        btnVics.setBackgroundResource(R.drawable.btn_tprobe_off_vics_on);
                    }
                } else {
                    if (NaviRun.GetNaviRunObj().JNI_CT_GetTrafficDisplayProbe()) {
                        btnVics.setBackgroundResource(R.drawable.btn_tprobe_on_vics_off);
                    } else {
                        btnVics.setBackgroundResource(R.drawable.btn_tprobe_off_vics_off);
                    }
                }

            }
        }
        // Applied last, so the jam modes hide the button even after a branch above made it
        // visible.
        if (TrafficJamHelper.isJamPushMode() || TrafficJamHelper.isJamRouteCheckMode()){
            btnVics.setVisibility(View.INVISIBLE);
            tvVics.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 地図サーフェスのサイズを更新する
     */
    public void updateSurfaceSize()
    {
        // The surface is converted from pixels to engine units: at 320 dpi the factor is 2, so a
        // 1080×1920 surface is sent as 540×960 with a scale factor of 2.
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();

        float mapSizeX = metrics.densityDpi / DEFAULT_DPI;
        float mapSizeY = metrics.densityDpi / DEFAULT_DPI;

        Point sz = mMapViewRenderer.getMapSurfaceSize();

        sz.x /= mapSizeX;
        sz.y /= mapSizeY;

        NaviRun.GetNaviRunObj().RefreshDisplay(sz.x, sz.y);
        NaviRun.GetNaviRunObj().JNI_CT_SetMapScaleFactor((mapSizeX + mapSizeY) / 2f);
    }

    /**
     * 自車位置変更時のマップ状態と、それに伴うアイコン表示を更新する
     */
    public void onMapPosChange() {
        // Both the scrolled flag and the centre mark follow the current isMapScrolled value, so
        // the mark shows only while the map is away from the vehicle.
        setMapScrolled(isMapScrolled);
        setMapCentreIconVisible(isMapScrolled);
    }

    /**
     * Computes the width of the place-name frame from the view width, a fixed left inset of 85.333
     * dp and whatever panel shares the row. At density 2 the inset is 170 px, so in portrait a
     * 1080 px view gives 1080 − 170 − 24 = 886 px.
     */
    public void changeMapCentreNameLand(boolean isShowGuide) {
        int compatWidth = 0;
        final float scale = getResources().getDisplayMetrics().density;
        boolean isVertical = !ScreenAdapter.isLandMode();

        double scaled = 85.333;
        int str_w = (int)(scale * scaled);

        if(isVertical){
            compatWidth = getWidth() - str_w - (int)(12 * scale);
        }else{
            // In landscape, during guidance or navigation the destination info width is
            // subtracted; in modes 2 and 5 a fixed right margin is subtracted; otherwise the
            // detail menu width when it is visible, else 12 dp.
            if (isShowGuide) {
                compatWidth = (int) (getWidth() - str_w - m_oTopView.getGuideView()
                        .getDestInfoWidth() - 10 * scale);
            } else if( CommonLib.isNaviStart() ) {
                compatWidth = (int) (getWidth() - str_w - m_oTopView.getGuideView()
                        .getDestInfoWidth() - 10 * scale);
            } else {
                if (map_view_type == 2
                        || map_view_type == 5) {
                    compatWidth = getWidth()
                            - str_w
                            - (int) (getContext().getResources()
                                    .getDimension(
                                            R.dimen.spend_info_right_margin_land));
                } else {
                    if (layoutMapDetailInfo.getVisibility() == View.VISIBLE){
                        compatWidth = (int) (getWidth() - str_w - layoutMapDetailInfo.getWidth() - 20 * scale);
                    }else{
                        compatWidth = getWidth()
                                - str_w
                                - (int) (12 * scale);
                    }
                }
            }
        }
        // Layout params are rewritten only when the frame width differs from the computed one; the
        // left margin and the fixed 12 px top margin are set with it.
        if (mapCentreNameLand != null && mMapCentreNameFrame != null) {
            if (mMapCentreNameFrame.getWidth() != compatWidth) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mMapCentreNameFrame.getLayoutParams();
                layoutParams.width = compatWidth;
                layoutParams.leftMargin = str_w;
                layoutParams.topMargin = 12;
                mMapCentreNameFrame.setLayoutParams(layoutParams);
                mMapCentreNameFrame.requestLayout();
            }
        }
    }

    /**
     * The road name counts as shown only during navigation with the map not scrolled, and only
     * when one of the guidance panels is up; on a highway the shown-guide flag counts, elsewhere
     * the hide-guide flag.
     */
    private boolean isShowRoadName() {
        boolean ret = false;
        if(MapView.getInstance().isMapScrolled() || !CommonLib.isNaviStart()){
            return ret;
        }

        boolean isHighWay = CommonLib.isBIsOnHighWay();
        if(isHighWay)
        {
            ret = (CommonLib.isBIsShowGuide() || CommonLib.isBIsShowLaneGuide() || MapView.getInstance().getJunctionShowing()
                    || CommonLib.isBIsDirectionBoard() || CommonLib.isBIsShowJct());
        }
        else
        {
            ret = (CommonLib.isBIsHideGuide() || CommonLib.isBIsShowLaneGuide() || MapView.getInstance().getJunctionShowing()
                    || CommonLib.isBIsDirectionBoard() || CommonLib.isBIsShowJct());
        }
        return ret;
    }

    /**
     * Uses the road name from the engine, falls back to the address at the vehicle position when
     * it is blank, and returns an empty string and logs when both are blank.
     */
    private String getCarModeMapCenereName() {
        JNIString jNItw = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_CT_DG_GetRoadNameString(jNItw);
        String ret = jNItw.getM_StrAddressString();
        if(ret != null){
            ret = ret.trim();
        }
        if (ret == null || ret.equals("")) {
            JNITwoLong ltlong = new JNITwoLong();
            NaviRun.GetNaviRunObj().JNI_NE_DG_getVehiclePosition(
                    ltlong);
            long lon = ltlong.getM_lLong();
            long lat = ltlong.getM_lLat();
            JNIString noroad = new JNIString();
            NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(lon, lat,
                    noroad);
            ret = noroad.getM_StrAddressString();
            if(ret != null){
                ret = ret.trim();
            }
            if (ret == null || ret.equals("")){
                ret = "";
                Log.e(LOG_TAG, "RoadName: roadname is blank:"
                        + " lon=" + lon
                        + " lat=" + lat);
            }
        }
        return ret;
    }

    /**
     * In walking mode the address of the walker's current position is used, with the same
     * blank-to-empty handling as the car case.
     */
    private String getManModeMapCenereName() {
        JNITwoLong jNItoLong = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_WG_getCurrentPos(
                jNItoLong);
        long lon = jNItoLong.getM_lLong();
        long lat = jNItoLong.getM_lLat();
        JNIString noroad = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(lon, lat,
                noroad);
        String ret = noroad.getM_StrAddressString();
        if(ret != null){
            ret = ret.trim();
        }
        if (ret == null || ret.equals("")) {
            ret = "";
            Log.e(LOG_TAG, "ManMode CenereName: roadname is blank:"
                    + " lon=" + lon
                    + " lat=" + lat);
        }
        return ret;
    }

    /**
     * Navigation mode 1 uses the car road name; every other mode uses the walking address.
     */
    public String getRoadNameText() {
        if (CommonLib.getNaviMode() == 1) {
            return getCarModeMapCenereName();
        } else {
            return getManModeMapCenereName();
        }
    }

    public void updateRoadNameText(boolean isShowGuide) {
        changeMapCentreNameLand(isShowGuide);
        setRoadNameString(getRoadNameText());
    }

    /**
     * Picks the text for the place-name label. Jam modes only hide the favourite button and resize
     * the frame. When the engine reports a tapped route icon, the selected point's name is used;
     * otherwise it is the road name when touching or not scrolled, the selected point when
     * scrolled, or route point 8's name in modes 2 and 5 without touch.
     */
    public void updateCenterName() {

        if( TrafficJamHelper.isJamPushMode() ||
                TrafficJamHelper.isJamRouteCheckMode()){

            setVisibleFavoriteButton(false);
            boolean isGuideNow = isShowRoadName();
            changeMapCentreNameLand(isGuideNow);

            return;
        }

        onPoiTitle();
        boolean isShowMapCenterIcon = true;
        updateRoadNameText(isShowRoadName());
        // The engine flag is copied into the static field; updateMapCenereName reads it to drop
        // the goal icon and then clears it.
        NaviRouteIconTapFlg = NaviRun.instance().JNI_NE_GetMapNaviRouteIconTapFlg();
        String strcenterName = null;
        if(NaviRouteIconTapFlg){
            JNITwoLong mapPos    = new JNITwoLong();
            NaviRun.instance().JNI_NE_GetMapCenter(mapPos);
            boolean bPoi = false;
            if ((getSelectedData() != null) && (getSelectedData().m_sName.length() > 0)) {
                strcenterName = getSelectedData().m_sName;
                bPoi = true;
                isShowMapCenterIcon = true;
            } else {
                isShowMapCenterIcon = false;
            }

            // Code types VicsEvent, Disaster and the empty type, or codes starting with the ORBIS
            // or highway-image prefix, get the submit button; other named points get the detail
            // menu unless the mode is 4 or disaster navigation is on.
            String METHOD_TRAFFIC = "VicsEvent";
            String METHOD_DISASTER = "Disaster";
            String METHOD_DEFAULT = "";
            Set<String> setCodeType = new HashSet<String>();
            setCodeType.add(METHOD_TRAFFIC);
            setCodeType.add(METHOD_DISASTER);
            setCodeType.add(METHOD_DEFAULT);

            if (getSelectedData() != null && !TextUtils.isEmpty(getSelectedData().m_sPoiCode)) {
                if (setCodeType.contains(getSelectedData().getPoiCodeType())
                        || (bPoi && getSelectedData().m_sPoiCode.startsWith(CKBN_WP_ORBIS))
                        || (bPoi && getSelectedData().m_sPoiCode.startsWith(CKBN_WP_HIGHWAYIMAGE))){
                    // The walking-navigation icon is excluded here, so selecting it leaves the
                    // submit button as it was.
                    if (!getSelectedData().m_sPoiCode.equals("Walk_Navi_Icon")) {
                        setVisibilitySubmitDetaiInfoBtn(bPoi);
                    }
                } else {
                    if (bPoi
                            && getMap_view_flag() != 4
                            && !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()){
                        setVisibilityDetailInfoLayout(true);
                    }else{
                        setVisibilityDetailInfoLayout(false);
                    }
                }
            }
        }else{
            // Modes 2 and 5 go to the route-point branch unless a finger is down; mode 2 goes
            // there even while touching.
            if((getInstance().getMap_view_flag() != 2) && ((getInstance().getMap_view_flag() != 5) || isTouching())){
                if( isTouching() ){
                    strcenterName = getRoadNameText();
                } else if( !isMapScrolled() ) {
                    strcenterName = getRoadNameText();
                } else {
                    JNITwoLong mapPos    = new JNITwoLong();
                    NaviRun.instance().JNI_NE_GetMapCenter(mapPos);
                    boolean bPoi = false;
                    if ((getSelectedData() != null) && (getSelectedData().m_sName.length() > 0)) {
                        strcenterName = getSelectedData().m_sName;
                        bPoi = true;
                        isShowMapCenterIcon = true;
                    } else {
                        isShowMapCenterIcon = false;
                    }

                    String METHOD_TRAFFIC = "VicsEvent";
                    String METHOD_DISASTER = "Disaster";
                    String METHOD_DEFAULT = "";
                    Set<String> setCodeType = new HashSet<String>();
                    setCodeType.add(METHOD_TRAFFIC);
                    setCodeType.add(METHOD_DISASTER);
                    setCodeType.add(METHOD_DEFAULT);

                    if (getSelectedData() != null && !TextUtils.isEmpty(getSelectedData().m_sPoiCode)) {
                        if (setCodeType.contains(getSelectedData().getPoiCodeType())
                                || (bPoi && getSelectedData().m_sPoiCode.startsWith(CKBN_WP_ORBIS))
                                || (bPoi && getSelectedData().m_sPoiCode.startsWith(CKBN_WP_HIGHWAYIMAGE))){
                            setVisibilitySubmitDetaiInfoBtn(bPoi);
                        } else {
                            if (bPoi
                                    && getMap_view_flag() != 4
                                    && !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()){
                                setVisibilityDetailInfoLayout(true);
                            }else{
                                setVisibilityDetailInfoLayout(false);
                            }
                        }
                    }
                }
            }else{
                // Route point index 8 is asked from the engine and only its name is used as the
                // label text.
                JNITwoLong maps = new JNITwoLong();
                JNIString sName = new JNIString();
                JNIInt jc_no_t  = new JNIInt();

                NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, maps, sName, jc_no_t);
                strcenterName = sName.getM_StrAddressString();

            }


        }

        // Hidden when a selection without a name was found, or when no text was obtained.
        if (isShowMapCenterIcon && strcenterName != null) {
            // 地名テキストボックスに地名をセットし、地名テキストボックスを表示
            updateMapCenereName(strcenterName);
            showCurPosName();
        } else {
            hideCurPosName();
        }
    }

    /**
     * Returns the cached name or, when the cache holds the marker, looks up the address of the
     * current map centre and caches it; a blank lookup result is cached as returned.
     */
    public String getMapCentreName()
    {
        // 地名のみ保持し整形しない
        if(msPointString != null && msPointString.equals("MapPointName"))
        {
            // 地名が無かった場合は地名を生成
            getMapCentrePos();
            long lnLon = getCoordinate().getM_lLong();
            long lnLat = getCoordinate().getM_lLat();
            JNIString addressString = new JNIString();
            NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(lnLon, lnLat, addressString);
            msPointString = addressString.getM_StrAddressString();
        }
        return msPointString;
    }

    //半角カナ->全角カナ変換テーブル
    private final String[][] kanaHanZenTbl = {
            { "\uFF76\uFF9E", "\u30AC" }, // ｶﾞ
            { "\uFF77\uFF9E", "\u30AE" }, // ｷﾞ
            { "\uFF78\uFF9E", "\u30B0" }, // ｸﾞ
            { "\uFF79\uFF9E", "\u30B2" }, // ｹﾞ
            { "\uFF7A\uFF9E", "\u30B4" }, // ｺﾞ
            { "\uFF7B\uFF9E", "\u30B6" }, // ｻﾞ
            { "\uFF7C\uFF9E", "\u30B8" }, // ｼﾞ
            { "\uFF7D\uFF9E", "\u30BA" }, // ｽﾞ
            { "\uFF7E\uFF9E", "\u30BC" }, // ｾﾞ
            { "\uFF7F\uFF9E", "\u30BE" }, // ｿﾞ
            { "\uFF80\uFF9E", "\u30C0" }, // ﾀﾞ
            { "\uFF81\uFF9E", "\u30C2" }, // ﾁﾞ
            { "\uFF82\uFF9E", "\u30C5" }, // ﾂﾞ
            { "\uFF83\uFF9E", "\u30C7" }, // ﾃﾞ
            { "\uFF84\uFF9E", "\u30C9" }, // ﾄﾞ
            { "\uFF8A\uFF9E", "\u30D0" }, // ﾊﾞ
            { "\uFF8B\uFF9E", "\u30D3" }, // ﾋﾞ
            { "\uFF8C\uFF9E", "\u30D6" }, // ﾌﾞ
            { "\uFF8D\uFF9E", "\u30D9" }, // ﾍﾞ
            { "\uFF8E\uFF9E", "\u30DC" }, // ﾎﾞ
            { "\uFF8A\uFF9F", "\u30D1" }, // ﾊﾟ
            { "\uFF8B\uFF9F", "\u30D4" }, // ﾋﾟ
            { "\uFF8C\uFF9F", "\u30D7" }, // ﾌﾟ
            { "\uFF8D\uFF9F", "\u30DA" }, // ﾍﾟ
            { "\uFF8E\uFF9F", "\u30DD" }, // ﾎﾟ
            { "\uFF73\uFF9E", "\u30F4" }, // ｳﾞ
            { "\uFF71", "\u30A2" }, // ｱ
            { "\uFF72", "\u30A4" }, // ｲ
            { "\uFF73", "\u30A6" }, // ｳ
            { "\uFF74", "\u30A8" }, // ｴ
            { "\uFF75", "\u30AA" }, // ｵ
            { "\uFF76", "\u30AB" }, // ｶ
            { "\uFF77", "\u30AD" }, // ｷ
            { "\uFF78", "\u30AF" }, // ｸ
            { "\uFF79", "\u30B1" }, // ｹ
            { "\uFF7A", "\u30B3" }, // ｺ
            { "\uFF7B", "\u30B5" }, // ｻ
            { "\uFF7C", "\u30B7" }, // ｼ
            { "\uFF7D", "\u30B9" }, // ｽ
            { "\uFF7E", "\u30BB" }, // ｾ
            { "\uFF7F", "\u30BD" }, // ｿ
            { "\uFF80", "\u30BF" }, // ﾀ
            { "\uFF81", "\u30C1" }, // ﾁ
            { "\uFF82", "\u30C4" }, // ﾂ
            { "\uFF83", "\u30C6" }, // ﾃ
            { "\uFF84", "\u30C8" }, // ﾄ
            { "\uFF85", "\u30CA" }, // ﾅ
            { "\uFF86", "\u30CB" }, // ﾆ
            { "\uFF87", "\u30CC" }, // ﾇ
            { "\uFF88", "\u30CD" }, // ﾈ
            { "\uFF89", "\u30CE" }, // ﾉ
            { "\uFF8A", "\u30CF" }, // ﾊ
            { "\uFF8B", "\u30D2" }, // ﾋ
            { "\uFF8C", "\u30D5" }, // ﾌ
            { "\uFF8D", "\u30D8" }, // ﾍ
            { "\uFF8E", "\u30DB" }, // ﾎ
            { "\uFF8F", "\u30DE" }, // ﾏ
            { "\uFF90", "\u30DF" }, // ﾐ
            { "\uFF91", "\u30E0" }, // ﾑ
            { "\uFF92", "\u30E1" }, // ﾒ
            { "\uFF93", "\u30E2" }, // ﾓ
            { "\uFF94", "\u30E4" }, // ﾔ
            { "\uFF95", "\u30E6" }, // ﾕ
            { "\uFF96", "\u30E8" }, // ﾖ
            { "\uFF97", "\u30E9" }, // ﾗ
            { "\uFF98", "\u30EA" }, // ﾘ
            { "\uFF99", "\u30EB" }, // ﾙ
            { "\uFF9A", "\u30EC" }, // ﾚ
            { "\uFF9B", "\u30ED" }, // ﾛ
            { "\uFF9C", "\u30EF" }, // ﾜ
            { "\uFF66", "\u30F2" }, // ｦ
            { "\uFF9D", "\u30F3" }, // ﾝ
            { "\uFF67", "\u30A1" }, // ｧ
            { "\uFF68", "\u30A3" }, // ｨ
            { "\uFF69", "\u30A5" }, // ｩ
            { "\uFF6A", "\u30A7" }, // ｪ
            { "\uFF6B", "\u30A9" }, // ｫ
            { "\uFF6C", "\u30E3" }, // ｬ
            { "\uFF6D", "\u30E5" }, // ｭ
            { "\uFF6E", "\u30E7" }, // ｮ
            { "\uFF6F", "\u30C3" }, // ｯ
            { "\uFF61", "\u3002" }, // ｡
            { "\uFF62", "\u300C" }, // ｢
            { "\uFF63", "\u300D" }, // ｣
            { "\uFF64", "\u3001" }, // ､
            { "\uFF65", "\u30FB" }, // ･
            { "\uFF70", "\u30FC" }, // ｰ
    };

    /**
     * 半角カナを全角カナに変換する
     *
     * @param src
     *                変換する文字列
     * @return 半角→全角カナ変換済み文字列
     */
    private String hanToZenForKana(String src) {
        // Null passes through unchanged, so callers like setRoadNameString may still set null
        // text.
        if (src == null) {
            return src;
        }
        String strZenkana = src;
        // Entries are applied in table order and the pairs with a voicing mark come first, so ｶﾞ
        // becomes ガ in one step; handling ｶ first would give カ followed by a lone ﾞ that no entry
        // maps.
        for (int i = 0; i < kanaHanZenTbl.length; ++i) {
            final String strHankana = kanaHanZenTbl[i][0];
            strZenkana = kanaHanZenTbl[i][1];

            if (src.indexOf(strHankana) != -1) {
                src = src.replace(strHankana, strZenkana);
            }
        }
        return src;
    }

    public void setRoadNameString(String address) {
        // Half-width katakana is widened before display; showCurPosName then decides visibility
        // from the new text.
        String text = hanToZenForKana(address);
        if (mapCentreNameLand != null) {
            setMapCentreNameLandText(text);
        }
        showCurPosName();
    }

    /**
     * Sets the text and registers a one-shot pre-draw listener that cuts the label to two lines.
     * The listener is added before setText so it runs on the first layout of the new text.
     */
    private void setMapCentreNameLandText(final String text) {
        ViewTreeObserver vTree = mapCentreNameLand.getViewTreeObserver();
        vTree.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 2行を超える場合は末尾を省略する
                if( mapCentreNameLand.getLineCount() > 2){

                    // getLineEnd(1) is the end offset of the second line; one character is dropped
                    // to make room. If the second line ends at 40, the first 39 characters are
                    // kept and "..." is appended.
                    int end = mapCentreNameLand.getLayout().getLineEnd(1);

                    CharSequence text2 = mapCentreNameLand.getText();
                    end--;
                    if(end >= 0 && end < text2.length()){
                        text2 = mapCentreNameLand.getText().subSequence(0, end);
                        text2 = text2 + "...";

                        mapCentreNameLand.setText(text2);
                    }

                }
                // The listener removes itself, so the truncation runs once per
                // setMapCentreNameLandText call and the shortened text is not cut again.
                removeOnPreDrawListener(mapCentreNameLand.getViewTreeObserver(), this);
                return true;
            }

            private void removeOnPreDrawListener(ViewTreeObserver observer, ViewTreeObserver.OnPreDrawListener victim) {
                if (observer == null) {
                    return;
                }
                observer.removeOnPreDrawListener(victim);
            }
        });
        mapCentreNameLand.setText(text);
    }

    public void updateMapCenereName(String sText) {

        // In mesh-selection mode the frame is hidden and the cached name is left untouched.
        if ( NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode() ) {
            // セータリング時
            mMapCentreNameFrame.setVisibility(View.INVISIBLE);
        } else {

            mMapCentreNameFrame.setVisibility(View.VISIBLE);
            String text = hanToZenForKana(sText);
            if (text != null && text.length() > 0) {
                if (mapCentreNameLand != null) {
                    if(isMapScrolled()){
                        mapCentreNameLand.requestLayout();
                    }

                    // The right padding grows by the submit button's width while it is not gone,
                    // so the name does not run under it.
                    int compatWidth = 0;
                    Button mapCentreName = (Button) m_mainLayout.findViewById(R.id.cur_pos_name_land);
                    int pad = mapCentreName.getPaddingLeft();
                    int submitWidth = btnSubmitInfo.getWidth();
                    if(btnSubmitInfo.getVisibility() == View.GONE) {
                        compatWidth = pad;
                    } else {
                        compatWidth = pad + submitWidth;
                    }
                    mapCentreNameLand.setPadding(
                            mapCentreNameLand.getPaddingLeft(),
                            mapCentreNameLand.getPaddingTop(), compatWidth,
                            mapCentreNameLand.getPaddingBottom());

                    if(getSelectedData() != null)
                    {
                        // Parking, ORBIS and highway-image points replace the single-line name by
                        // a title and subtitle, each only when the matching engine display setting
                        // is on.
                        if(isParkingInfoTitle(text) ||
                                isOrbisInfoTitle(text) ||
                                isHighwayImageInfoTitle(text))
                        {
                            setMapCentreNameLandText("");
                            mTxtTitle.setVisibility(View.VISIBLE);
                            mTxtSubtitle.setVisibility(View.VISIBLE);

                            if(NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_GetDrvDispOrbisIcon() != 0
                                    && getSelectedData().m_sPoiCode.startsWith("WP_ORBIS"))
                            {
                                // When the engine returns no ORBIS content, the plain name is
                                // shown instead of the title pair.
                                String strOrbis = NaviRun.GetNaviRunObj().JNI_DrvContentgetContentOrbis(getSelectedData().m_sPoiCode);
                                if(strOrbis != null)
                                {
                                    mTxtTitle.setText(ResourceManager.getStringID(R.string.orbis_map_center_title));
                                    mTxtSubtitle.setText(strOrbis);
                                }
                                else
                                {
                                    setTextMapCenterNameLand(text);
                                }
                            }
                            else if(NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_GetDrvDispHighwayImageIcon() != 0
                                    && getSelectedData().m_sPoiCode.startsWith("WP_HIGHWAYIMAGE"))
                            {
                                String strHighwayImage = NaviRun.GetNaviRunObj().JNI_DrvContentgetContentHighwayImage(getSelectedData().m_sPoiCode);
                                if(strHighwayImage != null)
                                {
                                    mTxtTitle.setText(ResourceManager.getStringID(R.string.drive_contents_settings_highway_image));
                                    // The engine string is split on ':' and the second field is
                                    // the route id used to fetch the last highway-image detail;
                                    // the subtitle is the route name, a space, then the
                                    // observation position.
                                    String[] arr_strHighwayImage = strHighwayImage.split(":");
                                    String route_id = arr_strHighwayImage[1];
                                    HighwayImageIF.HighwayImageDetail detail_list =
                                            HighwayImageIF.getInstance().getLastDetail(route_id);
                                    String subtitile = "";
                                    String route = detail_list.Route;
                                    if(route != null && route.length() > 0){
                                        subtitile += (route + " ");
                                    }
                                    subtitile += detail_list.ObservationPosition;

                                    mTxtSubtitle.setText(subtitile);

                                    setaddingIgnoreDetailInfoBtn(mPadTitleLeft);
                                }
                                else
                                {
                                    setTextMapCenterNameLand(text);
                                }
                            }
                            else
                            {
                                // 駐車場
                                int emptyStat = NaviRun.GetNaviRunObj().JNI_DrvContentgetContent(getSelectedData().m_sPoiCode);

                                int strStatus;
                                mTxtTitle.setText(text);
                                switch( emptyStat ) {
                                    case 0:
                                        strStatus = ResourceManager.getStringID(R.string.drive_contents_parking_empty_info_empty);
                                        break;
                                    case 1:
                                        strStatus = ResourceManager.getStringID(R.string.drive_contents_parking_empty_info_congestion);
                                        break;
                                    case 2:
                                        strStatus = ResourceManager.getStringID(R.string.drive_contents_parking_empty_info_full);
                                        break;
                                    case 3:
                                        strStatus = ResourceManager.getStringID(R.string.drive_contents_parking_empty_info_closed);
                                        break;
                                    case 4:
                                    default:
                                        strStatus =  ResourceManager.getStringID(R.string.drive_contents_detail_unknown);
                                        break;
                                }
                                mTxtSubtitle.setText(strStatus);
                            }

                        }
                        else
                        {
                            setTextMapCenterNameLand(text);
                        }
                    }else{
                        setTextMapCenterNameLand(text);
                    }
                    // After a route-icon tap the plain text is set and no goal icon is drawn, and
                    // the flag is cleared so this happens once.
                    if(NaviRouteIconTapFlg)
                    {
                        NaviRouteIconTapFlg = false;
                        setMapCentreNameLandText(text);
                        mapCentreNameLand
                                .setCompoundDrawables(null, null, null,
                                        null);
                    }
                    else {
                        // In modes 2 and 5 the goal drawable is placed left of the text, the title
                        // pair and submit button are hidden and the original right padding is
                        // restored.
                        if ((getInstance().getMap_view_flag() == 2)
                                || (getInstance().getMap_view_flag() == 5)) {
                            Drawable drawable = getResources().getDrawable(R.drawable.lbl_goal);
                            drawable
                                    .setBounds(0, 0, drawable.getIntrinsicWidth(),
                                            drawable.getIntrinsicHeight());

                            final float scale = getContext().getResources()
                                    .getDisplayMetrics().density;
                            // 5 dp rounded to pixels: at density 3 this is 15.5, truncated to 15.
                            int drawablePadding = (int) (5 * scale + 0.5f);
                            if(mTxtTitle != null && mTxtSubtitle != null)
                            {
                                mTxtTitle.setVisibility(View.GONE);
                                mTxtSubtitle.setVisibility(View.GONE);

                                setVisibilitySubmitDetaiInfoBtn(false);
                                mapCentreNameLand.setVisibility(View.VISIBLE);
                                mapCentreNameLand.setPadding(
                                        mapCentreNameLand.getPaddingLeft(),
                                        mapCentreNameLand.getPaddingTop(),
                                        mMapCntNmeLndPaddingRight,
                                        mapCentreNameLand.getPaddingBottom());
                                setMapCentreNameLandText(text);
                            }
                            mapCentreNameLand
                                    .setCompoundDrawablePadding(drawablePadding);
                            mapCentreNameLand
                                    .setCompoundDrawables(drawable, null, null,
                                            null);
                        } else {
                            mapCentreNameLand
                                    .setCompoundDrawables(null, null, null, null);
                        }
                    }
                }
                showCurPosName();

                // Non-empty text is cached as the centre name; empty text puts back the marker so
                // getMapCentreName looks the address up again.
                msPointString = text;
            } else {
                msPointString = "MapPointName";
            }
        }
    }

    /**
     * True only when parking empty-space display is on, the text equals the selected point's name
     * and its code starts with one of the three parking prefixes.
     */
    private boolean isParkingInfoTitle(String text)
    {
        boolean ret = false;
        if(NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_GetDrvDispParkingEmpty() == 0)
        {
            return ret;
        }

        if (text != null
                && getSelectedData() != null
                && text.equals(getSelectedData().m_sName)
                && (getSelectedData().m_sPoiCode.startsWith(CKBN_PRK_REPARK)
                || getSelectedData().m_sPoiCode.startsWith(CKBN_PRK_MKS)
                || getSelectedData().m_sPoiCode.startsWith(CKBN_PRK_PARK)))
        {
            ret = true;
        }
        return ret;
    }

    /**
     * Same test as the parking one, for the ORBIS display setting and prefix.
     */
    private boolean isOrbisInfoTitle(String text)
    {
        boolean ret = false;
        if(NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_GetDrvDispOrbisIcon() == 0)
        {
            return ret;
        }

        if (text != null
                && getSelectedData() != null
                && text.equals(getSelectedData().m_sName)
                && getSelectedData().m_sPoiCode.startsWith(CKBN_WP_ORBIS))
        {
            ret = true;
        }
        return ret;
    }

    /**
     * Same test again, for the highway-image display setting and prefix.
     */
    private boolean isHighwayImageInfoTitle(String text)
    {
        boolean ret = false;
        if(NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_GetDrvDispHighwayImageIcon() == 0)
        {
            return ret;
        }

        if (text != null
                && getSelectedData() != null
                && text.equals(getSelectedData().m_sName)
                && getSelectedData().m_sPoiCode.startsWith(CKBN_WP_HIGHWAYIMAGE))
        {
            ret = true;
        }
        return ret;
    }

    /**
     * Drops the title pair and shows the widened text as the single-line name.
     */
    private void setTextMapCenterNameLand(String text)
    {
        String name = hanToZenForKana(text);

        mTxtTitle.setVisibility(View.GONE);
        mTxtSubtitle.setVisibility(View.GONE);
        setMapCentreNameLandText(name);
    }

    // 現在地からの距離表示
    private ImageView imageDistance;
    private TextView textDistance;

    /**
     * ジャンクションビューの表示を切り替える
     *
     * @param show
     *                表示する場合true
     */
    public void setJunctionVisible(boolean show) {
        // The show-guide values are refreshed from the engine first on every call, for both show
        // and hide.
        if (showGuide == null) {
            showGuide = new JNITwoInt();
        }
        NaviRun.GetNaviRunObj().JNI_Java_GetShowGuide(showGuide);
        if (show) {
            // Before showing, the IC list and lane crossing name are hidden and the junction name
            // is reset so the view starts fresh.
            m_oTopView.getGuideView().hideICList();
            m_oTopView.getGuideView().hideLaneCrossName();
            clrJunctionName();
            mJunctionView.updateJunctionName();
            mJunctionView.update();
            mJunctionView.setVisible(true);

            // A render is requested so the junction map is drawn into the view once right away;
            // the renderer draws it only while the view reports itself visible.
            mMapGLSurfaceView.requestRender();          // 一度描画させておく
        } else {
            // Hiding is skipped when the view is already gone, so the name and magnified-map flag
            // are not cleared twice.
            if( mJunctionView.getVisibility() != View.GONE ) {
                mJunctionView.setVisible(false);
                mJunctionView.setVisibility(View.GONE);
                clrJunctionName();
                CommonLib.setBIsShowMagMapName(false);
            }

        }
        m_oTopView.getGuideView().notifyShowJunctionView(show);
    }

    public boolean isJunctionViewVisible() {
        return (mJunctionView.getVisibility() != View.GONE);
    }


    /**
     * Toggles between heading-up and north-up, sets compass type 1 or 3 to match, redraws,
     * restarts the navi-button hide timer and saves the engine configuration.
     */
    private View.OnClickListener mCompassOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            NaviRun run = NaviRun.GetNaviRunObj();
            if( run.isHeadingUp() )
            {
                run.JNI_NE_SetMapHeadingup(0);
                mCompass.setCompassType(3);
                run.JNI_CT_ReqRedraw();
            }
            else
            {
                run.JNI_NE_SetMapHeadingup(1);
                mCompass.setCompassType(1);
                run.JNI_CT_ReqRedraw();
            }
            m_oTopView.restartNaviBtnHiddenTimer();

            run.saveConfige();
        }
    };

    public void clrJunctionName() {
        mJunctionView.clrJunctionName();
    }

    public void getMapCentrePos() {
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(coordinate);
    }

    // aArg : true -> マップセンターマークを表示
    public void setMapCentreIconVisible(boolean aArg) {
        // Mesh-selection mode forces the centre mark off whatever the caller asked for.
        boolean lStartVisible = ((mNaviRun).JNI_CT_IsSelectMeshMapMode());
        if (lStartVisible) { // セータリング時 -> マップセンターマーク
            aArg = false; // を表示しない
        }
        int lMapCenterMarkVisibility = (aArg ? View.VISIBLE : View.INVISIBLE );
        imgMapCenter.setVisibility( lMapCenterMarkVisibility );
        oneLineDistance_Display();

        // The engine's direct line is shown exactly when the centre mark is, and the distance text
        // is refreshed with it.
        NaviRun.GetNaviRunObj().JNI_NE_MP_SetDirectLineIsDisplayed((aArg ? 1 : 0),0);
    }

    public boolean isMapCenterIconVisible() {
        if (imgMapCenter.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Called after the engine refreshes: the compass is turned to the negated map angle, and when
     * the engine's active type is 1 the view returns to the car position.
     */
    public void onRefreshed() {

        MapInfo stData = new MapInfo();
        mNaviRun.JNI_CT_GetReqMapPosition(stData);

        mCompass.setAngle((int)-stData.getMapAngle());

        if( mNaviRun.JNI_CT_IsSelectMeshMapMode() || mNaviRun.JNI_NE_CT_GetNEActiveType() == 1 )
        {
            if( mNaviRun.JNI_NE_CT_GetNEActiveType() == 1 )
            {
                onBackCarPos();
            }
            setMapCentreIconVisible(false);
        }

        mMapViewRenderer.onRefreshed();

        // During the 3 s after a fling the distance text is updated whenever the engine centre
        // moved from the value last recorded.
        if( Fling_flg ){
            JNITwoLong mapPos    = new JNITwoLong();
            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapPos);
            if( mapPos.getM_lLong() != beforeMapCenterLon
                    || mapPos.getM_lLat() != beforeMapCenterLat )
            {
                oneLineDistance_Display();
            }
        }
    }

    /**
     * onMapMove is sent only when the map centre differs from the vehicle position.
     */
    public void updateMap() {
        JNITwoLong mapPos        = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapPos);

        JNITwoLong mylocation    = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(mylocation);

        if (m_oMapListener != null
                && (mapPos.getM_lLat() != mylocation.getM_lLat() || mapPos.getM_lLong() != mylocation.getM_lLong())) {
            m_oMapListener.onMapMove();
        }
    }

    /**
     * トラックボールが動いた場合に呼び出されるリスナーメソッド
     *
     * @param event
     *                MotionEventオブジェクト
     * @return 処理したかどうか
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Trackball motion is turned into a scroll with axes swapped and scaled by 20: a move of
        // x=1, y=0 gives the offset (0, 20), and each offset becomes the start of the next scroll.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {

            long nowX = (long) (event.getX());
            long nowY = (long) (event.getY());
            if (nowX != 0 || nowY != 0) {

                long x = -nowY * 20;
                long y =  nowX * 20;

                onScrollMap(lnDownX, lnDownY, x, y);

                lnDownX =  x;
                lnDownY =  y;
            }

            return true;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            return true;
        }

        return false;
    }

    /**
     * Scrolls the engine between the two points and asks it to redraw.
     */
    private void onScrollMap(long nowX, long nowY, long newX, long newY) {

        NaviRun.GetNaviRunObj().JNI_ct_uic_UserScroll(nowX, nowY, newX, newY);
        NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
    }

    /**
     * スケールを取得する
     *
     * @return スケール距離
     */
    private String getScale() {
        // Enables zoom buttons from the engine's scale distance in metres: at 10 m or less zoom-in
        // is off, and at 100000 m or more zoom-out is off. On a highway with the guide list up or
        // the map following the vehicle, zoom-in is also off at 100 m. The label reads 500 as
        // "500m" and 2500 as "2km", by integer division.
        boolean zoomIn = true;
        boolean zoomOut = true;
        JNILong scaleDistance = new JNILong();
        NaviRun.GetNaviRunObj().JNI_Java_GetScaleDistance(scaleDistance);

        if (scaleDistance.getLcount() <= 10L) {
            zoomOut = true;
            zoomIn = false;
        } else {
            zoomOut = scaleDistance.getLcount() < 100000L;
            zoomIn = true;
        }
        if ((m_oTopView.getGuideView().isShowGuideList() || m_oTopView.getGuideView().isShowGuideListCheck() || !isMapScrolled)
                && CommonLib.isBIsOnHighWay() && scaleDistance.getLcount() == 100L) {
            zoomIn = false;
        } else {
            if (scaleDistance.getLcount() > 10) {
                zoomIn = true;
            }
        }

        // ズームボタンの有効無効状態を処理
        btnZoomIn.setEnabled(zoomIn);
        btnZoomOut.setEnabled(zoomOut);
        return (scaleDistance.getLcount() < 1000 ? scaleDistance.getLcount()
                + "m" : scaleDistance.getLcount() / 1000 + "km");
    }

    /**
     * MapPositionを再設定する
     */

    public void changeMPSize() {
        // Sends the engine its screen sizes in map units: slot 0 and 3 are the full surface, slot
        // 1 the point-registration map (258 wide in landscape, 203 high in portrait), slot 2 is
        // 100×100 and slot 4 is 220×167.
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();

        float mapSizeX = metrics.densityDpi / DEFAULT_DPI;
        float mapSizeY = metrics.densityDpi / DEFAULT_DPI;
        Point sz = mMapViewRenderer.getMapSurfaceSize();
        sz.x /= mapSizeX;
        sz.y /= mapSizeY;

        ZGRL_SIZE[] size_data = new ZGRL_SIZE[5];
        for (int i = 0; i < size_data.length; i++) {
            size_data[i] = new ZGRL_SIZE();
        }

        size_data[0].setUnWidth((short) sz.x);
        size_data[0].setUnHigth((short) sz.y);
        // 地点登録画面のサイズ
        if(ScreenAdapter.isLandMode()) {
            size_data[1].setUnWidth((short) 258);
            size_data[1].setUnHigth((short) sz.y);
        } else {
            size_data[1].setUnWidth((short) sz.x);
            size_data[1].setUnHigth((short) 203);
        }
        // 経由点地点表示画面のサイズ
        size_data[2].setUnWidth((short) 100);
        size_data[2].setUnHigth((short) 100);
        size_data[3].setUnWidth((short) sz.x);
        size_data[3].setUnHigth((short) sz.y);
        // 地点詳細情報画面
        size_data[4].setUnWidth((short) 220);
        size_data[4].setUnHigth((short) 167);

        final Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        rect.right = sz.x;
        rect.bottom = sz.y;
        ScreenAdapter.setStatusBarHeight(rect.top);

        int routeCalcMapX = (int) (getResources().getDimensionPixelOffset(R.dimen.MM_MAP_RouteCalcMap_mleft) / mapSizeX);
        int routeCalcMapY;
        // With no status bar the top margin comes from the dimension resource scaled to map units;
        // otherwise the status bar height itself is used.
        if(rect.top == 0){
            routeCalcMapY = (int) (getResources().getDimensionPixelOffset(R.dimen.MM_MAP_RouteCalcMap_mtop) / mapSizeY);
        }else{
            routeCalcMapY = rect.top;
        }
        // Width and height are the surface extent minus the scaled right and bottom margins,
        // rounded by adding 0.5 before truncation.
        int routeCalcMapW = (int) (getResources().getDimensionPixelOffset(R.dimen.MM_MAP_RouteCalcMap_mright) / mapSizeX + 0.5f);
        routeCalcMapW = rect.right - rect.left - routeCalcMapW;
        int routeCalcMapH = (int) (getResources().getDimensionPixelOffset(R.dimen.MM_MAP_RouteCalcMap_mbottom) / mapSizeY + 0.5f);
        routeCalcMapH = rect.bottom - rect.top - routeCalcMapH;

        NaviRun.GetNaviRunObj().JNI_CT_SetRouteCalcMapRect(0, 0, sz.x, sz.y, routeCalcMapX, routeCalcMapY, routeCalcMapW, routeCalcMapH);

        NaviRun.GetNaviRunObj()
                .JNI_CT_SCM_ChangeSettingInfo(5, size_data);


        // The engine is told the map view is ready only once the surface has a positive size.
        if (sz.x > 0 && sz.y > 0) {
            NaviRun.GetNaviRunObj().notifyMapViewInitialized();
        }
    }

    /**
     * ズームアウトする
     */
    private void zoomOut() {

        // Zooming out releases the selected point, moves the engine one level up and redraws, then
        // hides the no-detail message and refreshes the scale label.
        releaseMapPoiData();
        NaviRun.GetNaviRunObj().JNI_ct_uic_MapLevelUp();
        NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
        mMapGLSurfaceView.requestRender();

        imgDetailedMessage.setVisibility(View.GONE);
        imgDetailedMessage.setVisibility(View.INVISIBLE);

        txtScale.setText(getScale());
        m_oTopView.restartNaviBtnHiddenTimer();
    }

    /**
     * ズームインする
     */
    private void zoomIn() {
        // A content search is queued 300 ms later, after the level change below has had time to
        // apply.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                NaviRun.GetNaviRunObj().JNI_DrvContentsRequestSearch(0);
            }
        }, 300);
        releaseMapPoiData();
        // Without detail map data, zoom stops at 50 m: the level is not changed, the no-detail
        // message is shown for about 5 s and the label is fixed at "50m".
        if (!CommonLib.isBIsExistsDetailMapData()) { // 詳細データが無い -> スケールが 50m
            // になるか否か判定
            // マップの 距離 スケール を取得する
            JNILong scaleDistance = new JNILong();
            NaviRun.GetNaviRunObj().JNI_Java_GetScaleDistance(scaleDistance);
            if (scaleDistance.getLcount() <= 50) { // スケールが 50m に
                // なる場合
                // 詳細データがありません
                imgDetailedMessage.setVisibility(View.GONE);
                imgDetailedMessage.setVisibility(View.VISIBLE);
                // 定時表示する
                if (timer != null) {
                    timer.cancel();
                    iTime = 0;
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        iTime++;
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);

                    }
                }, 0, 5000);
                txtScale.setText("50m");
                return;
            }
        }

        // The level is read before and after the zoom; an unchanged level means the engine could
        // not zoom further.
        JNIByte netaAppLevelBefore = new JNIByte();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapLevel( netaAppLevelBefore );

        NaviRun.GetNaviRunObj().JNI_ct_uic_MapLevelDown();// Zoom In
        NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
        mMapGLSurfaceView.requestRender();

        JNIByte netaAppLevelAfter = new JNIByte();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapLevel( netaAppLevelAfter );
        // 地図レベルが変わらなかった場合は「詳細データ情報なし」を表示する
        if( netaAppLevelBefore.getM_bScale() == netaAppLevelAfter.getM_bScale() ) {
            JNILong n = new JNILong();
            NaviRun.GetNaviRunObj().JNI_java_GetShowDetailedMessage(n);

            // The message appears only when the engine reports 1; the scale label is refreshed in
            // this unchanged-level branch.
            if ((1 == n.lcount)) {
                imgDetailedMessage.setVisibility(View.GONE);
                imgDetailedMessage.setVisibility(View.VISIBLE);
                // 定時表示する
                if (timer != null) {
                    timer.cancel();
                    iTime = 0;
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        iTime++;
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);

                    }
                }, 0, 5000);

            }
            txtScale.setText(getScale());
        }
        m_oTopView.restartNaviBtnHiddenTimer();
    }

    /**
     * Reads the engine's traffic display setting, where 1 means on, then enables the button;
     * called from onSurfaceCreated.
     */
    private void initVics() {
        JNIInt responce = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_GetTrafficShowSetting(responce);

        if (responce.getM_iCommon() == 1) {
            isDispVicsFlag = true;
        } else {
            isDispVicsFlag = false;
        }
        btnVics.setEnabled(true);
        updateVicsIcon();
    }

    /**
     * VICS情報の描画設定を切り替え
     */
    private void vics() {
        // Flips both the engine setting and the local mirror, then redraws with the last request
        // so the traffic layer changes at once.
        if (isDispVicsFlag) {
            NaviRun.GetNaviRunObj().JNI_NE_SetTrafficShowSetting(0);
            isDispVicsFlag = false;
        } else {
            NaviRun.GetNaviRunObj().JNI_NE_SetTrafficShowSetting(1);
            isDispVicsFlag = true;
        }
        updateVicsIcon();
        NaviRun.GetNaviRunObj().JNI_NE_ForceRedrawLastReq();
        m_oTopView.restartNaviBtnHiddenTimer();
    }

    public boolean isDispVics() {
        return isDispVicsFlag;
    }

    public final int getMap_view_flag() {
        return map_view_type;
    }

    /**
     * 前回のモードをリセットして、マップの表示モードを変更する。
     *
     * @param nextMapMode 変更後の表示モード
     */
    public final void setMap_view_flag_force(final int nextMapMode) {
        // Leaving mode 5 turns off five-route mode before the previous mode is reset.
        if (pre_map_view_type == 5 && nextMapMode != 5) {
            CommonLib.set5RouteMode(false);
        }
        // Setting -1 makes setMap_view_flag treat the new mode as a change, so onMapUIChange fires
        // even when the mode number is unchanged.
        pre_map_view_type = -1;
        setMap_view_flag(nextMapMode);
    }

    /*
     * マップの表示モードを変更する。
     */
    public final void setMap_view_flag(int map_view_type) {
        // The listener hears onMapUIChange only for a non-negative mode that differs from the
        // previous one.
        this.map_view_type = map_view_type;
        System.out
                .println("--->> mapMode Changed = "
                        + (pre_map_view_type != map_view_type) + ", "
                        + "pre=" + pre_map_view_type + ", " + map_view_type);
        if (map_view_type >= 0) {
            if (pre_map_view_type != map_view_type) {
                if (m_oMapListener != null) {
                    m_oMapListener.onMapUIChange();
                }
            }
        }

        // Mode 0 clears the shared genre flag, and leaving mode 5 turns off five-route mode.
        if (map_view_type == 0) {
            Constants.GenreFlag = false;
        }
        if (pre_map_view_type == 5
                && this.map_view_type != 5) {
            CommonLib.set5RouteMode(false);
        }

        updateCompassPos();
        // The route info panel shows in modes 2 and 5 only while navigation mode is 1; the arrival
        // info shows in modes 2, 3, 4 and 5.
        if ((map_view_type == 2)
                || (map_view_type == 5)) {
            mRouteInfo.setVisibility(CommonLib.getNaviMode() == 1?View.VISIBLE:View.GONE);
        }else{
            mRouteInfo.setVisibility(View.GONE);
        }

        if ((map_view_type == 2)
                || (map_view_type == 5)
                || (map_view_type == 3)
                || (map_view_type == 4)) {
            mArrivalInfo.setVisibility(View.VISIBLE);
        } else {
            mArrivalInfo.setVisibility(View.GONE);
        }

        updateView();

        // The previous mode is updated last, because the checks above compare against the old
        // value.
        pre_map_view_type = map_view_type;
    }

    private MapListener m_oMapListener = null;

    /**
     * マップ上で操作があった場合のリスナを設定する。
     *
     * @param oMapListener 設定するリスナ
     */
    public void setMapListener(MapListener oMapListener) {
        m_oMapListener = oMapListener;
    }

    /**
     * lon/lat座標 保持
     *
     * @return JNITwoLong
     */
    public final JNITwoLong getCoordinate() {
        return coordinate;
    }

    /**
     * 住所文字列
     *
     * @return jnistring
     */
    public final JNIString getAddressString() {
        return addressString;
    }

    public void updateScale() {
        if (txtScale != null) {
            txtScale.setText(getScale());
        }
    }

    /**
     * ナビゲーションの開始時の処理
     */
    public void onNaviStart(){
        // Navigation start returns the map to following the vehicle, hides the centre mark and
        // hides the place name.
        setMapScrolled(false);
        setMapCentreIconVisible(false);
        hideCurPosName();
    }

    /**
     * 現在地へ戻るボタン処理
     */
    public void onBackCarPos() {
        // The flag is cleared before the top view moves back, then the scale label and the place
        // name are updated for the new position.
        isMapScrolled = false;
        if (m_oTopView != null) {
            m_oTopView.backCarPos();
        }
        updateScale();
        hideCurPosName();
    }

    public void onMapDrawEnd() {
        if (m_oMapListener != null) {
            m_oMapListener.onMapDrawEnd();
        }

        // A render is requested after the listener so any changes it made are drawn.
        MapView.requestRender();
    }

    //角度保存後のコンパスの表示設定に必要な処理
    private void updateCompassType(){
        // Brings the compass type in line with the engine's heading mode: type 1 without
        // heading-up becomes 3, type 3 with heading-up becomes 1. The compass is disabled in
        // mesh-selection mode.
        mCompass.setVisibility(View.VISIBLE);
        if(mCompass.getCompassType() == 1 && !NaviRun.GetNaviRunObj().isHeadingUp()){
            mCompass.setCompassType(3);
        }else if(mCompass.getCompassType() == 3 && NaviRun.GetNaviRunObj().isHeadingUp()){
            mCompass.setCompassType(1);
        }
        boolean isPositionSelectMode = !NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode();
        mCompass.setEnabled(isPositionSelectMode);
    }

    public void updateCompassPos() {
        ViewGroup.MarginLayoutParams mrl = (ViewGroup.MarginLayoutParams)mCompass
                .getLayoutParams();
        int compassTopMargin = 0;
        // Only portrait modes 3 and 4 get the extra top margin; all other cases reset it to 0.
        if (!ScreenAdapter.isLandMode()) {
            if (map_view_type == 3
                    || map_view_type == 4) {
                compassTopMargin = getResources().getDimensionPixelOffset(
                        R.dimen.compass_top_margin_port);
            }
        }
        mrl.topMargin = compassTopMargin;
        mCompass.setLayoutParams(mrl);
    }

    /**
     * 設定画面における <br>
     * 自車位置アイコンモード変更 状態変更に応じた処理
     *
     * @param state マップモード
     */
    public void changedHeadingupStateOnNavisettings(int state) {
        // State 0 switches to north-up unless the compass already shows type 3, and in 3D it also
        // sets the bird-view angle to 0. State 1 switches to heading-up unless type is 1 or 2, and
        // does nothing in 3D.
        final int compassType = mCompass.getCompassType();
        switch (state) {
        case 0: // 北固定
            if (compassType == 3){
                return; //何もしない
            }
            if(mMapViewRenderer.isBirdView()){
                NaviRun.GetNaviRunObj().JNI_NE_SetMapHeadingup(0);
                mCompass.setCompassType(3);
                mViewAngle = 0.0f;
                mNaviRun.JNI_CT_SetBirdviewAngle(mViewAngle);
                NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
            }else{
                NaviRun.GetNaviRunObj().JNI_NE_SetMapHeadingup(0);
                mCompass.setCompassType(3);
                mViewAngle = 0.0f;
                NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
            }
            break;
        case 1: // 進行方向上
            if (compassType == 1
                    || compassType == 2){
                return; //何もしない
            }
            if(!mMapViewRenderer.isBirdView()){
                NaviRun.GetNaviRunObj().JNI_NE_SetMapHeadingup(1);
                mCompass.setCompassType(1);
                NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
            }
            break;
        default:
            break;
        }
    }

    public boolean isMapScrolled() {
        return isMapScrolled;
    }

    public void setMapScrolled(boolean flag) {
        isMapScrolled = flag;
    }

    /**
     * 地名入力欄を表示する
     */
    public void showCurPosName() {
        // The frame follows mesh-selection mode. The name button shows when it has text and no
        // scroll is running; else the title pair stays when the title has text; else all are
        // hidden.
        if ( NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode() ) {
            // セータリング時
            mMapCentreNameFrame.setVisibility(View.INVISIBLE);
        } else {
            mMapCentreNameFrame.setVisibility(View.VISIBLE);
        }

        if(mapCentreNameLand.getText().length() != 0 && !CommonLib.isScrolling()){
            mapCentreNameLand.setVisibility(View.VISIBLE);
        }else if(mTxtTitle.getVisibility() == View.VISIBLE
                && mTxtTitle.getText().length() > 0){
            mTxtTitle.setVisibility(View.VISIBLE);
            mTxtSubtitle.setVisibility(View.VISIBLE);
        }
        else{
            mapCentreNameLand.setVisibility(View.INVISIBLE);
            mTxtTitle.setVisibility(View.GONE);
            mTxtSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * 地名入力欄を隠す
     */
    public void hideCurPosName() {
        // In jam push or route-check mode the label is left as it is and the cached name is kept.
        if( TrafficJamHelper.isJamPushMode() ||
                TrafficJamHelper.isJamRouteCheckMode() ){

            return;
        }

        mMapCentreNameFrame.setVisibility(View.INVISIBLE);
        // The widgets are touched only when the name button is not already invisible; the cached
        // name is reset on every call that passes the jam check.
        if(mapCentreNameLand.getVisibility() != View.INVISIBLE){
            mapCentreNameLand.setVisibility(View.INVISIBLE);
            mTxtTitle.setVisibility(View.GONE);
            mTxtSubtitle.setVisibility(View.GONE);

            mapCentreNameLand.requestLayout();
            setVisibilitySubmitDetaiInfoBtn(false);
        }
        msPointString = "MapPointName";
    }

    /**
     * ルートボタンの有効/無効を設定する。
     *
     * @param isEnabled true: 有効にする、 false: 無効にする
     */
    public void setRouteButtonEnabled(boolean isEnabled) {
        // The traffic button is refreshed first, then the route button is enabled with a wait or
        // disabled.
        updateVicsIcon();
        if(m_oTopView != null){
            if (isEnabled) {
                m_oTopView.setBtnRouteEnableWithWait();
            } else {
                m_oTopView.setBtnRouteDisable();
            }

        }
    }

    public void setStartTimeForecast(boolean isEnabled) {
        if (m_oTopView != null) {
            m_oTopView.setStartTimeForecast(isEnabled);
        }
    }

    public void setVicsTime() {

    }

    public void updateRerouteBtn(){
        updateVicsIcon();
        if(m_oTopView != null){
            m_oTopView.updateReRouteBtn();
        }
    }

    public void reSetPointString()
    {
        msPointString = "MapPointName";
    }

    public void onDestory()
    {
        if(imgSignal != null)
        {
            imgSignal.release();
            imgSignal = null;
        }
    }

    public void updateTimeIcon() {}

    public void updateBatteryIcon() {
    }

    /**
     * GPSアイコン
     *
     * @param state
     *            GPSの受信状態
     */
    public void updateGPSIcon(int state) {
        // States 0 to 3 choose the receiving, none, bad and good icons; other states leave the
        // icon alone. The change is posted so it runs on the UI thread, and the activity is told
        // of the state in every case.
        int resource = -1;
        switch(state) {
            case 0: resource = R.drawable.gps_receive; break;
            case 1: resource = R.drawable.gps_no; break;
            case 2: resource = R.drawable.gps_bad; break;
            case 3: resource = R.drawable.gps_good; break;
        }
        if (resource != -1) {
            final int imageRes = resource;
            post(new Runnable() {
                @Override
                public void run() {
                    if (imageGps != null) {
                        imageGps.setImageResource(imageRes);
                    }
                }
            });
        }
        mapActivity.updateGPSIcon(state);
    }

    /**
     * エンジン再初期化前の通知
     */
    public void notifyPreEngineReinitialize() {
        // Before the engine restarts, in 2D, the compass is set to type 1.
        if (!mMapViewRenderer.isBirdView()) {
            mCompass.setCompassType(1);
        }
    }

    /**
     * エンジン再初期化後の通知
     */
    public void notifyPostEngineReinitialize() {
    }

    /**
     * For a different activity the view is moved to it and given a fresh surface view and
     * renderer. After that, on every resume, VICS availability, layout, traffic button and map
     * type are rechecked, and the dimension button and compass are disabled in mesh-selection
     * mode.
     */
    public void onResume(MapActivity mapActivity) {
        if (mapActivity != this.mapActivity) {
            updateCompassType();
            updateMapEvent(mapActivity);
            updateVicsIcon();

            mMapGLSurfaceViewHolder.removeAllViews();
            mMapGLSurfaceView = createMapGLSurfaceView();
            mMapGLSurfaceViewHolder.addView(mMapGLSurfaceView);
        }
        NaviAppBehavior.initBehavior( getContext() );
        final NaviAppBehavior behavior = NaviAppBehavior.getBehavior();
        if( behavior != null ){
            if(!behavior.isVicsAvailable()){
                NaviRun.GetNaviRunObj().JNI_CT_SetTrafficDisplayVICS(false);    //VICS情報を表示しない に設定
            }
        }
        updateOrientationLayout();
        updateVicsIcon();
        setMapTypeIsPurchased();

        boolean isPositionSelectMode = !NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode();
        btnDimension.setEnabled(isPositionSelectMode);
        mCompass.setEnabled(isPositionSelectMode);
        // The surface view's onResume comes last, once the renderer and layout are in place.
        mMapGLSurfaceView.onResume();
    }

    public void onPause() {
        // A render is requested before pausing, and the junction framebuffer name is zeroed
        // because the GL context can be lost while paused; onSurfaceChanged then finds no stale
        // name to delete.
        mMapGLSurfaceView.requestRender();
        mMapGLSurfaceView.onPause();
        mJunctionFbo[0] = 0;
    }

    /**
     * The pin is stored as the selected point with code "pin:0" and name from the engine address
     * lookup; when that name is empty the activity is asked for the address. The engine pin uses
     * id "0", so a new pin replaces the old one.
     */
    protected void addPin(int lon, int lat) {
        JNIString name = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(lon, lat, name);
        PoiBaseData poi = new PoiBaseData();
        poi.m_sName = name.getM_StrAddressString();
        poi.m_sPoiCode = "pin:0";
        poi.m_wLat = lat;
        poi.m_wLong = lon;
        setSelectedData(poi);
        if (TextUtils.isEmpty(poi.m_sName)) {
            mapActivity.getAddressForDropPin(lat, lon);
        }

        NaviRun.GetNaviRunObj().JNI_CT_AddPin("0", lon, lat, poi.m_sName);
        mMapGLSurfaceView.requestRender();
    }

    protected void deletePin() {
        NaviRun.GetNaviRunObj().JNI_CT_DeletePin("0");
    }

    /**
     * Pins cannot be dropped in mesh-selection, disaster navigation or jam modes, nor in modes 2,
     * 4 and 5.
     */
    private boolean isDisablePinDrop() {
        if (NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode() || NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()
                || TrafficJamHelper.isJamPushMode() || TrafficJamHelper.isJamRouteCheckMode()) {
            return true;
        }
        switch (map_view_type) {
            case 2:
            case 4:
            case 5:
                return true;
            default:
                break;
        }
        return false;
    }

    boolean isTouching() {
        return mLastEvent != null;
    }

    /**
     * Returns where the pointer with this id was in the last stored event, or null when there is
     * none or the pointer was not down then.
     */
    PointF previousTouchPoint(int pointerId) {
        if (mLastEvent == null) {
            return null;
        }
        int index = mLastEvent.findPointerIndex(pointerId);
        if (index == -1) {
            return null;
        }
        return new PointF(mLastEvent.getX(index), mLastEvent.getY(index));
    }

    /**
     * Converts a screen point to engine map coordinates through the renderer, which divides by the
     * density scale first.
     */
    public PointF eventPointToMap(PointF eventPoint) {
        return mMapViewRenderer.calc2DPoint(eventPoint);
    }

    /**
     * Until the engine is initialised touches are not consumed. Each event goes to the gesture
     * detector before mLastEvent changes, so during onScroll it still holds the previous event. Up
     * or cancel clears it, restores the overlays, resumes searching and finishes a long press;
     * other actions store a copy and stop submit updates.
     */
    private View.OnTouchListener mMapTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            // エンジン初期化前はイベントを処理しない
            if ( !NaviRun.GetNaviRunObj().JNI_NE_IsInitialized() ) {
                return false;
            }

            mGestureDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mapActivity.hideGuideInfo();
                    showViewOnMapStop(true);
                    mLastEvent = null;
                    NaviRun.GetNaviRunObj().JNI_DrvContentsRequestSearch(1);

                    // After a long press, lifting the finger centres the map on the pin and
                    // refreshes the distance.
                    if(mLongpressed){
                        mLongpressed = false;
                        scrollToPOIData(getSelectedData());

                        //距離表示
                        oneLineDistance_Display();
                    }
                    flagNowMapTouch = false;
                    SubmitTrafficIF.startMapTouchSubmitUpdate();
                    break;
                default:
                    hideViewOnMapScroll();
                    mLastEvent = MotionEvent.obtainNoHistory(event);
                    flagNowMapTouch = true; // 現在、地図タッチ中か否か -> flag
                    SubmitTrafficIF.stopMapTouchSubmitUpdate();
                    break;
            }
            return true;
        }
    };

    /** タッチが現在中か否か */
    private boolean flagNowMapTouch = false;

    public void setNowMapTouch(boolean setFlag) {
        flagNowMapTouch = setFlag;
    }

    public boolean isNowMapTouch() {
        return flagNowMapTouch;
    }

    private boolean mLongpressed = false;
    /**
     * Gesture callbacks that turn screen input into map operations; most clear the selected point
     * first, so a new gesture starts without one.
     */
    private GestureDetector.SimpleOnGestureListener mMapGestureListener = new GestureDetector.SimpleOnGestureListener() {
        /**
         * 指がタッチ画面に触れた時に呼ばれる
         */
        @Override
        public boolean onDown(MotionEvent event) {
            hideViewOnMapScroll();
            return super.onDown(event);
        }
        @Override
        public void onLongPress( MotionEvent event ){
            setSelectedData( null );
            if (isDisablePinDrop()) {
                return;
              }

            PointF ptTouch = new PointF(event.getX(), event.getY());
            PointF ptMap = eventPointToMap(ptTouch);
            PointF ptUpScroll = new PointF(-ptMap.x, -ptMap.y);
            {
                JNILong lon = new JNILong();
                JNILong lat = new JNILong();
                NaviRun.GetNaviRunObj().JNI_CT_MD_ConvWinPos2LonLat(
                        ptMap.x,
                        -ptMap.y, lon,
                        lat, (byte) 1);
                addPin((int) lon.getLcount(), (int) lat.getLcount());
            }

            setMapScrolled(true);
            setMapCentreIconVisible(true);

            mLongpressed = true;
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            setSelectedData( null );
            PointF ptTouch = new PointF(event.getX(), event.getY());
            PointF ptMap = eventPointToMap(ptTouch);
            PointF ptUpScroll = new PointF(-ptMap.x, -ptMap.y);
            if ( NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode() ) {
                // セータリング時 -> タッチ領域を選択
                JNILong lon = new JNILong();
                JNILong lat = new JNILong();
                NaviRun.GetNaviRunObj().JNI_CT_MD_ConvWinPos2LonLat(
                        ptMap.x,
                        -ptMap.y, lon,
                        lat, (byte) 1);
                if(NaviRun.GetNaviRunObj().JNI_CT_IsSelectedMeshCode((int) lon.getLcount(), (int) lat.getLcount())) {
                    // タッチエリアが選択済み -> 選択解除
                    NaviRun.GetNaviRunObj().JNI_CT_MeshCodeUnselect((int) lon.getLcount(), (int) lat.getLcount());
                } else {
                    // タッチエリアが未選択 -> 選択
                    int iCount = NaviRun.GetNaviRunObj().JNI_CT_SelectedMeshCodeCount();
                    if (iCount < 5) {
                        // 選択エリア数が 5未満の場合
                        NaviRun.GetNaviRunObj().JNI_CT_MeshCodeSelect((int) lon.getLcount(), (int) lat.getLcount());
                    } else {
                        // 選択エリア数が 5の場合 -> 表示
                        mapActivity.onDisasterNaviErrorMaxSelectedArea();
                    }
                }
                m_oTopView.updateDisasterCacheGetButton();
                showViewOnMapStop(true);
                NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
                return true;
            }

            {
                JNILong poid = new JNILong();
                JNITwoLong maps = new JNITwoLong();
                JNIString name = new JNIString();
                JNIString pointinfo = new JNIString();

                PointF ptMapView = mMapViewRenderer.mapViewportPoint(ptTouch);
                float rData = 24.0f;
                if (NaviRun.GetNaviRunObj().JNI_NE_GetAreaContainItemInRect(rData, ptMapView.x, ptMapView.y, poid, maps,
                        name, pointinfo) != 0
                        && (pointinfo.getM_StrAddressString().length() > 0)) {
                    PoiBaseData poiData = new PoiBaseData();
                    poiData.m_wLong = maps.getM_lLong();
                    poiData.m_wLat = maps.getM_lLat();
                    poiData.m_sName = name.getM_StrAddressString();
                    poiData.m_sPoiCode = pointinfo.getM_StrAddressString();
                    setMapScrolled(true);
                    setMapCentreIconVisible(true);
                    setSelectedData(poiData);
                    scrollToPOIData(poiData);
                } else {
                    mMapViewRenderer.scrollToMapPointOffset(ptUpScroll, new PointF(0, 0), 1, 0);
                    mMapGLSurfaceView.requestRender();
                }
            }

            showViewOnMapStop(true);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            setSelectedData(null);
            if (NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()) {

                //各表示モードと同様に、セータリング中もダブルタップの処理をしない
                return false;
            }
            PointF ptTouch = new PointF(event.getX(), event.getY());
            PointF ptMap = eventPointToMap(ptTouch);
            PointF ptUpScroll = new PointF(-ptMap.x, -ptMap.y);
            mMapViewRenderer.scrollToMapPointOffset(ptUpScroll, new PointF(0, 0), 1, 0);

            // 拡大率変更
            NaviRun.GetNaviRunObj().JNI_ct_uic_MapLevelDown();
            PointF centerPoint = eventPointToMap(ptTouch);
            ptUpScroll = new PointF(centerPoint.x, centerPoint.y);
            mMapViewRenderer.scrollToMapPointOffset(ptUpScroll, new PointF(0, 0), 1, 0);
            showViewOnMapStop(true);
            return true;

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            PointF offset = new PointF(0, 0);
            float scaleRatio = 1.f;
            float rotateRatio = 0f;


            if (e2.getPointerCount() == 2 && !isMapScrolled()) {
                PointF ptTouch1 = new PointF(e2.getX(0), e2.getY(0));
                PointF ptPreviousTouch1 = previousTouchPoint(e2.getPointerId(0));
                PointF ptTouch2 = new PointF(e2.getX(1), e2.getY(1));
                PointF ptPreviousTouch2 = previousTouchPoint(e2.getPointerId(1));
                if (ptPreviousTouch1 == null || ptPreviousTouch2 == null) {
                    return true;
                }

                PointF ptMap1 = eventPointToMap(ptTouch1);
                // The previous points are non-null here, as in the guarded branch below.
                PointF ptPreviousMap1 = eventPointToMap(ptPreviousTouch1);
                PointF ptMap2 = eventPointToMap(ptTouch2);
                PointF ptPreviousMap2 = eventPointToMap(ptPreviousTouch2);

                MapMath.Vector2 oPointers = new MapMath.Vector2(ptMap2.x - ptMap1.x, ptMap2.y - ptMap1.y);
                MapMath.Vector2 oPreviousPointers = new MapMath.Vector2(ptPreviousMap2.x - ptPreviousMap1.x, ptPreviousMap2.y - ptPreviousMap1.y);

                float newScale = oPointers.length() / oPreviousPointers.length();

                mNaviRun.JNI_CT_MapScaleChange(newScale);

                return true;
            }

            setSelectedData(null);
            hideViewOnMapScroll();
            setMapCentreIconVisible(true);
            hideCurPosName();
            PointF center = new PointF(0, 0);
            // スクロール開始時は画面中心へ移動する
            if(!isMapScrolled()){
                Point sz = mMapViewRenderer.getMapSurfaceSize();
                center = eventPointToMap(new PointF(sz.x / 2, sz.y / 2));

                PointF ptTouch1 = new PointF(-center.x, -center.y);
                mMapViewRenderer.scrollToMapPointOffset(ptTouch1, new PointF(0, 0), 1, 0);
            }

            // 以下の座標系はすべてワールド座標系
            if (e2.getPointerCount() == 1) {
                PointF ptTouch = new PointF(e2.getX(), e2.getY());
                PointF ptPreviousTouch = previousTouchPoint(e2.getPointerId(0));
                if (ptPreviousTouch == null) {
                    return true;
                }
                PointF ptMap = eventPointToMap(ptTouch);
                PointF ptPreviousMap = eventPointToMap(ptPreviousTouch);

                // A one-finger drag moves the map by the difference between the touch and its
                // previous position, both in map coordinates.
                offset.x = ptMap.x - ptPreviousMap.x;
                offset.y = ptMap.y - ptPreviousMap.y;
                mMapViewRenderer.scrollToMapPointOffset(offset, new PointF(0, 0), 1, 0);
                mMapGLSurfaceView.requestRender();
            } else if (e2.getPointerCount() == 2) {
                PointF ptTouch1 = new PointF(e2.getX(0), e2.getY(0));
                PointF ptPreviousTouch1 = previousTouchPoint(e2.getPointerId(0));
                PointF ptTouch2 = new PointF(e2.getX(1), e2.getY(1));
                PointF ptPreviousTouch2 = previousTouchPoint(e2.getPointerId(1));
                if (ptPreviousTouch1 == null || ptPreviousTouch2 == null) {
                    return true;
                }

                PointF ptMap1 = eventPointToMap(ptTouch1);
                PointF ptPreviousMap1 = eventPointToMap(ptPreviousTouch1);
                PointF ptMap2 = eventPointToMap(ptTouch2);
                PointF ptPreviousMap2 = eventPointToMap(ptPreviousTouch2);

                // Two fingers pan by the movement of their midpoint and scale by the change in
                // their distance around it.
                PointF ptMidpoint = new PointF((ptMap1.x + ptMap2.x) / 2, (ptMap1.y + ptMap2.y) / 2);
                PointF ptPreviousMidpoint = new PointF((ptPreviousMap1.x + ptPreviousMap2.x) / 2, (ptPreviousMap1.y + ptPreviousMap2.y) / 2);
                offset.x = ptMidpoint.x - ptPreviousMidpoint.x;
                offset.y = ptMidpoint.y - ptPreviousMidpoint.y;

                // Rotation is applied only in heading-up mode: if the line between the fingers
                // turns from 0 to 10 degrees, rotateRatio is −10.
                if (mNaviRun.isHeadingUp()) {
                    double currentAnglePointers = Math.atan2((ptMap2.y - ptMap1.y), (ptMap2.x - ptMap1.x));
                    double previousAnglePointers = Math.atan2((ptPreviousMap2.y - ptPreviousMap1.y), (ptPreviousMap2.x - ptPreviousMap1.x));
                    rotateRatio = (float) -((currentAnglePointers - previousAnglePointers) * 180.0 / Math.PI);
                }

                // scale
                MapMath.Vector2 oPointers = new MapMath.Vector2(ptMap2.x - ptMap1.x, ptMap2.y - ptMap1.y);
                MapMath.Vector2 oPreviousPointers = new MapMath.Vector2(ptPreviousMap2.x - ptPreviousMap1.x, ptPreviousMap2.y - ptPreviousMap1.y);

                scaleRatio = oPointers.length() / oPreviousPointers.length();

                mMapViewRenderer.scrollToMapPointOffset(offset, ptMidpoint, scaleRatio, rotateRatio);
                mMapGLSurfaceView.requestRender();
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            // A fling sets the flag for 3 s on a daemon timer; a new fling cancels the old timer,
            // so the 3 s count from the last one.
            Fling_flg = true;

            if(Fling_Timer != null){
                Fling_Timer.cancel();
            }

            Fling_Timer = new Timer(true);
            Fling_Timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Fling_flg = false;
                    Fling_Timer = null;
                }
            }, 3000);
            return true;
        }
    };

    /**
     * ３Ｄ、２Ｄボタンを表示する
     */

    public void setVisibleBtnDimension(boolean vis){
        if (btnDimension != null) {
            // The dimension button is brought to the front before its visibility is set.
            btnDimension.bringToFront();
            btnDimension.setVisibility( vis ? View.VISIBLE : View.INVISIBLE );
        }
    }

    /**
     * 表示モードに応じたお気に入りボタンを表示する
     */

    public void onPoiTitle(){
        // The favourite button shows only in mode 0, following the vehicle, outside mesh-selection
        // and disaster navigation.
        if(!isMapScrolled && map_view_type == 0 && !NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()
                                && !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()){
            setVisibleFavoriteButton(true);
        }else{
            setVisibleFavoriteButton(false);
        }
    }

    // 地点登録ボタン表示／非表示
    private void setVisibleFavoriteButton(boolean vis){
        int visibility = vis ? View.VISIBLE : View.GONE;
        if(btnFavoriteReg != null){
            btnFavoriteReg.setVisibility( visibility );
        }
    }

    public boolean isBirdViewMap() {
        // 地図が3D表示中か否か
        boolean result =false;
        if(mMapViewRenderer != null){
            result= mMapViewRenderer.isBirdView();
        }
        return result;
    }

    public void setDistanceText(String distance) {
        setText(txtRouteDistance, distance);
    }

    public void setUseTimeText(String useTime) {
        setText(txtRouteUseTime, useTime);
    }

    /**
     * Text size depends on length: 6 or 7 characters give 13 dp, 8 give 11 dp, anything else 15
     * dp, for both distance and fare. The time text is fixed at 15 dp.
     */
    public void showRouteMenu(String distance, String coin, String useTime) {
        if (txtRouteDistance != null && txtRouteUseTime != null && txtcoin != null) {
            // 文字数に応じてテキストサイズを小さくする
            float distanceTextSize;
            switch (distance.length()) {
                case 6:
                case 7:
                    distanceTextSize = 13.0F;
                    break;
                case 8:
                    distanceTextSize = 11.0F;
                    break;
                default:
                    distanceTextSize = 15.0F;
                    break;
            }
            txtRouteDistance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, distanceTextSize);
            txtRouteUseTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            float coinTextSize = 15.0F;
            switch (coin.length()) {
                case 6:
                case 7:
                    coinTextSize = 13.0F;
                    break;
                case 8:
                    coinTextSize = 11.0F;
                    break;
                default:
                    break;
            }
            txtcoin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, coinTextSize);
            setText(txtRouteDistance, distance);
            setText(txtRouteUseTime, useTime);
            setText(txtcoin, coin);
        }
    }

    private void setText(TextView textView, String text) {
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }

    /**
     * Modes 0 and 2 to 6 decide directly; for other modes a route exists when any of route points
     * 3 to 6 has a non-zero longitude or latitude.
     */
    public boolean isHasRoute() {
        switch (map_view_type) {
            case 0:
                return false;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                break;
        }

        JNITwoLong maps = new JNITwoLong();
        JNIString name = new JNIString();
        JNIInt type = new JNIInt();

        for (int i = 3; i <= 6; ++i) {
            NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, maps, name, type);
            if (maps.getM_lLong() != 0 || maps.getM_lLat() != 0) {
                return true;
            }
        }
        return false;

    }

    // 経由点追加に対して地点管理が最大数に足りているか否か
    private boolean isMaxWayPoint(){
        // True only when all of route points 3 to 6 have both coordinates non-zero; a zero in
        // either coordinate of any slot counts as a free slot.
        JNITwoLong maps = new JNITwoLong();
        JNIString name = new JNIString();
        JNIInt type = new JNIInt();

        for (int i = 3; i <= 6; ++i) {
            NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, maps, name, type);
            if (maps.getM_lLong() == 0 || maps.getM_lLat() == 0) {
                return false;
            }
        }
        return true;

    }

    /**
     * Returns 1 only when both sides are below the HVGA size, 480×320.
     */
    private int isSmallMode(int width, int height) {
        if (width < HVGA_WIDTH && height < HVGA_HEIGHT) {
            return 1;
        }
        return 0;
    }

    private void onClickSetRoute() {
        // Marks a route search as reserved and returns the selected point to the caller of the
        // activity in an OK result.
        CommonLib.setBIsReserveSearchRoute(true);
        Intent intent = new Intent(mapActivity.getIntent());
        intent.putExtra("poi_data", getSelectedData());
        mapActivity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * 地図地点からお気に入りの登録
     */
    private void onClickPointRegister() {

        // Counts saved records per genre, where genre code 0 adds to the home count and all others
        // to the main count, then opens the genre screen with request code 38. A named ordinary
        // point supplies its own name; traffic, disaster, default-type and ORBIS points, or no
        // selection, use the road name text instead.
        JNILong GENRE_NUM = new JNILong();

        Intent intent = new Intent();

        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetGenreCount(GENRE_NUM);

        // 現在地の座標を保存しておく
        MapView.getInstance().getMapTopView().setFavCenterCoordinate();
        int RecordCount = (int) GENRE_NUM.lcount;
        int RecordAllCount = 0;
        int RecordHomeCount = 0;

        for (int i = 0; i < RecordCount; i++) {
            POI_Mybox_ListGenreCount oGenre = new POI_Mybox_ListGenreCount();
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(i, oGenre);
            if(oGenre.getM_lGenreCode() == 0){
                RecordHomeCount += oGenre.getM_sRecordCount();
            }else{
                RecordAllCount += oGenre.getM_sRecordCount();
            }
        }

        String METHOD_TRAFFIC = "VicsEvent";
        String METHOD_DISASTER = "Disaster";
        String METHOD_DEFAULT = "";
        Set<String> setCodeType = new HashSet<String>();
        setCodeType.add(METHOD_TRAFFIC);
        setCodeType.add(METHOD_DISASTER);
        setCodeType.add(METHOD_DEFAULT);

        if (getSelectedData() != null && !setCodeType.contains(getSelectedData().getPoiCodeType()) && !getSelectedData().m_sPoiCode.startsWith(CKBN_WP_ORBIS)) {
            intent.putExtra("params_addr_from_cgi", getSelectedData().m_sName);
        } else {
            intent.putExtra("params_addr_from_cgi", getRoadNameText());
        }
        intent.putExtra("params_record_count", RecordAllCount);
        intent.putExtra("params_myhome_record_count", RecordHomeCount);
        intent.putExtra("poi_type", 3);
        intent.putExtra("poi_data", getSelectedData());
        intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
        intent.setClass(mapActivity.getApplicationContext(),  FavoritesAddGenreInquiry.class);
        mapActivity.startActivityForResult(intent, 38);
    }

    private void onClickGoSubmit() {
        if (mapActivity != null) {
            // When the engine allows contributions the submission screen opens directly; otherwise
            // the activity first asks the user.
            if (NaviRun.GetNaviRunObj().JNI_CT_GetContributionDisplayFlag()) {
                TrackingHelper.tapSnsUpload(mapActivity);
                mapActivity.goSubmitToOtherPlace();
            } else {
                mapActivity.askSubmitToOtherPlace();
            }
        }
    }

    private void setTextColor(TextView textView, boolean enable) {
        textView.setTextColor(enable
                ? Color.rgb(0, 148, 255)
                : Color.DKGRAY);
    }

    /**
     * Sets the four menu entries for the selected point. Route is disabled for ORBIS points and
     * for walking navigation in progress. Register is disabled for ORBIS or while a position is
     * being changed, and submit while a position is being changed. Detail is disabled for the pin,
     * for VicsEvent points and for an empty code.
     */
    private void updateMapDetailMenu(LinearLayout layout) {
        if(getSelectedData() == null) {
            return;
        }

        TextView textView1 = ((TextView) layout.findViewById(R.id.menu_by_text1_title));
        textView1.setText(ResourceManager.getStringID(R.string.point_menu_str_set_route));

        TextView textView2 = ((TextView) layout.findViewById(R.id.menu_by_text2_title));
        textView2.setText(ResourceManager.getStringID(R.string.point_menu_str_register_point));

        TextView textView3 = ((TextView) layout.findViewById(R.id.menu_by_text3_title));
        textView3.setText(ResourceManager.getStringID(R.string.point_menu_str_submit_point));

        TextView textView4 = ((TextView) layout.findViewById(R.id.menu_by_text4_title));
        textView4.setText(ResourceManager.getStringID(R.string.point_menu_str_detail_info));

        View menuIcon1 = layout.findViewById(R.id.menu_icon1);
        View menuIcon2 = layout.findViewById(R.id.menu_icon2);
        View menuIcon3 = layout.findViewById(R.id.menu_icon3);
        View menuIcon4 = layout.findViewById(R.id.menu_icon4);

        // HDPIの場合アイコンサイズとテキストサイズを変更
        if (CommonLib.isHdpiDensity(getContext())) {
            textView1.setTextSize(MENU_ICON_TITLE_HDPI);
            textView2.setTextSize(MENU_ICON_TITLE_HDPI);
            textView3.setTextSize(MENU_ICON_TITLE_HDPI);
            textView4.setTextSize(MENU_ICON_TITLE_HDPI);

            ((ImageView) menuIcon1).setMaxHeight(MENU_ICON_HEIGHT_LAND_HDPI);
            ((ImageView) menuIcon2).setMaxHeight(MENU_ICON_HEIGHT_LAND_HDPI);
            ((ImageView) menuIcon3).setMaxHeight(MENU_ICON_HEIGHT_LAND_HDPI);
            ((ImageView) menuIcon4).setMaxHeight(MENU_ICON_HEIGHT_LAND_HDPI);
        }

        boolean bPoiCursor = (getSelectedData().m_sPoiCode.startsWith("pin:0"));

        boolean enableReg = (!CommonLib.isChangePosFromSearch() && !CommonLib.isChangePos());

        boolean bCkbnOrbis = getSelectedData().m_sPoiCode.startsWith(CKBN_WP_ORBIS);
        boolean enableRoute = !bCkbnOrbis
                && (!CommonLib.isNaviStart() || CommonLib.getNaviMode() != 2);
        menuIcon1.setEnabled(enableRoute);
        setTextColor(textView1, enableRoute);

        if (!enableReg || bCkbnOrbis) {
            menuIcon2.setEnabled(false);
            setTextColor(textView2, false);
        } else {
            menuIcon2.setEnabled(true);
            setTextColor(textView2, true);
        }

        menuIcon3.setEnabled(enableReg);
        setTextColor(textView3, enableReg);

        boolean enabledInformation = bPoiCursor ||
                getSelectedData().getPoiCodeType().equals("VicsEvent") ||
                getSelectedData().m_sPoiCode.length() <= 0
                ? false
                : true;
        menuIcon4.setEnabled(enabledInformation);
        setTextColor(textView4, enabledInformation);

        menuIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While editing a location the tap goes to the edit check. Otherwise, with no
                // route one is calculated, and with a route the point is added as a via point
                // unless all four slots are used.
                boolean canEdit = (CommonLib.isChangePos() || CommonLib.isChangePosFromSearch());
                if(canEdit){
                    mapActivity.checkEditLocation();
                }else{
                    if (!CommonLib.isNaviStart() && CommonLib.isHamoRideMode()) {
                        mapActivity.setHamoNaviAutoStartRegulation(true);
                    }
                    boolean mapHasRoute = isHasRoute();
                    if (!mapHasRoute) {
                        mapActivity.routeCalculate();
                        MapActivity.isNeedRouteEditAfterSearched = true;
                    } else {
                        //経由点を追加したい場合
                        if (isMaxWayPoint()) {
                            mapActivity.shwoViaPointSettingOberDialog();
                            return;
                        }
                        mapActivity.goRouteEditFromPoiMenuNaviHere(mapHasRoute);
                    }
                }
            }
        });

        menuIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration runs only when CommonLib.isFirstTap allows it.
                if (CommonLib.isFirstTap()) {
                    onClickPointRegister();
                }
            }
        });

        menuIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickGoSubmit();
            }
        });

        menuIcon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_oTopView != null) {
                    m_oTopView.showDetail(getSelectedData());
                }
            }
        });
    }

    private void setPaddingConsiderDetailInfoBtn(int paddingLeft)
    {
        // Right padding leaves room for the submit button plus 10 px.
        mTxtTitle.setPadding(paddingLeft, 0, btnSubmitInfo.getWidth() + 10, 0);
        mTxtSubtitle.setPadding(paddingLeft, 0, btnSubmitInfo.getWidth() + 10, 0);
    }

    private void setaddingIgnoreDetailInfoBtn(int paddingLeft){
        mTxtTitle.setPadding(paddingLeft, 0, 0, 0);
        mTxtSubtitle.setPadding(paddingLeft, 0, 0, 0);
    }

    public void setSubmitPoicode(String poiCode) {
        mPoiCode = poiCode;
    }

    public  String getSubmitPoicode() {
        return mPoiCode;
    }

    public void startVicsUpdate() {
        vics_manager.startService();
    }

    public void stopVicsUpdate() {
        vics_manager.stopService();
    }

    public void updateVicsForce() {
        vics_manager.updateForce();
    }

    /**
     * Receives traffic update times from VicsUpdater and turns them into the text shown next to
     * the traffic button.
     */
    public class VicsManager implements VICSUpdateListener {
        public static final String FORMAT_ERR_TRAFFIC_TIME = "-----";
        public static final String NO_TRAFFIC_TIME         = "--:--";

        private int traffic_time = 0;

        // 更新通知 VICS Update Impl
        @Override
        public void notifyVICSUpdate(int aiTrafficTime) {
            // Updates before engine init are dropped, so the stored time stays at its old value.
            if (!NaviRun.GetNaviRunObj().JNI_NE_IsInitialized()) {
                return;
            }
            setTrafficTime(aiTrafficTime);
            // The callback thread only stores the time; the button refresh and engine redraws are
            // posted to the view's handler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateVicsIcon();
                    NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
                    NaviRun.GetNaviRunObj().JNI_DG_NotifyVicsDataUpdated();
                }
            });
        }

        private void setTrafficTime(int atime) {
            traffic_time = atime;
        }

        /**
         * 9999 means no time and gives "--:--"; otherwise the value is read as HHMM, so 1435 gives
         * "14:35" and 905 gives "09:05".
         */
        public String getTrafficTime() {
            if(traffic_time == 9999){
                return NO_TRAFFIC_TIME;
            }else{
                return String.format("%1$02d", traffic_time / 100) + ":"
                        + String.format("%1$02d", traffic_time % 100);
            }
        }

        // VICS Control
        public void startService() {
            // The updater works in the getvics directory under the map temp path, and this manager
            // registers as its listener.
            String getVicsPath = CommonLib.getMapTempDirPath() + "getvics";
            VicsUpdater.getInstance().startUpdateService(getVicsPath);
            VicsUpdater.getInstance().addVICSUpdateListener(this);
        }

        public void stopService() {
            VicsUpdater.getInstance().stopUpdateService();
            VicsUpdater.getInstance().deleteVICSUpdateListener(this);
        }

        public void updateForce() {
            VicsUpdater.getInstance().updateForce();
        }
    }

    public void setSelectedData( PoiBaseData poiData ) {
        mPoiData = poiData;
    }

    private void updateSelectedDataOnCenter() {

        // The engine reports the item at the map centre; when both name and code are empty the
        // selection is cleared, otherwise a new point is built. The label is then refreshed either
        // way.
        JNILong poiId    = new JNILong();
        JNITwoLong maps   = new JNITwoLong();
        JNIString name     = new JNIString();
        JNIString pointinfo     = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(poiId, maps, name, pointinfo);

        if ( name.getM_StrAddressString().length() <= 0 && pointinfo.getM_StrAddressString().length() <= 0 ) {
            setSelectedData( null );
        } else {
            PoiBaseData poiData = new PoiBaseData();
            poiData.m_wLong = maps.getM_lLong();
            poiData.m_wLat = maps.getM_lLat();
            poiData.m_sName = name.getM_StrAddressString();
            poiData.m_sPoiCode = pointinfo.getM_StrAddressString();
            setSelectedData( poiData );
        }
        updateCenterName();
    }

    private void onUpdateSelectedData() {
        updateCenterName();
    }

    public PoiBaseData getSelectedData() {
        // In mesh-selection mode null is returned even when a point is stored, so callers behave
        // as if nothing were selected.
        if ( NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode() ) {
            // セータリング時 -> null を返す
            return null;
        }
        return mPoiData;
    }

    public void scrollToPOIData( PoiBaseData poiData ) {
        // Moves the engine centre to the point, keeping the current level, scale and angle; in
        // navigation mode the guide info is marked displayed and its back button made clickable.
        if ( poiData != null ) {
            MapInfo stData = new MapInfo();
            NaviRun.GetNaviRunObj().JNI_CT_GetReqMapPosition(stData);

            NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(2, 0,
                    stData.getAppLevel(), stData.getScale(), poiData.m_wLong, poiData.m_wLat,
                    stData.getMapAngle());

            NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
            mMapGLSurfaceView.requestRender();

            if ( CommonLib.isNaviMode() ) {
                CommonLib.setBIsDisplayGuideInfo(true);
                m_oTopView.getGuideView().setBackClickable();
            }
        }
    }

    public void releaseMapPoiData(){
        mapActivity.releasePoiData();
    }

    /**
     * Returns the part before the first colon, or the whole code when there is none: "PPK_PARK:12"
     * gives "PPK_PARK".
     */
    private String getCkbn(String aPoicode) {
        String sRet = null;
        int iIndex = aPoicode.indexOf(":");
        if (iIndex < 0 || iIndex >= aPoicode.length()) {
            sRet = aPoicode;
        } else {
            sRet = aPoicode.substring(0, iIndex);
        }
        return sRet;
    }

    public boolean isHybridMode() {
        return NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi();
    }

    /**
     * ハイブリッドの走行モードが設定された時の処理
     */
    public void setHybridMode(){
        updateVicsIcon();
    }

    /**
     * VICSの設定をOFF固定に
     */
    private void forceSettingToDisable(){
        // The button is deselected and made unclickable, traffic display is turned off and the
        // VICS bit is cleared in the engine property: 0x31 becomes 0x21.
        btnVics.setSelected(false);
        btnVics.setClickable(false);

        tvVics.setText(VicsManager.NO_TRAFFIC_TIME);

        //VICSの表示をOFFにするように設定変更
        NaviRun.GetNaviRunObj().JNI_NE_SetTrafficShowSetting(0);    //VICS情報を表示しない に設定

        JNIInt property = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(property);
        int value = property.getM_iCommon();
        int temp = ~CarNaviComplexProperty_UseVICS; // 0xffffffef;
        value = value & temp;
        NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(value);   //VICSを使用しない に設定
    }

    /**
     * 設定保存
     * @param sp 設定保存プリファレンス
     */
    private void backupSetting(SharedPreferences sp){
        // Saves each of the four settings only when its key still reads 0, so the first backup is
        // kept across repeated regulated periods. Each value is stored as 2 for on and 1 for off.
        final SharedPreferences.Editor edit = sp.edit();

        // VICSを利用するか否か
        int showingTraffic = sp.getInt(sKeyOriginalShowingTraffic, 0);
        if (showingTraffic == 0) {
            JNIInt je = new JNIInt();
            NaviRun.GetNaviRunObj().JNI_NE_GetTrafficShowSetting(je);
            int trafficShowing = je.getM_iCommon();
            edit.putInt(sKeyOriginalShowingTraffic, trafficShowing == 1 ? 2 : 1);
        }

        // VICS渋滞表示(VICS渋滞表示_ON/OFF)
        int originalTraffiCongestion = sp.getInt(sKeyOriginalTrafficCongestion, 0);
        if (originalTraffiCongestion == 0) {
            JNIInt je = new JNIInt();
            NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(je);
            int value = je.getM_iCommon();

            edit.putInt(sKeyOriginalTrafficCongestion, (value & CarNaviComplexProperty_UseVICS) != 0 ? 2 : 1);
        }

        // VICSの渋滞考慮(ON/OFF)
        int originalTrafficLevel = sp.getInt(sKeyOriginalTraffiLevel, 0);
        if(originalTrafficLevel == 0){

            JNIInt je = new JNIInt();
            NaviRun.GetNaviRunObj().JNI_NE_GetTrafficCongestionConsiderationLevel(je);

            edit.putInt(sKeyOriginalTraffiLevel, je.getM_iCommon() == 1 ? 2 : 1);
        }

        //Tprobeの表示設定
        int originalTProbe = sp.getInt(sKeyOriginalTProbe, 0);
        if(originalTProbe == 0){
            edit.putInt(sKeyOriginalTProbe, NaviRun.GetNaviRunObj().JNI_CT_GetTrafficDisplayProbe()?2:1);
        }
        edit.commit();
    }

    /**
     * 規制状態に応じた設定値の保存と無効化、または復元
     */
    public void setVicsButtonBehavior(){
        // Under regulation the user's settings are saved and traffic forced off; after regulation
        // ends they are put back.
        SharedPreferences sp = getContext().getSharedPreferences(sTrafficCongestionBehaivorKey, Context.MODE_PRIVATE);

        //ネット規制中
        if(!isRegulationBySmartPass()){
            backupSetting(sp);
            forceSettingToDisable();
        }else{ //ネット規制解除
            restoreSetting(sp);
        }
    }

    /**
     * 規制解除時の設定値リストア。
     * プリファレンス適応時はパラメータを初期化する。
     * @param sp 設定保存プリファレンス
     */
    private void restoreSetting(SharedPreferences sp){

        // Restores only when all four values were saved, then clears the whole preference file so
        // the next regulation takes a fresh backup.
        final int originalTrafficCongestion = sp.getInt(sKeyOriginalTrafficCongestion, 0);
        final int originalTraffiLevel = sp.getInt(sKeyOriginalTraffiLevel, 0);
        final int originalTProbe = sp.getInt(sKeyOriginalTProbe, 0);
        final int originalShowingTraffic = sp.getInt(sKeyOriginalShowingTraffic, 0);


        //プリファレンスが適応されていれば復元する
        if(originalTrafficCongestion !=0 && originalTraffiLevel!=0 && originalTProbe!=0 && originalShowingTraffic != 0){

            btnVics.setClickable(true);

            //VICSの利用を元に戻す(VICSの利用/利用しない)
            JNIInt property = new JNIInt();
            NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(property);
            int value = property.getM_iCommon();

            if((originalTrafficCongestion) == 2){
                value = value | CarNaviComplexProperty_UseVICS; //0x00000010
                NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(value);   //VICSを使用する に設定
            }else{
                int temp = ~CarNaviComplexProperty_UseVICS; // 0xffffffef;
                value = value & temp;
                NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(value);   //VICSを使用しない に設定
            }

            //VICS渋滞考慮の設定を元に戻す（考慮する/考慮しない）
            if((originalTraffiLevel) == 2){
                NaviRun.GetNaviRunObj().JNI_NE_SetTrafficCongestionConsiderationLevel(1); // ON
            }else{
                NaviRun.GetNaviRunObj().JNI_NE_SetTrafficCongestionConsiderationLevel(0); // OFF
            }

            //Tprobeの表示を元に戻す（表示／非表示）

            if((originalTProbe) == 2){
                NaviRun.GetNaviRunObj().JNI_CT_SetTrafficDisplayProbe(true);
            }else{
                NaviRun.GetNaviRunObj().JNI_CT_SetTrafficDisplayProbe(false);
            }

            if((originalShowingTraffic) == 2){
                btnVics.setSelected(true);
                NaviRun.GetNaviRunObj().JNI_NE_SetTrafficShowSetting(1); // VICS on
            }else{
                btnVics.setSelected(false);
                NaviRun.GetNaviRunObj().JNI_NE_SetTrafficShowSetting(0); // VICS off
            }

            updateVicsIcon();

            final SharedPreferences.Editor edit = sp.edit();
            edit.clear();
            edit.commit();
        }
    }

    /**
     * ネット規制が有効中か確認用メソッド
     * @return ネット規制中はfalse
     */
    private boolean isRegulationBySmartPass() {
        // Regulation is looked up only when the behaviour says navigation is always available;
        // otherwise the method returns true, the not-regulated value, and a missing preference
        // also reads true.
        final SharedPreferences sp = getContext().getSharedPreferences("key_preference_regulation", Context.MODE_PRIVATE);

        NaviAppBehavior.initBehavior(getContext());
        NaviAppBehavior behavior = NaviAppBehavior.getBehavior();
        if (behavior != null) {
            if (behavior.isNavigationAlwaysAvailable()) {
                return sp.getBoolean("key_is_regulation", true);
            }
        }
        return true;
    }


    public void speakNextGuideVoiceData()
    {
        mapActivity.speakNextGuideVoiceData();
    }

    public void notifyGuideEnd()
    {
        mapActivity.notifyGuideEnd();
    }

    /**
     * Rotation 0 shows map_left_port and hides map_left; any other rotation does the reverse. The
     * visible panel is passed to initMapStateView so the control fields point at it. Without a
     * window manager both ids stay 0.
     */
    public void updateOrientationLayout() {
        int portId = 0;
        int landId = 0;

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display dispaly = wm.getDefaultDisplay();
            int rotation = dispaly.getRotation();
            if (rotation == 0) { // normal

                portId = R.id.map_left_port;
                landId = R.id.map_left;

            } else { // left landscape or right landscape
                portId = R.id.map_left;
                landId = R.id.map_left_port;

            }
        }

        RelativeLayout portLayout = (RelativeLayout) m_mainLayout.findViewById(portId);
        RelativeLayout landLayout = (RelativeLayout) m_mainLayout.findViewById(landId);

        portLayout.setVisibility(View.VISIBLE);
        landLayout.setVisibility(View.GONE);

        initMapStateView(portLayout);

        updateCompassType();
    }

    /**
     * Switches to 2D: north-up, bird-view angle 0, compass type 3, 2D button image, then saves the
     * engine configuration.
     */
    public void setMapTo2D() {

        NaviRun.GetNaviRunObj().JNI_NE_SetMapHeadingup(0);
        mViewAngle = 0.f;
        mCompass.setCompassType(3);
        mNaviRun.JNI_CT_SetBirdviewAngle(mViewAngle);
        mMapGLSurfaceView.requestRender();
        NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
        btnDimension.setBackgroundResource(R.drawable.btn_map_2d);
        m_oTopView.restartNaviBtnHiddenTimer();

        NaviRun.GetNaviRunObj().saveConfige();
    }

    public void setMapTo3D() {
        // Switches to 3D by applying the bird-view angle stored in the engine; heading mode and
        // compass are left as they are.
        mViewAngle = mNaviRun.JNI_CT_GetMapBirdviewAngle();
        mNaviRun.JNI_CT_SetBirdviewAngle(mViewAngle);
        mMapGLSurfaceView.requestRender();
        NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
        btnDimension.setBackgroundResource(R.drawable.btn_map_3d);
        m_oTopView.restartNaviBtnHiddenTimer();

        NaviRun.GetNaviRunObj().saveConfige();

    }

    /**
     * Draws the map through the engine on the GL thread, keeps the surface size and density scale,
     * and converts screen points to map points for the gesture code.
     */
    public class MapViewRenderer implements GLSurfaceView.Renderer {
        static final int MAX_FRAME_RATE = 33;
        private long drawStartTime;
        private int mViewHeight;
        private int mViewWidth;
        private float mapXScale;
        private float mapYScale;

        public Point getMapSurfaceSize() {
            return new Point(mViewWidth, mViewHeight);
        }

        /**
         * 現在のフィンガー中心点に対して、同じマップ上の点で、移動先のフィンガーを合わせる
         * @param offset 　座標の移動　ベクトルを "移動前フィンガー" から "移動後フィンガー" へ
         * @param center 移動後の中心点
         * @param scale 移動後のスケール
         * @param angle 移動後の角度
         */
        public void scrollToMapPointOffset(PointF offset, PointF center, float scale, float angle) {
            // Turns a finger movement into a new engine centre, scale and angle. The offset is
            // first corrected so scaling and rotation keep the given centre in place, then rotated
            // and divided by the scale. The window point (−x, y) is converted to lon/lat. Example:
            // scale 2 about (100, 0) with no offset and angle 0 gives an offset of (−100, 0), a
            // result of (−50, 0), a new centre at window point (50, 0), and the engine scale
            // doubled.
            PointF result = new PointF(0, 0);

            angle += 0;
            scale *= 1.0f;

            Matrix rotateX = new Matrix();
            Matrix rotateMX = new Matrix();
            rotateX.setRotate(angle);
            rotateMX.setRotate(-angle);

            float val = 1.0f - scale;
            PointF ptInvScale = new PointF(center.x * (val), center.y * (val));

            PointF ptDiff0 = new PointF(center.x, center.y);

            float[] center_org = new float[]{center.x, center.y};
            rotateMX.mapPoints(center_org);
            ptDiff0.x = center.x - center_org[0];
            ptDiff0.y = center.y - center_org[1];

            offset.x += ptInvScale.x + ptDiff0.x;
            offset.y += ptInvScale.y + ptDiff0.y;

            float[] offset_org = new float[]{offset.x, offset.y};
            rotateX.mapPoints(offset_org);
            PointF ptRotateAndScale = new PointF(offset_org[0]*(1.0f/scale), offset_org[1]*(1.0f/scale));
            result.x += ptRotateAndScale.x;
            result.y += ptRotateAndScale.y;

            NaviRun run = NaviRun.GetNaviRunObj();
            // Until the engine is initialised no map change is made.
            if (!run.JNI_NE_IsInitialized()) {
                return;
            }
            PointF ptCenter = new PointF(0,0);
            ptCenter.x -= result.x;
            ptCenter.y += result.y;

            JNILong lon = new JNILong();
            JNILong lat = new JNILong();
            run.JNI_CT_MD_ConvWinPos2LonLat((int) (ptCenter.x), (int) (ptCenter.y), lon, lat, (byte) 1);

            MapInfo stData = new MapInfo();
            run.JNI_CT_GetReqMapPosition(stData);

            JNIByte lnApplLevel = new JNIByte();
            lnApplLevel.setM_bScale(stData.getAppLevel());

            JNIDouble dScale = new JNIDouble();
            double dd = stData.getScale();
            dd *= scale;
            dScale.setM_dCommon(dd);

            JNIByte lnAfApplLevel = new JNIByte();
            JNIDouble dAfScale = new JNIDouble();
            // The engine turns the multiplied scale into a valid level and scale pair, which are
            // used instead of the raw product.
            run.JNI_NE_CalcAppLevelScale(lnApplLevel, dScale,  lnAfApplLevel, dAfScale);//再計算

            float fAngle = stData.getMapAngle() - angle;
            run.JNI_NE_ActivateControl(2, 0, lnAfApplLevel.getM_bScale(), dAfScale.getM_dCommon(),
                    lon.getLcount(), lat.getLcount(), fAngle);
            mMapGLSurfaceView.requestRender();
            mCompass.setAngle((int) -fAngle);

            // Any move through here marks the map scrolled, shows the centre mark, drops the
            // cached name, notifies the listener and requests weather for the new centre.
            setMapScrolled(true);
            setMapCentreIconVisible(true);
            msPointString = "MapPointName";

            if (m_oMapListener != null) {
                m_oMapListener.onMapMove();
            }
            if (CommonLib.isNaviMode()) {
                CommonLib.setBIsDisplayGuideInfo(true);
                m_oTopView.getGuideView().setBackClickable();
            }
            run.setSearchKind(12);
            JNITwoLong center2 = new JNITwoLong();
            run.JNI_NE_GetMapCenter(center2);
            MapView.this.mapActivity.updateWeather(center2.getM_lLong(), center2.getM_lLat());
        }

        /**
         * The map counts as 3D whenever the stored bird-view angle is not 0.
         */
        public boolean isBirdView(){
            return MapView.this.mViewAngle != 0;
        }

        public PointF calc2DPoint(PointF screenPos) {
            JNIFloat f0 = new JNIFloat();
            JNIFloat f1 = new JNIFloat();
            // Screen pixels are divided by the density scale before the engine unprojects them, so
            // a touch at (300, 600) at scale 3 is sent as (100, 200).
            NaviRun.GetNaviRunObj().JNI_CT_UnProjectToMapPoint(screenPos.x/mapXScale, screenPos.y/mapYScale, f0, f1);
            return new PointF(f0.getM_fCommon(), f1.getM_fCommon());
        }

        public PointF mapViewportPoint(PointF screenPos) {
            return new PointF(screenPos.x/mapXScale, screenPos.y/mapYScale);
        }

        Runnable UpdateSelectedDataOnCenter = null;
        /**
         * Debounces the centre lookup: one runnable at a time is posted 100 ms ahead, and it does
         * nothing while a finger is down.
         */
        void updateSelectedDataOnCenterAsync() {
            if (UpdateSelectedDataOnCenter == null) {
                UpdateSelectedDataOnCenter = new Runnable() {
                    @Override
                    public void run() {
                        if (!isTouching()) {
                            updateSelectedDataOnCenter();
                        }
                        UpdateSelectedDataOnCenter = null;
                    }
                };
                mHandler.postDelayed(UpdateSelectedDataOnCenter, 100);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Frames are held at least 33 ms apart: if the last one started 10 ms ago the thread
            // sleeps 23 ms first.
            long drawTime = Math.max(System.currentTimeMillis() - drawStartTime, 0);
            if (drawTime < MAX_FRAME_RATE) {
                // フレームレートを一定に維持
                try {
                    Thread.sleep(MAX_FRAME_RATE - drawTime);
                } catch (InterruptedException oException) {
                    // NOP
                }
            }
            drawStartTime = System.currentTimeMillis();

            clearView(gl);
            // The draw rectangle is the surface in map units, so 1080×1920 at scale 3 gives
            // 360×640.
            int[] c = new int[] { 0, 0, (int) (mViewWidth / mapXScale),
                                      (int) (mViewHeight / mapYScale) };

            // Guidance is drawn only while the display-audio link is inactive.
            boolean flagGuideOn = !DAController.getInstance().isDaLinking();
            mNaviRun.JNI_CT_DrawMap(c, false, flagGuideOn);

            GLES20.glUseProgram(GLES11.program());
            setAlphaBlending(gl);

            // While scrolling the junction view is hidden, posted to the UI thread because this
            // runs on the GL thread.
            if( CommonLib.isScrolling() || isMapScrolled() ){
                post(new Runnable() {
                    @Override
                    public void run() {
                        mJunctionView.setVisible(false);
                        mJunctionView.setVisibility(View.GONE);
                    }
                });

            } else {
                updateJunctionView(gl);
            }

            View sv = getRootView();
            if (sv != null) {
                Context context = sv.getContext();
                // When hosted by a DABaseActivity the frame's pixels are saved with the view's
                // position on screen.
                if (context instanceof DABaseActivity) {
                    DABaseActivity dab = (DABaseActivity)context;
                    int pos[] = new int[2];
                    getLocationOnScreen(pos);
                    dab.saveGLPixels(gl, pos[0], pos[1], mViewWidth, mViewHeight);
                }
            }

            updateSelectedDataOnCenterAsync();

            // 地図のアニメーション中は随時アップデートをかける
            if (mNaviRun.JNI_CT_MapAnimating()) {
                MapView.requestRender();
            }

        }

        /**
         * Draws the magnified junction map into the junction view's area. The view rect uses a
         * top-left origin, so it is flipped for GL. For a view 1000 high with the junction rect
         * from 100 to 400, the GL rect runs from 600 to 900. The scissor test keeps the drawing
         * inside that rect, and the full viewport is restored afterwards.
         */
        private void drawJunction(GL10 gl) {
            GLES11.glMatrixMode( GLES11.GL_MODELVIEW );
            GLES11.glLoadIdentity();
            GLES11.glMatrixMode( GLES11.GL_PROJECTION );
            GLES11.glLoadIdentity();

            Rect mapRectOnScreen = new Rect();
            if (mJunctionView.getJunctionMapView().getGlobalVisibleRect(mapRectOnScreen)) {
                int mapHeight = mapRectOnScreen.bottom - mapRectOnScreen.top;
                Rect viewRect = new Rect();
                MapView.this.getGlobalVisibleRect(viewRect);
                mapRectOnScreen.top = MapView.this.getHeight() - mapRectOnScreen.bottom + viewRect.top;
                mapRectOnScreen.bottom = mapRectOnScreen.top + mapHeight;

                GLES20.glViewport( mapRectOnScreen.left, mapRectOnScreen.top, mapRectOnScreen.width(), mapRectOnScreen.height() );
                GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
                GLES20.glScissor( mapRectOnScreen.left, mapRectOnScreen.top, mapRectOnScreen.width(), mapRectOnScreen.height() );
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                GLES11.glOrthof( 0f, 249.0f, 174.0f, 0f );

                int c[] = { mapRectOnScreen.left, mapRectOnScreen.top, 326, 218 };
                mNaviRun.JNI_CT_DrawMagMap( c );

                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
            }
            GLES20.glViewport( 0, 0, mViewWidth, mViewHeight );
        }

        /**
         * The junction map is drawn only when the view is logically visible; if its platform
         * visibility lags, it is set to visible on the UI thread after checking again.
         */
        private void updateJunctionView( GL10 gl ) {
            if ( !mJunctionView.getVisible() ) {
                return;
            }

            mJunctionView.draw();

            drawJunction( gl );

            if( mJunctionView.getVisibility() != View.VISIBLE ) {
                post( new Runnable() {
                    @Override
                    public void run() {
                        if ( !mJunctionView.getVisible() ) {
                            return;
                        }
                        if( mJunctionView.getVisibility() != View.VISIBLE ) {
                            mJunctionView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

        private void clearView(GL10 gl) {

            GLES20.glClearColor( 0.5f, 0.5f, 0.5f, 1.0f );
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        }

        private void setAlphaBlending(GL10 gl) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        /**
         * Stores the size and density scale, deletes any junction framebuffer objects and zeroes
         * their names, then on the UI thread places the junction view at the right edge in
         * landscape or the top in portrait and resends sizes to the engine.
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int w, int h) {
            final float _w = (float) w;
            final float _h = (float) h;
            mViewWidth = (int) _w;
            mViewHeight = (int) _h;

            DisplayMetrics metrics = MapView.this.getResources().getDisplayMetrics();

            mapXScale = metrics.densityDpi / DEFAULT_DPI;
            mapYScale = metrics.densityDpi / DEFAULT_DPI;

            GLES20.glViewport(0, 0, w, h);

            // FBOを破棄
            if (mJunctionFbo[0] != 0) {
                GLES20.glDeleteFramebuffers(1, mJunctionFbo, 0);
                GLES20.glDeleteTextures(1, mJunctionTexture, 0);
                GLES20.glDeleteRenderbuffers(1, mJunctionDepth, 0);
                mJunctionFbo[0] = 0;
                mJunctionTexture[0] = 0;
                mJunctionDepth[0] = 0;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if( mViewWidth > mViewHeight ) {
                        // 横向き
                        mJunctionView.layout( mViewWidth - mJunctionView.getLayoutWidth(), 0, mViewWidth, mViewHeight );
                    } else {
                        // 縦向き
                        mJunctionView.layout( 0, 0, mViewWidth, mJunctionView.getLayoutHeight() );
                    }

                    mJunctionView.onConfiguraionChanged();

                    mJunctionView.requestLayout();

                    changeMPSize();
                }
            });
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mapActivity.onMapSizeChanged();
                    updateScale();
                    onNaviModeChange();

                    initVics();
                }
            });
            GLES11.setup();
        }

        public void onRefreshed() {
            mMapGLSurfaceView.requestRender();
        }
    }

    /**
     * Each call makes a new renderer and replaces mMapViewRenderer; with RENDERMODE_WHEN_DIRTY
     * frames are drawn only after requestRender.
     */
    private GLSurfaceView createMapGLSurfaceView() {
        GL2SurfaceView view = new GL2SurfaceView( getContext() );
        view.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT ) );
        mMapViewRenderer = new MapViewRenderer();
        view.setRenderer(mMapViewRenderer);
        view.setRenderMode( GLSurfaceView.RENDERMODE_WHEN_DIRTY );

        view.setOnTouchListener(mMapTouchListener);

        return view;
    }

    /** 地名がEnabledか否か */
    public boolean isEnabledCurPosName(){
        if(mapCentreNameLand.getVisibility() == View.VISIBLE){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 表示物の表示処理を行うメソッド
     */
    public void updateView(){
        updateStatusLinearLayout();
    }

    public void setJunctionShowing(boolean isShowing) {
        junctionShowing = isShowing;
    }

    public boolean getJunctionShowing() {
        return junctionShowing;
    }

    public void updateJunctionProgressBar( int length ) {
        if (mJunctionView != null) {
            mJunctionView.updateJunctionProgressBar(length);
        }
    }

    public static void requestRender() {
        // Does nothing until the instance and its renderer exist.
        if (theObj != null && theObj.mMapViewRenderer != null) {
            theObj.mMapGLSurfaceView.requestRender();
        }
    }

    public static void freeInstance() {
        theObj = null;
    }

    /**
     * ステータスレイアウトの表示処理
     */
    public void updateStatusLinearLayout() {
        // The dimension button is shown only when the top view's back button is hidden and no jam
        // mode is active; the GPS icon and debug panel are then raised above other views.
        if( NaviAppBehavior.getBehavior().isTrafficJamPushEnable() && (TrafficJamHelper.isJamPushMode() ||
                        TrafficJamHelper.isJamRouteCheckMode())){
            setVisibleBtnDimension(false);
        } else if (m_oTopView.isBackButtonHidden()) {
            setVisibleBtnDimension(true);
        } else {
            setVisibleBtnDimension(false);
        }

        // GPSアイコンを前面に表示する
        if (imageGps != null) {
            imageGps.bringToFront();
        }
        if (layoutOpenDebugMenu != null) {
            this.layoutOpenDebugMenu.bringToFront();
        }
    }

    //ズーム ボタン 表示／非表示 切り替え
    public void updateScaleBarVisibility() {
        // The zoom controls and scale label hide together with the navi buttons when those may
        // hide, and always in mesh-selection mode.
        if (MapTopView.NAVI_BUTTON_DEBUG) Log.d(LOG_TAG, "NaviButtonDebug: updateScaleBarVisibility");
        // ナビボタンの表示／非表示 と　連動させる
        int lVisibleValue = View.VISIBLE;
        if (m_oTopView != null && m_oTopView.isNaviButtonHidden() && m_oTopView.canNaviButtonHidden()) {
            lVisibleValue = View.INVISIBLE;
        }

        // セータリング時
        if ( (NaviRun.GetNaviRunObj()).JNI_CT_IsSelectMeshMapMode() ) {
            lVisibleValue = View.INVISIBLE;
        }

        if ( btnZoomIn != null ) {
            btnZoomIn.setVisibility(lVisibleValue);
        }

        if( btnZoomOut != null ) {
            btnZoomOut.setVisibility(lVisibleValue);
        }

        if ( txtScale != null ) {
            txtScale.setVisibility(lVisibleValue);
        }

        if ( mImageScaleBack != null ) {
            mImageScaleBack.setVisibility(lVisibleValue);
        }

        if ( mLayoutScaleShadow != null ) {
            mLayoutScaleShadow.setVisibility(lVisibleValue);
        }
    }

    public void updateJunctionCompassType() {
        mJunctionView.setJunctionCompassType(mCompass.getCompassType());
    }

    /**
     * Hides the submit button and the detail layout first, then shows the layout only when asked,
     * so at most one of them is visible.
     */
    private void setVisibilityDetailInfoLayout(boolean bShow)
    {
        int visibile = View.GONE;
        if(bShow){
            visibile = View.VISIBLE;
            isDisplayMapDetailInfo = true;
        }
        btnSubmitInfo.setVisibility(View.GONE);
        layoutMapDetailInfo.setVisibility(View.GONE);
        layoutMapDetailInfo.setVisibility(visibile);
        if(visibile == View.VISIBLE)
        {
            displayMapDetailInfo();
        }
    }

    public boolean isMapDetailInfo()
    {
        return isDisplayMapDetailInfo;
    }

    /**
     * Hides both, sets title padding for the submit button when the title pair is up, and then
     * shows the button only when asked.
     */
    public void setVisibilitySubmitDetaiInfoBtn(boolean bShow)
    {
        int visibile = View.GONE;
        if(bShow){
            visibile = View.VISIBLE;
            isDisplayMapDetailInfo = false;
        }
        btnSubmitInfo.setVisibility(View.GONE);
        layoutMapDetailInfo.setVisibility(View.GONE);
        if(mTxtTitle != null && mTxtSubtitle != null)
        {
            if (mTxtTitle.getVisibility() == View.VISIBLE &&
                    mTxtSubtitle.getVisibility() == View.VISIBLE) {
                if (bShow) {
                    setPaddingConsiderDetailInfoBtn(mPadTitleLeft);
                } else {
                    setaddingIgnoreDetailInfoBtn(mPadTitleLeft);
                }
            }
        }
        btnSubmitInfo.setVisibility(visibile);
    }

    /**
     * Rotation 0 fills the port detail layout and hides the other; any other rotation does the
     * reverse. The frame is then raised above the map overlays.
     */
    private void displayMapDetailInfo() {
        int mapDetailInfoPortID = 0, mapDetailInfoID = 0;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (display.getRotation() == Surface.ROTATION_0) {
                mapDetailInfoPortID = R.id.map_detail_info_port;
                mapDetailInfoID = R.id.map_detail_info;
            } else {
                mapDetailInfoPortID = R.id.map_detail_info;
                mapDetailInfoID = R.id.map_detail_info_port;
            }
        }

        LinearLayout port_layout = (LinearLayout) m_mainLayout.findViewById(mapDetailInfoPortID);
        updateMapDetailMenu(port_layout);
        port_layout.setVisibility(View.VISIBLE);
        View land_layout = m_mainLayout.findViewById(mapDetailInfoID);
        land_layout.setVisibility(View.GONE);

        View frame = m_mainLayout.findViewById(R.id.map_detail_info_area);
        frame.bringToFront();
    }

}
