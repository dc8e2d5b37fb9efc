/*
 * Static helper for the traffic-jam push feature. It keeps process-wide state: the guid, subguid
 * and endpoint names of the last received route, the route-check and push mode flags, and whether
 * push mode switched the engine's VICS display off. Both mode flags are read and changed only
 * while the app behavior reports the push feature as enabled. startJamPushMode and
 * disposeJamPushMode work as a pair, so VICS display and the drawn route are put back when push
 * mode ends. It also parses coordinate strings and CGI return codes, and chains a RouteSelect
 * request into a RouteCreate request to ask the server for an automatic prediction route.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CheckAuthentication;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

import net.lorlalio.v2.naviengine.TrafficJamPushDisplay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one copy of the received route data and the mode
 * flags.
 */
public class TrafficJamHelper {

	/**
	 * Push delivery window as hour and minute fields. The fields are public and mutable, and no
	 * range checks are made on them.
	 */
	public static class DataTime {
		public int startHour;
		public int startMin;
		public int endHour;
		public int endMin;

		/**
		 * The default window covers the whole day, 00:00 to 23:59. executeAutoRouteCreate sends
		 * this window when the server gives no push time.
		 */
		public DataTime() {
			startHour = 0;
			startMin = 0;
			endHour = 23;
			endMin = 59;
		}

		public DataTime(int startHour, int startMin, int endHour, int endMin) {
			this.startHour = startHour;
			this.startMin = startMin;
			this.endHour = endHour;
			this.endMin = endMin;
		}

		/**
		 * Copies the four fields, so later edits to either object don't affect the other. dataTime
		 * must not be null.
		 */
		public DataTime(DataTime dataTime) {
			this.startHour = dataTime.startHour;
			this.startMin = dataTime.startMin;
			this.endHour = dataTime.endHour;
			this.endMin = dataTime.endMin;
		}

		/**
		 * PUSH設定一覧を取得する時間データの文字列を出力 例）0000,2359
		 */
		public String toPushDataTimeString() {
			// For example, 7, 5, 19, 30 gives "0705,1930". executeAutoRouteCreate reads this same
			// shape back by splitting at the comma and taking two-digit substrings.
			return String.format(Locale.JAPANESE, "%02d%02d,%02d%02d", startHour,
					startMin, endHour, endMin);
		}

		/**
		 * The no-argument variants always include the colon, so a start of 7:05 gives "07:05".
		 */
		public String toStringStartTime() {
			return toTimeString(true, startHour, startMin);
		}

		public String toStringEndTime() {
			return toTimeString(true, endHour, endMin);
		}

		public String toStringStartTime(boolean enableColon) {
			return toTimeString(enableColon, startHour, startMin);
		}

		public String toStringEndTime(boolean enableColon) {
			return toTimeString(enableColon, endHour, endMin);
		}

		/**
		 * %02d pads to two digits, so hour 7 and minute 5 give "07:05" with the colon or "0705"
		 * without it.
		 */
		private String toTimeString(boolean enableColon, int hour, int min) {
			String format;
			if (enableColon) {
				format = "%02d:%02d";
			} else {
				format = "%02d%02d";
			}
			return String.format(Locale.JAPANESE, format, hour, min);
		}
	}
	// ----------------------------------------------------------------//
	// CGI定数
	// ----------------------------------------------------------------//
	/** ログ出力文字列の最大文字数 */
	private static final int				DEBUG_LOG_MAX_LENGTH			= 1000;
	/** debugLog()のログ出力をするか */
	public static final boolean				DEBUG_LOG_ENABLE				= false;

	/** CGIのエンドポイントに付加されるのパラメータのプレフィックスの文字数 */
	private static final int				CGI_PREFIX_CHAR_NUM					= 3;

	/** 渋滞情報PUSH機能 渋滞情報リスト取得CGI */
	public static final String				CGI_GET_JAM_LIST				= "TrafficList?";
	/** 渋滞情報PUSH機能 ルート算出（更新）要求CGI */
	public static final String				CGI_GET_ROUTE					= "RouteGet?";

	/** RESTFul経由の渋滞情報リスト取得CGIのプレフィックス */
	public static final String				CGI_PREFIX_JAM_LIST_GET			= "t01";
	/** RESTFul経由の渋滞情報通知設定CGIのプレフィックス */
	public static final String				CGI_PREFIX_JAM_SETTING_NOTICE	= "t02";
	/** RESTFul経由の渋滞情報プッシュ時間登録CGIのプレフィックス */
	public static final String				CGI_PREFIX_DELIVERY_TIME_REGISTER	= "t03";
	/** RESTFul経由のルート登録CGIのプレフィックス */
	public static final String				CGI_PREFIX_ROUTE_REGISTER		= "r01";
	/** RESTFul経由のルート参照CGIのプレフィックス */
	public static final String				CGI_PREFIX_ROUTE_REFER			= "r02";
	/** RESTFul経由のルート削除CGIのプレフィックス */
	public static final String				CGI_PREFIX_ROUTE_DELETE			= "r03";
	/** RESTFul経由のルート取得CGIのプレフィックス */
	public static final String				CGI_PREFIX_ROUTE_GET			= "r04";

	// RestFul CGI
	/** RESTFul経由の渋滞情報プッシュCGI */
	public static final String				CGI_TRAFFIC_PUSH				= "TrafficPush?";
	/** RESTFul経由のルート作成CGI */
	public static final String				CGI_ROUTE_CREATE				= "RouteCreate?";
	/** RESTFul経由のルート選択CGI */
	public static final String				CGI_ROUTE_SELECT				= "RouteSelect?";
	/** RESTFul経由のルート削除CGI */
	public static final String				CGI_ROUTE_DELETE				= "RouteDelete?";
	/** RESTFul経由の時刻情報取得CGI */
	public static final String				CGI_TRAFFIC_TIME				= "TrafficTime?";

	// リクエストパラメータ
	public static final String				KEY_ZID							= "zid";
	/**
	 * Also used in getReturnCode as the inner key under the returncode object.
	 */
	public static final String				KEY_CODE						= "code";
	public static final String				KEY_ADDRESS						= "address";
	public static final String				KEY_UID							= "uid";
	public static final String				KEY_NAVI_ID						= "naviid";
	public static final String				KEY_NUM							= "num";
	public static final String				KEY_FROM_NAME					= "fromname";
	public static final String				KEY_FROM_LATLON					= "fromlatlon";
	public static final String				KEY_TO_NAME						= "toname";
	public static final String				KEY_TO_LATLON					= "tolatlon";
	public static final String				KEY_PUSH_DATATIME				= "pushdatetime";
	public static final String				KEY_DATAVER						= "dataver";

	/**
	 * String flag values for the push on/off setting, sent as "1" or "0".
	 */
	public static final String				PUSH_ON							= "1";
	public static final String				PUSH_OFF						= "0";

	/**
	 * The num value of the automatic prediction route slot. executeAutoRouteCreate looks for the
	 * routeData entry with this num and sends it as num in RouteCreate.
	 */
	public static final  int AUTO_SETTING_INDEX = 6;

	// レスポンス用キー
	public static final String				KEY_RETURNCODE					= "returncode";
	public static final String				KEY_GUID						= "guid";
	public static final String				KEY_SUBGUID						= "subguid";
	public static final String				KEY_LEVEL						= "level";
	public static final String				KEY_PUSH						= "push";
	public static final String				KEY_COORDINATES					= "coordinates";
	public static final String				KEY_INTERSECTION				= "intersection";
	public static final String				KEY_TRAFFIC						= "traffic";
	public static final String				KEY_TRAFFIC_TEXT				= "traffictext";
	public static final String				KEY_LENGTH						= "length";

	public static final String				KEY_ROUTEDATA					= "routeData";

	public static final String				KEY_START_TIME					= "starttime";
	public static final String				KEY_END_TIME					= "endtime";

	public static final String				KEY_COMPASS						= "compass";

	// 渋滞情報詳細・渋滞情報設定画面に渡すデータ
	public static final String				KEY_ROADNAME					= "roadname";

	/** 取得した経路情報のguid */
	private static String					sReceivedGuid					= "";
	/** 取得した経路情報のsubGuid */
	private static String					sReceivedSubGuid				= "";
	/** 取得した経路の始点名称 */
	private static String					sFromName						= "";
	/** 取得した経路の終点名称 */
	private static String					sToName							= "";

	/** 座標（経度、緯度）が１つの文字列で渡されるときの","の文字列 */
	public static final String				COORDINATE_SEPARATOR			= ",";

	/**
	 * compReturnCode compares these after dropping the first three characters of the response
	 * code, so a code such as "r0400000" matches RETURNCODE_SUCCESS.
	 */
	public static final String				RETURNCODE_SUCCESS				= "00000";
	public static final String				RETURNCODE_NO_DATA				= "11009";
	public static final String				RETURNCODE_ERR_JAMINFO_EXPIRED	= "18009";
	public static final String				RETURNCODE_ERR_INPUT_PARAM		= "19100";
	public static final String				RETURNCODE_ERR_INPUT_PARAM_INVALID				= "19200";
	public static final String				RETURNCODE_ERR_OTHER			= "99999";

	/** 渋滞PUSH用のフラグ：ルート確認モード か */
	private static boolean					sIsJamRouteCheckMode			= false;
	/** 渋滞PUSH用のフラグ：PUSHモード か */
	private static boolean					sIsJamPushMode					= false;
	/** VICSを消したとき */
	private static boolean                  sHasTurnOffVicsIsDisplayed = false;

	/** 渋滞情報 渋滞レベル：渋滞 */
	public static final int		JAM_LEVEL_JAM				= 3;
	/** 渋滞情報 渋滞レベル：混雑 */
	public static final int		JAM_LEVEL_CONGESTION		= 2;
	/** 渋滞情報 渋滞レベル：順調 */
	public static final int		JAM_LEVEL_FINE				= 1;

	/** 渋滞情報 渋滞レベル文字列：順調 */
	public static final String	JAM_LEVEL_STR_FINE			= "順調";
	/** 渋滞情報 渋滞レベル文字列：混雑 */
	public static final String	JAM_LEVEL_STR_CONGESTION	= "混雑";
	/** 渋滞情報 渋滞レベル文字列：渋滞 */
	public static final String	JAM_LEVEL_STR_JAM			= "渋滞";

	/** 渋滞予測有効無効 許可 */
	public static final int		JAM_AUTO_CREATE_TRUE = 1;
	public static final int		JAM_AUTO_CREATE_FALSE = 0;

	public static final String PARAM_MAP_TITLE = "PARAM_MAP_TITLE";


	/**
	 * These getters return what receiveData last stored, or an empty string before the first call.
	 */
	public static String getReceivedGuid() {
		return sReceivedGuid;
	}

	public static String getReceivedSubGuid() {
		return sReceivedSubGuid;
	}

	public static String getFromName() {
		return sFromName;
	}

	public static String getToName() {
		return sToName;
	}

	/**
	 * 渋滞PUSH機能のルート確認中か判定
	 * @return true:ルート確認中である。 false:ルート確認中ではない。
	 */
	public static boolean isJamRouteCheckMode() {
		// While the feature is disabled this returns false, whatever the stored flag holds.
		if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
			return sIsJamRouteCheckMode;
		}
		return false;
	}

	/**
	 * 渋滞PUSH機能 ルート確認モードを設定します
	 * @param isJamRouteCheckMode
	 * 			true:ルート確認中である。 false:ルート確認中ではない。
	 */
	public static void setJamRouteCheckMode(boolean isJamRouteCheckMode) {
		// While the feature is disabled the call is ignored, and the stored flag keeps its earlier
		// value.
		if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
			sIsJamRouteCheckMode = isJamRouteCheckMode;
		}
	}

	/**
	 * 渋滞PUSH機能 PUSHモードか判定する
	 * @return true:PUSHモードである false：PUSHモードではない
	 */
	public static boolean isJamPushMode() {
		if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
			return sIsJamPushMode;
		}
		return false;
	}

	/**
	 * 渋滞PUSH機能 渋滞PUSHモードを開始する
	 * @param isVicsOptionDisplayed VICS表示されているか
	 */
	public static void startJamPushMode(boolean isVicsOptionDisplayed) {
		// Sets the push flag, and switches VICS display off only if it was showing.
		if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
			sIsJamPushMode = true;
			// Records whether this call turned VICS off, so disposeJamPushMode restores it only in
			// that case. A display that was already off stays off after dispose.
			if (isVicsOptionDisplayed) {
				NaviRun naviRun = NaviRun.GetNaviRunObj();
				naviRun.JNI_NE_SetMPVicsIsDisplayedMode(false);
				sHasTurnOffVicsIsDisplayed = true;
			} else {
				sHasTurnOffVicsIsDisplayed = false;
			}
		}
	}

	/**
	 * 渋滞PUSH機能 渋滞PUSHモードを解除する
	 */
	public static void disposeJamPushMode() {
		// Clears both mode flags and the drawn route. Like the other mode methods, it does nothing
		// while the feature is disabled.
		if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
			// ルート確認モード解除
			sIsJamRouteCheckMode = false;      
			sIsJamPushMode = false;
			clearJamRoute(); // 地図表示からルート削除
			// The record is reset after restoring, so a second dispose doesn't switch VICS on
			// again.
			if (sHasTurnOffVicsIsDisplayed) {
				NaviRun naviRun = NaviRun.GetNaviRunObj();
				naviRun.JNI_NE_SetMPVicsIsDisplayedMode(true);
				sHasTurnOffVicsIsDisplayed = false;
			}
		}
	}

	/** 地図上の全ての渋滞PUSHの経路と規制情報を消す */
	public static void clearJamRoute() {
		TrafficJamPushDisplay jamPushDisplay = new TrafficJamPushDisplay();
		jamPushDisplay.setRoute(new TrafficJamPushDisplay.MilliSecLonLat[0]);
		jamPushDisplay.setJamLine(1,
									new TrafficJamPushDisplay.MilliSecLonLat[0]);

		// Forces a redraw so the cleared route disappears at once, not on the next map update.
		NaviRun naviRun = NaviRun.GetNaviRunObj();
		naviRun.JNI_NE_ForceRedraw();
	}

	/**
	 * ユーザIDを取得します
	 *
	 * @param context コンテキスト
	 * @return ユーザID
	 */
	public static String getUid(Context context) {
		// debugLog has an empty body, so this only wraps the authentication lookup.
		String userId = CheckAuthentication.getAuthenticatedUserID(context);
		debugLog("uid = " + userId);
		return userId;
	}

	/**
	 * 経路を取得したときに画面表示に必要なデータを保持しておく
	 * @param guid 取得した経路情報のguid
	 * @param subGuid 取得した経路情報のsubGuid
	 * @param fromName 始点の名称
	 * @param toName 終点の名称
	 */
	public static void receiveData(String guid, String subGuid,
			String fromName, String toName) {
		// Overwrites all four values without checks, so a null passed here comes back from the
		// matching getter.
		sReceivedGuid = guid;
		sReceivedSubGuid = subGuid;
		sFromName = fromName;
		sToName = toName;
	}

	/**
	 * 座標文字列を変換
	 *
	 * @param coordinate 座標文字列（100,100）
	 * @return 座標の配列
	 */
	public static long[] toCoordArray(String coordinate) {
		// Turns "lon,lat" into two longs. For example, "100,200" gives {100, 200}. Input with
		// fewer than two parts gives {0, 0}, and a null string makes split throw.
		long[] coordArray = new long[2];

		//カンマ付きで分割
		String[] strTmp = coordinate.split(COORDINATE_SEPARATOR);
		if (strTmp.length < 2) {
			return coordArray;
		}

		try {
			int i = 0;
			for (String str : strTmp) {
				coordArray[i++] = Long.parseLong(str);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// A fresh array is used, so a partial parse such as "100,abc" returns {0, 0} and not
			// {100, 0}.
			coordArray = new long[2];
		}
		return coordArray;
	}

	/**
	 * 座標文字列を変換
	 *
	 * @param lon 経度
	 * @param lat 緯度
	 * @return 座標の文字列
	 */
	public static String toCoordString(long lon, long lat) {
		// The inverse of toCoordArray: 100 and 200 give "100,200".
		return String.valueOf(lon) + COORDINATE_SEPARATOR + String.valueOf(lat);
	}

	/**
	 * 座標文字列を変換
	 *
	 * @param coordinates 例：[12345,67890]
	 * @return 座標の文字列
	 * @throws JSONException
	 */
	public static String toCoordString(JSONArray coordinates) throws JSONException {
		// Joins the first two array elements as strings, for example [12345,67890] gives
		// "12345,67890". An array with fewer than two elements throws JSONException.
		return coordinates.getString(0) + COORDINATE_SEPARATOR +
				coordinates.getString(1);
	}

	/**
	 * CGIの返却値と比較します
	 *
	 * @param returnCode CGIの返却値
	 * @param comparison 比較する文字列
	 * @return true：カテゴリコードが一致、false:不一致
	 */
	public static boolean compReturnCode(String returnCode,
										 String comparison) {
		// A null or empty argument on either side counts as no match.
		if (TextUtils.isEmpty(returnCode) || TextUtils.isEmpty(comparison)) {
			return false;
		}

		// The category code is what follows the three-character prefix. returnCode must be at
		// least three characters long, or substring throws.
		String categoryCode = returnCode.substring(CGI_PREFIX_CHAR_NUM);
		return categoryCode.equals(comparison);
	}

	/**
	 * CGIのプレフィックスと比較します
	 *
	 * @param cgi
	 * @param prefix
	 * @return true：一致、false:不一致
	 */
	public static boolean compCgiPrefix(String cgi, String prefix) {
		if (TextUtils.isEmpty(cgi) || TextUtils.isEmpty(prefix)) {
			return false;
		}

		// Compares the first three characters, such as "t01", with the prefix. cgi must be at
		// least three characters long, or substring throws.
		String cgiPrefix = cgi.substring(0, CGI_PREFIX_CHAR_NUM);
		return cgiPrefix.equals(prefix);
	}

	/**
	 * 成功判定
	 *
	 * @param response
	 * @return true:成功、false:失敗
	 */
	public static boolean isSuccessed(String response) {
		// An empty or unparseable response gives "" from getReturnCode, which compReturnCode
		// treats as a failure.
		String returnCode = getReturnCode(response);
		return compReturnCode(returnCode, RETURNCODE_SUCCESS);
	}

	/**
	 * リターンコードを取得します
	 *
	 * @return   リターンコード
	 */
	public static String getReturnCode(String response) {

		// Expects JSON shaped as {"returncode":{"code":...}}. JSON errors are printed and the
		// empty default is returned.
		String returnCode = "";

		try {
			if (!TextUtils.isEmpty(response)) {

				final JSONObject root = new JSONObject(response);

				returnCode =
						root.getJSONObject(TrafficJamHelper.KEY_RETURNCODE).getString(TrafficJamHelper.KEY_CODE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnCode;
	}


	/**
	 * Any text other than the jam and congestion strings, unknown values included, maps to
	 * JAM_LEVEL_FINE. A null level throws NullPointerException.
	 */
	public static int jamLevelToInt(String level) {
		if (level.equals(JAM_LEVEL_STR_JAM)) {
			return JAM_LEVEL_JAM;

		} else if (level.equals(JAM_LEVEL_STR_CONGESTION)) {
			return JAM_LEVEL_CONGESTION;

		} else {
			return JAM_LEVEL_FINE;
		}
	}

	/**
	 * 自動渋滞予測ルートをサーバーに作成依頼を出します。
	 *
	 * @param context コンテキスト
	 * @param naviId 端末のアプリを識別するID端末識別ID
	 * @param fromName 始点名称
	 * @param fromLatlon 始点座標
	 * @param toName 終点名称
	 * @param toLatlon 終点座標
	 */
	public static void executeAutoRouteCreate(final Context context, final String naviId,
			final String fromName, final String fromLatlon, final String toName, final String toLatlon)
	{
		try {

			// Both the RouteSelect and RouteCreate requests are built on this one server address.
			final String url_base = NaviRun.GetNaviRunObj().JNI_NE_GetJamPushServerAddress();

			ContentValues queryItems = new ContentValues();

			// The first request, RouteSelect, sends only the uid. Its response supplies the push
			// window for the automatic slot.
			queryItems.put(TrafficJamHelper.KEY_UID, TrafficJamHelper.getUid(context));

			//自動渋滞予測ルート依頼かどうかを判断するルート選択
			TrafficJamAyncConnectionTask.PostRunner postRunner = new TrafficJamAyncConnectionTask.PostRunner() {
				@Override
				public void callback(String response, String url, TrafficJamAyncConnectionTask.Result result) {

					// Any exception here, such as a push time too short for substring, is caught
					// and ignored, so RouteCreate is then not sent.
					try {
						// Only a RESULT_OK transport result with a successful return code moves on
						// to RouteCreate. Other results end the chain silently.
						if (result == TrafficJamAyncConnectionTask.Result.RESULT_OK) {
							if (response == null || response.length() == 0 || !isSuccessed(response)) {
								// レスポンスがない、または失敗の場合は次に進めない
								return;
							}

							//配信時間を取得
							DataTime time = new DataTime();

							final JSONObject root = new JSONObject(response);
							JSONArray jsonArrayRouteData = root.optJSONArray(TrafficJamHelper.KEY_ROUTEDATA);

							if (jsonArrayRouteData != null) {
								for (int i = 0; i < jsonArrayRouteData.length(); i++) {
									JSONObject data = jsonArrayRouteData.getJSONObject(i);
									// Uses the first routeData entry whose num equals
									// AUTO_SETTING_INDEX, and break stops the search there.
									if (data.getInt(TrafficJamHelper.KEY_NUM) == TrafficJamHelper.AUTO_SETTING_INDEX) {
										String pushTime = data.getString(TrafficJamHelper.KEY_PUSH_DATATIME);
										if (!TextUtils.isEmpty(pushTime)) {
											// "0705,1930" splits into start 07:05 and end 19:30.
											// If no entry matches or the push time is empty, the
											// whole-day default window is kept.
											String[] pushToEach = pushTime.split(TrafficJamHelper.COORDINATE_SEPARATOR);
											time.startHour = Integer.valueOf(pushToEach[0].substring(0, 2));
											time.startMin = Integer.valueOf(pushToEach[0].substring(2, 4));
											time.endHour = Integer.valueOf(pushToEach[1].substring(0, 2));
											time.endMin = Integer.valueOf(pushToEach[1].substring(2, 4));
										}
										break;
									}
								}
							}

							// 始点情報を受信データに設定
							String fromNameFixed = "";
							// An empty fromName is replaced by a string from resources, while
							// toName is sent as given.
							if (!TextUtils.isEmpty(fromName)) {
								fromNameFixed = fromName;
							} else {
								fromNameFixed = context.getString(ResourceManager.getStringID(R.string.name_null));

							}

							// This new query map shadows the outer one, which held only the uid
							// for RouteSelect.
							ContentValues queryItems = new ContentValues();
							queryItems.put(TrafficJamHelper.KEY_NAVI_ID, naviId);
							queryItems.put(TrafficJamHelper.KEY_UID,
									TrafficJamHelper.getUid(context));
							queryItems.put(TrafficJamHelper.KEY_NUM,
									String.valueOf(TrafficJamHelper.AUTO_SETTING_INDEX));
							queryItems.put(TrafficJamHelper.KEY_FROM_NAME,
									fromNameFixed);
							queryItems.put(TrafficJamHelper.KEY_FROM_LATLON,
									fromLatlon);
							queryItems.put(TrafficJamHelper.KEY_TO_NAME, toName);
							queryItems.put(TrafficJamHelper.KEY_TO_LATLON, toLatlon);
							queryItems.put(TrafficJamHelper.KEY_PUSH_DATATIME,
									time.toPushDataTimeString());
							// Sends the engine's map version as dataver.
							queryItems.put(TrafficJamHelper.KEY_DATAVER,
									NaviRun.GetNaviRunObj().JNI_NE_GetMapVersion());

							// A null runner means the RouteCreate response is not processed here.
							TrafficJamAyncConnectionTask.PostRunner postRunnerCreate = null;
							TrafficJamAyncConnectionTask task = new TrafficJamAyncConnectionTask(
									context, postRunnerCreate,
									url_base + CGI_ROUTE_CREATE, queryItems, null);
							task.execute();

						}
					} catch (Exception exception) {
					}
				}

				// Cancelling RouteSelect does nothing, so RouteCreate is not sent.
				@Override
				public void canceled(String address) {
					// 何もしない
				}
			};

			// RouteCreate is issued only from this request's callback, so the two calls always run
			// as select, then create.
			TrafficJamAyncConnectionTask task = new TrafficJamAyncConnectionTask(
					context, postRunner, url_base + CGI_ROUTE_SELECT, queryItems, null);
			task.execute();

		} catch (Exception e) {
		}
	}


	/**
	 * テキストをログ出力文字列の最大文字数に切り詰めて返す
	 * @param text 切り詰め前のテキスト
	 * @return 切り詰められたテキスト
	 */
	public static String shrinkText(String text) {
		// Cuts the text to DEBUG_LOG_MAX_LENGTH, 1000 characters. Shorter text is returned
		// unchanged, and a null text throws NullPointerException.
		if (text.length() > DEBUG_LOG_MAX_LENGTH) {
			return text.substring(0, DEBUG_LOG_MAX_LENGTH);
		} else {
			return text;
		}
	}

	/**
	 * デバッグログ出力用（何も出力しない）
	 * @param message ログに出力する文字列
	 */
	public static void debugLog(String message) {
	}

	/**
	 * デバッグログ出力用（何も出力しない）
	 * @param enable 出力するか
	 * @param message ログに出力する文字列
	 */
	public static void debugLog(boolean enable, String message) {
	}
}
