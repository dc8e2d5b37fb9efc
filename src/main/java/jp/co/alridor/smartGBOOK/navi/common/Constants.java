/*
 * Gathers the navigation app's shared values in one holder class: Intent action and extra keys,
 * request, result and dialog ids, mode and status codes, bit flags for guidance and lane display,
 * icon codes and size limits. Besides compile-time constants it keeps public non-final static
 * fields that act as process-wide state, read and written by any code that touches them, with no
 * locking here. Two debug paths are computed once, when the class is first initialized, from
 * external storage and the current app behavior. Two methods rebuild user-data paths on each call,
 * and a nested serializable record carries one point of interest as strings.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.os.Environment;

import java.io.Serializable;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;

/**
 * Static final primitives and strings with constant initializers are inlined into callers at
 * compile time, so changing one means recompiling every user, and reading one does not initialize
 * this class. Reading a non-final field or an array, or calling a method, does initialize it. That
 * runs the DEBUG_PATH and DEBUG_SD_RTIC_DATA_PATH initializers, which call out to Environment and
 * NaviAppBehavior.
 */
public class Constants
{
	public static final int ROUTE_CALC_STATUS = 0;
	public static final int ROUTE_DISPLAY_FROM_INTENT = 2;
	public static final int ROUTE_CALC_STATUS_CANCEL = 80;
	// vp_result
	public static final int VP_FAILURE = 0;
	public static final int VP_SUCCESS = 1;
	
	/**
	 * -1 lies outside the 1 to 3 used by OPEN_MAP_FROM_INTENT, ROUTE_DISPLAY_FROM_INTENT and
	 * NAVI_START_FROM_INTENT, so the initial value never matches a launch kind.
	 */
	public static final int FROM_INTENT_INIT = -1;
	public static final int OPEN_MAP_FROM_INTENT = 1;
	
	public static final int NAVI_START_FROM_INTENT = 3;
	/**
	 * MAP_FLG, MAP_SCL, ORG_LAT and ORG_LON hold the same strings as TAG_MAP_FLG, TAG_MAP_SCL,
	 * TAG_ORG_LAT and TAG_ORG_LON further down, so each pair names one entry, but editing one of a
	 * pair does not change its twin.
	 */
	public static final String MAP_FLG = "MAP_FLG";
	public static final String MAP_SCL = "MAP_SCL";
	public static final String ORG_LAT = "ORG_LAT";
	public static final String ORG_LON = "ORG_LON";
	public static final String POINT_NAME = "PointName";
	public static final String INTENT_LATITUDE = "IntentLatitude";
	public static final String INTENT_LONGITUDE = "IntentLongitude";
	public static final String INTENT_ZOOM_LEVEL = "IntentZoomLevel";
	public static final String AddressString = "AddressString";
	public static final String MAP_VIEW_TYPE = "MapViewType";
	public static final String START_MAP_TYPE = "START_MAP_TYPE";
	
	
	/**
	 * Intent actions and extra names are matched as exact strings, so a sender and its receiver's
	 * filter must use these values unchanged. The two extra keys INTENT_NAVIEND_EXTRA and
	 * INTENT_NAVISTART_EXTRA use a different prefix from the action strings.
	 */
	public static final String INTENT_NAVISTART = "jp.co.alridor.smartGBOOK.navi.intent.action.APP_BEGIN";
	public static final String INTENT_NAVIEND = "jp.co.alridor.smartGBOOK.navi.intent.action.APP_END";
	public static final String INTENT_NAVIEND_EXTRA = "jp.co.alridor.smartGBOOK.intent.extra.END";
	public static final String ACTION_NAVI_APP_MEDIA_SIZE_INSUFFICIENT = "jp.co.alridor.smartGBOOK.navi.intent.action.NAVI_APP_MEDIA_SIZE_INSUFFICIENT";
	public static final String NAVI_KIND = "NAVI_KIND";
	/**
	 * Mode values are lowercase and String.equals is case-sensitive, so a value such as "Car"
	 * matches none of them.
	 */
	public static final String NAVIMODE_VALUE_CAR = "car";
	public static final String NAVIMODE_VALUE_WALK = "walk";
	public static final String NAVIMODE_VALUE_TBT = "tbt";
	public static final String NAVIMODE_VALUE_LOM = "lom";
	public static final String NAVIMODE_VALUE_HAMO = "hamo";
	
	
	/**
	 * Point-type values follow the same exact, lowercase matching as the mode values above.
	 */
	public static final String POITYPE_VALUE_DIST = "dist";
	public static final String POITYPE_VALUE_DEPA = "depa";
	public static final String POITYPE_VALUE_PASS = "pass";
	
	
	public static final String INTENT_NAVISTART_EXTRA = "jp.co.alridor.smartGBOOK.intent.extra.START";
	public static final String MAP_VIEW_FLAG_KEY = "MAP_VIEW_FLAG_KEY";
	/**
	 * "ard" and "from" are short Bundle keys; a key is found only by its exact string.
	 */
	public static final String ISAROUND_FLAG_KEY = "ard";
	public static final String FROM_FLAG_KEY = "from";
	public static final String FROM_NAVISATRT_INTENT = "naviStartIntent";
	/**
	 * ROUTE_FLAG_KEY and FROM_ROUTE_SEARCH both hold "routeFlag", so putting an extra under either
	 * name overwrites the one read through the other.
	 */
	public static final String ROUTE_FLAG_KEY = "routeFlag";
	public static final String ROUTE_FLAG_FROM_MAP = "routeFlagFromMap";
	public static final String FROM_ROUTE_SEARCH = "routeFlag";
	public static final String FROM_HAMO_FUNCTION_INQUIRY_POI_TOP = "from_hamo_function_InquiryPoiTop";//GeoNavi再生
	public static final String FROM_HAMO_FUNCTION_START = "from_hamo_function_start";//GeoNavi起動
	public static final String FROM_LOM_FUNCTION_START = "from_lom_function_start";//LOM起動
    public static final String FROM_PNDNAVI_START = "from_pndnavi_start";//HAMO空港アクセス
	public static final String FROM_HAMO_FUNCTION_PARA = "from_hamo_function_para";
	public static final String FLAG_FROM_MAP = "from_map";
	public static final String FLAG_FAVORITE_TO_MAP = "favorite_map";
	public static final String FROM_SEARCH = "search";
	public static final String FROM_AROUND_SEARCH = "around";
	public static final String FROM_NAVI_SEARCH = "navi";
	public static final String FROM_OTHER_SEARCH = "other";
	
	// Around search configuration file
	public static final String AROUND_CONFIG_PATH = "/assets/NaviAroundConfigData.ini";
	public static final String AROUND_CONFIG_CONTENTS_KEY = "Name";
	public static final String AROUND_CONFIG_SPLIT_VALUE = " ";
	public static final String AROUND_CONFIG_TAG_CAR = "[CAR]";
	public static final String AROUND_CONFIG_TAG_MAN = "[MAN]";
	
	// 直前のルート削除確認ダイアログ 種別
	public static final String FROM_ROUTE_NEW = "0";
	public static final String FROM_ROUTE_EDIT = "1";
	public static final String FROM_NOWROUTE_EDIT = "2";
	
	/**
	 * The two sentinel strings differ from FROM_SEARCH and FROM_AROUND_SEARCH, so they cannot be
	 * mistaken for a real search origin.
	 */
	public static final String NotFromSearch = "not from search";
	public static final String NOT_FROM_AROUND_SEARCH = "not from around search";
	public static final String FROM_WHICH_SEARCH_KEY = "FROM_WHICH_SEARCH_KEY";
	public static final String RUTE_COND = "RUTE_COND";
	public static final String FROM_HOME = "home";
	/**
	 * Codes are strings: FAR is "1", NEAR is "2" and OLD is "3", so string comparison is needed
	 * and declaration order is not value order.
	 */
	public static final String SC_ERRCORD_LOM_NEAR = "2";                      // 距離が近い　（LOM）
	public static final String SC_ERRCORD_LOM_FAR = "1";                       // 距離が遠い　（LOM）
	public static final String SC_ERRCORD_LOM_OLD = "3";                       // 対応バージョンじゃない　（LOM）
	
	/**
	 * A mutable counter starting at 0 and shared by the whole process; nothing in this class
	 * synchronizes it, so concurrent writers must coordinate themselves.
	 */
	public static int GET_JNI_COUNT = 0;									//静的JNIをコールしたかどうかの確認用変数
	
	/**
	 * COMMON_MAP_VIEW through ROUTE_MAP_VIEW_BIKE take the distinct values 0 to 6, while
	 * SCROLL_MAP_KIND (12) and SURROUNDING (35) lie outside that run.
	 */
	public static final int OPEN_MAP_VIEW = 1;
	public static final int ROUTE_MAP_VIEW = 2;
	public static final int NAVI_MAP_VIEW = 3;
	public static final int SIMULATION_MAP_VIEW = 4;
	public static final int COMMON_MAP_VIEW = 0;
	public static final int FIVE_ROUTE_MAP_VIEW = 5;
	public static final int ROUTE_MAP_VIEW_BIKE = 6;
	public static final int SCROLL_MAP_KIND = 12;
	public static final int SURROUNDING = 35;
	public static final int MAP_DETAILED_MESSAGE = 1;
	
	/**
	 * 0 for off and 1 for on is the same convention used by FRONT_*, HEADINGUP_*, URBAN_FIGURE_*
	 * and TRAFFIC_DISP_*, so these values are numerically interchangeable.
	 */
	public static final int OFF = 0;
	public static final int ON = 1;
	
	public static final String FROM_ROUTE_CHANGE = "ROUTE_CHANGE";
	public static final String FROM_ROUTE_ADD = "ROUTE_ADD";
	
	public static final String FAVORITE_INTENT_ACTION_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.action.FAVORITE_SAVED";
	public static final String INTENT_FAVORITE_NAME_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.FAVORITE_NAME";
	public static final String INTENT_FAVORITE_LOCATION_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.FAVORITE_LOCATION";
	public static final String INTENT_FAVORITE_CATEGORY_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.FAVORITE_CATEGORY";
	public static final String FAVORITE_MODD_NAME = "FAVORITE_MODD_NAME";
	
	// Favorite genre indexes
	public static final int FAVORITE_IDEX_SHORTCUT = 0;
	public static final int FAVORITE_IDEX_FAMILY = 1;
	public static final int FAVORITE_IDEX_FOOD = 2;
	public static final int FAVORITE_IDEX_BUY = 3;
	public static final int FAVORITE_IDEX_RECREATION = 4;
	public static final int FAVORITE_IDEX_LIFE = 5;
	public static final int FAVORITE_IDEX_BUSINESS = 6;
	public static final int FAVORITE_IDEX_TRAVEL = 7;
	public static final int FAVORITE_IDEX_OTHER = 8;
	
	public static final String MYBOX_COUNT_SHOW_INTENT = "MYBOX_COUNT_SHOW";
	
	/**
	 * By value, CUR_AREATYPE_EXTRA_FROM holds the extra ending in ADMIN_TO and
	 * PRE_AREATYPE_EXTRA_FROM holds the one ending in ADMIN_FROM, so current maps to "to" and
	 * previous to "from".
	 */
	public static final String AREA_MOVED_INTENT_ACTION_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.action.AREA_MOVED";
	public static final String CUR_AREATYPE_EXTRA_FROM = "jp.co.alridor.smartGBOOK.navi.intent.extra.ADMIN_TO";
	public static final String PRE_AREATYPE_EXTRA_FROM = "jp.co.alridor.smartGBOOK.navi.intent.extra.ADMIN_FROM";
	
	public static final String ROADTYPE_INTENT_ACTION_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.action.ROAD_MOVED";
	/**
	 * ROADTYPE_EXTRA_FROM and ROADTYPE_EXTRA_TO end in ROAD_FROM and ROAD_TO, matching their
	 * names, unlike the area pair above.
	 */
	public static final String ROADTYPE_EXTRA_FROM = "jp.co.alridor.smartGBOOK.navi.intent.extra.ROAD_FROM";
	public static final String ROADTYPE_EXTRA_TO = "jp.co.alridor.smartGBOOK.navi.intent.extra.ROAD_TO";
	
	public static final String INTENT_VEHICLEINFO_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.LOCATION";
	
	public static final String ROUTESEARCHED_INTENT_ACTION_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.action.ROUTE_SEARCHED";
	public static final String INTENT_ROUTESEARCHED_STARTNAME_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.START_NAME";
	public static final String INTENT_ROUTESEARCHED_GOALNAME_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.GOAL_NAME";
	public static final String INTENT_ROUTESEARCHED_STARTLOCATION_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.START_LOCATION";
	public static final String INTENT_ROUTESEARCHED_GOALLOCATION_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.GOAL_LOCATION";
	public static final String INTENT_ROUTESEARCHED_VIALOCATION_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.VIA_LOCATIONS";
	public static final String INTENT_ROUTESEARCHED_VIANAME_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.VIA_NAMES";
	public static final String INTENT_ROUTESEARCHED_SEARCHTYPE_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.ROUTE_CONDITION";
	
	public static final String ROUTEGUIDE_INTENT_ACTION_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.action.GUIDE";
	public static final String INTENT_ROUTEGUIDE_TYPE_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.GUIDE_TYPE";
	public static final String INTENT_ROUTEGUIDE_TARGETNAME_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.TARGET_NAME";
	public static final String INTENT_ROUTEGUIDE_TARGETLOCATION_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.TARGET_LOCATION";
	public static final String INTENT_ROUTEGUIDE_DIRECTION_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.TARGET_DIRECTION";
	public static final String INTENT_ROUTEGUIDE_DISTANCE_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.TARGET_DISTANCE";
	
	/**
	 * Menu kinds run 1 to 3, so 0 matches none of them.
	 */
	public static final int MENU_NORMAL = 1;
	public static final int MENU_NAVI = 2;
	public static final int MENU_GBOOK = 3;
	public static final int MENU_ITEM_HEIGHT_DP_HDPI = 62;
	
	/**
	 * Vacancy codes are 0 to 3, with INVALID at -1 and UNKNOWN at 7, so a range check of 0 to 3
	 * excludes both.
	 */
	public static final int DRV_VA_CDOE_EMPTY = 0;
	public static final int DRV_VA_CDOE_CONGESTION = 1;
	public static final int DRV_VA_CDOE_FULL= 2;
	public static final int DRV_VA_CDOE_CLOSED = 3;
	
	public static final int DRV_VA_CDOE_INVALID = -1;
	public static final int DRV_VA_CDOE_UNKNOWN = 7;
	
	/**
	 * Each non-zero value is a single bit, so kinds combine with | and are tested with &. For
	 * example, CT_DualGuide_MagMap | CT_DualGuide_JCTBMP gives 4 | 8 = 12, and (12 &
	 * CT_DualGuide_MagMap) != 0. PrepareMagMap is 65536, which is 1 << 16, leaving bits 7 to 15
	 * unused by this set.
	 */
	public static final long CT_DualGuide_Nothing	= 0L;
	public static final long CT_DualGuide_DirectBoard = 1L;
	public static final long CT_DualGuide_HighEntry	= 2L;
	public static final long CT_DualGuide_MagMap	= 4L;
	public static final long CT_DualGuide_JCTBMP	= 8L;
	public static final long CT_DualGuide_Real3D	= 16L;
	public static final long CT_DualGuide_GuideList	= 32L;
	public static final long CT_DualGuide_FastSatellite	= 64L;
	public static final long CT_DualGuide_PrepareMagMap = 65536L;
	
	/**
	 * Eight single bits fill one byte, 0x01 to 0x80, but declaration order is not bit order:
	 * BACK_RIGHT is 0x04 and sits between BACK_LEFT (0x02) and TURN_LEFT (0x08). A lane allowing
	 * forward and a left turn is 0x80 | 0x08 = 0x88.
	 */
	public static final int DEF_LANE_ARROW_BIT_U_TURN = 0x01;
	public static final int DEF_LANE_ARROW_BIT_BACK_LEFT = 0x02;
	public static final int DEF_LANE_ARROW_BIT_TURN_LEFT = 0x08;
	public static final int DEF_LANE_ARROW_BIT_TURN_RIGHT = 0x10;
	public static final int DEF_LANE_ARROW_BIT_BACK_RIGHT = 0x04;
	public static final int DEF_LANE_ARROW_BIT_TILT_LEFT = 0x20;
	public static final int DEF_LANE_ARROW_BIT_TILT_RIGHT = 0x40;
	public static final int DEF_LANE_ARROW_BIT_FORWARD = 0x80;
	
	public static final int DEF_NE_NUM_SATELLITE = 12;
	public static final int KIWI_DIRECTIONGUIDE_LANE_MAX_NUM = 16;
	public static final int DEF_NE_MAX_LANE_NUM = 8;
	public static final int DEF_DRIVING_SPEED_THRESHOLD = 10;
	
	/**
	 * LUNCHER_OPERATION is the key, and its request values are -1 for none, 1 to set a destination
	 * and 2 to show a point.
	 */
	public static final String LUNCHER_OPERATION = "LUNCHER_OPERATION";
    public static final int LUNCHER_REQUEST_NON = -1;
    public static final int LUNCHER_REQUEST_SET_DESTINATION = 1;
    public static final int LUNCHER_REQUEST_DISP_POINT = 2;
	
	// EDGドメインにおけるルート探索種別
	public static final int DG_ROUTE_SEARCH_TYPE_NONE = 0;
	public static final int DG_ROUTE_SEARCH_TYPE_COMMEND = 2;
	public static final int DG_ROUTE_SEARCH_TYPE_DISTANCE = 8;
	public static final int DG_ROUTE_SEARCH_TYPE_GENERAL = 4;
	public static final int DG_ROUTE_SEARCH_TYPE_WIDTH = 16;
	public static final int DG_ROUTE_SEARCH_TYPE_ANOTHER = 32;
	
	public static final int DEF_ROUTE_CALCULATE_TYPE_NONE = 0;
	public static final int DEF_ROUTE_CALCULATE_TYPE_MAIN = 1;
	public static final int DEF_ROUTE_CALCULATE_TYPE_MULTI = 2;
	
	/**
	 * IC 1, JCT 2, TOLLGATE 4, SA 8, PA 16 and SMART_IC 32 are single bits. VIA, GOAL and START
	 * are all 0, so a mask test with any of them always yields zero and they cannot be told apart
	 * by value.
	 */
	public static final int DG_HIGHWAY_GUIDE_SA = 8;
	public static final int DG_HIGHWAY_GUIDE_PA = 16;
	public static final int DG_HIGHWAY_GUIDE_IC = 1;
	public static final int DG_HIGHWAY_GUIDE_JCT = 2;
	public static final int DG_HIGHWAY_GUIDE_VIA = 0;
	public static final int DG_HIGHWAY_GUIDE_TOLLGATE = 4;
	public static final int DG_HIGHWAY_GUIDE_GOAL = 0;
	public static final int DG_HIGHWAY_GUIDE_START = 0;
	public static final int DG_HIGHWAY_GUIDE_SMART_IC = 32;
	
	public static final int SAPA_SHOW_ICON_COUNT = 5;
	
	public static final String INTENT_ROUTETARGET_TYPE_EXTRA = "jp.co.alridor.smartGBOOK.navi.intent.extra.TARGET_TYPE";
	
	//NAVIGATION END INTENT BROADCAST
	public static final int NAVI_END_INTENT_BROADCAST = 2;
	
	/**
	 * Several keys here share values: MAP_URL equals TAG_MAP_URL, and USR_POS_DTM and USR_POS_UNT
	 * equal their TAG_ forms. Each pair therefore names one entry.
	 */
	public static final String MAP_URL = "MAP_URL";
	public static final String MAP_POINT_NAME = "MapPointName";
	public static final String TAG_USR_POS_DTM = "USR_POS_DTM";
	public static final String USR_POS_DTM = "USR_POS_DTM";
	public static final String TAG_USR_POS_UNT = "USR_POS_UNT";
	public static final String USR_POS_UNT = "USR_POS_UNT";
	public static final String TAG_AUTH_FLG = "AUTH_FLG";
	public static final String TAG_MAP_FLG = "MAP_FLG";
	public static final String TAG_MAP_SCL = "MAP_SCL";
	public static final String TAG_ORG_LAT = "ORG_LAT";
	public static final String TAG_ORG_LON = "ORG_LON";
	public static final String TAG_RUTE_COND = "RUTE_COND";
	public static final String TAG_MAP_URL = "MAP_URL";
	public static final String TAG_MAP_VER = "MAP_VER";
	public static final String TAG_MAP_INFO = "MAP_INFO";
	/**
	 * Go by the value here, "SPML", not by the constant's name.
	 */
	public static final String TAG_SMGBML = "SPML";
	public static final String TAG_POI_LST = "POI_LST";
	public static final String TAG_POI_NUM = "POI_NUM";
	public static final String TAG_POI_SEQ_NO = "POI_SEQ_NO";
	public static final String TAG_POI_NAM = "POI_NAM";
	public static final String TAG_POI_ADR = "POI_ADR";
	public static final String TAG_POI_TEL = "POI_TEL";
	public static final String TAG_POI_LAT = "POI_LAT";
	public static final String TAG_POI_LON = "POI_LON";
	public static final String TAG_POI_TXT = "POI_TXT";
	public static final String TAG_POI_TYPE = "POI_TYPE";
	public static final String TAG_POI_ICN_ID = "POI_ICN_ID";
	public static final String TAG_NAVI_KIND = "NAVI_KIND";
	public static final String POIDATA1 = "POIDATA1";
	public static final String POIDATA2 = "POIDATA2";
	public static final String POIDATA3 = "POIDATA3";
	public static final String POIDATA4 = "POIDATA4";
	public static final String POIDATA5 = "POIDATA5";
	public static final String POIDATA6 = "POIDATA6";
	public static final String POIDATA7 = "POIDATA7";
	/**
	 * Entries equal POIDATA1 to POIDATA7 in order, so POI_NO[i] is "POIDATA" + (i + 1); index 0
	 * gives "POIDATA1". The length of 7 equals POI_NUM_MAX. final fixes only the array reference,
	 * so a write to an element is seen by every reader.
	 */
	public static final String[] POI_NO = {"POIDATA1","POIDATA2","POIDATA3","POIDATA4","POIDATA5","POIDATA6","POIDATA7"};
	
	
	public static final int POI_NUM_MAX = 7;
	public static final int POI_ITEM_NUMBER_GO_HOME = 0;
	/**
	 * Result codes are 12-digit strings, so leading zeros survive and comparison must use equals.
	 */
	public static final String IF_RESULT_OK              = "011300010000";
	
	
	
	public static final int MULTIPLE_DISPLAY_MAX = 10;
	public static final int MULTIPLE_DISPLAY_PIN   = 9;
	public static final int MULTIPLE_DISPLAY_GBOOK1= 10;
	public static final int MULTIPLE_DISPLAY_GBOOK2= 11;
	public static final int MULTIPLE_DISPLAY_GBOOK3= 12;
	public static final int MULTIPLE_DISPLAY_ENTRANCE_MAIN = 15;
	public static final int MULTIPLE_DISPLAY_ENTRANCE_SUB= 16;
	public static final String ICON_ID_GBOOK1 = "SG000001";
	public static final String ICON_ID_GBOOK2 = "SG000002";
	public static final String ICON_ID_GBOOK3 = "SG000003";
	
	
	public static final int POI_ADR_MAX = 250;
	public static final int Icon_Size = 1;
	
	/**
	 * Broadcast kinds run 1 to 4; NAVI_START_INTENT_BROADCAST and
	 * START_NAVIGATION_INTENT_BROADCAST both equal 1.
	 */
	public static final int NAVI_START_INTENT_BROADCAST = 1;
	public static final int START_NAVIGATION_INTENT_BROADCAST = 1;
	public static final int END_NAVIGATION_INTENT_BROADCAST = 2;
	public static final int SUSPEND_NAVIGATION_INTENT_BROADCAST = 3;
	public static final int RESUME_NAVIGATION_INTENT_BROADCAST = 4;
    
    /**
     * Car is 0 and man is 1 here, whereas NE_NAVIMODE_CAR and NE_NAVIMODE_MAN are 1 and 2, so
     * moving between the two sets needs a mapping.
     */
    public static final int GUI_ROUTEMODE_CAR = 0;							///車
    public static final int GUI_ROUTEMODE_MAN = 1;							///歩行者
    
    public static final int NUI_MODE_MAP_GUIDE = 3;						//矢印ガイドの種類を使う

	/**
	 * 0x7FFFFFFF is 2147483647, the largest int, declared as long so comparisons with wider values
	 * do not overflow.
	 */
	public static final long NUI_VALID_TOLL_MAX = 0x7FFFFFFF;
	
	
	public static final int NUI_IC = 0x8940;								//IC
	
	public static final int POI_SUCCESS					= 0x10091001;
	/**
	 * The lowercase l suffix makes 1000 a long literal.
	 */
	public static final long MAX_RECORD_COUNT           = 1000l;
	
	/**
	 * Despite their names these are int-typed and equal Integer.MAX_VALUE and Integer.MIN_VALUE.
	 * The literal 2147483648 is legal only as the operand of unary minus.
	 */
	public static final int LONG_MAX = 2147483647;
	public static final int LONG_MIN = -2147483648;
    
	/**
	 * Datum indexes are WGS84 0 and Tokyo 1; the conversion direction is separate,
	 * CONVERT_TO_WGS84 1 and CONVERT_FROM_WGS84 2.
	 */
	public static final int DTAUM_INDEX_WGS84 = 0;
	public static final int DTAUM_INDEX_TOKYO = 1;
	public static final int POI_NAME_MAX = 250 ;
	/**
	 * Request codes 21, 22, 24 and 25 are distinct from one another in this set.
	 */
	public static final int LOCAL_INQUIRY_REQUEST = 21;
	public static final int LOCATION_MAP_REQUEST = 22;
	public static final int LOCATION_MAP_2_REQUEST = 24;
	public static final int FAVORITE_ADD_REQUEST = 25;
	public static final int NAVI_START_INDEX = 1;
	public static final int NAVI_DEST_INDEX = 8;
	public static final int NAVI_VIA_INDEX = 3;
	public static final int MAX_WALK_ROUTE_DIST = 10000;
	public static final int NAVI_ROUTE_MIN_DIST = 50;
	public static final int NAVI_HOME_WALK_BIKE_ROUTE_MIN_DIST = 3;
	public static final int NAVI_HOME_CAR_ROUTE_MIN_DIST = 10;
	
	public static final String FLAG_MENU_TYPE = "menu_type";
	public static final String FLAG_TITLE = ">";
	/**
	 * CLEAR_IF_CANCEL is bit 0x01 and NON is no bits, so an options value is tested with (options
	 * & ROUTE_TO_MAP_OPTION_CLEAR_IF_CANCEL) != 0.
	 */
	public static final int ROUTE_TO_MAP_OPTION_NON = 0x00;
    public static final int ROUTE_TO_MAP_OPTION_CLEAR_IF_CANCEL = 0x01;
   
	/**
	 * Codes 11 to 24 are consecutive and distinct across both prefixes, and a short widens to int
	 * automatically when passed where an int is expected.
	 */
	public static final short RESULTCODE_FINISH_EXCEPT_MAPVIEW  = 11;
	public final static short RESULTCODE_ROUTE_CALCULATE = 12;
	public final static short RESULTCODE_GUIDE_END   = 13;
	public final static short RESULTCODE_SIMULATION = 14;
	public final static short RESULTCODE_BACK = 15;
	public final static short RESULTCODE_FINISH_EXCEPT_ROUTE = 16;
	public final static short RESULTCODE_FAVORITE_REGISTER = 17;
	public final static short RESULTCODE_FINISH_FROM_COMMON = 18;
	public final static short RESULTCODE_ROUTE_DETERMINATION = 19;
	public final static short RESULTCODE_ROUTE_LIST = 20;
	public final static short RESULTCODE_SYSTEM_SET_CLEAN_DATA = 21;
	public final static short RESULT_REROUTE = 22;
	public final static short RESULT_CHANGE_NAVI_MODE_MANUAL = 23;
	public final static short REQUESTCODE_NOW_MAIL = 24;

	/**
	 * Extra keys are lowercase, underscore-joined strings, matched exactly.
	 */
	public final static String FLAG_BACK_CAR_POS = "car_location";
	public final static String FLAG_SHORTCUT_ADD = "shortcut_add";
	public final static String FLAG_NAVIMODE = "flag_navi_mode";
	public final static String FLAG_KEYBOARD_BACK = "keyboard_back";
	public final static String FLAG_SHORTCUT_OVERRIDE_ADD = "shortcut_override_add";
	public final static String FLAG_MAPSCALE_NO_CHANGE = "map_scale_no_change";
	public final static String FLAG_POP_ALL_ACTIVITY_EXCEPT_MAP = "pop_all_activity_except_map";

	public static final int DG_VoiceVolume_Default = 80;
	public static final int DG_VoiceVolume_Min	= 1;
	public static final int DG_VoiceVolume_Max = 2;
	
	
	public static final int NAVI_GUIDE_LIST_ITEM_TEXT_INFO_WIDTH = 260;
	public static final int NAVI_GUIDE_LIST_ITEM_TEXT_INFO_POS = 35;
	
	/**
	 * DG_SUCCESS is long zero, so a status compared against it must be widened to long.
	 */
	public static final long DG_SUCCESS = 0x0;							//Successful completion
	
	/**
	 * Every DIALOG_ id built from this private base is base plus an offset. 0x3000 is 12288, so
	 * DIALOG_EXIT_NAVIGATION is 12290. Across this class the offsets run from 2 to 88 with no
	 * repeats; check for a free offset before adding a dialog.
	 */
	private static final int DIALOG_BASE_ID								= 0x3000;
	public final static int DIALOG_EXIT_NAVIGATION						= DIALOG_BASE_ID + 2;
	public final static int DIALOG_EXIT_SIMULATE_NAVI						= DIALOG_BASE_ID + 3;
	public final static int DIALOG_NO_WALKER_DATA						= DIALOG_BASE_ID + 4;
	public final static int DIALOG_NO_DETAIL_MAP_DATA					= DIALOG_BASE_ID + 5;
	public final static int DIALOG_HOME2								= DIALOG_BASE_ID + 16;
	public final static int DIALOG_HOME									= DIALOG_BASE_ID + 17;
	/**
	 * Codes with the 0x88 prefix are distinct, lie between 0x8801 and 0x881F, and are not ordered
	 * by the number in their names; NUI_IC at 0x8940 lies outside that band.
	 */
	public final static int NUI_REST3              = 0x8803;
	public final static int NUI_FACILITY1          =  0x8804;
	public final static int NUI_REST5              = 0x8810;
	public final static int NUI_ICON_RESTAURANT3   = 0x8807;
	public final static int NUI_FACILITY2          = 0x8806;
	public final static int NUI_FACILITY3           = 0x8805;
	/**
	 * Crossing is 1, bridge 3 and none -1, so -1 fails any non-negative check.
	 */
	public final static int NUI_WG_LINK_PEDESTRIAN_CROSSING  =                                      0x1;
	public final static int NUI_WG_LINK_PEDESTRIAN_BRIDGE  =                                        0x3;
	public final static int NUI_WG_LINK_NONE                          =                             -1;
	public final static int  NUI_MAIL                                 =                             0x880B;
	public final static int NUI_TRAFFIC1                              =                             0x8802;
	public final static int NUI_ICON_RESTAURANT2                 =                                  0x880E;
	public final static int NUI_TRAFFIC2                              =                             0x8809;
	public final static int NUI_ICON_RESTAURANT1                  =                                 0x880C;
	public final static int NUI_MONEY2                                         =                    0x881D;
	public final static int NUI_ICON_TOILET1                       =                                0x8814;
	public final static int NUI_COMMUNCATION1                      =                                0x8816;
	public final static int NUI_MONEY1                             =                                0x881E;
	public final static int NUI_COMMUNCATION2                      =                               0x8801;
	public final static int NUI_ICON_TOILET2                       =                               0x881F;
	
	public final static int NUI_ICON_TOILET3               =                                      0x880F;
	public final static int NUI_SHOP22                     =                                     0x8808;
	public final static int NUI_REST2                      =                                      0x880A;
	public final static int NUI_SHOP23                     =                                      0x8811;
	public final static int NUI_REST4                        =                                 0x881C;
	/**
	 * Enable 1 and disable 2 take the same long values as NUI_STATE_SHOW and NUI_STATE_HIDE.
	 */
	public final static long NUI_STATE_ENABLE							= 1;
	public final static long NUI_STATE_DISABLE							= 2;
	/**
	 * Codes lie between 0x4081 and 0x4099 but the suffix does not give order: GAS9 is 0x4092,
	 * above GAS10 and GAS11. Read the value, not the number in the name.
	 */
	public final static int NUI_ICON_GAS1          = 0x4081;
	public final static int NUI_ICON_GAS2          = 0x4083;
	public final static int NUI_ICON_GAS3          = 0x4084; 
	public final static int NUI_ICON_GAS4          = 0x4085;
	public final static int NUI_ICON_GAS5          = 0x4086;
	public final static int NUI_ICON_GAS6          = 0x4087;
	public final static int NUI_ICON_GAS7          = 0x408A;
	public final static int NUI_ICON_GAS8              = 0x408B;
	public	static final int NUI_ICON_GAS9            = 0x4092; 
	public	static final int NUI_ICON_GAS10           = 0x408C; 
	public final static int NUI_ICON_GAS11             = 0x408D;
	public final static int NUI_ICON_GAS12              = 0x4097;
	public final static int NUI_ICON_GAS13              = 0x4099;
	public final static int Output_UsedTime_Calc = 0;

	/**
	 * Store codes lie between 0x2080 and 0x20D7 and are distinct. STORE19 is the lowest and
	 * STORE20 (0x20CA) falls between STORE13 and STORE14.
	 */
	public final static int NUI_SHOP21 = 0x8812;
	public final static int NUI_STORE19 = 0x2080;
	public final static int NUI_STORE1 = 0x208B;
	public final static int NUI_STORE2 = 0x208C;
	public final static int NUI_STORE3 = 0x208E;
	public final static int NUI_STORE4 = 0x2094;
	public final static int NUI_STORE5 = 0x2095;
	public final static int NUI_STORE6 = 0x209B;
	public final static int NUI_STORE7 = 0x209E;
	public final static int NUI_STORE8 = 0x20A0;
	public final static int NUI_STORE9 = 0x20A4;
	public final static int NUI_STORE10 = 0x20B0;
	public final static int NUI_STORE11 = 0x20B1;
	public final static int NUI_STORE12 = 0x20B3;
	public final static int NUI_STORE13 = 0x20C9;
	public final static int NUI_STORE14 = 0x20D3;
	public final static int NUI_STORE15 = 0x20D4;
	public final static int NUI_STORE16 =0x20D5;
	public final static int NUI_STORE17 =0x20D6;
	public final static int NUI_STORE18 =0x20D7;
	public final static int NUI_STORE20 =0x20CA;
	public final static int NUI_REST1 = 0x880D;
	public final static int MY_ROUTE_PRIORITY_RECOMMEND					= 0;
	public final static int MY_ROUTE_PRIORITY_TOLLWAY					= 1;
	public final static int MY_ROUTE_PRIORITY_GENERAL						= 2;
	
	public static final float GUIDE_AREA_ASPECT1 = 0.80625f;
	public static final float GUIDE_AREA_ASPECT2 = 0.625f;
	
	public static final int DIALOG_PHONE_TO						= DIALOG_BASE_ID + 40;
	
	/**
	 * 256 does not use DIALOG_BASE_ID; the base-derived ids span 0x3002 to 0x3058, so it cannot
	 * collide with them.
	 */
	public static final int DIALOG_CHANGE_MODE_CAR_MENU			= 256;
	
	//WG GUIDE DIRECTION VALUES
	public  static final int WG_GUIDE_DIR_FORWARD =  0; //直進
	public static final int WG_GUIDE_DIR_TILT_RIGHT = 1; //小右折
	public  static final int WG_GUIDE_DIR_TILT_LEFT = 2; //小左折
	public  static final int WG_GUIDE_DIR_TURN_RIGHT =  3; //右折
	public static final int WG_GUIDE_DIR_TURN_LEFT =4; //左折
	public  static final int WG_GUIDE_DIR_BACK_RIGHT =  5; //右後方
	public  static final int WG_GUIDE_DIR_BACK_LEFT = 6; //左後方
	public  static final int WG_GUIDE_DIR_U_TURN = 7; //U turn
	public  static final int WG_GUIDE_DIR_INVALID= -1; //無効値
	
	//ROUTE SEARCH TYPE VALUES
	public final static int NE_CarNaviSearchProperty_None			 = 0;	///<指定なし
	public final static int NE_CarNaviSearchProperty_Commend	 = 1;	///<推奨
	public final static int NE_CarNaviSearchProperty_Distance  = 2;	///<距離
	public final static int NE_CarNaviSearchProperty_General	 = 3;	///<一般優先
	public final static int NE_CarNaviSearchProperty_Width		 = 4;	///<広い道優先
	public final static int NE_CarNaviSearchProperty_Another	 = 5;	///<別道路
	
	public final static int NE_ManNaviSearchProperty_Default = 0;
	public final static int NE_ManNaviSearchProperty_Distance = 1;
	public final static int NE_ManNaviSearchProperty_Time = 2;
	public final static int NE_ManNaviSearchProperty_Easiness = 3;
	public final static int NE_ManNaviSearchProperty_Roofed = 4;
	public final static int NE_ManNaviSearchProperty_MainLine = 5;
	
	/**
	 * Delay requests use 0 for none, whereas the LUNCHER_REQUEST_* set uses -1, though both use 1
	 * for destination and 2 for point.
	 */
	public final static int NE_DELAY_REQUEST_NONE = 0;
	public final static int NE_DELAY_REQUEST_DESTINATION = 1;
	public final static int NE_DELAY_REQUEST_POINT = 2;
	
	/**
	 * Guide states 0 to 3 match GUI_GUIDESTAT_* value for value.
	 */
	public final static int NE_GuideStat_Standby = 0;
	public final static int NE_GuideStat_Action = 1;
	public final static int NE_GuideStat_Simulation = 2;
	public final static int NE_GuideStat_Pause = 3;
	
	public final static int NE_NAVIMODE_NONE = 0;
	public final static int NE_NAVIMODE_CAR = 1;
	public final static int NE_NAVIMODE_MAN = 2;
	public final static int NE_NAVIMODE_BICYCLE = 3;
	
	/**
	 * NE_NaviMode_Car and NE_NaviMode_Man repeat the values of NE_NAVIMODE_CAR and NE_NAVIMODE_MAN
	 * (1 and 2).
	 */
	public final static int NE_NaviMode_Car = 1;
	public final static int NE_NaviMode_Man = 2;
	
	public final static int NE_NEActType_NESelfOperation = 0;
	public final static int NE_NEActType_ShowMyPosi = 1;
	public final static int NE_NEActType_ShowMapNormal = 2;
	public final static int NE_NEActType_ShowMapRoutePtAdd = 3;
	public final static int NE_NEActType_ShowMapRoutePtChange = 4;
	public final static int NE_NEActType_RouteCalculate = 5;
	public final static int NE_NEActType_RouteSimulation = 6;
	
	public final static int URBAN_FIGURE_OFF = 0;		///OFF
	public final static int URBAN_FIGURE_ON = 1;			///ON
	
	public final static int TRAFFIC_DISP_OFF = 0;
	public final static int TRAFFIC_DISP_ON = 1;
	public final static int TRAFFIC_LEVEL_LO = 0;
	public final static int TRAFFIC_LEVEL_HI = 1;
	
	public final static int VICS_ORIGINAL_SETTING_INVALID = 0;
	public final static int VICS_ORIGINAL_SETTING_USE = 1;
	public final static int VICS_ORIGINAL_SETTING_NOT_USE = 2;
	public final static int VICS_ORIGINAL_SETTING_ERROR = 3;
	
	/**
	 * Being a compile-time constant, code guarded by if (DEBUG_MODE) is treated as constant, and
	 * flipping it takes effect only after callers are recompiled.
	 */
	public final static boolean DEBUG_MODE = false;		///OFF
	
	/**
	 * These three are not final. VPLOG_OUTPUT starts at 0, which equals VPLOG_OUTPUT_MONITOR, but
	 * the selector values can themselves be reassigned at run time.
	 */
	public static int VPLOG_OUTPUT_MONITOR = 0;   //ログ出力可否
	public static int VPLOG_OUTPUT_LOGGER = 1;    //ログ出力可否
	public static int VPLOG_OUTPUT       = 0;       //ログ出力可否
	
	//MSG
	public final static int MSG_CANCEL_ROUTE = 0;
	public final static int MSG_ROUTE_SEARCH_FINISH = 1;
	//ONEWAY
	public final static int ONEWAY_ON = 1;
	/**
	 * UserModeflag is mutable process-wide state starting false, declared among the one-way
	 * constants.
	 */
	public static boolean UserModeflag = false;
	public final static int ONEWAY_OFF = 0;
	
	public final static int DIALOG_CONFIRM_ROUTE_CANCEL					= DIALOG_BASE_ID + 45;
	public final static int DIALOG_GET_ADDRESS_FROM_CGI_WAIT		= DIALOG_BASE_ID + 41;
	
	// POI
	public final static int POI_USERFILE_GENRENAME_SHORTCUT_INDEX = 0x00; // Key1 Index of 'Genre Name' of Shortcut in USER File
	public final static int POI_TEL_MAX = 30;
	public final static int POI_TEXT_MAX = 1000;
	public final static int SMART_IC_MAP_SETTING_ON = 1;
	
	/**
	 * Favorite list capacity is 100 and history 500.
	 */
	public final static int MAX_OF_FAVORITE_LIST = 100;
	public static final int MAX_OF_HISTORY_LIST = 500;
	
	public static final int DIALOG_DELETE_FAVORITES				= DIALOG_BASE_ID + 22;
	
	public static final String MYHOME_01 = "myhome_01";
	public static final String MYHOME_02 = "myhome_02";
	
	public static final int SHORTCUT_MAX_COUNT = 7;
	
	public static final int DIALOG_LOAD_FAVORITES				= DIALOG_BASE_ID + 23;
	public static final int DIALOG_NOW_MAIL_FAIL				= DIALOG_BASE_ID + 19;
	public static final int DIALOG_NO_HOME						= DIALOG_BASE_ID + 6;
	public static final int DIALOG_LOGIN_HOME					= DIALOG_BASE_ID + 7;
	public static final int DIALOG_MARK_LOGIN2					= DIALOG_BASE_ID + 8;
	public static final int DIALOG_MAX_FAVORITES				= DIALOG_BASE_ID + 30;
	
	public static final int DIALOG_NO_SHORTCUT					= DIALOG_BASE_ID + 31;
	public static final int DIALOG_HOUSE_BE2					= DIALOG_BASE_ID + 9;
	public static final int DIALOG_DELETE_FAVORITESGENRE 	    = DIALOG_BASE_ID + 21; 
	
	// APE
	public final static int MAPSCALE_LOWERLEVEL = 2;
	public final static int MAPSCALE_MIDLEVEL   = 4;
	public final static int MAPSCALE_UPPERLEVEL = 6;
	/**
	 * With TGL_MAPCOLOR_DAY, map color values are 0 for day, 1 for night and 2 for auto.
	 */
	public final static int MAPMODE_AUTO = 0;
	public final static int MAPMODE_DAY_OR_NIGHT = 1;
	public final static int MAPCOLOR_NIGHT = 1;
	public final static int MAPCOLOR_AUTO = 2;
	public final static int DAL_LANG_THAI = 0;
	public final static int DAL_LANG_JAPANESE = 1;
	public final static int DAL_LANG_ENGLISH = 2;
	/**
	 * DEFAULT and COOL are both 0, so selecting the default selects the same pattern value as
	 * cool.
	 */
	public final static int DAL_DRAW_PARAM_PATTERN_DEFAULT = 0;
	public final static int DAL_DRAW_PARAM_PATTERN_COOL = 0;
	public final static int DAL_DRAW_PARAM_PATTERN_LIGHT = 1;
	public final static int DAL_DRAW_PARAM_PATTERN_CUTE = 2;
	public final static int GUI_GUIDESTAT_STANDBY = 0;		///リルート後 ガイド無し状態
	public final static int GUI_GUIDESTAT_ACTION = 1;			///ガイド中
	public final static int GUI_GUIDESTAT_SIMURATION = 2;		///擬似走行中状態
	public final static int GUI_GUIDESTAT_PAUSE = 3;				///ガイド一時停止状態
	
	public final static long NUI_STATE_HIDE							= 2;
	public final static long NUI_STATE_SHOW                           = 1;
	/**
	 * Nine single bits from 0x1 to 0x100 that never overlap, though declared out of bit order; for
	 * example LANE | CROSS is 0x100 | 0x20 = 0x120.
	 */
	public final static long NUI_GUIDE_DIRECTION          = 0x00000008;
	public final static long NUI_GUIDE_FREEWAYIN             = 0x00000004;
	public static final long NUI_GUIDE_NON                     = 0x00000001;
	public final static long NUI_GUIDE_3DCROSS               = 0x00000010;
	public final static long NUI_GUIDE_CROSS                     = 0x00000020;
	public final static long NUI_GUIDE_JCTBITMAP           = 0x00000002;
	public final static long NUI_GUIDE_SIMPLE                   = 0x00000040;
	public final static long NUI_GUIDE_HIGHWAYKUSI    = 0x00000080;
	public final static long NUI_GUIDE_LANE    = 0x00000100;
	public static final int DEF_NUI_HITTEST_5ROUTE_DRAW_ONLY = 34;
	
	/**
	 * These hit-test codes, 0xD to 0x11 (13 to 17), are private, so within this class their only
	 * use is ROUTE_5_TYPE.
	 */
	private final static int DEF_NUI_HITTEST_RECOMMENDSEARCHSTART                   = 0xD;                            //   推奨で探索開始
	private final static int DEF_NUI_HITTEST_DISTANCESEARCHSTART                    = 0xE;                            //   距離優先で探索開始
	private final static int DEF_NUI_HITTEST_GENERALSEARCHSTART                     = 0xF;                            //   一般優先で探索開始
	public static final int CONVERT_TO_WGS84         = 1;
	
	private final static int DEF_NUI_HITTEST_WIDTHSEARCHSTART                       = 0x10;                          // 広い道優先で探索開始
	private final static int DEF_NUI_HITTEST_ANOTHERSEARCHSTART                     = 0x11;                          // 別道路で探索開始
	
	public static final String ROUTE_TYPE_KEY = "ROUTE_TYPE";
	public static final String ROUTE_NODE_INFO_KEY = "ROUTE_NODE_INFO_KEY";
	public static final String ROUTE_TYPE_NEW = "btnNewRoute";
	public static final String ROUTE_TYPE_NOW = "btnNowRoute";
	public static final String ROUTE_TYPE_EDIT = "btnEditRoute";
	public static final String ROUTE_TYPE_ADD = "btnAddRoute";
	public static final String ROUTE_TYPE_List = "btnListRoute";

	/**
	 * Registration results are six-digit strings, so the leading zero of the OK code survives and
	 * equals is needed.
	 */
	public static final String IF_REG_GMEMORY_RESULT_OK = "002000";
	public static final String IF_REG_GMEMORY_RESULT_EXCEED_ERR = "102001";
	public static final String IF_REG_GMEMORY_RESULT_ERROR	= "102002";
	public static final String IF_REG_GMEMORY_RESULT_SYS_ERR = "202001";

	/**
	 * Unlike DEBUG_MODE this flag is non-final, so it is read at run time, and reading it
	 * initializes the class.
	 */
	public static boolean DEBUG_ROUTE_SEARCH = false;
	public static final String ROUTE_ROUTE_NAME_KEY = "ROUTE_NAME_EDIT_KEY";
	public static final int DIALOG_UPDATE_HISTORY_NOTIFICATION			= DIALOG_BASE_ID + 44;
	public static final String ROUTE_EDIT_REQCODE = "ROUTE_EDIT_REQCODE";
	public static final String LAUNCHER_POI_NUM = "LAUNCHER_POI_NUM";
	
	public static final String IF_LANCHER_NO_INSTALL_NAVICON	= "211300010010"; // Could not get NaviIcon Resource List(Maybe user don't install NaviIcon Resource)
	public static final String IF_RESULT_OK_SIZE_ZERO	= "011300010001";
	public static final String IF_RESULT_WARNING	= "211300010000";
	public static final String IF_RESULT_FORCE_OK	= "011300010001";

	public static final int SMART_IC_MAP_SETTING_OFF = 0;
	
	/**
	 * Evaluated once during class initialization: the external storage File is turned into a
	 * string and joined with the app directory name, ending in "/" so a file name can be appended
	 * directly. Later changes to the behavior's directory name do not update it. If getBehavior()
	 * returns null here, initialization fails and every later use of the class fails too.
	 */
	public static final String DEBUG_PATH = Environment.getExternalStorageDirectory()+"/"+NaviAppBehavior.getBehavior().getAppDirectoryName()+"/TMP/Debug/";
	/**
	 * Built the same way and at the same time as DEBUG_PATH, with its own subdirectory.
	 */
	public static final String DEBUG_SD_RTIC_DATA_PATH = Environment.getExternalStorageDirectory() + "/"+NaviAppBehavior.getBehavior().getAppDirectoryName()+"/RTIC/";
	
	public static final int DIALOG_WAIT							    = DIALOG_BASE_ID + 32;
	public final static int DIALOG_SHORTCUT_OVERRIDE_ADD		= DIALOG_BASE_ID + 35;
	public static final int DIALOG_DELETE_ALL_FAVORITES				= DIALOG_BASE_ID + 34;
	public static final int DIALOG_DELETE_ALL_HISTORY			= DIALOG_BASE_ID + 33;

	public final static int DIALOG_DELETE_MYBOX				= DIALOG_BASE_ID + 29;
	
	public static final int NE_HOME_1 = 7;                                    //   自宅1
	public static final int NE_HOME_2 = 8;                                    //   自宅2
	
	public static final int FRONT_OFF = 0;
	public static final int FRONT_ON = 1;
	
	// 上向き/進行方向上向き
	public static final int HEADINGUP_ON = 1;
	public static final int HEADINGUP_OFF = 0;
	
	/**
	 * Icon and word sizes share the scale small 0, standard 1, large 2.
	 */
	public static final int MapIconSize_Small    = 0;               ///<地点アイコン表示サイズ 小
	public static final int MapIconSize_Standard = 1;               ///<地点アイコン表示サイズ 中
	public static final int MapIconSize_Large    = 2;               ///<地点アイコン表示サイズ 大
	public static final int MapWordSize_Small    = 0;               ///<地名表記サイズ 小
	public static final int MapWordSize_Standard = 1;               ///<地名表記サイズ 中
	public static final int MapWordSize_Large    = 2;               ///<地名表記サイズ 大
	public final static int TGL_MAPCOLOR_DAY 		            =  0;           ///<ディスプレイ色指定 昼
	
	/**
	 * MAP_VER holds the same string as TAG_MAP_VER.
	 */
	public static final String MAP_VER = "MAP_VER";
	public static final String PARAMS_BUTTON_NAME="params_button_name";
	public static final String PARAMS_TITLE="params_title";
	public static final String PARAMS_SEARCH_KEY="params_search_key";
	public static final String PARAMS_RECORD_COUNT="params_record_count";
	public static final String PARAMS_LIST_INDEX="params_list_index";
	public static final String PARAMS_SEARCH_STRING="params_search_string";
	public static final String PARAMS_SEARCH_TYPE="params_search_type";
	public static final String PARAMS_NARROWCODE="params_narrowcode";
	public static final String PARAMS_DESTINATIONS_LEVEL="params_is_destinations_level";
	public static final String PARAMS_MIDDLECODE="params_middlecode";
	public static final String PARAMS_ROUTE_MOD_FLAG="params_route_mod_flag";
	public static final String PARAMS_WIDECODE="params_widecode";
	public static final String PARAMS_PROVINCE_ID="params_province_id";
	public static final String PARAMS_MYHOME_FLAG = "params_myhome_flag";
	
	public static final String PARAMS_SEARCH_GENRE_KEY = "params_search_genre_key";
	public static final String PARAMS_SEARCH_FROM_FACILITY = "params_search_from_facility";
	public static final String PARAMS_SEARCH_DATUM_POINT_LAT = "params_search_datum_lat";
	public static final String PARAMS_SEARCH_DATUM_POINT_LON = "params_search_datum_lon";
	public static final String PARAMS_SEARCH_IS_DATUM_POINT_SCROLLED = "params_search_is_datum_point_scrolled";
	/**
	 * These two keys start with "param_" rather than "params_", so they must be typed exactly.
	 */
	public static final String PARAMS_SEARCH_AREA_LEVEL = "param_search_area_level";
	public static final String PARAMS_SEARCH_AREA_CODE = "param_search_area_code";
	public static final String PARAMS_SEARCH_AREA_KEY = "params_search_area_key";
	public static final String PARAMS_SEARCH_NARROW_STRING = "params_search_narrow_string";
	public static final String PARAMS_MYPOS_PROVINCE = "params_mypos_province";
	public static final String PARAMS_MYPOS_CITY_NAME = "params_mypos_city_name";
	public static final String PARAMS_MYPOS_CITYNEXT_NAME = "params_mypos_citynext_name";
	public static final String PARAMS_MIN_LIMITED = "params_min_limited";
	public static final String PARAMS_MAX_LIMITED = "params_max_limited";
	public static final String PARAMS_HINT_VALUE = "params_hint_value";
	/**
	 * PARAMS_WHO_IS_CALL and PARAMS_SEARCH_FROM_GENRE hold the same string, so in one Bundle they
	 * read and overwrite the same extra.
	 */
	public static final String PARAMS_WHO_IS_CALL = "params_search_from_genre";
	public static final String PARAMS_SEARCH_NAME = "params_search_name";
	public static final String PARAMS_HISTORY_FROM_MAINMENU = "params_history_from_mainmenu";//历史履历的来自主页面
	public static final String PARAMS_SEARCH_FROM_GENRE = "params_search_from_genre";
	public static final String PARAMS_SEARCH_GENRE_INDEX = "params_search_genre_index";
	public static final String PARAMS_SEARCH_GENRE_CODE = "params_search_genre_code";
	public static final String PARAMS_TREERECINDEX = "params_treerecindex";
	public static final String PARAMS_CLICK_NAME = "params_click_name";
	public static final String PARAMS_CLICK_LAT = "params_click_lat";
	public static final String PARAMS_CLICK_LON = "params_click_lon";
	public static final String PARAMS_IS_SHOW_BUTTON = "params_is_show_button";
	public static final String PARAMS_AV_FLAG = "params_av_flag";
	public static final String PARAMS_ADDR_FROM_CGI = "params_addr_from_cgi";
	public static final String PARAMS_IS_CHANGE_NAVIMODE="params_is_change_navimode";
	public static final String PARAMS_KEYBOARD_SHOW="params_keyboard_show";
	public static final String PARAMS_MYHOME_RECORD_COUNT = "params_myhome_record_count";
	
	public static final String FROM_ROUTE_FLAG_KEY = "from_ROUTE";//标识启动ROUTE画面

	public static final String VERSION_INFO = "20191101-3049";
	
	public static final int CONVERT_FROM_WGS84         = 2;
	
	public static final String STRING_YEN             	="円";
	/**
	 * Non-final defaults of 400 and 225; any code may reassign them, and every reader then sees
	 * the new value.
	 */
	public static long SCREEN_CENTER_X = 400L;
	public static long SCREEN_CENTER_Y = 225L;
	public static final int STRING_MAX_DISPLAY_COUNT = 20;
	/**
	 * Bracket strings and the six-space padding are non-final, so an assignment anywhere changes
	 * them for every user.
	 */
	public static String RIGHT_BRACKETS = "]";
	public static String LEFT_BRACKETS = "[";
	public static String SIX_SPACE =           "      ";

	/**
	 * Mutable process-wide state with no synchronization in this class.
	 */
	public static int vp_speed = 0;
	public static boolean isFavoriteRegister = false;
	public static boolean doMoveNextPage = false;
	
	public static boolean ROUTE_EXIST = false;
	public static boolean AROUND_SEARCH_ROUTE_FLAG =false;
	public static boolean FROM_POIFAVORITEREGISTERVIEW = false;
	public static boolean FROM_ROUTE_CAL = false;
	
	public static boolean IBSURROUNDING = false;
	public static boolean MENU_SEARCH = false;
	public static boolean GenreFlag = false;
	
	public static boolean MENU_SURROUNDING = false;
	   
	public static int gs_iMapScale = 1;
	/**
	 * The initial value comes from TRAFFIC_DISP_ON, so it starts at 1.
	 */
	public static int gs_iOPSound = TRAFFIC_DISP_ON;
	
	
	/**
	 * times starts at 1000 and flag at 0; both can be reassigned by any caller.
	 */
	public static int times = 1000; 						// vp_timer intervaltime
	public static int flag = 0;

	public static boolean informationBarShow = false;
	
	// add for Favorite Key
	public static final String IF_RESULT_ERROR_XML	= "111300010001"; // XML parser error
	public static final String IF_RESULT_ERROR_INPUT	= "111300010002"; // Input parameter incorrect
	public static final String IF_RESULT_ERROR_CONNECTION	= "111300010003"; // Connection error
	public static final String IF_RESULT_ERROR_API	= "111300010004"; // API error
	public static final String IF_RESULT_ERROR_FILE_ACCESS	= "111300010005"; // VCS NaviFav File Access Error
	
	/**
	 * Both start null until assigned, so callers must check before use.
	 */
	public static String mail_title;
	public static String mail_Content;
	
	/**
	 * Stored as long and starting at 0.
	 */
	public static long Favorite_LAT = 0;
	public static long Favorite_LONG = 0;

	public static final int GUIDE_CROSS_ZOOM_HEIGHT_OFFSET = 212;
	public static boolean RunStopflag = false;
	public static boolean NaviOnOffflag = false;
	public static final int DEF_ICON_W =  30;
	public static final int DEF_ICON_H = 30;
	public static final int DEF_RADRA_X = 0;
	public static final int DEF_RADRA_Y = 0;
	public static final int DEF_RADRA_W = 296;
	public static final int DEF_RADRA_H = 296;
	public static final int DEF_RCEIVECOUNT_X = 0;
	public static final int DEF_RCEIVECOUNT_Y = 0;
	public static final int DEF_RECEIVE_DIS =  180;
	public static final int DEF_GETSUBMIT_ICON_NUM = 100;
	
	/**
	 * Starts null, so calling equals on it throws; compare as DIALOG_FROM_MAP.equals(DIALOG_FROM)
	 * instead.
	 */
	public static String DIALOG_FROM;
	public final static int DIALOG_ADD_HOME							= DIALOG_BASE_ID + 24;
	public final static int DIALOG_SHORTCUT_1STGOHOME_ADD	= DIALOG_BASE_ID + 36;
	public final static int DIALOG_MEDIA_SIZE_INSUFFICIENT = DIALOG_BASE_ID + 37;
	public final static int DIALOG_NETWORK_ERROR = DIALOG_BASE_ID + 38;
	public final static int DIALOG_NETWORK_TIMEOUT = DIALOG_BASE_ID + 39;
	public final static int DIALOG_MARK_FULL						= DIALOG_BASE_ID + 25;
	public final static int DIALOG_HOUSE_BE							= DIALOG_BASE_ID + 26;
	public final static int DIALOG_ROUTE_FAILURE				= DIALOG_BASE_ID + 27;
	public final static int DIALOG_DELETE_HISTORY				= DIALOG_BASE_ID + 28;
	public static final int DIALOG_CONFIRM_REGISTERING_HOME_INFO	= DIALOG_BASE_ID + 48;
	public static final int DIALOG_PROCESS_REGISTERING_HOME_INFO	= DIALOG_BASE_ID + 49;
	public static final int DIALOG_SUCCESS_REGISTERING_HOME_INFO	= DIALOG_BASE_ID + 50;
	public static final int DIALOG_FAIL_REGISTERING_HOME_INFO		= DIALOG_BASE_ID + 51;
	public static final int DIALOG_CONFIRM_DELETING_HOME_INFO	= DIALOG_BASE_ID + 53;
	public static final int DIALOG_PROCESS_DELETING_HOME_INFO	= DIALOG_BASE_ID + 54;
	public static final int DIALOG_SUCCESS_DELETE_HOME_INFO		= DIALOG_BASE_ID + 55;
	public static final int DIALOG_FAIL_DELETE_HOME_INFO			= DIALOG_BASE_ID + 56;
	
	//Delete History and retry
	public static final int DIALOG_CONFIRM_DELETING_HISTORY	= DIALOG_BASE_ID + 64;
	public static final int DIALOG_DELETING_HISTORY				= DIALOG_BASE_ID + 65;
	public static final int DIALOG_ERR_DELETE_HISTORY			= DIALOG_BASE_ID + 67;
	
	public static final int DIALOG_DELETED_HISTORY				= DIALOG_BASE_ID + 66;

	public static final int DIALOG_STORAGE_CAPACITY_FAIL		= DIALOG_BASE_ID + 68;
	
	public static final int DIALOG_NOTICE_TRAFFIC_JAM				= DIALOG_BASE_ID + 69;
	public static final int DIALOG_NOTICE_TRAFFIC_JAM_ON_NAVIGATION	= DIALOG_BASE_ID + 70;
	
	public static final int DIALOG_SHORTCUT_UNREGISTERED		= DIALOG_BASE_ID + 43;
	
	public static final int DIALOG_HELP							= DIALOG_BASE_ID + 42;
	// dialogからdialogを遷移した場合の処理分岐時に使用する遷移元ダイアログ
	public static final String DIALOG_FROM_MAP = "dialog is from Map";
	public static final String DIALOG_FROM_ROUTE_SAVE = "dialog is from Route";
	
	public static final int DIALOG_ROUTE_DUPLICATION_LOM			= DIALOG_BASE_ID + 87;
	public static final int DIALOG_ROUTE_DUPLICATION_HAMO			= DIALOG_BASE_ID + 88;
	
	/**
	 * Location and load-mode switches are non-final ints with the defaults shown, readable and
	 * writable from anywhere.
	 */
	public static int VP_LocationCorrection         = 0;// '位置補正 0：位置補正しない 1：一度のみ補正 2：補正あり'
	public static int VP_LoadMode_LoggerManager         = 0;//'通信ログからの読み込み　バックグランドで読込'
	public static int VP_LoadMode_LocationManagerLOG  = 0;//'LocationManagerからのログ(GPS,NETWORK)読込み'
	
	public static int LoadMode_LOG      = 1; //'LOGからの読込み'
	public static int LoadMode_SENSOR     = 1;//'センサー読込み'
	public static int LoadMode_GPS       = 0;//'GPS読込み'


	public static int USE_ELECTRIC_COMPASS = 0;//'NO use electric compoass'
	
	/**
	 * Popup kinds run 1 to 8, so 0 matches none of them.
	 */
	public static final int SETTING_POPDIALOG_CARTYPE = 1;
	public static final int SETTING_POPDIALOG_CARSRHTYPE = 2;
	public static final int SETTING_POPDIALOG_MANSRCTYPE = 3;
	public static final int SETTING_POPDIALOG_ICONTYPE = 4;
	public static final int SETTING_POPDIALOG_WORDTYPE = 5;
	public static final int SETTING_POPDIALOG_SCALETYPE = 6;
	public static final int SETTING_POPDIALOG_MAPTYPE = 7;
	public static final int SETTING_POPDIALOG_GUIDE_VOICE = 8;
	
	public static final int DRV_SEARCH_PARAM_ALWAYS                = 0;
	public static final int DRV_SEARCH_PARAM_CALC_USING_MAP_SCALE = 1;
	public static final String SETTING_GPS_BUTTON_FLAG = "gps_measurement_information";

	public static final String EDG_SIMPLE_GUIDE_JCT		= "JCT";
	public static final String EDG_SIMPLE_GUIDE_IC		= "IC";
	public static final String EDG_SIMPLE_GUIDE_INTERSECTION = "";
	public static final String EDG_SIMPLE_GUIDE_INVALID	= "";
	
	/**
	 * The path is rebuilt on every call, so it follows the behavior's current directory name. It
	 * starts with "/" and, unlike DEBUG_PATH, prepends no storage root. With a directory name of
	 * Navi the result is "/Navi/User/MyBox.udt".
	 */
	public static String getFavoriteFileName()
	{
		return "/" + NaviAppBehavior.getBehavior().getAppDirectoryName() + "/User/MyBox.udt";
	}
	/**
	 * Built the same way as getFavoriteFileName and in the same User directory, naming History.udt
	 * instead.
	 */
	public static String getHistoryFileName()
	{
		return "/" + NaviAppBehavior.getBehavior().getAppDirectoryName() + "/User/History.udt";
	}
	
	public static final int _8K_CHAR_BUFFER_SIZE = 16 * 1024;		/**< 8キロ文字バッファ	*/
	
	/**
	 * Five hit-test codes in the order recommend 0xD, general 0xF, width 0x10, distance 0xE,
	 * another 0x11. Index 1 is therefore general and index 3 distance, not ascending order. final
	 * fixes only the reference, not the elements.
	 */
	public static final int ROUTE_5_TYPE[] = {DEF_NUI_HITTEST_RECOMMENDSEARCHSTART, DEF_NUI_HITTEST_GENERALSEARCHSTART, DEF_NUI_HITTEST_WIDTHSEARCHSTART, DEF_NUI_HITTEST_DISTANCESEARCHSTART, DEF_NUI_HITTEST_ANOTHERSEARCHSTART};
	
	/**
	 * Angle index n stands for 5 × n degrees; NUI_ANGLE_NO_30 is 6, and 6 × 5 = 30. MAX (10) is
	 * the count of steps 0 to 9.
	 */
	public static final short NUI_ANGLE_NO_0   =                                            0;             ///<0°
	public static final short NUI_ANGLE_NO_5   =                                            1;             ///<5°
	public static final short NUI_ANGLE_NO_10  =                                            2;             ///<10°
	public static final short NUI_ANGLE_NO_15  =                                            3;             ///<15°
	public static final short NUI_ANGLE_NO_20  =                                            4;             ///20°
	public static final short NUI_ANGLE_NO_25  =                                            5;             ///<25°
	public static final short NUI_ANGLE_NO_30  =                                            6;             ///<30°
	public static final short NUI_ANGLE_NO_35  =                                            7;             ///<35°
	public static final short NUI_ANGLE_NO_40  =                                            8;             ///<40°
	public static final short NUI_ANGLE_NO_45  =                                            9;             ///<45°
	public static final short NUI_ANGLE_NO_MAX =                                           10;
	
	/**
	 * Arrow kinds are contiguous from 0 to 10, so eleven values fit an eleven-element table.
	 */
	public static final int NUI_JCTARROW_NON               =                                              0                 ;                //非表示
	public static final int NUI_JCTARROW_STRAIGHT  =                                              1                  ;               //直線
	public static final int NUI_JCTARROW_LEFT                =                                           2                ;                 //左折
	public static final int NUI_JCTARROW_INCLEFT          =                                           3                  ;               //左方向分流
	public static final int NUI_JCTARROW_INCLEFTBK    =                                                4                  ;               //B4
	public static final int NUI_JCTARROW_RIGHT                =                                           5               ;                  //右折
	public static final int NUI_JCTARROW_INCRIGHT        =                                              6                    ;             //右方向分流
	public static final int NUI_JCTARROW_INCRIGHTBK     =                                                7                     ;            //B5
	public static final int NUI_JCTARROW_UTURN                 =                                             8                  ;               //U-Turn
	public static final int NUI_JCTARROW_KEEP_LEFT         =                                              9                ;                 //左側キープ
	public static final int NUI_JCTARROW_KEEP_RIGHT        =                                             10                    ;             //右側キープ
	
	/**
	 * Same values as WG_GUIDE_DIR_*, so the two sets can be compared directly.
	 */
	public static final int NUI_WG_DIR_FORWARD               =                                            0             ;                    //直進
	public static final int NUI_WG_DIR_TILT_RIGHT               =                                            1           ;                  //小右折
	public static final int NUI_WG_DIR_TILT_LEFT       =                                             2              ;                     //小左折
	public static final int NUI_WG_DIR_TURN_RIGHT      =                                             3             ;                      //右折
	public static final int NUI_WG_DIR_TURN_LEFT     =                                               4            ;                       //左折
	public static final int NUI_WG_DIR_BACK_RIGHT       =                                             5         ;                          //右後方
	public static final int NUI_WG_DIR_BACK_LEFT       =                                               6       ;                            //左後方
	public static final int NUI_WG_DIR_U_TURN         =                                                7      ;                             //U turn
	public static final int NUI_WG_DIR_INVALID         =                           -1                       ;          //無効値

	/**
	 * Kinds run 0 to 7, and NUI_KIND_TYPE_MAX (8) equals their count, so it can size an array
	 * indexed by kind.
	 */
	public static final int NUI_KIND_TYPE_NON         =                                                 0        ;                           //非表示（default)
	public static final int NUI_KIND_TYPE_IC         =                                                  1     ;                              //IC
	public static final int NUI_KIND_TYPE_JCT        =                                                   2          ;                        //JCT
	public static final int NUI_KIND_TYPE_SA        =                                                    3        ;                        //SA
	public static final int NUI_KIND_TYPE_PA        =                                                    4          ;                        //PA
	public static final int NUI_KIND_TYPE_TOLL        =                                             5              ;                     //料金所
	public static final int NUI_KIND_TYPE_CROSS         =                                            6             ;                       //CROSS
	public static final int NUI_KIND_TYPE_ETC          =                                             7           ;                         // ETC
	public static final int NUI_KIND_TYPE_MAX         =                                              8                ;                   //表示種別定義値 型
	
	public static final int NUI_ITM_IMG_MAPGUIDE_LANE_ARROW_ON_COMBI_BASE0 =                            19        ;        ///<MNUIボール用： 矢印複合分岐レーン#0(非該当時/左端無し/完全直進)
	public static final int NUI_ITM_IMG_MAPGUIDE_LANE_ARROW_OFF_COMBI_BASE0 =                           91       ;         ///<MNUIボール用： 矢印複合分岐レーン#0(非該当時/左端無し/完全直進)(非点灯用) 
	
	/**
	 * A static nested class, so it needs no Constants instance. Serialization uses the fixed
	 * serialVersionUID 1L, so Java treats edited versions as compatible: fields added later
	 * deserialize as null from older data, while renamed or removed fields lose their data. Every
	 * field, including lat, lon and seq_no, is a String that starts null, so callers parse it
	 * before doing arithmetic.
	 */
	public static class POI_Item  implements Serializable{
		private static final long serialVersionUID = 1L;
		public  String seq_no;
		public  String name;
		public  String addr;
		public  String tel;
		public  String lat;
		public  String lon;
		public  String type;
		public  String icon_id;
		public  String text;
		public  String full_name;
	} 
	/**
	 * These dialogs use offsets 81 to 86, with DIALOG_LOM_ACTION (81) declared last.
	 */
	public final static int DIALOG_ERR_LOM_COMERR = DIALOG_BASE_ID + 82;
	public final static int DIALOG_ERR_LOM_NOT = DIALOG_BASE_ID + 83;
	public final static int DIALOG_ERR_LOM_NEAR = DIALOG_BASE_ID + 84;
	public final static int DIALOG_ERR_LOM_FAR = DIALOG_BASE_ID + 85;
	public final static int DIALOG_ERR_LOM_OLD = DIALOG_BASE_ID + 86;
	public final static int DIALOG_LOM_ACTION = DIALOG_BASE_ID + 81;

	// Define LOM Error
	public static int LOM_DISTANCE_SHORT = 0;
	public static int LOM_DISTANCE_LONG = 0;
	public static int LOM_TIME = 0;
}
