/*
 * Translates a screen "action" string carried by a FormItem into what is needed to open that
 * screen: a fully qualified activity class name, a title text, a layout resource id and a root
 * flag. It then starts the activity from a Bundle holding those values. Four HashMaps hold the
 * tables: action to class, action to title, action to layout, and start-up mode to action. They
 * are filled once in the private constructor of the single shared instance and are only read
 * afterwards. The usual path is prepareNextFormParams, which calls the four getNext* lookups,
 * followed by gotoNextForm, which reads the class name back out of that Bundle under the private
 * PARAM_FORMCLASS key; prepareNextFormParams is the only code here that writes that key. Alongside
 * the routing are small helpers that pick an action from account flags, launch another app or a
 * URI, and start or stop two background services.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.OpsPollingService;
import jp.co.alridor.smartGBOOK.launcher.sensor.GSensorService;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * Obtained through getInstance, since the constructor is private. An action with no entry in a
 * table still resolves, because each lookup method supplies its own default: CommonWebActivity for
 * the class, LAYOUT_COMMON_WEB for the layout, and an empty string for the title.
 */
public class ActivityFactory {

	/**
	 * Maps an action string to a short activity class name, without the package. An empty-string
	 * value marks an action that resolves to no class here. For those actions getNextActivity
	 * returns "" instead of falling back to CommonWebActivity, because only a null lookup result
	 * triggers the fallback.
	 */
	private HashMap<String, String> mapActivity = new HashMap<String, String>();
	/**
	 * Maps an action string to the string resource id of the screen title. A missing key and a
	 * stored 0 both produce an empty title in getNextFormTitle, because a 0 id is never passed to
	 * getString.
	 */
	private HashMap<String, Integer> mapTitle = new HashMap<String, Integer>();
	/**
	 * Maps an action string to a layout resource id. A missing key gives LAYOUT_COMMON_WEB, but a
	 * stored 0 is returned as 0. Storing 0 is therefore how an action avoids the web-layout
	 * fallback.
	 */
	private HashMap<String, Integer> mapLayout = new HashMap<String, Integer>();
	/**
	 * Unlike the other three maps, this one is keyed by start-up mode strings as returned by
	 * AppMain.getStartUpMode, not by actions. Its values are the actions that getStartUpAction
	 * hands back.
	 */
	private HashMap<String, String> mapStartUpMode = new HashMap<String, String>();

	/**
	 * getNextActivity joins this prefix to a short class name by plain concatenation and the
	 * result goes straight to Class.forName. The trailing dot is therefore required: without it,
	 * "LoginActivity" would become "...activityLoginActivity" and fail to load.
	 */
	private static final String PACKAGE_ACTIVITIES = "jp.co.alridor.smartGBOOK.activity.";
	
	/**
	 * Short class names stored as mapActivity values. Each one must match the simple name of a
	 * class in the PACKAGE_ACTIVITIES package exactly. A mismatch shows up only at run time, as a
	 * ClassNotFoundException that gotoNextForm logs without opening any screen.
	 */
	private static final String ACTIVITY_TOS 				        = "TermsOfServiceActivity";
	private static final String ACTIVITY_MAP_DETAIL 		        = "MapDetailActivity";
	private static final String ACTIVITY_PRE_ENTRY 			        = "PreEntryActivity";
	private static final String ACTIVITY_GAZOO_ENTRY 		        = "GazooEntryActivity";
	private static final String ACTIVITY_G_BOOK_ENTRY		        = "GBookEntryActivity";
	private static final String ACTIVITY_G_BOOK_NEW_ENTRY			= "GBookNewEntryActivity";
	private static final String ACTIVITY_LOGIN				        = "LoginActivity";
	private static final String ACTIVITY_SETTINGS           		= "SettingsActivity";
	private static final String ACTIVITY_SETTINGS_MENU 		        = "SettingsMenuActivity";
	private static final String ACTIVITY_GUIDE_FOR_PRE_MEMBER	    = "GuideForPreMemberActivity";
	private static final String ACTIVITY_INFORMATION		        = "InformationMenuActivity";
	private static final String ACTIVITY_GUIDE 				        = "GuideActivity";
	private static final String ACTIVITY_GOTO_LOGIN 		        = "GotoLoginActivity";
	private static final String ACTIVITY_SPOT				        = "SpotMapActivity";
	private static final String ACTIVITY_SPOT_LIST			        = "SpotListActivity";
	private static final String ACTIVITY_SPOT_DETAIL		        = "SpotDetailActivity";
	private static final String ACTIVITY_NAVI_GUIDE			        = "NaviGuideActivity";
	private static final String ACTIVITY_MYCAR_SET                  = "MyCarSettingTopActivity";
	private static final String ACTIVITY_MYCAR_SET_GSECURITY	    = "MyCarSettingGSecurityActivity";
	private static final String ACTIVITY_MYCAR_SET_GSECURITY_EXPLAIN	= "MyCarSettingGSecurityExplanationActivity";
	private static final String ACTIVITY_MYCAR_SET_GSECURITY_CHECK	= "MyCarSettingGSecurityCheckActivity";
	private static final String ACTIVITY_MYCAR_SET_GSECURITY_COMPLETE	= "MyCarSettingGSecurityCompleteActivity";
	private static final String ACTIVITY_MYCAR_SET_REMOTE			    = "MyCarSettingRemoteActivity";
	private static final String ACTIVITY_MYCAR_SET_REMOTE_EXPLAIN	        = "MyCarSettingRemoteExplanationActivity";
	private static final String ACTIVITY_MYCAR_SET_REMOTE_CAR_POSITION	    = "MyCarSettingCarPositionActivity";
	private static final String ACTIVITY_MYCAR_SET_REMOTE_COMPLETE			= "MyCarSettingRemoteCompleteActivity";
	private static final String ACTIVITY_MYCAR_SET_REMOTE_CANCEL			= "MyCarSettingRemoteCancelActivity";
	private static final String ACTIVITY_MYCAR_SET_REMOTE_CANCEL_EXPLAIN	= "MyCarSettingRemoteCancelExplanationActivity";
	private static final String ACTIVITY_MYCAR_SET_REMOTE_CANCEL_COMPLETE	= "MyCarSettingRemoteCancelCompleteActivity";
	private static final String ACTIVITY_MYCAR_SET_REMOTE_CANCEL_ERROR		= "MyCarSettingRemoteCancelErrorActivity";
	private static final String ACTIVITY_MYCAR_INFO 		        = "MyCarInfoTopActivity"; 
	/**
	 * Some names are public so code outside this class can refer to them. Inside this class, fully
	 * qualified names are compared with endsWith against these constants (isMyDataActivity, and
	 * the CommonWebActivity test in gotoNextForm). A constant must therefore equal its class's
	 * simple name for those tests to hold.
	 */
	public static final String ACTIVITY_MYCAR_REMOTE_CHECK			= "MyCarInfoRemoteCheckActivity";
	public static final String ACTIVITY_MYCAR_NOTICE_HISTORY		= "MyCarInfoCarelessHistoryActivity";
	public static final String ACTIVITY_MYCAR_DETAIL_NOTICE_HISTORY    = "MyCarInfoCarelessHistoryDetailActivity";
	public static final String ACTIVITY_MYCAR_HEALTH_CHECK_REPORT      = "MyCarInfoHealthCheckReportActivity";
	public static final String ACTIVITY_MYCAR_WARNING_INFO             = "MyCarInfoWarningInfoActivity";	
	private static final String ACTIVITY_MYCAR_HEALTH_CHECK_EXPLAIN     = "MyCarInfoItemConsumablesExplanationActivity";
	public static final String ACTIVITY_MYCAR_EXPLANATION			= "MyCarInfoRemoteCheckExplanationActivity";
	public static final String ACTIVITY_G_CUSTOM_TOP       		= "GCustomTopActivity";
	private static final String ACTIVITY_G_CUSTOM_PRESENT_SETTING  	= "GCustomPresentSettingActivity";
	private static final String ACTIVITY_G_CUSTOM_SETTING_RESERVE_CHECK  = "GCustomSettingReserveCheckActivity";
	private static final String ACTIVITY_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE  = "GCustomSettingReserveCancelCompleteActivity";
	private static final String ACTIVITY_G_CUSTOM_ERROR             = "GCustomErrorActivity";
	private static final String ACTIVITY_G_CUSTOM_EXPLAIN			= "GCustomPresentSettingExplanationActivity";
	private static final String ACTIVITY_G_CUSTOM_PRESENT_SETTING_COMPLETE              = "GCustomPresentSettingCompleteActivity";
	private static final String ACTIVITY_G_CUSTOM_PRESENT_SETTING_CHECK                 = "GCustomPresentSettingCheckActivity";
	private static final String ACTIVITY_G_MEMORY_LIST 				                   = "GMemoryListActivity";
	private static final String ACTIVITY_G_MEMORY_LIST_EDIT			                   = "GMemoryListForEditActivity";
	private static final String ACTIVITY_G_MEMORY_DETAIL 			                   = "GMemoryDetailActivity";
	private static final String ACTIVITY_CAR_FINDER_TOP                                = "CarFinderTopActivity";
	private static final String ACTIVITY_CAR_FINDER_EXPLAIN                            = "CarFinderExplanationActivity";
	private static final String ACTIVITY_CAR_POSITION				                   = "CarPositionActivity";
	public static final String ACTIVITY_CAR_POSITION_DETAIL			               = "CarPositionDetailActivity";
	private static final String ACTIVITY_MYROUTE_DEST                                  = "MyRouteDestActivity";
	private static final String ACTIVITY_MYROUTE_LIST                                  = "MyRouteListActivity";
	private static final String ACTIVITY_TIMELINE					                   = "TimeLineActivity";

	/**
	 * Reached through ACTION_FAKE_NAVI, which has a class entry and a layout entry but no mapTitle
	 * entry, so that screen gets an empty title.
	 */
	private static final String ACTIVITY_FAKE_NAVI = "FakeNaviActivity";

	/**
	 * Reached through ACTION_APP_END, which has a class entry and LAYOUT_APP_END but no title
	 * entry, so the title text comes back empty.
	 */
	private static final String ACTIVITY_APP_END = "AppEndActivity";
	/**
	 * The class getNextActivity falls back to for any non-null action missing from mapActivity. It
	 * is also the one class whose intent flags gotoNextForm leaves untouched.
	 */
	private static final String ACTIVITY_COMMON_WEB = "CommonWebActivity";
	/**
	 * Holds the same string as ACTIVITY_COMMON_WEB, so an endsWith test against either constant
	 * gives the same answer.
	 */
	private static final String ACTIVITY_COMMON_WEB_GBOOK = "CommonWebActivity";
	private static final String ACTIVITY_CUSTOMER = "CustomerMenuActivity";
	private static final String ACTIVITY_CUSTOMER_CONTRACT_STATUS = "CustomerContractStatusActivity";
	private static final String ACTIVITY_CUSTOMER_DELIVERY = "CustomerDeliveryActivity";
	private static final String ACTIVITY_DCM_CONFIRM_ERROR = "DcmConfirmErrorActivity";
	private static final String ACTIVITY_DCM_CONSULTING = "DcmConsultingActivity";
	private static final String ACTIVITY_DCM_IDENTIFICATION_CONFIRM = "DcmIdentificationConfirmActivity";
	private static final String ACTIVITY_DCM_IDENTIFICATION_INPUT = "DcmIdentificationInputActivity";
	private static final String ACTIVITY_DCM_START_USE = "DcmStartUseActivity";
	private static final String ACTIVITY_DISASTER_CONTROL = "DisasterControlActivity";
	private static final String ACTIVITY_DISASTER_CONTROL_DETAIL = "DisasterControlDetailActivity";
	private static final String ACTIVITY_DISASTER_CONTROL_MAP = "DisasterControlMapActivity";
	private static final String ACTIVITY_FIRST_TIME = "FirstTimeActivity";
	private static final String ACTIVITY_FREE_NAVI = "FreeNaviMapActivity";
	private static final String ACTIVITY_FREE_NAVI_DEST = "FreeNaviDestActivity";
	private static final String ACTIVITY_FREE_NAVI_LIST = "FreeNaviListActivity";
	private static final String ACTIVITY_FREE_NAVI_ROUTE = "FreeNaviRouteMapActivity";
	private static final String ACTIVITY_FREE_NAVI_ROUTE2 = "FreeNaviRouteMap2Activity";
	private static final String ACTIVITY_G_BOOK_SELECT_TERMINALS = "GBookEntrySelectTerminalsActivity";
	public static final String ACTIVITY_G_CUSTOM_HISTORY_DETAIL = "GCustomHistoryDetailActivity";
	public static final String ACTIVITY_G_CUSTOM_HISTORY_LIST = "GCustomHistoryListActivity";
	private static final String ACTIVITY_HELPNET = "HelpNetActivity";
	private static final String ACTIVITY_HELPNET_ENTRY = "HelpNetEntryActivity";
	private static final String ACTIVITY_HOME_SCRENN = "SettingsHomeScreenActivity";
	private static final String ACTIVITY_LOGIN_CHECK = "LoginCheckActivity";
	private static final String ACTIVITY_LOGIN_SPLASH = "LoginSplashActivity";
	private static final String ACTIVITY_MENU_FROM_OUTSIDE = "MenuFromOutsideActivity";
	private static final String ACTIVITY_MENU_HELP = "MenuHelpActivity";
	private static final String ACTIVITY_MYCAR_LOG_EDIT = "MyCarLogEditActivity";
	private static final String ACTIVITY_MYCAR_LOG_IMAGE = "MyCarLogImageActivity";
	private static final String ACTIVITY_MYCAR_LOG_INFO = "MyCarLogInfoActivity";
	private static final String ACTIVITY_MYCAR_LOG_SUB = "MyCarLogSubActivity";
	private static final String ACTIVITY_MYCAR_LOG_TOP = "MyCarLogTopActivity";
	private static final String ACTIVITY_MYCAR_LOG_TRIPMAP = "MyCarLogTripMapActivity";
	private static final String ACTIVITY_MYROUTE_DETAIL = "MyRouteDetailActivity";
	private static final String ACTIVITY_NEW_GAZOO_ENTRY = "GazooNewEntryActivity";
	private static final String ACTIVITY_OPS = "OpsActivity";
	private static final String ACTIVITY_OPS_CALL = "OpsCallActivity";
	private static final String ACTIVITY_OPS_RECEIVES = "OpsReceivesActivity";
	private static final String ACTIVITY_OPS_RECEIVES_DEST = "OpsReceivesDestActivity";
	private static final String ACTIVITY_OPS_RECEIVES_DEST_EDIT = "OpsReceivesDestEditActivity";
	private static final String ACTIVITY_OPS_RECEIVES_DETAIL = "OpsReceivesDetailActivity";
	private static final String ACTIVITY_OPS_RECEIVES_SPOT = "OpsReceivesSpotActivity";
	private static final String ACTIVITY_OPS_RECEIVES_SPOT_MAP = "OpsReceivesSpotMapActivity";
	private static final String ACTIVITY_OPTION_PRODUCT = "OptionProductActivity";
	private static final String ACTIVITY_PASSWORD_CHANGE = "PasswordChangeActivity";
	private static final String ACTIVITY_PASSWORD_RESET = "PasswordResetActivity";
	private static final String ACTIVITY_SETTINGS_SNS = "SettingsSnsActivity";
	private static final String ACTIVITY_SETTING_TRIP_MONITOR = "SettingsTripMonitorActivity";
	private static final String ACTIVITY_SPOT2 = "SpotMap2Activity";
	private static final String ACTIVITY_TERMS_OF_SERVICE = "TermsOfServiceReferenceActivity";
	private static final String ACTIVITY_TUTORIAL = "TutorialActivity";
	private static final String ACTIVITY_TWITTER_LOGIN = "TwitterLoginActivity";
	private static final String ACTIVITY_UPGRADE_NOTIFICATION_FOR_GBOOK_PRE_MEMBER = "UpgradeNotificationForGBookPreMemberActivity";

	/**
	 * Action strings identify screens. They are the keys of mapActivity, mapTitle and mapLayout,
	 * and prepareNextFormParams stores the chosen one unchanged as PARAM_FORMID. An action in none
	 * of the maps still opens: it gets CommonWebActivity, LAYOUT_COMMON_WEB and an empty title.
	 */
	public static final String ACTION_TERMS_OF_SERVICE              = "terms-of-service";	
	public static final String ACTION_MYROUTE_DEST                  = "myroute-dest";
	public static final String ACTION_MYROUTE_DETAIL                = "myroute-detail";	
	public static final String ACTION_MAP_UPDATE_FROM_NAVI          = "map-update-from-navi";
	public static final String ACTION_NAVI_DISASTER                 = "navi-disaster";
	/**
	 * The string value differs from the constant's name; only the value takes part in lookups.
	 * "log-off" maps to GotoLoginActivity with LAYOUT_LOGIN_CHECK. It has no mapTitle entry, so
	 * its title is empty even though a TITLE_GOTO_LOGIN constant exists.
	 */
	public static final String ACTION_GOTO_LOGIN					= "log-off";

	public static final String ACTION_CAR_FINDER_TOP                = "car-finder-top";
	public static final String ACTION_CAR_FINDER_EXPLAIN                 = "car-finder-explain";
	public static final String ACTION_HAZARD_LAMP_ON                = "hazard-lamp-on";
	public static final String ACTION_SUPPORT_ADDRESS = "supportAddress";
	public static final String ACTION_CUSTOMER                      = "customer";
	public static final String ACTION_CUSTOMER_DELIVERYDATE         = "customer-deliverydate";
	public static final String ACTION_CUSTOMER_CONTRACT_STATUS     = "customer-contract-status";
	public static final String ACTION_CUSTOMER_CONTRACT            = "customer-contract";
	public static final String ACTION_CUSTOMER_ID                  = "customer-id";
	public static final String ACTION_CUSTOMER_PIN                 = "customer-pin";
	public static final String ACTION_CUSTOMER_PRIVACY             = "customer-privacy";
	public static final String ACTION_CUSTOMER_STATEMENT           = "customer-statement";
	public static final String ACTION_CUSTOMER_SUPPORT             = "customer-support";
	public static final String ACTION_DEALER_NEWS                  = "dealer-news";
	public static final String ACTION_GO_HERE                      = "goHere";
	public static final String ACTION_DRIVE_PLAN                    = "drivePlan";
	public static final String ACTION_EMAIL                        = "email";
	public static final String ACTION_ECODRIVE                      = "espo";
	public static final String ACTION_ECO_DRIVE_ADVICE_MYCARLOG      = "eco_drive_advice_mycarlog";
	public static final String ACTION_ECO_DRIVE_ADVICE_SLIDEMENU     = "eco_drive_advice_slidemenu";
	/**
	 * "faq" appears only in mapTitle. It therefore opens CommonWebActivity in LAYOUT_COMMON_WEB
	 * titled with form_title_faq, which is how every action that has only a title entry behaves.
	 */
	public static final String ACTION_FAQ                          = "faq";
	public static final String ACTION_FREE_NAVI_DEST               = "free-navi-dest";
	public static final String ACTION_FREE_NAVI_ROUTE               = "free-navi-route";
	/**
	 * The value does not follow the constant's name. The lookups see only "tconnect-freenavi",
	 * which maps to FreeNaviRouteMap2Activity with LAYOUT_RASTER_MAP_ROUTE and has no title entry.
	 */
	public static final String ACTION_FREE_NAVI_ROUTE2              = "tconnect-freenavi";
	public static final String ACTION_ACTIONBAR_NAVI               = "action_navi";
	public static final String ACTION_ACTIONBAR_VA                 = "action_va";
	public static final String ACTION_G_BOOK_SELECT_TERMINALS_EDIT = "g-book-select-terminals-edit";
	public static final String ACTION_G_BOOK_SELECT_TERMINALS_CONFIRM = "g-book-select-terminals-confirm";

	public static final String ACTION_GAZOO_ENTRY_CONFIRMATION 	= "gazoo-entry-confirmation";
	public static final String ACTION_HELPNET                      = "helpnet";
	public static final String ACTION_HELPNET_ENTRY = "helpnet-entry";
	public static final String ACTION_HELPNET_ENTRY_EDIT = "helpnet-entry-edit";
	public static final String ACTION_HELPNET_ENTRY_TOS = "helpnet-entry-tos";
	public static final String ACTION_HELPNET_ENTRY_EDIT_TUNA = "helpnet-entry-tuna";
	public static final String ACTION_HELPNET_CANCELLATION 			= "helpnet-cancellation";
	/**
	 * "history" has only a title entry, TITLE_HISTORY_LIST, so like "faq" it opens the web class
	 * and web layout with that title.
	 */
	public static final String ACTION_HISTORY_LIST = "history";

	public static final String ACTION_INFORMATION = "information";
	public static final String ACTION_LOGIN 			          = "login";
	public static final String ACTION_LOGIN_CHECK 			      = "login-check";
	public static final String ACTION_LOGIN_FROM_VC = "login-from-vc";
	public static final String ACTION_LAUNCH_APP_PUSH = "action-launch-app-push";
	public static final String ACTION_MARKET = "market";
	public static final String ACTION_NEWS                          = "news";
	public static final String ACTION_NEWS_DETAIL                          = "news_detail";

	
	/**
	 * "navi" maps to an empty class name and to layout 0. The lookups therefore produce neither
	 * the web fallback nor a screen class for it.
	 */
	public static final String ACTION_NAVI							= "navi";
	public static final String ACTION_NAVI_ROUTE = "navi-route";
	public static final String ACTION_NAVI_SUBMIT = "navi-submit";
	public static final String ACTION_NAVI_GUIDE = "navi-guide";
	public static final String ACTION_G_MY_HELP = "g-my-help";
	public static final String ACTION_OPS                           = "operator-service";
	public static final String ACTION_OPS_CALL_FROM_NAVI            = "operator-service-call-from-navi";
	public static final String ACTION_OPS_CALL_CARNAVI              = "ops-call-carnavi";
	public static final String ACTION_OPS_CALL_SMARTPHONE           = "ops-call-smartphone";
	public static final String ACTION_OPS_CALL_SMARTPHONE_AUTO      = "ops-call-smartphone-auto";
	public static final String ACTION_OPS_RECEIVES = "ops-receives";
	public static final String ACTION_OPS_RECEIVES_DETAIL = "ops-receives-detail";
	public static final String ACTION_OPS_RECEIVES_DEST            = "ops-receives-dest";
	public static final String ACTION_OPS_RECEIVES_DEST_EDIT        = "ops-receives-dest-edit";
	public static final String ACTION_OPS_RECEIVES_SPOT             = "ops-receives-spot";
	public static final String ACTION_OPS_RECEIVES_SPOT_MAP        = "ops-receives-spot-map";
	public static final String ACTION_OPS_RECEIVES_DETAIL_MAP      = "ops-receives-detail-map";
	public static final String ACTION_G_BOOK_CANCELLATION 			= "g-book-cancellation";
	public static final String ACTION_G_BOOK_CANCELLATION_2 		= "g-book-cancellation-2";
	public static final String ACTION_SMART_G_BOOK_CANCELLATION 			= "smart-g-book-cancellation";
	public static final String ACTION_G_BOOK_SETTINGS               = "g-book-settings";
	
	public static final String ACTION_G_BOOK_SETTINGS_UPDATED		= "g-book-settings-updated";
	public static final String ACTION_G_BOOK_TOS 			        = "g-book-tos";
	public static final String ACTION_G_BOOK_TOS_WITH_ENTRY 		= "g-book-tos-with-entry";
	public static final String ACTION_G_BOOK_TOS_ONLY 		        = "g-book-tos-only";
	public static final String ACTION_G_BOOK_ENTRY_EDIT			= "g-book-entry-edit";
	public static final String ACTION_G_BOOK_ENTRY_COMPLETED		= "g-book-entry-completed";
	public static final String ACTION_G_BOOK_ENTRY_COMPLETED_WITH_CALL		= "g-book-entry-completed-with-call";
	public static final String ACTION_G_BOOK_ENTRY_EDIT_WITH_CALL	  = "g-book-entry-edit-with-call";
	public static final String ACTION_G_BOOK_NEW_ENTRY_EDIT        		= "g-book-new-entry-edit";
	public static final String ACTION_G_BOOK_NEW_ENTRY_EDIT_WITH_AGREE = "g-book-new-entry-edit-with-agree";
	public static final String ACTION_G_BOOK_NEW_ENTRY_COMPLETED	= "g-book-new-entry-completed";
	public static final String ACTION_GAZOO_ENTRY_GUIDE            = "gazoo-entry";
	public static final String ACTION_GAZOO_ENTRY_GUIDE_HELPNET    = "gazoo-entry-helpnet";
	public static final String ACTION_PRE_MEMBER_INFO              = "pre-member-info";
	public static final String ACTION_SELECT_ENTRY                 = "select-entry";
	/**
	 * mapActivity names CommonWebActivity for this action explicitly. It has no title or layout
	 * entry, so its title is empty and its layout comes from the LAYOUT_COMMON_WEB fallback.
	 */
	public static final String ACTION_SECURITY_CAMERA_PAINT = "security_camera_paint";
	public static final String ACTION_SETTINGS                      = "settings";
	public static final String ACTION_SETTINGS_LOGIN_SIMPLE        = "settings-login-simple";
	public static final String ACTION_SETTINGS_MENU                = "settings-menu";
	public static final String ACTION_SETTINGS_SNS                 = "settings-sns";
	public static final String ACTION_SPOT                          = "spot";	
	public static final String ACTION_SPOT_AUTOLOGIN			    = "spot-autologin";
	public static final String ACTION_SPOT_DETAIL_MAP			    = "spot-detail-map";	
	public static final String ACTION_SPOT_DETAIL_EDIT			    = "spot-detail-edit";
	public static final String ACTION_SPOT_LIST				    = "spot-list";
	public static final String ACTION_MYCAR_SET      = "mycar-setting";
	public static final String ACTION_MYCAR_SET_GSECURITY      = "mycar-gsecurity";
	public static final String ACTION_G_SECURITY      = "g-security";
	public static final String ACTION_MYCAR_SET_GSECURITY_CARELESS_NOTICE = "mycar-gsecurity-careless";
	public static final String ACTION_MYCAR_SET_REMOTE        = "mycar-remote";
	public static final String ACTION_MYCAR_SET_REMOTE_CANCEL = "mycar-remote-cancel";
	public static final String ACTION_MYCAR_SET_REMOTE_CANCEL_COMPLETE = "mycar-remote-cancel-complete";
	public static final String ACTION_MYCAR_SET_REMOTE_CANCEL_ERROR = "mycar-remote-cancel-error";
	public static final String ACTION_MYCAR_SET_REMOTE_CAR_POSITION = "mycar-remote-car_position";
	public static final String ACTION_MYCAR_EXPLANATION = "mycar-explanation";

	public static final String ACTION_MYCAR_NOTICE_HISTORY =  "mycar-notice-history";
	public static final String ACTION_MYCAR_HEALTH_CHECK_REPORT =  "mycar-health-check-report";
	public static final String ACTION_MYCAR_WARNING_INFO =  "mycar-warning-info";
	public static final String ACTION_MYCAR_HEALTH_CHECK_EXPLAIN =  "mycar-health-check-explain";
	public static final String ACTION_MYCAR_DETAIL_NOTICE_HISTORY = "mycar-detail-notice-history";
	public static final String ACTION_MYCAR_SET_GSECURITY_EXPLAIN = "mycar-gsecurity-explain";
	public static final String ACTION_MYCAR_SET_GSECURITY_CHECK = "mycar-gsecurity-check";
	public static final String ACTION_MYCAR_SET_GSECURITY_COMPLETE = "mycar-gsecurity-complete";
	public static final String ACTION_MYCAR_SET_REMOTE_EXPLAIN = "mycar-remote-explain";
	public static final String ACTION_MYCAR_INFO = "mycar-info";
	public static final String ACTION_MYCAR_INFO_REMOTE_MAINTENANCE_TOOL = "mycar-info-remote-maintenance-tool";
	public static final String ACTION_MYCAR_INFO_CAR_DIARY = "mycar-info-car-diary";
	public static final String ACTION_MYCAR_REMOTE_CHECK		 = "mycar-remote-check";
	public static final String ACTION_FIRST_TIME = "first-time";
	public static final String ACTION_ODEKAKE = "odekake";
	public static final String ACTION_TOOL_APP = "tool-app";
	public static final String ACTION_MENU_HELP = "menu-help";
	public static final String ACTION_ABOUT_TCONNECT = "about-tconnect";
	public static final String ACTION_TUTORIAL = "app-tutorial";
	public static final String ACTION_SPOT2 = "spot2";
	public static final String ACTION_SPOT2_LASTONE_MILE = "spot2fromva";
	public static final String ACTION_DIAL = "dial";
	public static final String ACTION_DIAL_NEED_RESULT = "dial-need-result";
	public static final String ACTION_APP_END = "app-end";
	/**
	 * "va" is not a key in any map. prepareNextFormParams therefore yields formId "va", formClass
	 * "jp.co.alridor.smartGBOOK.activity.CommonWebActivity", formTitle "" and resId
	 * LAYOUT_COMMON_WEB.
	 */
	public static final String ACTION_VA = "va";
	
	public static final String ACTION_GO_HERE_WALK = "goHere-walk";
	public static final String ACTION_GO_HERE_TURN_BY_TURN = "goHere-tbt";
	public static final String ACTION_GO_HERE_HAMO = "goHere-hamo";
	public static final String ACTION_BILLING_PURCHASE = "billing-purchase";
	public static final String ACTION_OPTION_PRODUCT = "option-product";

	public static final String ACTION_TUNAGARU_ID_MEMBER_TOS = "tunagaru-id-member-tos";
	public static final String ACTION_TUNAGARU_ID_PRE_ENTRY_TOS = "tunagar-id-pre-entry-tos";
	
	public static final String ACTION_UPGRADE_NOTIFICATION_FOR_GBOOK_PRE_MEMBER = "upgrade-notification-for-g-book-pre-member";
	public static final String ACTION_PRE_ENTRY_FOR_GAZOO_PRE_MEMBER_TOS = "pre-entry-for-gazoo-pre-member-tos";

	//パスワードリセット・変更
	public static final String ACTION_PASSWORD_RESET = "password-reset";
	/**
	 * Both password-reset actions open PasswordResetActivity but differ in the other tables.
	 * "password-reset" gets LAYOUT_PASSWORD_RESET and TITLE_PASSWORD_RESET, while
	 * "password-reset-edit" gets LAYOUT_PASSWORD_RESET_EDIT and TITLE_PASSWORD_CHANGE.
	 */
	public static final String ACTION_PASSWORD_RESET_EDIT = "password-reset-edit";
	public static final String ACTION_PASSWORD_CHANGE_EDIT = "password-change-edit";
	
	public static final String ACTION_DISASTER_CONTROL = "disaster-control";
	public static final String ACTION_DISASTER_CONTROL_SEARCH = "disaster-control-search";
	public static final String ACTION_DISASTER_CONTROL_ROUTE = "disaster-control-route";
	public static final String ACTION_DISASTER_CONTROL_DETAIL = "disaster-control-detail";
	
	/**
	 * HashMap lookups compare strings exactly, case included. A FormItem must carry
	 * "mycar-log-Top" with the capital T; "mycar-log-top" would fall through to CommonWebActivity.
	 */
	public static final String ACTION_MYCAR_LOG_TOP = "mycar-log-Top";
	public static final String ACTION_MYCAR_LOG_SUB = "mycar-log-Sub";
	public static final String ACTION_MYCAR_LOG_EDIT = "mycar-log-Edit";	
	public static final String ACTION_MYCAR_LOG_TRIPMAP = "mycar-log-tripmap";
	public static final String ACTION_MYCAR_LOG_INFO = "mycar-log-info";	
	public static final String ACTION_MYCAR_LOG_IMAGE = "mycar-log-image";
	/**
	 * This action has only a title entry, TITLE_HELP, so it opens the web class in the web layout.
	 */
	public static final String ACTION_HELP = "13autumn-added-help";

	public static final String ACTION_TUNAGARU_ENTRY_COMPLETED_FROM_VC = "tunagaru-entry-completed-from-vc";
	public static final String ACTION_TIMELINE     =  "timeline";
	public static final String ACTION_TCONNECT_TOS = "tos-tconnect-2014";

	public static final String ACTION_HOME_SCREEN = "home-screen-setting";

	public static final String ACTION_MENU_FROM_OUTSIDE = "menu-from-outside";
	public static final String ACTION_SETTING_TRIP_MONITOR = "trip-monitor-setting";

	public static final String ACTION_CAR_POSITION = "car-position";
	public static final String ACTION_CAR_POSITION_DETAIL = "car-position-detail";
	public static final String ACTION_DCM_CONFIRM_ERROR = "dcm-confirm-error";
	public static final String ACTION_DCM_CONSULTING = "dcm-consulting";
	public static final String ACTION_DCM_IDENTIFICATION_CONFIRM = "dcm-identification-confirm";
	public static final String ACTION_DCM_IDENTIFICATION_INPUT = "dcm-identification-input";
	public static final String ACTION_DCM_START_USE = "dcm-start-use";
	public static final String ACTION_FAKE_NAVI = "fakenavi";
	public static final String ACTION_GAZOO_ENTRY_COMPLETED = "gazoo-entry-completed";
	public static final String ACTION_GAZOO_ENTRY_EDIT = "gazoo-entry-edit";
	public static final String ACTION_GAZOO_ENTRY_TOS = "gazoo-entry-tos";
	/**
	 * Still declared and public, but not a key in any map here. Passing it through
	 * prepareNextFormParams gives the CommonWebActivity fallback with an empty title.
	 */
	@Deprecated
	public static final String ACTION_GAZOO_GUIDE = "gazoo-guide";
	public static final String ACTION_GAZOO_NEW_ENTRY_COMPLETED = "gazoo-new-entry-completed";
	public static final String ACTION_GAZOO_NEW_ENTRY_CONFIRMATION = "gazoo-new-entry-confirmation";
	public static final String ACTION_GAZOO_NEW_ENTRY_EDIT = "gazoo-new-entry-edit";
	public static final String ACTION_G_CUSTOM_ERROR = "g-custom-error";
	public static final String ACTION_G_CUSTOM_EXPLAIN = "g-custom-explain";
	public static final String ACTION_G_CUSTOM_HISTORY_DETAIL = "gcustom-historydetail";
	public static final String ACTION_G_CUSTOM_HISTORY_LIST = "gcustom-historylist";
	public static final String ACTION_G_CUSTOM_PRESENT_SETTING = "g-custom-present-setting";
	public static final String ACTION_G_CUSTOM_PRESENT_SETTING_CHECK = "g-custom-present-setting-check";
	public static final String ACTION_G_CUSTOM_PRESENT_SETTING_COMPLETE = "g-custom-present-setting-complete";
	public static final String ACTION_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE = "g-custom-setting-reserve-cancel-complete";
	public static final String ACTION_G_CUSTOM_SETTING_RESERVE_CHECK = "g-custom-setting-reserve-check";
	public static final String ACTION_G_CUSTOM_TOP = "gcustom-top";
	public static final String ACTION_G_MEMORY_DETAIL = "g-item";
	public static final String ACTION_G_MEMORY_DETAIL_MAP = "g-memory-detail-map";
	public static final String ACTION_G_MEMORY_LIST = "g-memory";
	public static final String ACTION_G_MEMORY_LIST_EDIT = "g-memory-edit";
	/**
	 * Unlike the short screen actions, this value and ACTION_OPS_RECEIVED are package-qualified
	 * strings. Neither is a key in any of the routing maps.
	 */
	public static final String ACTION_G_SENSOR_RECEIVED = "jp.co.alridor.smartGBOOK.sensor.ACTION_G_SENSOR_RECEIVED";
	public static final String ACTION_HELPNET_CALL_FROM_NAVI = "helpnet-call-from-navi";
	public static final String ACTION_HELPNET_ENTRY_COMPLETED = "helpnet-entry-completed";
	/**
	 * Never looked up in the maps directly: prepareNextFormParams swaps it for
	 * AppMain.getHomeAction() before any lookup and marks the result as root.
	 */
	public static final String ACTION_HOME = "tconnect-home";
	public static final String ACTION_LINK = "link";
	public static final String ACTION_LINK_APP = "link-app";
	public static final String ACTION_LOGIN_FIRST_TIME = "login-first-time";
	public static final String ACTION_LOGIN_SPLASH = "login-splash";
	/**
	 * Like ACTION_GAZOO_GUIDE, it is declared but absent from every map, so it resolves to the web
	 * fallback with an empty title.
	 */
	@Deprecated
	public static final String ACTION_MYCAR_INFO_TOP = "mycar-info-Top";
	public static final String ACTION_MYCAR_SET_GSECURITY_SUPPORT_ADDRESS = "mycar-gsecurity-support";
	public static final String ACTION_MYCAR_SET_REMOTE_CANCEL_EXPLAIN = "mycar-remote-cancel-explain";
	public static final String ACTION_MYCAR_SET_REMOTE_COMPLETE = "mycar-remote-complete";
	public static final String ACTION_MY_ROUTE_LIST = "myroute";
	public static final String ACTION_NAVI_JAM_PUSH = "action-navi-jam-push";
	public static final String ACTION_NAVI_SPOT = "navi-spot";
	public static final String ACTION_OPS_RECEIVED = "jp.co.alridor.smartGBOOK.net.ACTION_OPS_RECEIVED";
	public static final String ACTION_PRE_ENTRY_COMPLETED = "pre-entry-completed";
	public static final String ACTION_PRE_ENTRY_EDIT = "pre-entry-edit";
	public static final String ACTION_PRIVASY = "privacy-policy";
	public static final String ACTION_REGISTER_G_MEMORY = "reg-memory";
	public static final String ACTION_SPOT_DETAIL = "spot-detail";
	public static final String ACTION_TCONNECTID_GUIDE = "tconnectid-guide";
	public static final String ACTION_TIMO = "timo";
	public static final String ACTION_TWITTER_LOGIN = "twitter-login";
	public static final String ACTION_WHATS_NEW = "whats-new";

	// requestCode
	public static final int REQUEST_ENABLE_BLUETOOTH = 1;
	/**
	 * gotoNextForm passes REQUEST_NORMAL, the value 4, to startActivityForResult when forResult is
	 * true. An onActivityResult that must recognise those launches compares the request code
	 * against 4.
	 */
	public static final int REQUEST_CALL = 2;
	public static final int REQUEST_DIAL = 3;
	public static final int REQUEST_NORMAL = 4;
	public static final int REQUEST_VOICE_RECOGNITION = 5;

	/**
	 * These result codes differ from the platform's RESULT_CANCELED (0), RESULT_OK (-1) and
	 * RESULT_FIRST_USER (1), so a receiver can tell them apart from a plain OK or cancel.
	 */
	public static final int RESULT_BACK_TO_RECEIVES = 100;
	public static final int RESULT_TERMINATE_ENABLED = 101;
	public static final int RESULT_RELOAD_LIST = 102;
	
	// Parameter
	public static final String PARAM_FORMID = "formId";
	/**
	 * Keys of the Bundle built by prepareNextFormParams. PARAM_FORMID holds the action.
	 * PARAM_FORMTITLE holds the resolved title text, not its resource id. PARAM_RESID holds the
	 * layout id.
	 */
	public static final String PARAM_FORMTITLE = "formTitle";
	public static final String PARAM_LAST_ACTION = "lastAction";
	/**
	 * gotoNextForm reads this key and compares its value with CALLER_NAVI to decide whether a list
	 * screen is forced to be a root screen.
	 */
	public static final String PARAM_CALLER = "paramCaller";
	public static final String PARAM_FORMITEM = "formItem";
	public static final String PARAM_FORMITEM_LIST = "formItemList";
	public static final String PARAM_FORMITEM_OPTION_LIST = "formItemOptionList";
	/**
	 * Private, so only this class refers to the constant. If the key is absent, getString returns
	 * null and gotoNextForm does nothing at all, without logging.
	 */
	private static final String PARAM_FORMCLASS = "formClass";
	/**
	 * Holds an int layout id. It is 0 for a null action and for actions whose mapLayout value is
	 * 0.
	 */
	public static final String PARAM_RESID = "resId";
	public static final String PARAM_G_BOOK_USER = "gBookUser";
	public static final String PARAM_NAVI_USER = "naviUser";
	/**
	 * The G-sensor keys name the extras that controlGSensorService puts on the GSensorService
	 * intent. Detect and alarm are ints read from preferences; the HelpNet id and telephone number
	 * are strings passed through unchanged.
	 */
	public static final String PARAM_G_SENSOR_ALARM = "gSensorAlarm";
	public static final String PARAM_G_SENSOR_NEED_ALARM = "gSensorNeedAlarm";
	public static final String PARAM_G_SENSOR_HELPNET_ID = "gSensorHelpNetId";
	public static final String PARAM_G_SENSOR_TEL_NO = "gSensorTelNo";
	public static final String PARAM_G_SENSOR_DETECT = "gSensorDetect";

	public static final String PARAM_STARTUP_MODE = "mode";
	public static final String PARAM_OPS_CALLER = "paramOpsCaller";
	public static final String PARAM_REGISTRATION_IDENTIFICATION_CODE = "registration-identification-code";
	public static final String PARAM_LAUNCH_APP_DISPLAY_ID = "launchapp-display-id";
	public static final String PARAM_MESSAGE_PAYLOAD = "message-payload";

	/**
	 * gotoNextForm nests the whole form Bundle under this one key in the intent extras. A
	 * receiving activity therefore finds PARAM_FORMID and the other values inside that nested
	 * Bundle, not at the top level of the extras.
	 */
	public static final String FORM_PARAMS = "formParams";
	public static final String FORM_DATA = "formData";
	
	// Constant String
	public static final String CALLER_VA = "callerVA";
	/**
	 * The only PARAM_CALLER value examined in this class. When it matches, gotoNextForm does not
	 * force the root flag on the two list screens.
	 */
	public static final String CALLER_NAVI = "callerNavi";
	public static final String OPS_CALLER_VA = "opsCallerVA";
	public static final String OPS_CALLER_NAVI = "opsCallerNavi";
	/**
	 * The STARTUP_MODE values are keys of mapStartUpMode. Two of them, STARTUP_MODE_NAVI_NAVIGATE
	 * and STARTUP_MODE_NAVI_NAVIGATE_URI, resolve to the same ACTION_GO_HERE, which has no screen
	 * class here.
	 */
	public static final String STARTUP_MODE_NAVI_DETAIL = "detail";
	public static final String STARTUP_MODE_NAVI_NAVIGATE_URI = "navigate-by-uri";
	public static final String STARTUP_MODE_NAVI_JAM_PUSH ="navi-jam-push";
	public static final String STARTUP_MODE_NAVI_NAVIGATE = "navigate";
	public static final String STARTUP_MODE_OPS = "operator";
	public static final String STARTUP_MODE_OPS_RECEIVES = "opehistory";
	public static final String STARTUP_MODE_HAMO_NAVIGATE= "hamo";
	public static final String STARTUP_MODE_LAUNCH_APP_PUSH = "launchapp-push";

	public static final String INTENT_ACTION_NAVI = "jp.co.alridor.action.GBNavi";

	public static final String ACTION_PRE_ENTRY_TOS = "pre-entry-tos";
	
	
	/**
	 * Names of extras and bundle entries. Of this group, only KEY_ROOT_ACTIVITY is written by this
	 * class.
	 */
	public static final String KEY_ROUTE_COND = "itemRouteCond";
	public static final String KEY_SET_ITEM_NAME = "setItemName";
	public static final String KEY_ITEM_NAME = "itemName";
	public static final String KEY_TELNO = "telno";
	public static final String KEY_ADDRESS = "Address";
	public static final String KEY_LINK_URL = "LinkUrl";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LON = "lon";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_SET_ITEM_ID = "setItemId";
	public static final String KEY_DATUM = "datum";
	public static final String KEY_HEADER = "header";
	public static final String KEY_TEXT = "text";
	public static final String KEY_UNIT = "unit";
	public static final String KEY_ITEM_ID = "itemId";
	public static final String KEY_TYPE = "type";
	public static final String KEY_TYPE_VALUE = "typevalue";
	public static final String KEY_TYPE_DEPA = "depa";
	public static final String KEY_TYPE_PASS = "pass";
	public static final String KEY_TYPE_DIST = "dist";
	public static final String KEY_TYPE_TYPECODE = "typecode";
	public static final String KEY_SET_ITEM_EDITABLE = "itemEditable";
	public static final String KEY_ICONID = "iconid";
	public static final String KEY_SPOT_NAME = "spotName";
	public static final String KEY_BEFORE_ACTIVITY = "beforeActivity";
	public static final String KEY_APPEND_POSITION = "position";
	public static final String KEY_RECEIVES = "receives";
	public static final String KEY_ITEMS_SET_KIND = "itemsSetKind";
	public static final String KEY_DATETIME = "datetime";

	public static final String KEY_REQUEST_STATUS = "requestStatus";
	public static final String KEY_CUSTOMIZE_ID = "customizeId";
	public static final String KEY_GROUP_ID = "groupId";
	public static final String KEY_GROUP_NAME = "groupName";
	public static final String KEY_SEQNO = "seqno";
	public static final String KEY_PIN_TYPE = "pinType";
	public static final String KEY_LOCATION = "location";
	/**
	 * Written as a boolean. prepareNextFormParams sets it true only for ACTION_HOME, and
	 * gotoNextForm can set it true again for the two list screens.
	 */
	public static final String KEY_ROOT_ACTIVITY = "form-param-is-root";
	public static final String KEY_MYCARLOG_TRIP_NAME = "mycarlog_trip_name";
	public static final String KEY_MYCARLOG_TRIPS = "mycarlog_trips";
	public static final String KEY_FROM_TIMELINE = "from-time-line";
	

	public static final String KEY_REMOTE_INFO = "remoteInfo";
	
	/**
	 * Several of these layout constants are the same resource: LAYOUT_MAP and LAYOUT_RASTER_MAP,
	 * and LAYOUT_G_CUSTOM_TOP and LAYOUT_LIST. Comparing layout ids cannot tell those screens
	 * apart.
	 */
	public static final int LAYOUT_LOGIN_SPLASH = R.layout.form_login_splash_layout;
	public static final int LAYOUT_DELIVERY = R.layout.form_deliverydate_change_edit_layout;
	/**
	 * Used by ACTION_MENU_FROM_OUTSIDE, which pairs MenuFromOutsideActivity with this layout and
	 * has no title entry.
	 */
	public static final int LAYOUT_TRANSLUCENT = R.layout.form_translucent;
	public static final int LAYOUT_DETAIL_EDIT = R.layout.form_detail_edit_layout;
	public static final int LAYOUT_RASTER_MAP = R.layout.form_raster_map_layout;
	public static final int LAYOUT_G_CUSTOM_TOP = R.layout.form_list_layout;
	public static final int LAYOUT_G_CUSTOM_HISTORY_LIST = R.layout.form_g_custom_history_list_layout;
	public static final int LAYOUT_G_CUSTOM_HISTORY_DETAIL = R.layout.form_g_custom_history_detail_layout;
	public static final int LAYOUT_RASTER_MAP_ROUTE = R.layout.form_raster_map_route_layout;
	public static final int LAYOUT_MAP = R.layout.form_raster_map_layout;
	public static final int LAYOUT_G_SENSOR = R.layout.form_g_sensor_layout;

	/**
	 * Two different ids. The platform replaces a posted notification that shares an id with a
	 * newer one, so keeping these distinct keeps the two notifications separate.
	 */
	public static final int NOTIFICATION_G_SENSOR = 1000;
	public static final int NOTIFICATION_OPS = 1001;

	public static final int LAYOUT_CUSTOMER_CONTRACT_STATUS = R.layout.form_customer_contract_status_layout;

	public static final int LAYOUT_DCM_START_USE = R.layout.form_dcm_start_use_layout;
	/**
	 * The same resource as LAYOUT_DCM_START_USE, so both constants open the same view.
	 */
	public static final int LAYOUT_DCM_QR_READER = R.layout.form_dcm_start_use_layout;
	public static final int LAYOUT_DCM_IDENTIFICATION_CONFIRM = R.layout.form_dcm_identification_confirm_layout;
	public static final int LAYOUT_DCM_IDENTIFICATION_INPUT = R.layout.form_dcm_identification_input_layout;
	public static final int LAYOUT_DCM_CONFIRM_ERROR = R.layout.form_dcm_confirm_error_layout;
	public static final int LAYOUT_DCM_CONSULTING = R.layout.form_dcm_consulting_layout;
	
	public static final int LAYOUT_SETTING_TRIP_MONITOR = R.layout.form_settings_tripmonitor_layout;
	public static final int LAYOUT_TUTORIAL = R.layout.form_tutorial_layout;
	/**
	 * The layout getNextFormResourceID returns for any non-null action missing from mapLayout, and
	 * the one listed explicitly for the web screens that have their own titles.
	 */
	private static final int LAYOUT_COMMON_WEB = R.layout.form_web_layout;
	private static final int LAYOUT_G_CUSTOM_EXPLAIN = R.layout.form_g_custom_explanation_of_customize_layout;
	/**
	 * Points at the car-finder explanation layout, the same resource as LAYOUT_CAR_FINDER_EXPLAIN.
	 */
	private static final int LAYOUT_COMMON_WEB_GLINK = R.layout.form_carfinder_explanation_layout;
	private static final int LAYOUT_COMMON_WEB_2 = R.layout.form_web_layout_2;
	public static final int LAYOUT_PASSWORD_RESET_EDIT = R.layout.form_password_reset_edit_layout;
	public static final int LAYOUT_APP_END = R.layout.form_app_end_layout;
	private static final int LAYOUT_MYCAR_EXPLANATION = R.layout.form_mycarinfo_remote_check_explanation_layout;
	/**
	 * Title ids become mapTitle values, and getNextFormTitle turns them into text with
	 * AppMain.getApp().getString. Several of them share form_title_explanation, so different
	 * screens can show identical titles.
	 */
	public static final int TITLE_ABOUT_TCONNECT = R.string.form_title_about_T_Connect;
	public static final int TITLE_ECODRIVE = R.string.form_title_espo;
	public static final int TITLE_ECO_DRIVE_ADVICE = R.string.form_title_eco_drive_advice;
	public static final int TITLE_MYCAR_SET_GSECURITY = R.string.form_title_g_security;
	public static final int TITLE_MYCAR_SET_GSECURITY_EXPLAIN = R.string.form_title_explanation;
	public static final int TITLE_MYCAR_SET_GSECURITY_CHECK = R.string.form_title_g_security_check;
	public static final int TITLE_MYCAR_SET_GSECURITY_CARELESS_NOTICE = R.string.form_title_suspend_carelessly_notice;
	
	public static final int TITLE_MYCAR_SET_REMOTE_EXPLAIN = R.string.form_title_explanation;
	public static final int TITLE_MYCAR_SET_REMOTE_CAR_POSITION = R.string.form_title_detected_car_position;
	public static final int TITLE_MYCAR_SET_REMOTE_COMPLETE = R.string.form_title_compl_of_remote_op;
	public static final int TITLE_MYCAR_SET_REMOTE_CANCEL = R.string.form_title_remote_op_cancel;
	public static final int TITLE_MYCAR_SET_REMOTE_CANCEL_EXPLAIN = R.string.form_title_explanation;
	public static final int TITLE_MYCAR_SET_REMOTE_CANCEL_COMPLETE = R.string.form_title_cancel_of_remote_op;
	public static final int TITLE_MYCAR_SET_REMOTE_CANCEL_ERROR = R.string.form_title_returned_remote_op;
	
	private static final int TITLE_MYCAR_EXPLANATION = R.string.form_title_explanation;
	public static final int TITLE_MYCAR_SET = R.string.form_title_mycar_setup;	
	public static final int TITLE_MYCAR_SET_GSECURITY_COMPLETE = R.string.form_title_compl_of_g_security;
	public static final int TITLE_MYCAR_SET_REMOTE = R.string.form_title_remote_op;
	public static final int TITLE_TWITTER_LOGIN = R.string.form_title_twitter_login;
	private static final int TITLE_G_BOOK_SELECT_TERMINALS = R.string.form_title_g_book_entry_select_terminals;
	private static final int LAYOUT_HELPNET_ENTRY_GUIDE = R.layout.form_helpnet_entry_guide_layout;
	private static final int LAYOUT_GAZOO_ENTRY_GUIDE = R.layout.form_gazoo_entry_guide_layout;
	private static final int LAYOUT_GAZOO_NEW_ENTRY_EDIT = R.layout.form_gazoo_new_entry_edit_layout;
	private static final int LAYOUT_G_CUSTOM_PRESENT_SETTING_COMPLETE = R.layout.form_g_custom_compl_of_customization_layout;
	private static final int LAYOUT_G_BOOK_ENTRY_COMPLETED_WITH_CALL = R.layout.form_g_book_entry_completed_with_call_layout;
	private static final int LAYOUT_OPS_CALL_SMARTPHONE = R.layout.form_ops_call_smartphone_layout;
	private static final int LAYOUT_FREE_NAVI_DEST = R.layout.form_free_navi_dest_layout;
	private static final int LAYOUT_G_BOOK_SELECT_TERMINALS_CONFIRM = R.layout.form_g_book_entry_select_terminals_confirm_layout;
	private static final int LAYOUT_G_BOOK_SELECT_TERMINALS_EDIT = R.layout.form_g_book_entry_select_terminals_edit_layout;
	
	private static final int LAYOUT_PASSWORD_RESET = R.layout.form_password_reset_layout;
	private static final int LAYOUT_G_CUSTOM_SETTING_RESERVE_CHECK = R.layout.form_g_custom_setting_reserve_check_layout;
	private static final int LAYOUT_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE = R.layout.form_g_custom_compl_of_reservation_cancel_layout;

	private static final int LAYOUT_CAR_FINDER_EXPLAIN = R.layout.form_carfinder_explanation_layout;
	private static final int LAYOUT_CAR_FINDER_TOP = R.layout.form_carfinder_top_layout;
	private static final int LAYOUT_CAR_POSITION = R.layout.form_car_detected_car_position;
	private static final int LAYOUT_CAR_POSITION_DETAIL = R.layout.form_carposition_detail_layout;
	private static final int LAYOUT_DETAIL = R.layout.form_detail_layout;
	private static final int LAYOUT_DISASTER_CONTROL = R.layout.form_disaster_layout;
	private static final int LAYOUT_FAKE_NAVI = R.layout.form_fake_navi_layout;
	private static final int LAYOUT_FIRST_TIME = R.layout.form_first_time_layout;
	private static final int LAYOUT_GAZOO_ENTRY_COMPLETED = R.layout.form_gazoo_entry_completed_layout;
	private static final int LAYOUT_GAZOO_ENTRY_CONFIRMATION = R.layout.form_gazoo_entry_confirm_layout;
	private static final int LAYOUT_GAZOO_ENTRY_EDIT = R.layout.form_gazoo_entry_edit_layout;
	private static final int LAYOUT_GAZOO_NEW_ENTRY_COMPLETED = R.layout.form_gazoo_new_entry_completed_layout;
	private static final int LAYOUT_GAZOO_NEW_ENTRY_CONFIRMATION = R.layout.form_gazoo_new_entry_confirm_layout;
	private static final int LAYOUT_G_BOOK_ENTRY_COMPLETED = R.layout.form_g_book_entry_completed_layout;
	private static final int LAYOUT_G_BOOK_ENTRY_EDIT = R.layout.form_g_book_entry_edit_layout;
	private static final int LAYOUT_G_BOOK_NEW_ENTRY_COMPLETED = R.layout.form_g_book_new_entry_completed_layout;
	/**
	 * Reuses the layout of the existing-entry edit screen. The new-entry actions still open
	 * GBookNewEntryActivity rather than GBookEntryActivity, because mapActivity separates them.
	 */
	private static final int LAYOUT_G_BOOK_NEW_ENTRY_EDIT = R.layout.form_g_book_entry_edit_layout;
	private static final int LAYOUT_G_BOOK_SETTINGS_UPDATED = R.layout.form_g_book_entry_updated_layout;
	private static final int LAYOUT_G_CUSTOM_ERROR = R.layout.form_g_custom_error_layout;
	private static final int LAYOUT_G_CUSTOM_PRESENT_SETTING = R.layout.form_g_custom_present_setting_layout;
	private static final int LAYOUT_G_CUSTOM_PRESENT_SETTING_CHECK = R.layout.form_g_custom_present_setting_check_layout;
	private static final int LAYOUT_HELPNET = R.layout.form_helpnet_layout;
	private static final int LAYOUT_HELPNET_ENTRY_COMPLETED = R.layout.form_helpnet_entry_completed_layout;
	private static final int LAYOUT_HELPNET_ENTRY_EDIT = R.layout.form_helpnet_entry_edit_layout;
	private static final int LAYOUT_HELPNET_ENTRY_EDIT_TUNA = R.layout.form_helpnet_entry_edit_tuna_layout;
	/**
	 * LAYOUT_HELPNET_ENTRY_TOS, LAYOUT_TOS and LAYOUT_TUNAGARU_ID_MEMBER_TOS are one resource,
	 * shared by every terms-of-service action in mapLayout.
	 */
	private static final int LAYOUT_HELPNET_ENTRY_TOS = R.layout.form_tos_layout;
	private static final int LAYOUT_LIST = R.layout.form_list_layout;
	private static final int LAYOUT_LIST_EDIT = R.layout.form_list_edit_layout;
	private static final int LAYOUT_LOGIN = R.layout.form_login_layout;
	private static final int LAYOUT_LOGIN_CHECK = R.layout.form_login_check_layout;
	private static final int LAYOUT_LOGIN_FIRST_TIME = R.layout.form_login_first_time_layout;
	private static final int LAYOUT_MAP_DETAIL = R.layout.form_map_detail_layout;
	private static final int LAYOUT_MYCAR_DETAIL_NOTICE_HISTORY = R.layout.form_mycarinfo_careless_history__detail_layout;
	private static final int LAYOUT_MYCAR_HEALTH_CHECK_EXPLAIN = R.layout.form_mycar_info_explanation_of_consumables_layout;
	private static final int LAYOUT_MYCAR_HEALTH_CHECK_REPORT = R.layout.form_mycarinfo_health_check_report_layout;
	private static final int LAYOUT_MYCAR_LOG_EDIT = R.layout.form_mycarlog_edit_layout;
	private static final int LAYOUT_MYCAR_LOG_IMAGE = R.layout.form_mycarlog_image_layout;
	private static final int LAYOUT_MYCAR_LOG_INFO = R.layout.form_mycarlog_info_layout;
	private static final int LAYOUT_MYCAR_LOG_SUB = R.layout.form_mycarlog_sub_layout;
	private static final int LAYOUT_MYCAR_LOG_TOP = R.layout.form_mycarlog_top_layout;
	private static final int LAYOUT_MYCAR_NOTICE_HISTORY = R.layout.form_mycarinfo_careless_history_layout;
	private static final int LAYOUT_MYCAR_REMOTE_CHECK = R.layout.form_mycarinfo_remote_check_layout;
	private static final int LAYOUT_MYCAR_SET = R.layout.form_mycarsetting_top_layout;
	private static final int LAYOUT_MYCAR_SET_GSECURITY = R.layout.form_mycarsetting_g_security_layout;
	private static final int LAYOUT_MYCAR_SET_GSECURITY_CHECK = R.layout.form_mycarsetting_g_security_check_layout;
	private static final int LAYOUT_MYCAR_SET_GSECURITY_COMPLETE = R.layout.form_mycarsetting_compl_of_g_security_rayout;
	private static final int LAYOUT_MYCAR_SET_GSECURITY_EXPLAIN = R.layout.form_mycarsetting_explanation_of_g_security_layout;
	private static final int LAYOUT_MYCAR_SET_REMOTE = R.layout.form_mycarsetting_remotesetting_layout;
	private static final int LAYOUT_MYCAR_SET_REMOTE_CANCEL = R.layout.form_mycarsetting_remote_op_cancel_layout;
	private static final int LAYOUT_MYCAR_SET_REMOTE_CANCEL_COMPLETE = R.layout.form_mycarsetting_compl_of_remote_op_rayout;
	/**
	 * The remote-complete, remote-cancel-complete and remote-cancel-error layouts are the same
	 * resource, each paired with a different activity in mapActivity.
	 */
	private static final int LAYOUT_MYCAR_SET_REMOTE_CANCEL_ERROR = R.layout.form_mycarsetting_compl_of_remote_op_rayout;
	private static final int LAYOUT_MYCAR_SET_REMOTE_CANCEL_EXPLAIN = R.layout.form_mycarsetting_explanation_of_remote_op_cancel_layout;
	private static final int LAYOUT_MYCAR_SET_REMOTE_CAR_POSITION = R.layout.form_mycarsetting_detected_car_position;
	private static final int LAYOUT_MYCAR_SET_REMOTE_COMPLETE = R.layout.form_mycarsetting_compl_of_remote_op_rayout;
	private static final int LAYOUT_MYCAR_SET_REMOTE_EXPLAIN = R.layout.form_mycarsetting_explanation_of_remote_op_layout;
	private static final int LAYOUT_MYCAR_WARNING_INFO = R.layout.form_mycarinfo_warning_info_layout;
	private static final int LAYOUT_MYDATA_LIST = R.layout.form_list_mydata_layout;
	private static final int LAYOUT_MYROUTE_DEST = R.layout.form_myroute_dest_layout;
	private static final int LAYOUT_OPS = R.layout.form_ops_layout;
	private static final int LAYOUT_OPS_CALL_CARNAVI = R.layout.form_ops_call_carnavi_layout;
	private static final int LAYOUT_OPS_RECEIVES_DEST_EDIT = R.layout.form_ops_receives_dest_edit_layout;
	public static final int LAYOUT_OPS_RECEIVES_NOTICE = R.layout.form_ops_receives_notice_layout;
	private static final int LAYOUT_OPS_RECEIVES_SPOT_MAP = R.layout.form_ops_receives_spot_map_layout;
	private static final int LAYOUT_PASSWORD_CHANGE_EDIT = R.layout.form_password_change_edit_layout;
	private static final int LAYOUT_PRE_ENTRY_COMPLETED = R.layout.form_pre_entry_completed_layout;
	private static final int LAYOUT_PRE_MEMBER_INFO = R.layout.form_pre_member_info_layout;
	private static final int LAYOUT_SELECT_ENTRY = R.layout.form_select_entry_layout;
	private static final int LAYOUT_SETTINGS = R.layout.form_settings_layout;
	private static final int LAYOUT_SETTINGS_SNS = R.layout.form_settings_sns_layout;
	private static final int LAYOUT_TIMELINE = R.layout.form_timeline_layout;
	private static final int LAYOUT_TOS = R.layout.form_tos_layout;
	private static final int LAYOUT_TUNAGARU_ID_MEMBER_TOS = R.layout.form_tos_layout;
	private static final int LAYOUT_TWITTER_LOGIN = R.layout.form_twitter_login_layout;
	private static final int LAYOUT_UPGRADE_NOTIFICATION_FOR_GBOOK_PRE_MEMBER = R.layout.form_upgrade_notification_for_g_book_pre_member;

	public static final int TITLE_CAR_FINDER_EXPLAIN = R.string.form_title_explanation;
	public static final int TITLE_CAR_FINDER_TOP = R.string.form_title_car_finder;
	public static final int TITLE_CAR_POSITION = R.string.form_title_detected_parking_position;
	public static final int TITLE_CAR_POSITION_DETAIL = R.string.form_title_car_position_detail;
	public static final int TITLE_CUSTOMER = R.string.form_title_customer;
	public static final int TITLE_CUSTOMER_CONTRACT = R.string.form_title_customer_contract;
	public static final int TITLE_CUSTOMER_CONTRACT_STATUS = R.string.form_title_customer_contract_status;
	public static final int TITLE_CUSTOMER_DELIVERYDATE = R.string.form_title_customer_delivery;
	public static final int TITLE_CUSTOMER_ID = R.string.form_title_customer_id;
	public static final int TITLE_CUSTOMER_PIN = R.string.form_title_customer_pin;
	public static final int TITLE_CUSTOMER_PRIVACY = R.string.form_title_customer_privacy;
	public static final int TITLE_CUSTOMER_STATEMENT = R.string.form_title_customer_statement;
	public static final int TITLE_CUSTOMER_SUPPORT = R.string.form_title_customer_support;
	public static final int TITLE_DEALER_NEWS = R.string.form_title_dealer_news;
	private static final int TITLE_DETAIL = R.string.form_title_detail;
	public static final int TITLE_DISASTER_CONTROL = R.string.form_title_disaster;
	private static final int TITLE_DISASTER_CONTROL_ROUTE = R.string.form_title_disaster_route;
	private static final int TITLE_DISASTER_CONTROL_SEARCH = R.string.form_title_disaster_search;
	public static final int TITLE_DRIVE_PLAN = R.string.form_title_drive_plan;
	public static final int TITLE_EMAIL = R.string.form_title_email;
	public static final int TITLE_FAQ = R.string.form_title_faq;
	private static final int TITLE_FREE_NAVI_DEST = R.string.form_title_freenavi_dest;
	private static final int TITLE_FREE_NAVI_LIST = R.string.form_title_spot_list;
	private static final int TITLE_GAZOO_ENTRY = R.string.form_title_gazoo_entry;
	private static final int TITLE_GAZOO_ENTRY_2 = R.string.form_title_gazoo_entry_2;
	private static final int TITLE_GAZOO_GUIDE = R.string.form_title_gazoo_guide;
	public static final int TITLE_GOTO_LOGIN = R.string.form_title_goto_login;
	public static final int TITLE_G_BOOK_CANCELLATION = R.string.form_title_g_book_cancellation;
	public static final int TITLE_G_BOOK_CANCELLATION_2 = R.string.form_title_g_book_cancellation_2;
	private static final int TITLE_G_BOOK_ENTRY_COMPLETED = R.string.form_title_g_book_entry_completed;
	private static final int TITLE_G_BOOK_ENTRY_EDIT = R.string.form_title_g_book_entry_edit;
	public static final int TITLE_G_BOOK_SETTINGS = R.string.form_title_g_book_settings;
	/**
	 * Every G_CUSTOM title except TITLE_G_CUSTOM_EXPLAIN is form_title_g_customize, so those
	 * screens show one shared title.
	 */
	public static final int TITLE_G_CUSTOM_ERROR = R.string.form_title_g_customize;
	public static final int TITLE_G_CUSTOM_EXPLAIN = R.string.form_title_explanation;
	private static final int TITLE_G_CUSTOM_HISTORY_DETAIL = R.string.form_title_g_customize;
	private static final int TITLE_G_CUSTOM_HISTORY_LIST = R.string.form_title_g_customize;
	public static final int TITLE_G_CUSTOM_PRESENT_SETTING = R.string.form_title_g_customize;
	public static final int TITLE_G_CUSTOM_PRESENT_SETTING_CHECK = R.string.form_title_g_customize;
	public static final int TITLE_G_CUSTOM_PRESENT_SETTING_COMPLETE = R.string.form_title_g_customize;
	public static final int TITLE_G_CUSTOM_SETTING_RESERVE_CHECK = R.string.form_title_g_customize;
	public static final int TITLE_G_CUSTOM_SETTING_RESERVE_COMPLETE = R.string.form_title_g_customize;
	public static final int TITLE_G_CUSTOM_TOP = R.string.form_title_g_customize;
	private static final int TITLE_G_MEMORY_DETAIL = R.string.form_title_g_memory_detail;
	public static final int TITLE_G_MEMORY_LIST = R.string.form_title_mydata_list;
	private static final int TITLE_G_MEMORY_LIST_EDIT = R.string.form_title_g_memory_list;
	private static final int TITLE_G_MY_HELP = R.string.form_title_g_my_help;
	public static final int TITLE_G_SECURITY = R.string.form_title_g_security;
	public static final int TITLE_HAZARD_LAMP_ON = R.string.form_title_hazard_lamp_on;
	public static final int TITLE_HELP = R.string.form_title_help;
	private static final int TITLE_HELPNET = R.string.form_title_helpnet;
	public static final int TITLE_HELPNET_CANCELLATION = R.string.form_title_helpnet_cancellation;
	private static final int TITLE_HELPNET_ENTRY = R.string.form_title_helpnet_entry;
	private static final int TITLE_HELPNET_ENTRY_TOS = R.string.form_title_helpnet_entry_tos;
	public static final int TITLE_HISTORY_LIST = R.string.form_title_history_list;
	public static final int TITLE_HOME_SCREEN = R.string.form_title_home_screen;
	public static final int TITLE_INFORMATION = R.string.form_title_information;
	public static final int TITLE_LINK = R.string.form_title_link;
	public static final int TITLE_LINK_APP = R.string.form_title_link_app;
	public static final int TITLE_LINK_TOP = R.string.form_title_link_top;
	public static final int TITLE_MENU_HELP = R.string.form_title_menu_help;
	private static final int TITLE_MYCAR_DETAIL_NOTICE_HISTORY = R.string.form_title_detail_notice_history;
	public static final int TITLE_MYCAR_HEALTH_CHECK_EXPLAIN = R.string.form_title_explanation;
	public static final int TITLE_MYCAR_HEALTH_CHECK_REPORT = R.string.form_title_health_check_report;
	private static final int TITLE_MYCAR_INFO = R.string.form_title_mycar_info;
	public static final int TITLE_MYCAR_INFO_CAR_DIARY = R.string.form_title_mycar_info_car_diary;
	private static final int TITLE_MYCAR_INFO_REMOTE_MAINTENANCE_TOOL = R.string.form_title_mycar_info_remote_maintenance_tool;
	public static final int TITLE_MYCAR_INFO_TOP = R.string.form_title_mycar_info_top;
	public static final int TITLE_MYCAR_LOG_INFO = R.string.form_title_mycar_log_mycarinfo;
	public static final int TITLE_MYCAR_LOG_TOP = R.string.form_title_mycar_log_top;
	private static final int TITLE_MYCAR_NOTICE_HISTORY = R.string.form_title_notice_history;
	private static final int TITLE_MYCAR_REMOTE_CHECK = R.string.form_title_remote_check;
	private static final int TITLE_MYCAR_WARNING_INFO = R.string.form_title_warning_info;
	private static final int TITLE_MY_ROUTE_DETAIL = R.string.form_title_my_route_detail;
	public static final int TITLE_MY_ROUTE_LIST = R.string.form_title_mydata_list;
	public static final int TITLE_NAVI = R.string.form_title_navi;
	public static final int TITLE_NAVI_GUIDE = R.string.form_title_navi_guide;
	public static final int TITLE_NAVI_HOME = R.string.form_title_navi_home;
	public static final int TITLE_NEWS = R.string.form_title_news;
	public static final int TITLE_ODEKAKE = R.string.form_title_odekake;
	public static final int TITLE_OPS = R.string.form_title_ops;
	private static final int TITLE_OPS_RECEIVES = R.string.form_title_ops_receives;
	private static final int TITLE_OPS_RECEIVES_DETAIL = R.string.form_title_ops_receives_detail;
	private static final int TITLE_OPS_RECEIVES_SPOT = R.string.form_title_ops_receives_spot;
	public static final int TITLE_OPTION_PRODUCT = R.string.form_title_option_product;
	public static final int TITLE_PASSWORD_CHANGE = R.string.form_title_password_change;
	public static final int TITLE_PASSWORD_RESET = R.string.form_title_password_reset;
	private static final int TITLE_PRE_ENTRY_COMPLETED = R.string.form_title_pre_entry_completed;
	private static final int TITLE_PRE_ENTRY_EDIT = R.string.form_title_pre_entry_edit;
	private static final int TITLE_PRE_MEMBER_INFO = R.string.form_title_pre_member_info;
	public static final int TITLE_PRE_MEMBER_INFO_2 = R.string.form_title_pre_member_info_2;
	public static final int TITLE_PRIVASY = R.string.form_title_privacy;
	private static final int TITLE_SECURITY_CAMERA_PAINT = R.string.form_title_security_camera_paint;
	private static final int TITLE_SELECT_ENTRY = R.string.form_title_select_entry;
	public static final int TITLE_SETTINGS = R.string.form_title_settings;
	public static final int TITLE_SETTINGS_LIST = R.string.form_title_settings_list;
	private static final int TITLE_SETTINGS_LOGIN_SIMPLE = R.string.form_title_settings_login_simple;
	public static final int TITLE_SETTINGS_MENU = R.string.form_title_settings_menu;
	public static final int TITLE_SETTINGS_SNS = R.string.form_title_settings_sns;
	public static final int TITLE_SETTING_TRIP_MONITOR = R.string.form_title_setting_tripmonitor;
	public static final int TITLE_SMART_G_BOOK_CANCELLATION = R.string.form_title_smart_g_book_cancellation;
	private static final int TITLE_SPOT_DETAIL = R.string.form_title_spot_detail;
	private static final int TITLE_SPOT_LIST = R.string.form_title_spot_list;
	public static final int TITLE_SPOT_TOP = R.string.form_title_spot_top;
	public static final int TITLE_TERMS_OF_SERVICE = R.string.form_title_terms_of_service;
	public static final int TITLE_TIMELINE = R.string.form_title_timeline;
	public static final int TITLE_TIMO = R.string.form_title_timo;
	public static final int TITLE_TOOL = R.string.form_title_tool;
	public static final int TITLE_TOOL_APP = R.string.form_title_tool;
	private static final int TITLE_TOS = R.string.form_title_tos;
	private static final int TITLE_TOS_TUNAGARU = R.string.form_title_tos_tunagaru;
	private static final int TITLE_TRAFFIC = R.string.form_title_traffic;
	public static final int TITLE_TUTORIAL = R.string.form_title_tutorial;
	private static final int TITLE_UPGRADE_NOTIFICATION_FOR_GBOOK_PRE_MEMBER = R.string.form_title_upgrade_notification;
	public static final int TITLE_VA = R.string.form_title_va;
	public static final int TITLE_WHATS_NEW = R.string.form_title_whats_new;

	// 上記の定数を参照するため、定数宣言の後で生成する
	private static ActivityFactory activityFactory = new ActivityFactory();

	/**
	 * Returns the instance created when the class was initialised. Nothing is created lazily, so
	 * every caller shares the same four maps.
	 */
	public static ActivityFactory getInstance() {
		return activityFactory;
	}

	/**
	 * The maps are filled only here and are not modified anywhere else in this class. HashMap.put
	 * replaces the value of an equal key, so if a key were listed twice the later line would win.
	 */
	private ActivityFactory() {
		mapActivity.put(ACTION_CUSTOMER, ACTIVITY_CUSTOMER);
		// These literals equal ACTION_DIAL and ACTION_DIAL_NEED_RESULT. The empty value makes
		// getNextActivity return "" instead of CommonWebActivity, and mapLayout gives both actions
		// 0.
		mapActivity.put("dial", "");
		mapActivity.put("dial-need-result", "");
		mapActivity.put("first-time", ACTIVITY_FIRST_TIME);
		// Several actions share GBookEntryActivity. They differ in the layout and title chosen
		// from the other maps, and in the action string that travels as PARAM_FORMID.
		mapActivity.put(ACTION_G_BOOK_ENTRY_COMPLETED ,ACTIVITY_G_BOOK_ENTRY);
		mapActivity.put(ACTION_G_BOOK_ENTRY_COMPLETED_WITH_CALL ,ACTIVITY_G_BOOK_ENTRY);
		mapActivity.put(ACTION_G_BOOK_ENTRY_EDIT ,ACTIVITY_G_BOOK_ENTRY);
		mapActivity.put(ACTION_G_BOOK_ENTRY_EDIT_WITH_CALL ,ACTIVITY_G_BOOK_ENTRY);
		mapActivity.put(ACTION_G_BOOK_NEW_ENTRY_COMPLETED ,ACTIVITY_G_BOOK_NEW_ENTRY);
		mapActivity.put(ACTION_G_BOOK_NEW_ENTRY_EDIT ,ACTIVITY_G_BOOK_NEW_ENTRY);
		mapActivity.put(ACTION_G_BOOK_NEW_ENTRY_EDIT_WITH_AGREE ,ACTIVITY_G_BOOK_NEW_ENTRY);
		mapActivity.put(ACTION_G_BOOK_SETTINGS ,ACTIVITY_G_BOOK_ENTRY);
		mapActivity.put(ACTION_G_BOOK_SETTINGS_UPDATED ,ACTIVITY_G_BOOK_ENTRY);
		mapActivity.put(ACTION_G_BOOK_TOS ,ACTIVITY_TOS);
		mapActivity.put(ACTION_G_BOOK_TOS_ONLY ,ACTIVITY_TOS);
		mapActivity.put(ACTION_G_BOOK_TOS_WITH_ENTRY ,ACTIVITY_TOS);
		// These literals equal ACTION_G_MEMORY_DETAIL ("g-item"), ACTION_G_MEMORY_DETAIL_MAP,
		// ACTION_G_MEMORY_LIST and ACTION_G_MEMORY_LIST_EDIT. They therefore match the constant
		// keys used for the same actions in mapTitle and mapLayout.
		mapActivity.put("g-item", ACTIVITY_G_MEMORY_DETAIL);
		mapActivity.put("g-memory-detail-map", ACTIVITY_MAP_DETAIL);
		mapActivity.put("g-memory", ACTIVITY_G_MEMORY_LIST);
		mapActivity.put("g-memory-edit", ACTIVITY_G_MEMORY_LIST_EDIT);
		mapActivity.put(ACTION_GAZOO_ENTRY_GUIDE ,ACTIVITY_GUIDE_FOR_PRE_MEMBER);
		mapActivity.put(ACTION_GAZOO_ENTRY_GUIDE_HELPNET ,ACTIVITY_GUIDE_FOR_PRE_MEMBER);
		mapActivity.put(ACTION_GAZOO_ENTRY_COMPLETED ,ACTIVITY_GAZOO_ENTRY);
		mapActivity.put(ACTION_GAZOO_ENTRY_CONFIRMATION,ACTIVITY_GAZOO_ENTRY);
		mapActivity.put(ACTION_GAZOO_ENTRY_EDIT,ACTIVITY_GAZOO_ENTRY);
		mapActivity.put(ACTION_GAZOO_ENTRY_TOS,ACTIVITY_TOS);
		mapActivity.put(ACTION_GAZOO_NEW_ENTRY_COMPLETED ,ACTIVITY_NEW_GAZOO_ENTRY);
		mapActivity.put(ACTION_GAZOO_NEW_ENTRY_CONFIRMATION,ACTIVITY_NEW_GAZOO_ENTRY);
		mapActivity.put(ACTION_GAZOO_NEW_ENTRY_EDIT,ACTIVITY_NEW_GAZOO_ENTRY);
		// ACTION_GO_HERE has an empty class and layout 0, so it opens no screen class from these
		// tables. Two start-up modes also resolve to this action.
		mapActivity.put(ACTION_GO_HERE, "");
		mapActivity.put(ACTION_HELPNET, ACTIVITY_HELPNET);
		mapActivity.put(ACTION_HELPNET_ENTRY, ACTIVITY_HELPNET_ENTRY);
		mapActivity.put(ACTION_HELPNET_ENTRY_COMPLETED, ACTIVITY_HELPNET_ENTRY);
		mapActivity.put(ACTION_HELPNET_ENTRY_EDIT, ACTIVITY_HELPNET_ENTRY);
		mapActivity.put(ACTION_HELPNET_ENTRY_TOS, ACTIVITY_HELPNET_ENTRY);
		mapActivity.put(ACTION_INFORMATION, ACTIVITY_INFORMATION);
		mapActivity.put(ACTION_LOGIN, ACTIVITY_LOGIN);
		mapActivity.put(ACTION_LOGIN_CHECK, ACTIVITY_LOGIN_CHECK);
		// "login-first-time" opens LoginActivity, the same class as "login", but mapLayout gives
		// it LAYOUT_LOGIN_FIRST_TIME. "login-splash" has a class of its own.
		mapActivity.put("login-first-time", ACTIVITY_LOGIN);
		mapActivity.put("login-splash", ACTIVITY_LOGIN_SPLASH);
		mapActivity.put(ACTION_MARKET, "");
		mapActivity.put(ACTION_NAVI, "");
		mapActivity.put(ACTION_OPS, ACTIVITY_OPS);
		mapActivity.put(ACTION_OPS_CALL_CARNAVI, ACTIVITY_OPS_CALL);
		mapActivity.put(ACTION_OPS_CALL_SMARTPHONE, ACTIVITY_OPS_CALL);
		mapActivity.put(ACTION_OPS_CALL_SMARTPHONE_AUTO, ACTIVITY_OPS);
		mapActivity.put(ACTION_OPS_RECEIVES, ACTIVITY_OPS_RECEIVES);
		mapActivity.put(ACTION_OPS_RECEIVES_DEST, ACTIVITY_OPS_RECEIVES_DEST);
		mapActivity.put(ACTION_OPS_RECEIVES_DEST_EDIT, ACTIVITY_OPS_RECEIVES_DEST_EDIT);
		mapActivity.put(ACTION_OPS_RECEIVES_DETAIL, ACTIVITY_OPS_RECEIVES_DETAIL);
		mapActivity.put(ACTION_OPS_RECEIVES_DETAIL_MAP, ACTIVITY_MAP_DETAIL);
		mapActivity.put(ACTION_OPS_RECEIVES_SPOT, ACTIVITY_OPS_RECEIVES_SPOT);
		mapActivity.put(ACTION_OPS_RECEIVES_SPOT_MAP, ACTIVITY_OPS_RECEIVES_SPOT_MAP);
		mapActivity.put(ACTION_PRE_ENTRY_COMPLETED, ACTIVITY_PRE_ENTRY);
		mapActivity.put(ACTION_PRE_ENTRY_EDIT, ACTIVITY_PRE_ENTRY);
		mapActivity.put(ACTION_PRE_ENTRY_TOS, ACTIVITY_TOS);
		mapActivity.put(ACTION_PRE_MEMBER_INFO, ACTIVITY_GUIDE_FOR_PRE_MEMBER);
		// Equals ACTION_REGISTER_G_MEMORY. Its class is empty and its layout 0, the same pattern
		// as "dial".
		mapActivity.put("reg-memory", "");
		mapActivity.put(ACTION_SELECT_ENTRY, ACTIVITY_GUIDE);
		mapActivity.put("settings", ACTIVITY_SETTINGS);
		mapActivity.put("settings-menu", ACTIVITY_SETTINGS_MENU);
		mapActivity.put(ACTION_SPOT, ACTIVITY_SPOT);
		mapActivity.put(ACTION_SPOT_AUTOLOGIN, ACTIVITY_SPOT);
		mapActivity.put(ACTION_SPOT_DETAIL, ACTIVITY_SPOT_DETAIL);
		mapActivity.put(ACTION_SPOT_DETAIL_EDIT, ACTIVITY_SPOT_DETAIL);
		mapActivity.put(ACTION_SPOT_DETAIL_MAP, ACTIVITY_MAP_DETAIL);
		mapActivity.put(ACTION_SPOT_LIST, ACTIVITY_SPOT_LIST);
		mapActivity.put(ACTION_MYCAR_SET, ACTIVITY_MYCAR_SET);
		mapActivity.put(ACTION_MYCAR_SET_GSECURITY, ACTIVITY_MYCAR_SET_GSECURITY);
		mapActivity.put(ACTION_MYCAR_SET_GSECURITY_EXPLAIN, ACTIVITY_MYCAR_SET_GSECURITY_EXPLAIN);
		mapActivity.put(ACTION_MYCAR_SET_GSECURITY_CHECK, ACTIVITY_MYCAR_SET_GSECURITY_CHECK);
		mapActivity.put(ACTION_MYCAR_SET_GSECURITY_COMPLETE, ACTIVITY_MYCAR_SET_GSECURITY_COMPLETE);
		// These actions name CommonWebActivity explicitly, which gives the same class the fallback
		// would. ACTION_MYCAR_SET_GSECURITY_CARELESS_NOTICE and ACTION_HAZARD_LAMP_ON also get
		// LAYOUT_COMMON_WEB explicitly in mapLayout and their own titles in mapTitle.
		mapActivity.put(ACTION_MYCAR_SET_GSECURITY_CARELESS_NOTICE, ACTIVITY_COMMON_WEB);
		mapActivity.put(ACTION_MYCAR_SET_REMOTE, ACTIVITY_MYCAR_SET_REMOTE);
		mapActivity.put(ACTION_MYCAR_SET_REMOTE_EXPLAIN, ACTIVITY_MYCAR_SET_REMOTE_EXPLAIN);
		mapActivity.put(ACTION_MYCAR_SET_REMOTE_CAR_POSITION, ACTIVITY_MYCAR_SET_REMOTE_CAR_POSITION);
		mapActivity.put(ACTION_MYCAR_SET_REMOTE_COMPLETE, ACTIVITY_MYCAR_SET_REMOTE_COMPLETE);
		mapActivity.put(ACTION_MYCAR_SET_REMOTE_CANCEL, ACTIVITY_MYCAR_SET_REMOTE_CANCEL);
		mapActivity.put(ACTION_MYCAR_SET_REMOTE_CANCEL_EXPLAIN, ACTIVITY_MYCAR_SET_REMOTE_CANCEL_EXPLAIN);
		mapActivity.put(ACTION_MYCAR_SET_REMOTE_CANCEL_COMPLETE, ACTIVITY_MYCAR_SET_REMOTE_CANCEL_COMPLETE);
		mapActivity.put(ACTION_MYCAR_SET_REMOTE_CANCEL_ERROR, ACTIVITY_MYCAR_SET_REMOTE_CANCEL_ERROR);
		mapActivity.put(ACTION_MYCAR_REMOTE_CHECK, ACTIVITY_MYCAR_REMOTE_CHECK);
		mapActivity.put(ACTION_SECURITY_CAMERA_PAINT, ACTIVITY_COMMON_WEB);
		mapActivity.put(ACTION_MYCAR_EXPLANATION, ACTIVITY_MYCAR_EXPLANATION);
		mapActivity.put(ACTION_MYCAR_NOTICE_HISTORY, ACTIVITY_MYCAR_NOTICE_HISTORY);
		mapActivity.put(ACTION_MYCAR_DETAIL_NOTICE_HISTORY, ACTIVITY_MYCAR_DETAIL_NOTICE_HISTORY);
		mapActivity.put(ACTION_MYCAR_HEALTH_CHECK_REPORT, ACTIVITY_MYCAR_HEALTH_CHECK_REPORT);
		mapActivity.put(ACTION_MYCAR_WARNING_INFO, ACTIVITY_MYCAR_WARNING_INFO);
		mapActivity.put(ACTION_MYCAR_HEALTH_CHECK_EXPLAIN, ACTIVITY_MYCAR_HEALTH_CHECK_EXPLAIN);
		mapActivity.put(ACTION_G_CUSTOM_PRESENT_SETTING,ACTIVITY_G_CUSTOM_PRESENT_SETTING);
		mapActivity.put(ACTION_G_CUSTOM_PRESENT_SETTING_CHECK,ACTIVITY_G_CUSTOM_PRESENT_SETTING_CHECK);
		mapActivity.put(ACTION_G_CUSTOM_PRESENT_SETTING_COMPLETE,ACTIVITY_G_CUSTOM_PRESENT_SETTING_COMPLETE);
		mapActivity.put(ACTION_G_CUSTOM_SETTING_RESERVE_CHECK,ACTIVITY_G_CUSTOM_SETTING_RESERVE_CHECK);
		mapActivity.put(ACTION_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE,ACTIVITY_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE);
		mapActivity.put(ACTION_G_CUSTOM_ERROR, ACTIVITY_G_CUSTOM_ERROR);
		mapActivity.put(ACTION_G_CUSTOM_EXPLAIN, ACTIVITY_G_CUSTOM_EXPLAIN);
		mapActivity.put(ACTION_G_CUSTOM_TOP,ACTIVITY_G_CUSTOM_TOP);
		mapActivity.put(ACTION_G_CUSTOM_HISTORY_LIST,  ACTIVITY_G_CUSTOM_HISTORY_LIST);
		mapActivity.put(ACTION_G_CUSTOM_HISTORY_DETAIL, ACTIVITY_G_CUSTOM_HISTORY_DETAIL);
		mapActivity.put(ACTION_CAR_FINDER_TOP, ACTIVITY_CAR_FINDER_TOP);
		mapActivity.put(ACTION_CAR_FINDER_EXPLAIN, ACTIVITY_CAR_FINDER_EXPLAIN);
		mapActivity.put(ACTION_HAZARD_LAMP_ON, ACTIVITY_COMMON_WEB);
		mapActivity.put(ACTION_CAR_POSITION, ACTIVITY_CAR_POSITION);
		mapActivity.put(ACTION_CAR_POSITION_DETAIL, ACTIVITY_CAR_POSITION_DETAIL);
		mapActivity.put(ACTION_MY_ROUTE_LIST, ACTIVITY_MYROUTE_LIST);

		// The remaining entries follow the same pattern. Each key is matched only by its string
		// value, so two constants with the same value would share one entry.
		mapActivity.put(ACTION_FAKE_NAVI, ACTIVITY_FAKE_NAVI);
		mapActivity.put(ACTION_MYROUTE_DEST, ACTIVITY_MYROUTE_DEST);
		mapActivity.put(ACTION_MYROUTE_DETAIL, ACTIVITY_MYROUTE_DETAIL);
		mapActivity.put(ACTION_FREE_NAVI_DEST, ACTIVITY_FREE_NAVI_DEST);
		mapActivity.put(ACTION_FREE_NAVI_ROUTE, ACTIVITY_FREE_NAVI_ROUTE);
		mapActivity.put(ACTION_SETTINGS_SNS, ACTIVITY_SETTINGS_SNS);
		mapActivity.put(ACTION_TWITTER_LOGIN, ACTIVITY_TWITTER_LOGIN);
		mapActivity.put(ACTION_TIMELINE, ACTIVITY_TIMELINE);
		mapActivity.put(ACTION_NAVI_GUIDE, ACTIVITY_NAVI_GUIDE);
		mapActivity.put(ACTION_OPTION_PRODUCT, ACTIVITY_OPTION_PRODUCT);
		// ACTION_BILLING_PURCHASE has an empty class, title id 0 and layout 0. All three lookups
		// therefore return their empty results: "", "" and 0.
		mapActivity.put(ACTION_BILLING_PURCHASE, "");
		mapActivity.put(ACTION_MYCAR_INFO_REMOTE_MAINTENANCE_TOOL, ACTIVITY_COMMON_WEB);
		mapActivity.put(ACTION_MYCAR_INFO_CAR_DIARY, ACTIVITY_COMMON_WEB);
		mapActivity.put(ACTION_TUNAGARU_ID_MEMBER_TOS, ACTIVITY_TOS);
		mapActivity.put(ACTION_TUNAGARU_ID_PRE_ENTRY_TOS, ACTIVITY_TOS);
		mapActivity.put(ACTION_UPGRADE_NOTIFICATION_FOR_GBOOK_PRE_MEMBER, ACTIVITY_UPGRADE_NOTIFICATION_FOR_GBOOK_PRE_MEMBER);
		mapActivity.put(ACTION_PRE_ENTRY_FOR_GAZOO_PRE_MEMBER_TOS, ACTIVITY_TOS);
		
		mapActivity.put(ACTION_PASSWORD_RESET, ACTIVITY_PASSWORD_RESET);
		mapActivity.put(ACTION_PASSWORD_RESET_EDIT, ACTIVITY_PASSWORD_RESET);
		mapActivity.put(ACTION_PASSWORD_CHANGE_EDIT, ACTIVITY_PASSWORD_CHANGE);

		mapActivity.put(ACTION_G_BOOK_SELECT_TERMINALS_EDIT, ACTIVITY_G_BOOK_SELECT_TERMINALS);
		mapActivity.put(ACTION_G_BOOK_SELECT_TERMINALS_CONFIRM, ACTIVITY_G_BOOK_SELECT_TERMINALS);
		mapActivity.put(ACTION_HELPNET_ENTRY_EDIT_TUNA, ACTIVITY_HELPNET_ENTRY);
		
		mapActivity.put(ACTION_DISASTER_CONTROL, ACTIVITY_DISASTER_CONTROL);
		mapActivity.put(ACTION_DISASTER_CONTROL_SEARCH, ACTIVITY_DISASTER_CONTROL_MAP);
		mapActivity.put(ACTION_DISASTER_CONTROL_ROUTE, ACTIVITY_DISASTER_CONTROL_MAP);
		mapActivity.put(ACTION_DISASTER_CONTROL_DETAIL, ACTIVITY_DISASTER_CONTROL_DETAIL);
		
		mapActivity.put(ACTION_MYCAR_LOG_TOP, ACTIVITY_MYCAR_LOG_TOP);
		mapActivity.put(ACTION_MYCAR_LOG_SUB, ACTIVITY_MYCAR_LOG_SUB);
		mapActivity.put(ACTION_MYCAR_LOG_EDIT, ACTIVITY_MYCAR_LOG_EDIT);
		mapActivity.put(ACTION_MYCAR_LOG_TRIPMAP, ACTIVITY_MYCAR_LOG_TRIPMAP);
		mapActivity.put(ACTION_MYCAR_LOG_INFO, ACTIVITY_MYCAR_LOG_INFO);
		mapActivity.put(ACTION_MYCAR_LOG_IMAGE, ACTIVITY_MYCAR_LOG_IMAGE);
		// "log-off" opens GotoLoginActivity. Its layout entry is LAYOUT_LOGIN_CHECK, the same
		// layout as "login-check".
		mapActivity.put(ACTION_GOTO_LOGIN, ACTIVITY_GOTO_LOGIN);
		mapActivity.put(ACTION_TERMS_OF_SERVICE, ACTIVITY_TERMS_OF_SERVICE);
		mapActivity.put(ACTION_LOGIN_FROM_VC, ACTIVITY_LOGIN);
		// Reuses GazooEntryActivity. The other tables give it the same completed layout and the
		// same TITLE_GAZOO_ENTRY as ACTION_GAZOO_ENTRY_COMPLETED.
		mapActivity.put(ACTION_TUNAGARU_ENTRY_COMPLETED_FROM_VC, ACTIVITY_GAZOO_ENTRY);
		mapActivity.put(ACTION_TCONNECT_TOS, ACTIVITY_TOS);
		mapActivity.put(ACTION_HOME_SCREEN, ACTIVITY_HOME_SCRENN);
		mapActivity.put(ACTION_MENU_FROM_OUTSIDE, ACTIVITY_MENU_FROM_OUTSIDE);
		mapActivity.put(ACTION_SETTING_TRIP_MONITOR, ACTIVITY_SETTING_TRIP_MONITOR);
		mapActivity.put(ACTION_MENU_HELP, ACTIVITY_MENU_HELP);
		mapActivity.put(ACTION_TUTORIAL, ACTIVITY_TUTORIAL);
		mapActivity.put(ACTION_SPOT2, ACTIVITY_SPOT2);
		mapActivity.put(ACTION_SPOT2_LASTONE_MILE, ACTIVITY_SPOT2);
		mapActivity.put(ACTION_FREE_NAVI_ROUTE2, ACTIVITY_FREE_NAVI_ROUTE2);
		mapActivity.put(ACTION_CUSTOMER_DELIVERYDATE, ACTIVITY_CUSTOMER_DELIVERY);
		mapActivity.put(ACTION_DCM_START_USE, ACTIVITY_DCM_START_USE);
		mapActivity.put(ACTION_DCM_IDENTIFICATION_CONFIRM, ACTIVITY_DCM_IDENTIFICATION_CONFIRM);
		mapActivity.put(ACTION_DCM_IDENTIFICATION_INPUT, ACTIVITY_DCM_IDENTIFICATION_INPUT);
		mapActivity.put(ACTION_DCM_CONFIRM_ERROR, ACTIVITY_DCM_CONFIRM_ERROR);
		mapActivity.put(ACTION_DCM_CONSULTING, ACTIVITY_DCM_CONSULTING);
	
		mapActivity.put(ACTION_CUSTOMER_CONTRACT_STATUS, ACTIVITY_CUSTOMER_CONTRACT_STATUS);
		mapActivity.put(ACTION_APP_END, ACTIVITY_APP_END);

		// mapTitle also holds keys that have no mapActivity entry, such as
		// ACTION_CUSTOMER_CONTRACT, ACTION_FAQ and ACTION_NEWS. Those open CommonWebActivity with
		// the title given here.
		mapTitle.put(ACTION_CUSTOMER, TITLE_CUSTOMER);
		mapTitle.put(ACTION_CUSTOMER_CONTRACT, TITLE_CUSTOMER_CONTRACT);
		mapTitle.put(ACTION_CUSTOMER_ID, TITLE_CUSTOMER_ID);
		mapTitle.put(ACTION_CUSTOMER_PIN, TITLE_CUSTOMER_PIN);
		mapTitle.put(ACTION_CUSTOMER_PRIVACY, TITLE_CUSTOMER_PRIVACY);
		mapTitle.put(ACTION_CUSTOMER_STATEMENT, TITLE_CUSTOMER_STATEMENT);
		mapTitle.put(ACTION_CUSTOMER_SUPPORT, TITLE_CUSTOMER_SUPPORT);
		mapTitle.put(ACTION_DRIVE_PLAN, TITLE_DRIVE_PLAN);
		mapTitle.put(ACTION_EMAIL, TITLE_EMAIL);
		mapTitle.put(ACTION_ECODRIVE, TITLE_ECODRIVE);
		mapTitle.put(ACTION_FAQ, TITLE_FAQ);
		mapTitle.put(ACTION_G_BOOK_CANCELLATION, TITLE_G_BOOK_CANCELLATION);
		mapTitle.put(ACTION_G_BOOK_CANCELLATION_2, TITLE_G_BOOK_CANCELLATION_2);
		// The entry, new-entry and settings variants share two titles:
		// TITLE_G_BOOK_ENTRY_COMPLETED for finished states and TITLE_G_BOOK_ENTRY_EDIT for edit
		// states.
		mapTitle.put(ACTION_G_BOOK_ENTRY_COMPLETED, TITLE_G_BOOK_ENTRY_COMPLETED);
		mapTitle.put(ACTION_G_BOOK_ENTRY_COMPLETED_WITH_CALL, TITLE_G_BOOK_ENTRY_COMPLETED);
		mapTitle.put(ACTION_G_BOOK_ENTRY_EDIT, TITLE_G_BOOK_ENTRY_EDIT);
		mapTitle.put(ACTION_G_BOOK_ENTRY_EDIT_WITH_CALL, TITLE_G_BOOK_ENTRY_EDIT);
		mapTitle.put(ACTION_G_BOOK_NEW_ENTRY_COMPLETED, TITLE_G_BOOK_ENTRY_COMPLETED);
		mapTitle.put(ACTION_G_BOOK_NEW_ENTRY_EDIT, TITLE_G_BOOK_ENTRY_EDIT);
		mapTitle.put(ACTION_G_BOOK_NEW_ENTRY_EDIT_WITH_AGREE, TITLE_G_BOOK_ENTRY_EDIT);
		mapTitle.put(ACTION_G_BOOK_SETTINGS, TITLE_G_BOOK_ENTRY_EDIT);
		mapTitle.put(ACTION_G_BOOK_SETTINGS_UPDATED, TITLE_G_BOOK_ENTRY_COMPLETED);
		mapTitle.put(ACTION_G_BOOK_TOS, TITLE_TOS);
		mapTitle.put(ACTION_G_BOOK_TOS_ONLY, TITLE_TOS);
		mapTitle.put(ACTION_G_BOOK_TOS_WITH_ENTRY, TITLE_TOS);
		mapTitle.put(ACTION_G_MEMORY_DETAIL, TITLE_G_MEMORY_DETAIL);
		mapTitle.put(ACTION_G_MEMORY_DETAIL_MAP, TITLE_G_MEMORY_DETAIL);
		mapTitle.put(ACTION_G_MEMORY_LIST, TITLE_G_MEMORY_LIST);
		mapTitle.put(ACTION_G_MEMORY_LIST_EDIT, TITLE_G_MEMORY_LIST_EDIT);
		mapTitle.put(ACTION_G_SECURITY, TITLE_G_SECURITY);
		mapTitle.put(ACTION_GAZOO_ENTRY_GUIDE, TITLE_GAZOO_ENTRY);
		mapTitle.put(ACTION_GAZOO_ENTRY_GUIDE_HELPNET, TITLE_GAZOO_ENTRY);
		mapTitle.put(ACTION_GAZOO_ENTRY_COMPLETED, TITLE_GAZOO_ENTRY);
		mapTitle.put(ACTION_GAZOO_ENTRY_CONFIRMATION, TITLE_GAZOO_ENTRY_2);
		mapTitle.put(ACTION_GAZOO_ENTRY_EDIT, TITLE_GAZOO_ENTRY_2);
		mapTitle.put(ACTION_GAZOO_ENTRY_TOS, TITLE_TOS);
		mapTitle.put(ACTION_GAZOO_NEW_ENTRY_COMPLETED, TITLE_GAZOO_ENTRY);
		mapTitle.put(ACTION_GAZOO_NEW_ENTRY_CONFIRMATION, TITLE_GAZOO_ENTRY_2);
		mapTitle.put(ACTION_GAZOO_NEW_ENTRY_EDIT, TITLE_GAZOO_ENTRY_2);
		mapTitle.put(ACTION_HELPNET, TITLE_HELPNET);
		mapTitle.put(ACTION_HELPNET_CANCELLATION, TITLE_HELPNET_CANCELLATION);
		mapTitle.put(ACTION_HELPNET_ENTRY, TITLE_HELPNET_ENTRY);
		mapTitle.put(ACTION_HELPNET_ENTRY_COMPLETED, TITLE_HELPNET_ENTRY);
		mapTitle.put(ACTION_HELPNET_ENTRY_EDIT, TITLE_HELPNET_ENTRY);
		mapTitle.put(ACTION_HELPNET_ENTRY_TOS, TITLE_HELPNET_ENTRY_TOS);
		mapTitle.put(ACTION_HISTORY_LIST, TITLE_HISTORY_LIST);
		mapTitle.put(ACTION_INFORMATION, TITLE_INFORMATION);
		mapTitle.put(ACTION_LINK, TITLE_LINK);
		mapTitle.put(ACTION_MY_ROUTE_LIST, TITLE_MY_ROUTE_LIST);
		mapTitle.put(ACTION_MYCAR_INFO, TITLE_MYCAR_INFO);
		mapTitle.put(ACTION_NEWS, TITLE_NEWS);
		mapTitle.put(ACTION_ECO_DRIVE_ADVICE_MYCARLOG, TITLE_ECO_DRIVE_ADVICE);
		mapTitle.put(ACTION_ECO_DRIVE_ADVICE_SLIDEMENU, TITLE_ECO_DRIVE_ADVICE);
		mapTitle.put(ACTION_OPS, TITLE_OPS);
		mapTitle.put(ACTION_OPS_CALL_CARNAVI, TITLE_OPS);
		mapTitle.put(ACTION_OPS_CALL_SMARTPHONE, TITLE_OPS);
		mapTitle.put(ACTION_OPS_CALL_SMARTPHONE_AUTO, TITLE_OPS);
		mapTitle.put(ACTION_OPS_RECEIVES, TITLE_OPS_RECEIVES);
		mapTitle.put(ACTION_OPS_RECEIVES_DEST, TITLE_OPS_RECEIVES);
		mapTitle.put(ACTION_OPS_RECEIVES_DEST_EDIT, TITLE_OPS_RECEIVES);
		mapTitle.put(ACTION_OPS_RECEIVES_DETAIL, TITLE_OPS_RECEIVES_DETAIL);
		mapTitle.put(ACTION_OPS_RECEIVES_DETAIL_MAP, TITLE_OPS_RECEIVES_DETAIL);
		mapTitle.put(ACTION_OPS_RECEIVES_SPOT, TITLE_OPS_RECEIVES_SPOT);
		mapTitle.put(ACTION_OPS_RECEIVES_SPOT_MAP, TITLE_OPS_RECEIVES_SPOT);
		mapTitle.put(ACTION_PRE_ENTRY_COMPLETED, TITLE_PRE_ENTRY_COMPLETED);
		mapTitle.put(ACTION_PRE_ENTRY_EDIT, TITLE_PRE_ENTRY_EDIT);
		mapTitle.put(ACTION_PRE_ENTRY_TOS, TITLE_TOS);
		mapTitle.put(ACTION_PRE_MEMBER_INFO, TITLE_PRE_MEMBER_INFO);
		mapTitle.put(ACTION_SELECT_ENTRY, TITLE_SELECT_ENTRY);
		mapTitle.put(ACTION_SETTINGS, TITLE_SETTINGS);
		mapTitle.put(ACTION_SETTINGS_LOGIN_SIMPLE, TITLE_SETTINGS_LOGIN_SIMPLE);
		mapTitle.put(ACTION_G_MY_HELP, TITLE_G_MY_HELP);
		mapTitle.put(ACTION_SETTINGS_MENU, TITLE_SETTINGS_MENU);
		mapTitle.put(ACTION_SMART_G_BOOK_CANCELLATION, TITLE_SMART_G_BOOK_CANCELLATION);
		mapTitle.put(ACTION_SPOT, TITLE_SPOT_TOP);
		mapTitle.put(ACTION_SPOT_DETAIL, TITLE_SPOT_DETAIL);
		mapTitle.put(ACTION_SPOT_DETAIL_EDIT, TITLE_SPOT_DETAIL);
		mapTitle.put(ACTION_SPOT_DETAIL_MAP, TITLE_SPOT_DETAIL);
		mapTitle.put(ACTION_SPOT_LIST, TITLE_SPOT_LIST);
		mapTitle.put(ACTION_TIMO, TITLE_TIMO);
		mapTitle.put(ACTION_WHATS_NEW, TITLE_WHATS_NEW);
		mapTitle.put(ACTION_MYCAR_SET, TITLE_MYCAR_SET);
		mapTitle.put(ACTION_MYCAR_SET_GSECURITY, TITLE_MYCAR_SET_GSECURITY);
		mapTitle.put(ACTION_MYCAR_SET_GSECURITY_EXPLAIN, TITLE_MYCAR_SET_GSECURITY_EXPLAIN);
		mapTitle.put(ACTION_MYCAR_SET_GSECURITY_CHECK, TITLE_MYCAR_SET_GSECURITY_CHECK);
		mapTitle.put(ACTION_MYCAR_SET_GSECURITY_COMPLETE, TITLE_MYCAR_SET_GSECURITY_COMPLETE);
		mapTitle.put(ACTION_MYCAR_SET_GSECURITY_CARELESS_NOTICE, TITLE_MYCAR_SET_GSECURITY_CARELESS_NOTICE);
		mapTitle.put(ACTION_MYCAR_SET_REMOTE, TITLE_MYCAR_SET_REMOTE);
		mapTitle.put(ACTION_MYCAR_SET_REMOTE_EXPLAIN, TITLE_MYCAR_SET_REMOTE_EXPLAIN);
		mapTitle.put(ACTION_MYCAR_SET_REMOTE_CAR_POSITION, TITLE_MYCAR_SET_REMOTE_CAR_POSITION);
		mapTitle.put(ACTION_MYCAR_SET_REMOTE_COMPLETE, TITLE_MYCAR_SET_REMOTE_COMPLETE);
		mapTitle.put(ACTION_MYCAR_SET_REMOTE_CANCEL, TITLE_MYCAR_SET_REMOTE_CANCEL);
		mapTitle.put(ACTION_MYCAR_SET_REMOTE_CANCEL_EXPLAIN, TITLE_MYCAR_SET_REMOTE_CANCEL_EXPLAIN);
		mapTitle.put(ACTION_MYCAR_SET_REMOTE_CANCEL_COMPLETE, TITLE_MYCAR_SET_REMOTE_CANCEL_COMPLETE);
		mapTitle.put(ACTION_MYCAR_SET_REMOTE_CANCEL_ERROR, TITLE_MYCAR_SET_REMOTE_CANCEL_ERROR);
		mapTitle.put(ACTION_MYCAR_REMOTE_CHECK, TITLE_MYCAR_REMOTE_CHECK);
		mapTitle.put(ACTION_MYCAR_EXPLANATION, TITLE_MYCAR_EXPLANATION);
		mapTitle.put(ACTION_MYCAR_NOTICE_HISTORY, TITLE_MYCAR_NOTICE_HISTORY);
		mapTitle.put(ACTION_MYCAR_DETAIL_NOTICE_HISTORY, TITLE_MYCAR_DETAIL_NOTICE_HISTORY);
		mapTitle.put(ACTION_MYCAR_HEALTH_CHECK_REPORT, TITLE_MYCAR_HEALTH_CHECK_REPORT);
		mapTitle.put(ACTION_MYCAR_WARNING_INFO, TITLE_MYCAR_WARNING_INFO);
		mapTitle.put(ACTION_MYCAR_HEALTH_CHECK_EXPLAIN, TITLE_MYCAR_HEALTH_CHECK_EXPLAIN);
		mapTitle.put(ACTION_G_CUSTOM_PRESENT_SETTING, TITLE_G_CUSTOM_PRESENT_SETTING);
		mapTitle.put(ACTION_G_CUSTOM_PRESENT_SETTING_CHECK, TITLE_G_CUSTOM_PRESENT_SETTING_CHECK);
		mapTitle.put(ACTION_G_CUSTOM_PRESENT_SETTING_COMPLETE, TITLE_G_CUSTOM_PRESENT_SETTING_COMPLETE);
		mapTitle.put(ACTION_G_CUSTOM_SETTING_RESERVE_CHECK, TITLE_G_CUSTOM_SETTING_RESERVE_CHECK);
		mapTitle.put(ACTION_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE, TITLE_G_CUSTOM_SETTING_RESERVE_COMPLETE);
		mapTitle.put(ACTION_G_CUSTOM_ERROR, TITLE_G_CUSTOM_ERROR);
		mapTitle.put(ACTION_G_CUSTOM_EXPLAIN, TITLE_G_CUSTOM_EXPLAIN);
		mapTitle.put(ACTION_G_CUSTOM_TOP, TITLE_G_CUSTOM_TOP);
		mapTitle.put(ACTION_G_CUSTOM_HISTORY_LIST, TITLE_G_CUSTOM_HISTORY_LIST);
		mapTitle.put(ACTION_G_CUSTOM_HISTORY_DETAIL, TITLE_G_CUSTOM_HISTORY_DETAIL);
		mapTitle.put(ACTION_CAR_FINDER_TOP, TITLE_CAR_FINDER_TOP);
		mapTitle.put(ACTION_CAR_FINDER_EXPLAIN, TITLE_CAR_FINDER_EXPLAIN);
		mapTitle.put(ACTION_HAZARD_LAMP_ON, TITLE_HAZARD_LAMP_ON);
		mapTitle.put(ACTION_CAR_POSITION, TITLE_CAR_POSITION);
		mapTitle.put(ACTION_CAR_POSITION_DETAIL, TITLE_CAR_POSITION_DETAIL);
		mapTitle.put(ACTION_MYROUTE_DEST, TITLE_MY_ROUTE_DETAIL);
		mapTitle.put(ACTION_MYROUTE_DETAIL, TITLE_DETAIL);
		mapTitle.put(ACTION_FREE_NAVI_DEST, TITLE_FREE_NAVI_DEST);
		mapTitle.put(ACTION_SETTINGS_SNS, TITLE_SETTINGS_SNS);
		mapTitle.put(ACTION_TWITTER_LOGIN, TITLE_TWITTER_LOGIN);
		mapTitle.put(ACTION_NAVI_GUIDE, TITLE_NAVI_GUIDE);
		mapTitle.put(ACTION_OPTION_PRODUCT, TITLE_OPTION_PRODUCT);
		// A stored 0 means no title. getNextFormTitle skips getString for it and returns "".
		mapTitle.put(ACTION_BILLING_PURCHASE, 0);
		mapTitle.put(ACTION_MYCAR_INFO_REMOTE_MAINTENANCE_TOOL, TITLE_MYCAR_INFO_REMOTE_MAINTENANCE_TOOL);
		mapTitle.put(ACTION_MYCAR_INFO_CAR_DIARY, TITLE_MYCAR_INFO_CAR_DIARY);
		mapTitle.put(ACTION_TUNAGARU_ID_MEMBER_TOS, TITLE_TOS_TUNAGARU);
		mapTitle.put(ACTION_TUNAGARU_ID_PRE_ENTRY_TOS, TITLE_TOS);
		mapTitle.put(ACTION_UPGRADE_NOTIFICATION_FOR_GBOOK_PRE_MEMBER, TITLE_UPGRADE_NOTIFICATION_FOR_GBOOK_PRE_MEMBER);
		mapTitle.put(ACTION_PASSWORD_RESET, TITLE_PASSWORD_RESET);
		mapTitle.put(ACTION_PASSWORD_RESET_EDIT, TITLE_PASSWORD_CHANGE);
		mapTitle.put(ACTION_PASSWORD_CHANGE_EDIT, TITLE_PASSWORD_CHANGE);
		mapTitle.put(ACTION_HELPNET_ENTRY_EDIT_TUNA, TITLE_HELPNET_ENTRY);
		mapTitle.put(ACTION_G_BOOK_SELECT_TERMINALS_EDIT, TITLE_G_BOOK_SELECT_TERMINALS);
		mapTitle.put(ACTION_G_BOOK_SELECT_TERMINALS_CONFIRM, TITLE_G_BOOK_SELECT_TERMINALS);
		mapTitle.put(ACTION_DISASTER_CONTROL, TITLE_DISASTER_CONTROL);
		mapTitle.put(ACTION_DISASTER_CONTROL_SEARCH, TITLE_DISASTER_CONTROL_SEARCH);
		mapTitle.put(ACTION_DISASTER_CONTROL_ROUTE, TITLE_DISASTER_CONTROL_ROUTE);
		mapTitle.put(ACTION_DISASTER_CONTROL_DETAIL, TITLE_DETAIL);
		mapTitle.put(ACTION_HELP, TITLE_HELP);
		mapTitle.put(ACTION_TUNAGARU_ENTRY_COMPLETED_FROM_VC, TITLE_GAZOO_ENTRY);
		mapTitle.put(ACTION_TIMELINE, TITLE_TIMELINE);
		mapTitle.put(ACTION_TCONNECT_TOS, TITLE_TOS);
		mapTitle.put(ACTION_HOME_SCREEN, TITLE_HOME_SCREEN);
		mapTitle.put(ACTION_SETTING_TRIP_MONITOR, TITLE_SETTING_TRIP_MONITOR);
		mapTitle.put(ACTION_MYCAR_LOG_TOP, TITLE_MYCAR_LOG_TOP);
		mapTitle.put(ACTION_MYCAR_LOG_INFO, TITLE_MYCAR_LOG_INFO);
		mapTitle.put(ACTION_DEALER_NEWS, TITLE_DEALER_NEWS);
		mapTitle.put(ACTION_ODEKAKE, TITLE_ODEKAKE);
		mapTitle.put(ACTION_TOOL_APP, TITLE_TOOL_APP);
		mapTitle.put(ACTION_MENU_HELP, TITLE_MENU_HELP);
		mapTitle.put(ACTION_ABOUT_TCONNECT, TITLE_ABOUT_TCONNECT);
		mapTitle.put(ACTION_TUTORIAL, TITLE_TUTORIAL);
		mapTitle.put(ACTION_SPOT2, TITLE_SPOT_TOP);
		mapTitle.put(ACTION_SPOT2_LASTONE_MILE, TITLE_SPOT_TOP);
		mapTitle.put(ACTION_TERMS_OF_SERVICE, TITLE_TERMS_OF_SERVICE);
		mapTitle.put(ACTION_PRIVASY, TITLE_PRIVASY);
		mapTitle.put(ACTION_LINK_APP, TITLE_LINK_APP);
		mapTitle.put(ACTION_CUSTOMER_DELIVERYDATE, TITLE_CUSTOMER_DELIVERYDATE);
		mapTitle.put(ACTION_CUSTOMER_CONTRACT_STATUS, TITLE_CUSTOMER_CONTRACT_STATUS);

		// An action that has a class entry but no entry here still receives LAYOUT_COMMON_WEB from
		// getNextFormResourceID, whatever its class.
		mapLayout.put(ACTION_CUSTOMER, LAYOUT_LIST);
		// Stored zeros are returned as-is instead of the web layout. They go with the actions
		// whose class entry is empty.
		mapLayout.put(ACTION_DIAL, 0);
		mapLayout.put(ACTION_DIAL_NEED_RESULT, 0);
		mapLayout.put(ACTION_FIRST_TIME, LAYOUT_FIRST_TIME);
		mapLayout.put(ACTION_G_BOOK_ENTRY_COMPLETED, LAYOUT_G_BOOK_ENTRY_COMPLETED);
		mapLayout.put(ACTION_G_BOOK_ENTRY_COMPLETED_WITH_CALL, LAYOUT_G_BOOK_ENTRY_COMPLETED_WITH_CALL);
		mapLayout.put(ACTION_G_BOOK_ENTRY_EDIT, LAYOUT_G_BOOK_ENTRY_EDIT);
		mapLayout.put(ACTION_G_BOOK_ENTRY_EDIT_WITH_CALL, LAYOUT_G_BOOK_ENTRY_EDIT);
		mapLayout.put(ACTION_G_BOOK_NEW_ENTRY_COMPLETED, LAYOUT_G_BOOK_NEW_ENTRY_COMPLETED);
		mapLayout.put(ACTION_G_BOOK_NEW_ENTRY_EDIT, LAYOUT_G_BOOK_NEW_ENTRY_EDIT);
		mapLayout.put(ACTION_G_BOOK_NEW_ENTRY_EDIT_WITH_AGREE, LAYOUT_G_BOOK_NEW_ENTRY_EDIT);
		mapLayout.put(ACTION_G_BOOK_SETTINGS, LAYOUT_G_BOOK_ENTRY_EDIT);
		mapLayout.put(ACTION_G_BOOK_SETTINGS_UPDATED, LAYOUT_G_BOOK_SETTINGS_UPDATED);
		mapLayout.put(ACTION_G_BOOK_TOS, LAYOUT_TOS);
		mapLayout.put(ACTION_G_BOOK_TOS_ONLY, LAYOUT_TOS);
		mapLayout.put(ACTION_G_BOOK_TOS_WITH_ENTRY, LAYOUT_TOS);
		mapLayout.put(ACTION_G_MEMORY_DETAIL, LAYOUT_DETAIL);
		mapLayout.put(ACTION_G_MEMORY_DETAIL_MAP, LAYOUT_MAP_DETAIL);
		mapLayout.put(ACTION_G_MEMORY_LIST, LAYOUT_MYDATA_LIST);
		mapLayout.put(ACTION_G_MEMORY_LIST_EDIT, LAYOUT_LIST_EDIT);
		mapLayout.put(ACTION_GAZOO_ENTRY_GUIDE, LAYOUT_GAZOO_ENTRY_GUIDE);
		mapLayout.put(ACTION_GAZOO_ENTRY_GUIDE_HELPNET, LAYOUT_GAZOO_ENTRY_GUIDE);
		mapLayout.put(ACTION_GAZOO_ENTRY_COMPLETED, LAYOUT_GAZOO_ENTRY_COMPLETED);
		mapLayout.put(ACTION_GAZOO_ENTRY_CONFIRMATION, LAYOUT_GAZOO_ENTRY_CONFIRMATION);
		mapLayout.put(ACTION_GAZOO_ENTRY_EDIT, LAYOUT_GAZOO_ENTRY_EDIT);
		mapLayout.put(ACTION_GAZOO_ENTRY_TOS, LAYOUT_TOS);
		mapLayout.put(ACTION_GAZOO_NEW_ENTRY_COMPLETED, LAYOUT_GAZOO_NEW_ENTRY_COMPLETED);
		mapLayout.put(ACTION_GAZOO_NEW_ENTRY_CONFIRMATION, LAYOUT_GAZOO_NEW_ENTRY_CONFIRMATION);
		mapLayout.put(ACTION_GAZOO_NEW_ENTRY_EDIT, LAYOUT_GAZOO_NEW_ENTRY_EDIT);
		mapLayout.put(ACTION_GO_HERE, 0);
		mapLayout.put(ACTION_HELPNET, LAYOUT_HELPNET);
		mapLayout.put(ACTION_HELPNET_ENTRY, LAYOUT_HELPNET_ENTRY_GUIDE);
		mapLayout.put(ACTION_HELPNET_ENTRY_COMPLETED, LAYOUT_HELPNET_ENTRY_COMPLETED);
		mapLayout.put(ACTION_HELPNET_ENTRY_EDIT, LAYOUT_HELPNET_ENTRY_EDIT);
		mapLayout.put(ACTION_HELPNET_ENTRY_TOS, LAYOUT_HELPNET_ENTRY_TOS);
		mapLayout.put(ACTION_INFORMATION, LAYOUT_LIST);
		mapLayout.put(ACTION_LOGIN, LAYOUT_LOGIN);
		mapLayout.put(ACTION_LOGIN_CHECK, LAYOUT_LOGIN_CHECK);
		mapLayout.put(ACTION_LOGIN_FIRST_TIME, LAYOUT_LOGIN_FIRST_TIME);
		mapLayout.put(ACTION_LOGIN_SPLASH, LAYOUT_LOGIN_SPLASH);
		mapLayout.put(ACTION_MARKET, 0);
		mapLayout.put(ACTION_NAVI, 0);
		mapLayout.put(ACTION_OPS, LAYOUT_OPS);
		mapLayout.put(ACTION_OPS_CALL_CARNAVI, LAYOUT_OPS_CALL_CARNAVI);
		mapLayout.put(ACTION_OPS_CALL_SMARTPHONE, LAYOUT_OPS_CALL_SMARTPHONE);
		mapLayout.put(ACTION_OPS_CALL_SMARTPHONE_AUTO, LAYOUT_OPS);
		mapLayout.put(ACTION_OPS_RECEIVES, LAYOUT_LIST);
		mapLayout.put(ACTION_OPS_RECEIVES_DEST, LAYOUT_OPS_RECEIVES_DEST_EDIT);
		mapLayout.put(ACTION_OPS_RECEIVES_DEST_EDIT, LAYOUT_OPS_RECEIVES_DEST_EDIT);
		mapLayout.put(ACTION_OPS_RECEIVES_DETAIL, LAYOUT_DETAIL);
		mapLayout.put(ACTION_OPS_RECEIVES_DETAIL_MAP, LAYOUT_MAP_DETAIL);
		mapLayout.put(ACTION_OPS_RECEIVES_SPOT, LAYOUT_LIST);
		mapLayout.put(ACTION_OPS_RECEIVES_SPOT_MAP, LAYOUT_OPS_RECEIVES_SPOT_MAP);
		mapLayout.put(ACTION_PRE_ENTRY_COMPLETED, LAYOUT_PRE_ENTRY_COMPLETED);
		mapLayout.put(ACTION_PRE_ENTRY_TOS, LAYOUT_TOS);
		mapLayout.put(ACTION_PRE_MEMBER_INFO, LAYOUT_PRE_MEMBER_INFO);
		mapLayout.put(ACTION_REGISTER_G_MEMORY, 0);
		mapLayout.put(ACTION_SELECT_ENTRY, LAYOUT_SELECT_ENTRY);
		mapLayout.put(ACTION_SETTINGS, LAYOUT_SETTINGS);
		mapLayout.put(ACTION_SETTINGS_MENU, LAYOUT_LIST);
		mapLayout.put(ACTION_SPOT, LAYOUT_RASTER_MAP);
		mapLayout.put(ACTION_SPOT_AUTOLOGIN, LAYOUT_RASTER_MAP);
		mapLayout.put(ACTION_SPOT_DETAIL, LAYOUT_DETAIL);
		mapLayout.put(ACTION_SPOT_DETAIL_EDIT, LAYOUT_DETAIL_EDIT);
		mapLayout.put(ACTION_SPOT_DETAIL_MAP, LAYOUT_MAP_DETAIL);
		mapLayout.put(ACTION_MYCAR_SET, LAYOUT_MYCAR_SET);
		mapLayout.put(ACTION_MYCAR_SET_GSECURITY, LAYOUT_MYCAR_SET_GSECURITY);
		mapLayout.put(ACTION_MYCAR_SET_GSECURITY_EXPLAIN, LAYOUT_MYCAR_SET_GSECURITY_EXPLAIN);
		mapLayout.put(ACTION_MYCAR_SET_GSECURITY_CHECK, LAYOUT_MYCAR_SET_GSECURITY_CHECK);
		mapLayout.put(ACTION_MYCAR_SET_GSECURITY_COMPLETE, LAYOUT_MYCAR_SET_GSECURITY_COMPLETE);
		mapLayout.put(ACTION_MYCAR_SET_GSECURITY_CARELESS_NOTICE, LAYOUT_COMMON_WEB);
		mapLayout.put(ACTION_MYCAR_SET_REMOTE, LAYOUT_MYCAR_SET_REMOTE);
		mapLayout.put(ACTION_MYCAR_SET_REMOTE_EXPLAIN, LAYOUT_MYCAR_SET_REMOTE_EXPLAIN);
		mapLayout.put(ACTION_MYCAR_SET_REMOTE_CAR_POSITION, LAYOUT_MYCAR_SET_REMOTE_CAR_POSITION);
		mapLayout.put(ACTION_MYCAR_SET_REMOTE_COMPLETE, LAYOUT_MYCAR_SET_REMOTE_COMPLETE);
		mapLayout.put(ACTION_MYCAR_SET_REMOTE_CANCEL, LAYOUT_MYCAR_SET_REMOTE_CANCEL);
		mapLayout.put(ACTION_MYCAR_SET_REMOTE_CANCEL_EXPLAIN, LAYOUT_MYCAR_SET_REMOTE_CANCEL_EXPLAIN);
		mapLayout.put(ACTION_MYCAR_SET_REMOTE_CANCEL_COMPLETE, LAYOUT_MYCAR_SET_REMOTE_CANCEL_COMPLETE);
		mapLayout.put(ACTION_MYCAR_SET_REMOTE_CANCEL_ERROR, LAYOUT_MYCAR_SET_REMOTE_CANCEL_ERROR);
		mapLayout.put(ACTION_MYCAR_REMOTE_CHECK, LAYOUT_MYCAR_REMOTE_CHECK);
		mapLayout.put(ACTION_MYCAR_EXPLANATION, LAYOUT_MYCAR_EXPLANATION);
		mapLayout.put(ACTION_MYCAR_NOTICE_HISTORY, LAYOUT_MYCAR_NOTICE_HISTORY);
		mapLayout.put(ACTION_MYCAR_DETAIL_NOTICE_HISTORY, LAYOUT_MYCAR_DETAIL_NOTICE_HISTORY);
		mapLayout.put(ACTION_MYCAR_HEALTH_CHECK_REPORT, LAYOUT_MYCAR_HEALTH_CHECK_REPORT);
		mapLayout.put(ACTION_MYCAR_WARNING_INFO, LAYOUT_MYCAR_WARNING_INFO);
		mapLayout.put(ACTION_MYCAR_HEALTH_CHECK_EXPLAIN, LAYOUT_MYCAR_HEALTH_CHECK_EXPLAIN);
		mapLayout.put(ACTION_G_CUSTOM_PRESENT_SETTING, LAYOUT_G_CUSTOM_PRESENT_SETTING);
		mapLayout.put(ACTION_G_CUSTOM_PRESENT_SETTING_CHECK, LAYOUT_G_CUSTOM_PRESENT_SETTING_CHECK);
		mapLayout.put(ACTION_G_CUSTOM_PRESENT_SETTING_COMPLETE, LAYOUT_G_CUSTOM_PRESENT_SETTING_COMPLETE);
		mapLayout.put(ACTION_G_CUSTOM_SETTING_RESERVE_CHECK, LAYOUT_G_CUSTOM_SETTING_RESERVE_CHECK);
		mapLayout.put(ACTION_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE, LAYOUT_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE);
		mapLayout.put(ACTION_G_CUSTOM_ERROR, LAYOUT_G_CUSTOM_ERROR);
		mapLayout.put(ACTION_G_CUSTOM_EXPLAIN, LAYOUT_G_CUSTOM_EXPLAIN);
		mapLayout.put(ACTION_G_CUSTOM_TOP, LAYOUT_G_CUSTOM_TOP);
		mapLayout.put(ACTION_G_CUSTOM_HISTORY_LIST, LAYOUT_G_CUSTOM_HISTORY_LIST);
		mapLayout.put(ACTION_G_CUSTOM_HISTORY_DETAIL, LAYOUT_G_CUSTOM_HISTORY_DETAIL);
		mapLayout.put(ACTION_CAR_FINDER_TOP, LAYOUT_CAR_FINDER_TOP);
		mapLayout.put(ACTION_CAR_FINDER_EXPLAIN, LAYOUT_CAR_FINDER_EXPLAIN);
		mapLayout.put(ACTION_HAZARD_LAMP_ON, LAYOUT_COMMON_WEB);
		mapLayout.put(ACTION_CAR_POSITION, LAYOUT_CAR_POSITION);
		mapLayout.put(ACTION_CAR_POSITION_DETAIL, LAYOUT_CAR_POSITION_DETAIL);
		mapLayout.put(ACTION_MY_ROUTE_LIST, LAYOUT_MYDATA_LIST);
		mapLayout.put(ACTION_FAKE_NAVI, LAYOUT_FAKE_NAVI);
		mapLayout.put(ACTION_MYROUTE_DEST, LAYOUT_MYROUTE_DEST);
		mapLayout.put(ACTION_MYROUTE_DETAIL, LAYOUT_DETAIL);
		mapLayout.put(ACTION_FREE_NAVI_DEST, LAYOUT_FREE_NAVI_DEST);
		mapLayout.put(ACTION_FREE_NAVI_ROUTE, LAYOUT_RASTER_MAP_ROUTE);
		mapLayout.put(ACTION_SETTINGS_SNS, LAYOUT_SETTINGS_SNS);
		mapLayout.put(ACTION_TWITTER_LOGIN, LAYOUT_TWITTER_LOGIN);
		mapLayout.put(ACTION_NAVI_GUIDE, LAYOUT_COMMON_WEB_2);
		mapLayout.put(ACTION_OPTION_PRODUCT, LAYOUT_LIST);
		mapLayout.put(ACTION_BILLING_PURCHASE, 0);
		mapLayout.put(ACTION_TUNAGARU_ID_MEMBER_TOS, LAYOUT_TUNAGARU_ID_MEMBER_TOS);
		mapLayout.put(ACTION_TUNAGARU_ID_PRE_ENTRY_TOS, LAYOUT_TOS);
		mapLayout.put(ACTION_UPGRADE_NOTIFICATION_FOR_GBOOK_PRE_MEMBER, LAYOUT_UPGRADE_NOTIFICATION_FOR_GBOOK_PRE_MEMBER);
		mapLayout.put(ACTION_PRE_ENTRY_FOR_GAZOO_PRE_MEMBER_TOS, LAYOUT_TOS);
		mapLayout.put(ACTION_PASSWORD_RESET, LAYOUT_PASSWORD_RESET);
		mapLayout.put(ACTION_PASSWORD_RESET_EDIT, LAYOUT_PASSWORD_RESET_EDIT);
		mapLayout.put(ACTION_PASSWORD_CHANGE_EDIT, LAYOUT_PASSWORD_CHANGE_EDIT);
		mapLayout.put(ACTION_G_BOOK_SELECT_TERMINALS_EDIT, LAYOUT_G_BOOK_SELECT_TERMINALS_EDIT);
		mapLayout.put(ACTION_G_BOOK_SELECT_TERMINALS_CONFIRM, LAYOUT_G_BOOK_SELECT_TERMINALS_CONFIRM);
		mapLayout.put(ACTION_HELPNET_ENTRY_EDIT_TUNA, LAYOUT_HELPNET_ENTRY_EDIT_TUNA);
		mapLayout.put(ACTION_DISASTER_CONTROL, LAYOUT_DISASTER_CONTROL);
		mapLayout.put(ACTION_DISASTER_CONTROL_SEARCH, LAYOUT_MAP_DETAIL);
		mapLayout.put(ACTION_DISASTER_CONTROL_ROUTE, LAYOUT_MAP_DETAIL);
		mapLayout.put(ACTION_DISASTER_CONTROL_DETAIL, LAYOUT_DETAIL);
		mapLayout.put(ACTION_GOTO_LOGIN, LAYOUT_LOGIN_CHECK);
		mapLayout.put(ACTION_TERMS_OF_SERVICE, LAYOUT_TOS);
		mapLayout.put(ACTION_LOGIN_FROM_VC, LAYOUT_LOGIN);
		mapLayout.put(ACTION_TUNAGARU_ENTRY_COMPLETED_FROM_VC, LAYOUT_GAZOO_ENTRY_COMPLETED);
		mapLayout.put(ACTION_TIMELINE, LAYOUT_TIMELINE);
		mapLayout.put(ACTION_TCONNECT_TOS, LAYOUT_TOS);
		mapLayout.put(ACTION_MYCAR_LOG_TOP, LAYOUT_MYCAR_LOG_TOP);
		mapLayout.put(ACTION_MYCAR_LOG_SUB, LAYOUT_MYCAR_LOG_SUB);
		mapLayout.put(ACTION_MYCAR_LOG_EDIT, LAYOUT_MYCAR_LOG_EDIT);
		// The trip map reuses the layout of the OPS-receives spot map,
		// LAYOUT_OPS_RECEIVES_SPOT_MAP, while opening its own MyCarLogTripMapActivity.
		mapLayout.put(ACTION_MYCAR_LOG_TRIPMAP, LAYOUT_OPS_RECEIVES_SPOT_MAP);
		mapLayout.put(ACTION_MYCAR_LOG_INFO, LAYOUT_MYCAR_LOG_INFO);
		mapLayout.put(ACTION_MYCAR_LOG_IMAGE, LAYOUT_MYCAR_LOG_IMAGE);
		mapLayout.put(ACTION_HOME_SCREEN, LAYOUT_LIST);
		mapLayout.put(ACTION_MENU_FROM_OUTSIDE, LAYOUT_TRANSLUCENT);
		mapLayout.put(ACTION_SETTING_TRIP_MONITOR, LAYOUT_SETTING_TRIP_MONITOR);
		mapLayout.put(ACTION_MENU_HELP, LAYOUT_LIST);
		mapLayout.put(ACTION_TUTORIAL, LAYOUT_TUTORIAL);
		mapLayout.put(ACTION_FREE_NAVI_ROUTE2, LAYOUT_RASTER_MAP_ROUTE);
		mapLayout.put(ACTION_CUSTOMER_DELIVERYDATE, LAYOUT_DELIVERY);
		mapLayout.put(ACTION_DCM_START_USE, LAYOUT_DCM_START_USE);
		mapLayout.put(ACTION_DCM_IDENTIFICATION_CONFIRM, LAYOUT_DCM_IDENTIFICATION_CONFIRM);
		mapLayout.put(ACTION_DCM_IDENTIFICATION_INPUT, LAYOUT_DCM_IDENTIFICATION_INPUT);
		mapLayout.put(ACTION_DCM_CONFIRM_ERROR, LAYOUT_DCM_CONFIRM_ERROR);
		mapLayout.put(ACTION_DCM_CONSULTING, LAYOUT_DCM_CONSULTING);
		mapLayout.put(ACTION_CUSTOMER_CONTRACT_STATUS, LAYOUT_CUSTOMER_CONTRACT_STATUS);
		mapLayout.put(ACTION_APP_END, LAYOUT_APP_END);

		// Keys are the mode strings from AppMain.getStartUpMode. For example, mode "operator"
		// yields action "operator-service" and mode "opehistory" yields "ops-receives".
		mapStartUpMode.put(STARTUP_MODE_OPS, ACTION_OPS);
		mapStartUpMode.put(STARTUP_MODE_OPS_RECEIVES, ACTION_OPS_RECEIVES);
		// Two different navigate modes lead to the same "goHere" action.
		mapStartUpMode.put(STARTUP_MODE_NAVI_NAVIGATE, ACTION_GO_HERE);
		mapStartUpMode.put(STARTUP_MODE_NAVI_DETAIL, ACTION_SPOT_DETAIL);
		mapStartUpMode.put(STARTUP_MODE_NAVI_NAVIGATE_URI, ACTION_GO_HERE);
		mapStartUpMode.put(STARTUP_MODE_HAMO_NAVIGATE, ACTION_GO_HERE_HAMO);
		// This key is a bare literal with no named constant. The start-up mode must be exactly
		// "upgradeuser" to yield "gazoo-entry".
		mapStartUpMode.put("upgradeuser", ACTION_GAZOO_ENTRY_GUIDE);
		mapStartUpMode.put(STARTUP_MODE_NAVI_JAM_PUSH, ACTION_NAVI_JAM_PUSH);
		mapStartUpMode.put(STARTUP_MODE_LAUNCH_APP_PUSH, ACTION_LAUNCH_APP_PUSH);
	}

	/**
	 * Resolves the fully qualified activity class for the item's action. "login" becomes
	 * "jp.co.alridor.smartGBOOK.activity.LoginActivity". An unknown action becomes the qualified
	 * CommonWebActivity name. "dial" and a null action give "". formItem must not be null, because
	 * getAction is called on it.
	 */
	public String getNextActivity(FormItem formItem) {
		// Starting from "" makes a null action come back as "" rather than as the web class.
		String nextActivity = "";

		String action = formItem.getAction();
		if (action != null) {
			// No value stored in mapActivity is null, so a null result here means only that the
			// key is absent.
			nextActivity = mapActivity.get(action);
			if (nextActivity == null) {
				nextActivity = ACTIVITY_COMMON_WEB;
			}
		}

		// The prefix is added only to a non-empty name, so an empty result stays "" and callers
		// can tell that no class was found.
		if (!nextActivity.equals("")) {
			// Builds a fully qualified name, e.g. "LoginActivity" becomes
			// "jp.co.alridor.smartGBOOK.activity.LoginActivity", which gotoNextForm loads with
			// Class.forName.
			nextActivity = PACKAGE_ACTIVITIES + nextActivity;
		}

		return nextActivity;
	}

	/**
	 * The form id is the action itself, passed through unchanged, null included. Variants that
	 * share one activity are told apart by this value.
	 */
	public String getNextFormId(FormItem formItem) {
		return formItem.getAction();
	}

	/**
	 * Produces the title text for the item's action. "faq" gives the text of form_title_faq.
	 * "billing-purchase" has a stored 0 and gives "". "login" has no entry and also gives "".
	 */
	public String getNextFormTitle(FormItem formItem) {
		String nextFormTitle = "";
		int nextFormId = 0;

		String action = formItem.getAction();
		// Checking the boxed Integer before assigning it avoids auto-unboxing a null, which would
		// throw NullPointerException for any action missing from mapTitle.
		if (action != null && mapTitle.get(action) != null) {
			nextFormId = mapTitle.get(action);
		}

		if (nextFormId != 0) {
			// The text is read from application resources at call time, so it follows whatever
			// resource configuration is active at that moment.
			nextFormTitle = AppMain.getApp().getString(nextFormId);
		}

		return nextFormTitle;
	}
	
	/**
	 * Returns the layout id for the item's action: the mapLayout value if present,
	 * LAYOUT_COMMON_WEB if the key is absent, and 0 for a null action.
	 */
	public int getNextFormResourceID(FormItem formItem) {
		int resId = 0;
		String action = formItem.getAction();
		if (action != null) {
			// The null test guards the unboxing on the next line. A stored 0 passes the test and
			// is returned as 0, not replaced by the web layout.
			if (mapLayout.get(action) != null) {
				resId = mapLayout.get(action);
			} else {
				resId = LAYOUT_COMMON_WEB;
			}
		}
		
		return resId;
	}

	/**
	 * Builds the Bundle that gotoNextForm consumes. For "login" it holds formId "login", formClass
	 * "jp.co.alridor.smartGBOOK.activity.LoginActivity", the form_title_... text from TITLE lookup
	 * (empty here, since "login" has no title entry), resId LAYOUT_LOGIN and a root flag of false.
	 */
	public Bundle prepareNextFormParams(FormItem formItem) {
		// ホーム指定はユーザごとのホームアクションに置き換え、ルート画面として扱う
		boolean isRoot = false;
		// Replacing formItem before the lookups makes all four values come from the user's home
		// action. The ACTION_HOME string itself is therefore never stored as formId.
		if (ACTION_HOME.equals(formItem.getAction())) {
			formItem = new FormItem(AppMain.getHomeAction());
			isRoot = true;
		}
		
		// A fresh Bundle on each call, so two prepared forms never share one.
		Bundle formParams = new Bundle();
		formParams.putString(PARAM_FORMID, this.getNextFormId(formItem));
		formParams.putString(PARAM_FORMCLASS, this.getNextActivity(formItem));
		formParams.putString(PARAM_FORMTITLE, this.getNextFormTitle(formItem));
		formParams.putInt(PARAM_RESID, this.getNextFormResourceID(formItem));
		
		// False for every action except ACTION_HOME. gotoNextForm can still change it for the two
		// list screens.
		formParams.putBoolean(KEY_ROOT_ACTIVITY, isRoot);
		return formParams;
	}

	/**
	 * Starts the form without expecting a result and with the default flag handling.
	 */
	public void gotoNextForm(Activity from, Bundle formParams) {
		gotoNextForm(from, formParams, false, false);
	}
	
	/**
	 * Same as the four-argument form with setFlagFeature false, so the intent flags are replaced
	 * unless the target is CommonWebActivity.
	 */
	public void gotoNextForm(Activity from, Bundle formParams, boolean forResult) {
		gotoNextForm(from, formParams, forResult, false);
	}

	/**
	 * Starts the activity named under PARAM_FORMCLASS. The form Bundle is nested under FORM_PARAMS
	 * in the intent extras. The intent flags depend on the target class and on setFlagFeature, and
	 * forResult selects startActivityForResult with REQUEST_NORMAL. Failures to find or start the
	 * class are logged and the method returns normally, so a caller cannot tell whether a screen
	 * opened.
	 */
	public void gotoNextForm(Activity from, Bundle formParams, boolean forResult, boolean setFlagFeature) {
		String formClass = null;
		Intent intent = null;
		
		try {
			// A missing key gives null, and the whole body is then skipped without any log entry.
			formClass = formParams.getString(PARAM_FORMCLASS);
			if (formClass != null) {
				Bundle bundle = new Bundle();
	
				// Class.forName throws ClassNotFoundException for a name that is not a loadable
				// class. An empty name, which getNextActivity gives for actions such as "dial",
				// also ends in that handler.
				intent = new Intent(AppMain.getApp().getApplicationContext(), Class.forName(formClass));
				
				// For the two list screens, REORDER_TO_FRONT brings an existing instance of the
				// screen forward instead of creating a new one.
				if(isMyDataActivity(formClass)) {
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// This writes into the caller's formParams Bundle itself, so the caller sees
					// the root flag turned on after the call unless PARAM_CALLER equals
					// CALLER_NAVI.
					if(!CALLER_NAVI.equals(formParams.getString(PARAM_CALLER))) {
						formParams.putBoolean(KEY_ROOT_ACTIVITY, true);
					}
				}
				// The Bundle is nested here after the root flag may have been set, so the nested
				// copy carries the final flag.
				bundle.putBundle(FORM_PARAMS, formParams);
	
				intent.putExtras(bundle);
	
				// setFlagFeature 指定時と CommonWebActivity ではフラグを上書きしない
				if (!setFlagFeature && !formClass.endsWith(ACTIVITY_COMMON_WEB)) {
					// setFlags replaces every flag set earlier rather than adding to them. The
					// REORDER_TO_FRONT chosen for list screens therefore survives only when
					// setFlagFeature is true. CLEAR_TOP finishes the activities above an existing
					// instance of the target in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}

				// With forResult, the launching activity receives the outcome in onActivityResult
				// under request code 4.
				if(forResult) {
					from.startActivityForResult(intent, REQUEST_NORMAL);
				} else {
					from.startActivity(intent);
				}
			}
		}
		catch (ClassNotFoundException e) {
			// Both handlers only log. Nothing is rethrown, and the activity stack is left as it
			// was.
			Log4z.fatal(e, "ActivityFactory.gotoNextForm");
		}
		catch (ActivityNotFoundException e) {
			Log4z.fatal(e, "ActivityFactory.gotoNextForm");
		}
	}
	
    /**
     * Matches by suffix of the fully qualified name. "...activity.GMemoryListActivity" matches,
     * but "...activity.GMemoryListForEditActivity" does not, because it ends differently.
     */
    private static boolean isMyDataActivity(String formClass) {
        return formClass.endsWith(ACTIVITY_G_MEMORY_LIST) || formClass.endsWith(ACTIVITY_MYROUTE_LIST);
    }
	
	/**
	 * Maps the current start-up mode to an action. Mode "hamo" gives "goHere-hamo". An unknown or
	 * null mode finds no entry and gives "", because HashMap.get accepts a null key.
	 */
	public String getStartUpAction() {
		String action = "";
		String startUpMode = AppMain.getStartUpMode();
	
		// Two lookups on the same key. The first only tests for presence so that a missing mode
		// keeps the "" default.
		if(mapStartUpMode.get(startUpMode) != null) {
			action = mapStartUpMode.get(startUpMode);
		}
	
		return action;
	}

	/**
	 * Chooses the form for the OPS entry point from string flags. opsNaviFlag must not be null,
	 * because equals is called on it. naviStatus is read only when opsNaviFlag is not "0" or the
	 * user is a DCM-simple user.
	 */
	public FormItem getFormItemOPS(String opsNaviFlag, String naviStatus,
                                   boolean telNoDisabled) {
		// Writes all three inputs to the trace log, so a wrong routing decision can be traced back
		// to its flags.
		Log4z.trace("### getFormItemOPS opsNaviFlag: " + opsNaviFlag + " naviStatus: " + naviStatus + " telNoDisabled: " + telNoDisabled);
		// The || short-circuits, so isDCMSimpleUser is consulted only when opsNaviFlag is exactly
		// "0".
		if (!opsNaviFlag.equals("0") || AppMain.getGBookUser().isDCMSimpleUser()) {
			// A disabled telephone number sends "0" navi status to the entry edit screen instead
			// of the call screen. For example, opsNaviFlag "1", naviStatus "0" and telNoDisabled
			// true give "g-book-entry-edit".
			if(telNoDisabled) {
				if(naviStatus.equals("0")) {
					return new FormItem(ACTION_G_BOOK_ENTRY_EDIT);
				} else {
					return new FormItem(ACTION_NAVI_GUIDE);
				}
			} else {
				// For example, opsNaviFlag "1", naviStatus "0" and telNoDisabled false give
				// "ops-call-smartphone". Any naviStatus other than "0" gives "navi-guide" in both
				// branches.
				if(naviStatus.equals("0")) {
					return new FormItem(ACTION_OPS_CALL_SMARTPHONE);
				} else {
					return new FormItem(ACTION_NAVI_GUIDE);
				}
			}
		} else {
			// Reached only when opsNaviFlag is "0" and the user is not a DCM-simple user, whatever
			// naviStatus and telNoDisabled are.
			return new FormItem(ACTION_OPS);
		}
	}

	/**
	 * Picks the HelpNet form. A true gazooGuide wins without reading helpNetFlag, so the flag may
	 * then be null. Otherwise helpNetFlag must be non-null: "0" gives the entry screen, and "1" or
	 * "2" give the HelpNet screen.
	 */
	public FormItem getFormItemHelpNet(boolean gazooGuide, String helpNetFlag) {
		if(gazooGuide) {
			return new FormItem(ACTION_GAZOO_ENTRY_GUIDE_HELPNET);
		} else {
			if(helpNetFlag.equals("0")) {
				return new FormItem(ACTION_HELPNET_ENTRY);
			} else if(helpNetFlag.equals("1") || helpNetFlag.equals("2")) {
				return new FormItem(ACTION_HELPNET);
			} else {
				// Any other flag value, such as "3" or "", returns null. Callers must check for it
				// before passing the result to prepareNextFormParams, which dereferences the item.
				return null;
			}
		}
	}
	/**
	 * Opens another app's activity, or falls back to viewing a URI. It returns true when
	 * startActivity did not throw ActivityNotFoundException and false when it did. Other runtime
	 * exceptions are not caught and reach the caller.
	 */
	public static boolean runActivity(Activity activity, String packageName, String className, String passport, String sourceURI, String agent) {
		try {
			// The empty-package test comes first, so an empty name skips AppMain.isAppInstalled
			// and goes straight to the URI fallback.
			if ("".equals(packageName) || (!AppMain.isAppInstalled(packageName))) {
				// With ACTION_VIEW the platform picks whichever installed app handles sourceURI.
				// If none does, the ActivityNotFoundException below is thrown.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sourceURI));
				activity.startActivity(intent);
			} else {
				Intent intent = null;
	
				// An explicit component intent: packageName and className must name an exported
				// activity of the installed app.
				intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				// NEW_TASK starts the other app in its own task rather than on this app's back
				// stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName(packageName, className);
				// The passport and agent values are passed under the fixed extra names
				// "Gbmo_Passport" and "Gbmo_Agent", which the receiving app must read by exactly
				// these keys.
				intent.putExtra("Gbmo_Passport", passport);
				intent.putExtra("Gbmo_Agent", agent);
				activity.startActivity(intent);
			}
	
			// True means only that the start request was accepted, not that the other activity
			// finished loading.
			return true;
		}
		catch (ActivityNotFoundException e) {
			// A missing target is logged and reported as false; the caller decides what to show.
			Log4z.fatal(e, "ActivityFactory.runActivity");
		}
	
		return false;
	}

    /**
     * Shows a settings dialog about disabled location and, on message code 1 from its handler,
     * opens the system location-source settings screen.
     */
    public void updateLocationProviderSettings(final Activity from) {
        // The no-argument Handler binds to the calling thread's Looper. The platform throws
        // RuntimeException if that thread has none, so this must be called from a thread that has
        // a Looper, such as the main thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1 does anything; every other message code is ignored.
                switch (msg.what) {
                    case 1: {
                        try {
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // NEW_TASK lets the settings screen open in its own task. If the
                            // device has no such screen, the ActivityNotFoundException is
                            // swallowed and nothing is shown.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            from.startActivity(intent);
                        }
                        catch (ActivityNotFoundException ex) {
                        }
                    }
                }
            }
        };

        // The handler is passed to the dialog, which is what can send it the message that opens
        // the settings screen.
        DialogFactory.show(from, DialogFactory.DialogType.SETTING, R.string.dlg_msg_location_disabled, handler);
    }

    /**
     * Starts or stops GSensorService depending on the HelpNet flag and a stored setting. Only
     * helpNetFlag "2" can start it; every other value stops it. helpNetFlag must not be null,
     * because equals is called on it. form supplies both the SharedPreferences and the context
     * used to start or stop the service.
     */
    public void controlGSensorService(final String helpNetFlag, final String helpNetParam, final String helpNetTelNo, final Activity form) {
        // Any flag other than "2", including "0" and "1", ends in stopService. Stopping a service
        // that is not running has no effect on the platform.
        if (helpNetFlag.equals("2")) {
            // Read values
            SharedPreferences prefs = form.getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
            // Missing keys read as 0 for the switch, 20 for detect and 30 for alarm. The last two
            // reach the service as extras unchanged.
            int gSensor = prefs.getInt("settingsGSensor", 0);
            int gSensorDetect = prefs.getInt("settingsGSensorDetect", 20);
            int gSensorAlarm = prefs.getInt("settingsGSensorAlarm", 30);

            // The service starts only when the stored settingsGSensor value equals the id
            // R.layout.form_g_book_entry_edit_layout. An absent key reads as 0, which no generated
            // resource id equals, so it leads to stopService.
            if (gSensor == R.layout.form_g_book_entry_edit_layout) {
                Log4z.trace("### Start G Sensor service");
                Intent service = new Intent(form, GSensorService.class);
                service.putExtra(PARAM_G_SENSOR_DETECT, gSensorDetect);
                service.putExtra(PARAM_G_SENSOR_ALARM, gSensorAlarm);
                service.putExtra(PARAM_G_SENSOR_HELPNET_ID, helpNetParam);
                service.putExtra(PARAM_G_SENSOR_TEL_NO, helpNetTelNo);
                // From API 26 (Android O) the platform requires startForegroundService here, and
                // the started service must then call startForeground within the platform's time
                // limit.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
                    form.startForegroundService(service);
                }
                else {
                    form.startService(service);
                }
            }
            else {
                Log4z.trace("### Stop G Sensor service");
                // The stored value did not match, so any running instance is stopped.
                form.stopService(new Intent(form, GSensorService.class));
            }
        }
        else {
            Log4z.trace("### Stop G Sensor service");
            // The same stop as above, taken when helpNetFlag is not "2".
            form.stopService(new Intent(form, GSensorService.class));
        }
    }

    /**
     * Starts OpsPollingService unconditionally. Calling it again while the service runs delivers
     * another start command to the same service instance rather than creating a second one.
     */
    public void startOpsPollingService(Activity form) {
        Log4z.trace("### Start Ops polling service");
        Intent service = new Intent(form, OpsPollingService.class);
        // The same API 26 split as in controlGSensorService. On newer systems the service must
        // promote itself to the foreground promptly after this start.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
            form.startForegroundService(service);
        }
        else {
            form.startService(service);
        }
    }
    
    /**
     * Chooses between the entry guide and the route list. A true gazooGuide gives "gazoo-entry",
     * which opens GuideForPreMemberActivity. A false gazooGuide gives "myroute", which opens
     * MyRouteListActivity, one of the two list screens that gotoNextForm treats specially.
     */
    public FormItem getFormItemMyRoute(boolean gazooGuide) {
		if(gazooGuide) {
			return new FormItem(ACTION_GAZOO_ENTRY_GUIDE);
		} else {
			return new FormItem(ACTION_MY_ROUTE_LIST);
		}
	}
}
