/*
 * Connects the map screen and the native navigation core to a launcher object that is created by
 * reflection and used only through CallLauncherAbstract. Most request methods first create that
 * launcher lazily through init, then build an SPML XML string by concatenation and pass it on.
 * They return the launcher's result code or response text, or an empty string, null or false when
 * no launcher could be created. Traffic information is fetched on a worker thread, and the result
 * is pushed to the native core through NaviRun; the last accepted response is cached in static
 * state that copyTrafficInfo hands back. All state is static, so one launcher and one registered
 * map screen are shared across the process.
 */
package jp.co.alridor.smartGBOOK.navi;

import android.content.Context;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.services.FileService;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficIF;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every member except the constructor and initialized() is static, so any instance sees the same
 * launcher and map screen as the static methods.
 */
public class SmartGbookDelegate {
	// フラグが立っている場合、SDカードの交通情報ファイルを交通情報としてナビコアに渡す
	public static final boolean		DEBUG_USE_SD_TRAFFIC_INFO	= false;

	private static final boolean	DEBUG						= false;
	private static final String		TAG							= "SmartGbookDelegate";
	/**
	 * File numbers for the debug traffic files run from 1 to this value and then wrap back to 1.
	 */
	private static final int		SD_TRAFFIC_FILE_NO_MAX		= 9;

	// ランチャー起動時の画面ID
	public static final int			START_LAUNCHER_TOP_MENU			= 201;
	public static final int			START_LAUNCHER_GMEMORY			= 202;
	public static final int			START_LAUNCHER_MYROUTE			= 203;
	public static final int			START_LAUNCHER_RECIEVE_LIST		= 204;
	public static final int			START_LAUNCHER_OPERATOR			= 205;
	public static final int			START_LAUNCHER_HELPNET			= 206;
	public static final int			START_LAUNCHER_ROAD_ASSIST		= 207;
	public static final int			START_LAUNCHER_SHOP_CONTENTS	= 208;
	public static final int			START_LAUNCHER_VOICE_AGENT		= 209;
	public static final int			START_LAUNCHER_SNS_SETTING		= 210;

	// 交通情報更新時の結果コード
	public static final int			TRAFFIC_RESULT_CODE_SUCCESS	= 0;
	/**
	 * Sent to JNI_NE_ReceiveTrafficXML together with an empty XML string on each failure path of
	 * getTrafficInfo.
	 */
	public static final int			TRAFFIC_RESULT_CODE_FAILED	= -3;

	/**
	 * 交通情報更新時時刻差異なし判定出力値
	 */
	public static final String		NO_TRAFFIC_TIME				= "--:--";

	/**
	 * 交通情報日時フォーマットエラー時の出力値
	 */
	public static final String		FORMAT_ERR_TRAFFIC_TIME		= "-----";

	/**
	 * 送信データのボタン種別
	 * "Facebook":Facebook送信
	 * "Twitter":Twitter送信
	 * "Help":ヘルプネット
	 */
	public static final String		SUBMIT_BUTTON_TYPE_FACEBOOK	= "Facebook";
	public static final String		SUBMIT_BUTTON_TYPE_TWITTER	= "Twitter";
	public static final String		SUBMIT_BUTTON_TYPE_HELPNET	= "Help";

	/**
	 * Stays null until init succeeds; a failed init leaves it null, so later calls try again.
	 */
	private static CallLauncherAbstract	mCallLauncher;
	/**
	 * Set by setGbookDelegateEventHandler and never cleared here, so it keeps pointing at the last
	 * registered screen even after that screen has been finished.
	 */
	private static MapActivity			mMapActivity;

	/**
	 * Evaluated once at class load; upload and download requests prefix their file names with it.
	 */
	final static String					SDCARD						= Environment.getExternalStorageDirectory().toString();

	/**
	 * 交通情報の時刻取得成否フラグ
	 * true:取得成功
	 * false:日時フォーマット不正
	 */
	private static boolean				mGetTrafficTimeFlag			= false;

	/**
	 * 交通情報の取得時刻(HH:mm)
	 */
	private static String				mTrafficStringTime			= NO_TRAFFIC_TIME;

	/**
	 * Holds the last traffic response accepted by getTrafficInfo and stays at the empty string
	 * until one is accepted; failed fetches do not overwrite it.
	 */
	static String						_ret_xml					= "";

	// デバッグ用SDカード交通情報ファイルの次の番号
	private static volatile int			mNextSdTrafficFileNo		= 1;

	public SmartGbookDelegate() {
	}

	/**
	 * True once init has produced a launcher instance.
	 */
	boolean initialized() {
		return (mCallLauncher == null) ? false : true;
	}

	/**
	 * Safe to call repeatedly: each call that fails leaves mCallLauncher as it was, and each call
	 * that succeeds replaces it with a new instance.
	 */
	public static void init() {
		try {
			// Loads the launcher implementation by name at run time, so it must be present in the
			// package and extend CallLauncherAbstract.
			Class<?> cls = Class.forName("jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher");
			// newInstance needs an accessible no-argument constructor; a missing class, a failing
			// constructor or a wrong type all land in the catch below.
			mCallLauncher = (CallLauncherAbstract) cls.newInstance();
		} catch(Exception e) {
			// The exception is only printed; callers find out about the failure by seeing
			// mCallLauncher still null.
			e.printStackTrace();
		}
	}

	/**
	 * ランチャー起動時に終了させる地図画面を登録する
	 *
	 * @param mapActivity 地図画面
	 */
	public static void setGbookDelegateEventHandler(MapActivity mapActivity) {
		// Only the most recently registered screen is saved or finished by startLauncher and
		// backLauncher.
		mMapActivity = mapActivity;
	}

	// 画面ID 151 は地図データ再試行からの遷移として扱う
	private static boolean isScreenfromMapDataRetry(final int screenId) {

		return (screenId == 151)? true : false;
	}


	/**
	 * Returns the launcher's result string, or null when no launcher can be created.
	 */
	public static String startLauncher(Context context, final int screenId) {
		if(mMapActivity != null) {
			/*以下の画面以外へ遷移する時は地図画面を終了する*/
			if(!isScreenfromMapDataRetry(screenId)) {
				// Settings are saved for every screen except the retry screen, even when the map
				// screen is kept open below.
				mMapActivity.saveConfige();
				// The map screen stays open for these six launcher screens and is finished for any
				// other ID, for example START_LAUNCHER_MYROUTE (203).
				if(screenId != START_LAUNCHER_OPERATOR
						&& screenId != START_LAUNCHER_VOICE_AGENT
						&& screenId != START_LAUNCHER_TOP_MENU
						&& screenId != START_LAUNCHER_HELPNET
						&& screenId != START_LAUNCHER_GMEMORY
						&& screenId != START_LAUNCHER_RECIEVE_LIST){
					mMapActivity.finish();
				}
			}
		}

		int start_launcher_id;
		// Only the retry screen is remapped: 151 becomes START_LAUNCHER_TOP_MENU (201), and every
		// other ID is passed through unchanged.
		if(isScreenfromMapDataRetry(screenId)) {
			//地図データ再試行時はトップメニューから始まる
			start_launcher_id = START_LAUNCHER_TOP_MENU;
		} else {
			start_launcher_id = screenId;
		}

		// This check runs after the map screen may already have been finished, so a null return
		// can leave the user without the map.
		if(null == mCallLauncher) {
			init();
		}

		if(null == mCallLauncher) {
			return null;
		}

		/**
		 * オペコ以外移動時オペコールにより取得したデータのクリア
		 */
		if(start_launcher_id != START_LAUNCHER_OPERATOR) {
			// Uses the remapped ID, so a retry request (151 → 201) also clears the stored data.
			CommonLib.clearGenreMultiple();
		}

		String param1 = "<SCRN_ID>" + start_launcher_id + "</SCRN_ID>";
		// For screen 203 the request is <?xml version="1.0"
		// encoding="utf-8"?><SPML><SCRN_ID>203</SCRN_ID></SPML>.
		String reqData = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML>" + param1 + "</SPML>";
		return mCallLauncher.startLauncherFromNavi(context, reqData);
	}

	/*
	 * 地図画面を終了して指定画面へ遷移する
	 */
	public static String backLauncher(Context context, final int screenId) {
		// Unlike startLauncher, this finishes the map screen for every ID and does not save
		// settings first.
		if(mMapActivity != null) {
			mMapActivity.finish();
		}

		if(mCallLauncher == null) {
			init();
		}

		if(mCallLauncher == null) {
			return null;
		}

		// The screen ID is sent as given; 151 is not remapped here.
		String param1 = "<SCRN_ID>" + screenId + "</SCRN_ID>";
		String reqData = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML>" + param1 + "</SPML>";
		return mCallLauncher.startLauncherFromNavi(context, reqData);
	}

	/*
	 *  別スレッドで交通情報を取得し、結果をナビコアに渡す
	 */
	public static String getTrafficInfo(final int[] locationCode) {
		// The fetch runs on a new thread each call, so overlapping calls can run at the same time
		// and each reports to the core on its own.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "[DEBUG]getTrafficInfo :" + Integer.toString(locationCode.length));
				if(null == mCallLauncher) {
					init();
				}

				if(null == mCallLauncher) {
					// Every path through run() calls JNI_NE_ReceiveTrafficXML once, so the core
					// gets an answer even when no launcher exists.
					NaviRun.GetNaviRunObj().JNI_NE_ReceiveTrafficXML("", TRAFFIC_RESULT_CODE_FAILED);
					return;
				}

				// Reads locationCode.length, so a null array throws on the worker thread, already
				// at the log line above.
				int Num = locationCode.length;

				StringBuffer xmlReqData = new StringBuffer();
				xmlReqData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
				xmlReqData.append("<SPML>\n");
				// TRF_KIND and PRC_MD are always sent as 2; only the location list changes between
				// calls.
				xmlReqData.append("  <TRF_KIND>" + 2 + "</TRF_KIND>\n");
				xmlReqData.append("  <PRC_MD>" + 2 + "</PRC_MD>\n");
				xmlReqData.append("  <LOC_NUM>" + Num + "</LOC_NUM>\n");
				xmlReqData.append("  <LOC_LST>\n");
				// One LOC_CD element per array entry in array order; an empty array gives LOC_NUM
				// 0 and an empty LOC_LST.
				for(int i = 0; i < Num; i++) {
					xmlReqData.append("    <LOC_CD>" + locationCode[i] + "</LOC_CD>\n");
				}
				xmlReqData.append("  </LOC_LST>\n");
				xmlReqData.append("</SPML>\n");

				String xml = xmlReqData.toString();
				Log.i(TAG, xml);
				StringBuilder xmlResData = new StringBuilder();

				// The launcher writes the response XML into xmlResData and returns a result code;
				// the Context argument is null here.
				String result = mCallLauncher.getTrafficInfoFromNavi(null, xml, xmlResData);


				// Only this exact result code leads to parsing; any other value, including null,
				// takes the failure branch at the end.
				if("011300010000".equals(result)) {
					String dateTime = null;
					XmlPullParserFactory factory;
					try {
						factory = XmlPullParserFactory.newInstance();
						XmlPullParser xmlPullParser = factory.newPullParser();
						StringReader stringReader = new StringReader(xmlResData.toString());
						xmlPullParser.setInput(stringReader);
						int event = xmlPullParser.getEventType();
						// Walks every event of the response, but only start tags are inspected.
						while(event != XmlPullParser.END_DOCUMENT) {
							switch(event) {
							case XmlPullParser.START_TAG:
								String tagName = xmlPullParser.getName();
								// The tag name is matched case-insensitively, and if several Date
								// tags appear the last one wins because each overwrites dateTime.
								if(tagName.equalsIgnoreCase("Date")) {
									dateTime = CommonLib.getTagTextAcceptBlank(xmlPullParser, tagName);
								}
								break;
							default:
								break;
							}
							event = xmlPullParser.next();
						}
					} catch(Exception e) {
						// A parse error is only printed; dateTime then keeps whatever was found
						// before the error, possibly null, and the date check below decides.
						e.printStackTrace();
					}

					// The response is forwarded only when CommonLib accepts the date text;
					// otherwise the whole response is dropped as a failure.
					if(CommonLib.checkTrafficInfoDate(dateTime)) {
						// Characters 11 to 15 are the HH:mm part of a yyyy-MM-ddTHH:mm value, the
						// same layout the debug reader writes.
						mTrafficStringTime = dateTime.substring(11,16);

						/**
						 * 交通情報受信処理の判定（正常パターン）
						 */
						mGetTrafficTimeFlag = true;
						// The time and flag are set before the core is notified; the cache in
						// _ret_xml is updated only after that call returns.
						NaviRun.GetNaviRunObj().JNI_NE_ReceiveTrafficXML(xmlResData.toString(), TRAFFIC_RESULT_CODE_SUCCESS);
						Log.e(TAG, "[DEBUG]mCallLauncher.getTrafficInfoFromNavi() size=" + Integer.toString(xmlResData.toString().length()));

						// copyTrafficInfo returns this string, so it always holds the last
						// response whose date passed the check.
						_ret_xml = xmlResData.toString();

					} else {
						Log.e(TAG, "[DEBUG]mCallLauncher.getTrafficInfoFromNavi() dateTime:Format violation!!");

						mGetTrafficTimeFlag = false;
						// The failure is reported with empty XML; mTrafficStringTime and _ret_xml
						// keep their previous values.
						NaviRun.GetNaviRunObj().JNI_NE_ReceiveTrafficXML("", TRAFFIC_RESULT_CODE_FAILED);
					}

				} else {
					/*
					 * エラーの場合、ナビコアにその旨を通知する
					 */

					Log.e(TAG, "[DEBUG]mCallLauncher.getTrafficInfoFromNavi() cannot get: result = " + result);

					NaviRun.GetNaviRunObj().JNI_NE_ReceiveTrafficXML("", TRAFFIC_RESULT_CODE_FAILED);

				}
			}
		});

		thread.start();

		// Returns before the worker finishes; the real result reaches the core only through
		// JNI_NE_ReceiveTrafficXML.
		return "";
	}

	/**
	 * The lock on the class stops two callers from reading the same file number and advancing it
	 * twice.
	 */
	private static String getSdCardTrafficInfoForDebug() {
		synchronized(SmartGbookDelegate.class) {
			Log.d(TAG, "[DEBUG]getSdCardTrafficInfoForDebug: start");

			int trtCount;
			String fileName = "";
			// Tries at most eight numbers, starting at mNextSdTrafficFileNo and wrapping after 9;
			// each missing file advances the number.
			for(trtCount = 1; trtCount < SD_TRAFFIC_FILE_NO_MAX; trtCount++) {
				fileName = Constants.DEBUG_SD_RTIC_DATA_PATH + "RTIC_" + mNextSdTrafficFileNo + ".xml";
				File file = new File(fileName);
				if(file.exists() && file.isFile()) {
					break;
				}
				mNextSdTrafficFileNo = getNextSdTrafficFileNo(mNextSdTrafficFileNo);
			}
			// The counter only reaches the limit when no try found a file, and in that case an
			// empty string is returned.
			if(trtCount == SD_TRAFFIC_FILE_NO_MAX) {
				Log.d(TAG, "[DEBUG]getSdCardTrafficInfoForDebug: file not found RTIC_" + 1 + ".xml - RTIC_" + SD_TRAFFIC_FILE_NO_MAX + ".xml");
				return "";
			}

			Log.d(TAG, "[DEBUG]getSdCardTrafficInfoForDebug: read file: " + fileName);
			String xmlReqData = new String(FileService.readFile(fileName));
			// The file's Date content is replaced with the current local time, so the date check
			// in the normal fetch path would accept it.
			String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").format(new Date());
			// The pattern is greedy but '.' does not match a line break, so on a single line it
			// replaces everything from the first <Date> to the last </Date>.
			xmlReqData = xmlReqData.replaceAll("<Date>.*</Date>", "<Date>" + date + "</Date>");
			Log.d(TAG, "[DEBUG]getSdCardTrafficInfoForDebug: xmlFileData=" + xmlReqData);

			// Advances past the file just read, so successive calls cycle through RTIC_1 … RTIC_9.
			mNextSdTrafficFileNo = getNextSdTrafficFileNo(mNextSdTrafficFileNo);
			Log.d(TAG, "[DEBUG]getSdCardTrafficInfoForDebug: end");

			return xmlReqData;
		}
	}

	/**
	 * Wraps after the maximum: 8 gives 9, and 9 gives 1.
	 */
	private static int getNextSdTrafficFileNo(int currentNo) {
		int nextNo = currentNo + 1;
		if(nextNo > SD_TRAFFIC_FILE_NO_MAX) {
			nextNo = 1;
		}
		return nextNo;
	}

	/*
	 *  最後に取得した交通情報データを返す
	 */
	public static String copyTrafficInfo() {
		// With the flag true, each call reads the next debug file from storage instead of
		// returning the cached response.
		if(DEBUG_USE_SD_TRAFFIC_INFO) {
			return getSdCardTrafficInfoForDebug();
		}

		// Empty until getTrafficInfo has accepted a response.
		return _ret_xml;
	}

	/*
	 *  出発地・目的地・経由地のXMLを作成してログに出力する
	 */
	public static String sendOdData(boolean isTrafficJam, int routePrdctTime) {
		//Create contents of XML
		StringBuilder xmlData = new StringBuilder();
		// Builds the request only to write it to the log and always returns an empty string. The
		// OD_DATE parts are not zero-padded, so 9:05:03 appears as 9:5:3, and 1 is added to the
		// month because Calendar months count from 0.
		xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");	//[xml version]
		xmlData.append("<SPML>\n");										//[root node][start]
		xmlData.append(" <USR_POS_DTM>wgs</USR_POS_DTM>\n");		//[USR_POS_DTM]Fixed
		xmlData.append(" <USR_POS_UNT>deg</USR_POS_UNT>\n");		//[USR_POS_UNT]Fixed
		xmlData.append(" <RUTE_COND>"										//[RUTE_COND]
				+ CommonLib.getRouteType() + "</RUTE_COND>\n");
		xmlData.append(" <JAM_FLG>"											//[JAM_FLG]
				+ ((isTrafficJam == true) ? 1 : 0) + "</JAM_FLG>\n");
		xmlData.append(" <PRDCT_TIME>"										//[PRDCT_TIME]
				+ routePrdctTime + "</PRDCT_TIME>\n");

		//Get departure point coordinate data(use DB coordinate system)
		JNITwoLong		departureCoordinate = new JNITwoLong();
		JNIString		strPlace	= new JNIString();
		JNIInt			lKind		= new JNIInt();
		// Fills the three holders for route point 1, the departure point per the comments; only
		// the coordinate is used, converted from DB to WGS.
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(
				1, departureCoordinate,  strPlace,  lKind);

		//Get departure point coordinate data(use WGS coordinate system)
		Location departurePlaceWGS = CommonLib.ConvertDBCoordinateSystemToWGS(departureCoordinate);

		//Convert double type the Latitude of the departure point
		BigDecimal bigDeparturePlaceWGSLatitude	= new BigDecimal(String.valueOf(departurePlaceWGS.getLatitude()));
		//Truncate Latitude of departure point to 6 decimal places
		bigDeparturePlaceWGSLatitude = bigDeparturePlaceWGSLatitude.setScale(6,BigDecimal.ROUND_DOWN);

		//[ORG_LAN]Latitude of the departure point
		xmlData.append(" <ORG_LAN>" + bigDeparturePlaceWGSLatitude.doubleValue() + "</ORG_LAN>\n");

		//Convert double type the Longitude of the departure point
		BigDecimal bigDeparturePlaceWGSLongitude	= new BigDecimal(String.valueOf(departurePlaceWGS.getLongitude()));
		//Truncate Longitude of the departure point to 6 decimal places
		bigDeparturePlaceWGSLongitude = bigDeparturePlaceWGSLongitude.setScale(6,BigDecimal.ROUND_DOWN);

		//[ORG_LON]Longitude of the departure point
		xmlData.append(" <ORG_LON>" + bigDeparturePlaceWGSLongitude.doubleValue() + "</ORG_LON>\n");

		//Get destination coordinate data(use DB coordinate system)
		JNITwoLong		destinationCoordinate = new JNITwoLong();
		// Each coordinate goes through String.valueOf before BigDecimal, so the decimal text of
		// the double is what gets truncated. ROUND_DOWN cuts toward zero: 35.6812349 becomes
		// 35.681234 and -139.7671239 becomes -139.767123. doubleValue then drops trailing zeros,
		// so 35.100000 prints as 35.1.
		JNIString		destinationStrPlace = new JNIString();
		JNIInt			destinationLKind = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(
				8, destinationCoordinate, destinationStrPlace, destinationLKind);

		//Get destination coordinate data(use WGS coordinate system)
		Location destinationPlaceWGS= CommonLib.ConvertDBCoordinateSystemToWGS(destinationCoordinate);

		//Convert double type the Latitude of the destination point
		BigDecimal bigDestinationPlaceWGSLatitude =	new BigDecimal(String.valueOf(destinationPlaceWGS.getLatitude()));
		//Truncate Latitude of the destination point to 6 decimal places
		bigDestinationPlaceWGSLatitude = bigDestinationPlaceWGSLatitude.setScale(6,BigDecimal.ROUND_DOWN);

		//[DST_LAN]Latitude of the destination point
		xmlData.append(" <DST_LAN>" + bigDestinationPlaceWGSLatitude.doubleValue() + "</DST_LAN>\n");

		//Convert double type the Longitude of the destination point
		BigDecimal bigDestinationPlaceWGSLongitude =	new BigDecimal(String.valueOf(destinationPlaceWGS.getLongitude()));
		//Truncate Longitude of the destination point to 6 decimal places
		bigDestinationPlaceWGSLongitude = bigDestinationPlaceWGSLongitude.setScale(6,BigDecimal.ROUND_DOWN);

		//[DST_LON]Longitude of the destination point
		xmlData.append(" <DST_LON>" + bigDestinationPlaceWGSLongitude.doubleValue() + "</DST_LON>\n");

		//Current date and time
		Calendar cal = Calendar.getInstance();

		//[OD_DATE]
		xmlData.append(" <OD_DATE>"
				+ cal.get(Calendar.YEAR) + "-"	//[year]
				+ (cal.get(Calendar.MONTH) + 1) + "-"	//[month]
				+ cal.get(Calendar.DAY_OF_MONTH) + "T"	//[day]
				+ cal.get(Calendar.HOUR_OF_DAY) + ":"	//[hour]
				+ cal.get(Calendar.MINUTE) + ":"	//[minute]
				+ cal.get(Calendar.SECOND) + "Z"	//[second]
				+ "</OD_DATE>\n");

		/****************************************************************************************/
		/*	Read the 5 transit points (route point 3 to 7) and count those with
		 *	positive latitude and longitude.
		 ****************************************************************************************/
		JNITwoLong[] JNITwoLongPoint = new JNITwoLong[5];
		JNIString[] JNIStringPoint = new JNIString[5];
		JNIInt[] JNITwoIntPoint = new JNIInt[5];
		// Counts route points 3 to 7 whose raw DB latitude and longitude are both strictly
		// positive; a zero or negative value in either excludes the point.
		int numTrans = 0;

		//reading a value which has the number of multiple point
		for(int nMultiPoint = 0; nMultiPoint < 5; nMultiPoint++) {
			//Create new object
			JNITwoLongPoint[nMultiPoint] = new JNITwoLong();
			JNIStringPoint[nMultiPoint] = new JNIString();
			JNITwoIntPoint[nMultiPoint] = new JNIInt();

			//Receive route information
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(3 + nMultiPoint,
					JNITwoLongPoint[nMultiPoint], JNIStringPoint[nMultiPoint], JNITwoIntPoint[nMultiPoint]);

			//Acquisition coordinate
			long m_lLatDbCoordinate = JNITwoLongPoint[nMultiPoint].getM_lLat();
			long m_lLonDbCoordinate = JNITwoLongPoint[nMultiPoint].getM_lLong();

			//Count the number of transit points
			if(0 < m_lLatDbCoordinate && 0 < m_lLonDbCoordinate) {
				numTrans += 1;
			}
		}

		//[CRS_NUM]Number of transit points
		if(0 < numTrans) {
			//Write the number of points
			xmlData.append(" <CRS_NUM>" +numTrans + "</CRS_NUM>\n");

			//Create arrays to receive latitude and longitude of the transit points
			BigDecimal[] m_sBigPointLat = new BigDecimal[5];
			// Indexed by slot, so the entries for skipped slots stay null and are never read.
			BigDecimal[] m_sBigPointLon = new BigDecimal[5];
			// The second pass reads the same holders with the same test, so the number of CRS_LST
			// blocks always equals CRS_NUM.
			for(int cntStart = 0; cntStart < 5; cntStart++) {
				long m_lLatDbCoordinate = JNITwoLongPoint[cntStart].getM_lLat();
				long m_lLonDbCoordinate = JNITwoLongPoint[cntStart].getM_lLong();

				/****************************************************************************************/
				//When latitude or longitude of the transit point is 0,output information isn't made.
				/****************************************************************************************/
				if(0 < m_lLatDbCoordinate && 0 < m_lLonDbCoordinate) {
					//Convert the coordinates of the DB to WGS84 coordinate system
					Location PointePlaceWGS	= CommonLib.ConvertDBCoordinateSystemToWGS(JNITwoLongPoint[cntStart]);

					//Convert double type the Latitude of the transit point
					m_sBigPointLat[cntStart] =	new BigDecimal(String.valueOf(PointePlaceWGS.getLatitude()));
					//Truncate Latitude of the transit point to 6 decimal places
					m_sBigPointLat[cntStart] = m_sBigPointLat[cntStart].setScale(6,BigDecimal.ROUND_DOWN);

					//Convert double type the Longitude of the transit point
					m_sBigPointLon[cntStart] =	new BigDecimal(String.valueOf(PointePlaceWGS.getLongitude()));
					//Truncate Longitude of the transit point to 6 decimal places
					m_sBigPointLon[cntStart] = m_sBigPointLon[cntStart].setScale(6,BigDecimal.ROUND_DOWN);

					//<CRS_LST>Information on the transit points
					xmlData.append(" <CRS_LST>\n");

					//[CRS_LAT]Latitude of the transit point
					xmlData.append("  <CRS_LAT>" + m_sBigPointLat[cntStart].doubleValue() + "</CRS_LAT>\n");
					//[CRS_LON]Longitude of the transit point
					xmlData.append("  <CRS_LON>" + m_sBigPointLon[cntStart].doubleValue() + "</CRS_LON>\n");
					//</CRS_LST>Information on the transit points
					xmlData.append(" </CRS_LST>\n");
				}
			}
		} else {
			/*********************************************************************************************************/
			/*When there are no transit points, the tag of transit points is not outputted.*/
			/*********************************************************************************************************/
		}

		//end of root node
		xmlData.append("</SPML>\n");

		//Record logs of the request XML for debugging
		Log.i(TAG, "[DEBUG]sendOdData:" + xmlData.toString());

		// Callers get no result from the launcher here; the XML is only written to the log.
		return "";
	}

	// 指定されたファイルが存在するか調べ、存在する場合のみアップロードする
	public static String reqUploadData(Context context, Handler handler) {
		// Returns an empty string both when no launcher exists and when neither file exists, so
		// callers cannot tell these cases apart.
		if(mCallLauncher == null) {
			init();
		}

		if(mCallLauncher == null) {
			return "";
		}

		String favoriteFileName = null;
		String favoriteFile = Environment.getExternalStorageDirectory()
				+ Constants.getFavoriteFileName();
		// Existence is checked under the external storage directory at call time, while the
		// request path uses SDCARD, which was fixed at class load.
		if(new File(favoriteFile).exists()) {
			favoriteFileName = Constants.getFavoriteFileName();
		}

		// Ends as 0, 1 or 2, one for each file found, and becomes UP_NUM.
		int target = 0;
		String retStr = "";
		if(null != favoriteFileName) {
			target++;
		}

		String historyFileName = null;
		String historyFile = Environment.getExternalStorageDirectory()
				+ Constants.getHistoryFileName();
		if(new File(historyFile).exists()) {
			target++;
			historyFileName = Constants.getHistoryFileName();
		}
		// With only the history file present, UP_NUM is 1 and the single UP_LST has FILE_KIND 02;
		// with both files present, the favorite entry (01) comes first.
		if(target > 0) {
			StringBuffer xmlReqData = new StringBuffer();
			xmlReqData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
			xmlReqData.append("<SPML>\n");
			xmlReqData.append("  <UP_NUM>" + target + "</UP_NUM>\n");
			if(null != favoriteFileName) {
				xmlReqData.append("  <UP_LST>\n");
				xmlReqData.append("    <FILE_KIND>" + "01"
						+ "</FILE_KIND>\n");
				xmlReqData.append("    <FILE_NAME>" + SDCARD + favoriteFileName
						+ "</FILE_NAME>\n");
				xmlReqData.append("  </UP_LST>\n");
			}
			if(null != historyFileName) {
				xmlReqData.append("  <UP_LST>\n");
				xmlReqData.append("    <FILE_KIND>" + "02"
						+ "</FILE_KIND>\n");
				xmlReqData.append("    <FILE_NAME>" + SDCARD + historyFileName
						+ "</FILE_NAME>\n");
				xmlReqData.append("  </UP_LST>\n");
			}
			xmlReqData.append("</SPML>\n");
			// Uses the overload that takes the Handler, so the launcher's further results reach
			// the caller through it.
			return mCallLauncher.reqUploadDataFromNavi(context, xmlReqData.toString(), handler);

		} else {
			Log.e(TAG, "[DEBUG]reqUploadData() not exists UP Load File.");
		}
		return retStr;
	}

	// エラーファイルをアップロードする
	public static String reqUploadErrorData(Context context, String errPath) {

		// Sends exactly one entry with FILE_KIND 09 and does not check that errPath exists.
		if(mCallLauncher == null) {
			init();
		}

		if(mCallLauncher == null) {
			return "";
		}

		StringBuffer xmlReqData = new StringBuffer();
		xmlReqData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		xmlReqData.append("<SPML>\n");
		xmlReqData.append("  <UP_NUM>1</UP_NUM>\n");
		xmlReqData.append("  <UP_LST>\n");
		xmlReqData.append("    <FILE_KIND>" + "09"
				+ "</FILE_KIND>\n");
		// errPath is inserted as given, with no SDCARD prefix and no escaping.
		xmlReqData.append("    <FILE_NAME>" + errPath
				+ "</FILE_NAME>\n");
		xmlReqData.append("  </UP_LST>\n");
		xmlReqData.append("</SPML>\n");
		// No Handler is passed, unlike the other upload requests.
		return mCallLauncher.reqUploadDataFromNavi(context, xmlReqData.toString());
	}


	/*
	 *  お気に入りファイルと履歴ファイルのダウンロードを要求する
	 */
	public static String reqDownloadData(Context context, Handler handler) {
		// Returns null in every case, so the outcome reaches the caller only through the Handler.
		if(mCallLauncher == null) {
			init();
		}

		if(mCallLauncher == null) {
			return null;
		}

		int target = 2; // 必ず２つのファイルがダウンロードされる
		StringBuffer xmlReqData = new StringBuffer();
		xmlReqData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		xmlReqData.append("<SPML>\n");
		xmlReqData.append("  <DOWN_NUM>" + target + "</DOWN_NUM>\n");
		xmlReqData.append("  <DOWN_LST>\n");
		xmlReqData.append("    <FILE_KIND>" + "01"
				+ "</FILE_KIND>\n");
		// Both downloads target the .temp names next to the normal files rather than the files
		// themselves.
		xmlReqData.append("    <FILE_NAME>" + SDCARD
				+ Constants.getFavoriteFileName() + ".temp" + "</FILE_NAME>\n");
		xmlReqData.append("  </DOWN_LST>\n");
		xmlReqData.append("  <DOWN_LST>\n");
		xmlReqData.append("    <FILE_KIND>" + "02"
				+ "</FILE_KIND>\n");
		xmlReqData.append("    <FILE_NAME>" + SDCARD
				+ Constants.getHistoryFileName() + ".temp" + "</FILE_NAME>\n");
		xmlReqData.append("  </DOWN_LST>\n");

		xmlReqData.append("</SPML>\n");

		mCallLauncher.reqDownloadDataFromNavi(context, xmlReqData.toString(), handler);

		return null;
	}

	// 指定されたファイルが存在するか調べ、存在する場合のみアップロードする
	public static String reqUploadDataAutoBackup(Context context, Handler handler) {
		// Uploads only the favorite file with the .local suffix, and only when it exists;
		// otherwise an empty string is returned.
		String retStr = "";
		if(mCallLauncher == null) {
			init();
		}

		if(mCallLauncher == null) {
			return retStr;
		}

		String favoriteFileName = null;
		String favoriteFile = Environment.getExternalStorageDirectory()
				+ Constants.getFavoriteFileName()
				+ ".local";
		if(new File(favoriteFile).exists()) {
			favoriteFileName = Constants.getFavoriteFileName()
					+ ".local";
		}

		if(null != favoriteFileName) {
			StringBuffer xmlReqData = new StringBuffer();
			xmlReqData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
			xmlReqData.append("<SPML>\n");
			xmlReqData.append("  <UP_NUM>1</UP_NUM>\n");
			xmlReqData.append("  <UP_LST>\n");
			xmlReqData.append("    <FILE_KIND>" + "01"
					+ "</FILE_KIND>\n");
			xmlReqData.append("    <FILE_NAME>" + SDCARD + favoriteFileName
					+ "</FILE_NAME>\n");
			xmlReqData.append("  </UP_LST>\n");
			xmlReqData.append("</SPML>\n");
			return mCallLauncher.reqUploadDataFromNavi(context, xmlReqData.toString(), handler);
		}
		return retStr;

	}

	/*
	 *  お気に入りファイルのダウンロードを要求する
	 */
	public static String reqDownloadDataAutoBackup(Context context, Handler handler) {
		// Like reqDownloadData, but requests only the favorite file, into its .temp name.
		if(mCallLauncher == null) {
			init();
		}

		if(mCallLauncher == null) {
			return null;
		}

		int target = 1; // 必ず1つのファイルがダウンロードされる
		StringBuffer xmlReqData = new StringBuffer();
		xmlReqData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		xmlReqData.append("<SPML>\n");
		xmlReqData.append("  <DOWN_NUM>" + target + "</DOWN_NUM>\n");
		xmlReqData.append("  <DOWN_LST>\n");
		xmlReqData.append("    <FILE_KIND>" + "01"
				+ "</FILE_KIND>\n");
		xmlReqData.append("    <FILE_NAME>" + SDCARD
				+ Constants.getFavoriteFileName() + ".temp" + "</FILE_NAME>\n");
		xmlReqData.append("  </DOWN_LST>\n");
		xmlReqData.append("</SPML>\n");

		mCallLauncher.reqDownloadDataFromNavi(context, xmlReqData.toString(), handler);

		return null;
	}

	/**
	 * Returns the response XML only when the launcher's result code matches the code below; a
	 * missing launcher or any other code gives an empty string.
	 */
	public static String checkAuthorization(Context context, String xmlReqData) {
		String xmlResData = "";

		if(mCallLauncher == null) {
			init();
		}

		if(null == mCallLauncher) {
			return "";
		}

		StringBuilder resultXml = new StringBuilder(new String());

		// The launcher fills resultXml as a side output; the return value is only the code that is
		// compared next.
		String result = mCallLauncher.checkAuthorizationFromNavi(context, xmlReqData, resultXml);

		if("011300010000".equals(result)) {
			xmlResData = resultXml.toString();
		}

		return xmlResData;
	}

	/**
	 * Tries init before checking context, but a null context returns the fixed code even when no
	 * launcher exists.
	 */
	public static String submitTrafficInfo(Context context) {
		if(null == mCallLauncher) {
			init();
		}

		if(context == null) {
			return "111300010005";

		} else {
			if(null == mCallLauncher) {
				return "";
			}
			String xmlReqData = SubmitTrafficIF.getXmlReqData();
			// This builder is local, so any response XML the launcher writes into it is discarded;
			// only the result code is returned.
			StringBuilder resultXml = new StringBuilder(new String());

			//引数：呼び出しActivity、リクエストXML、戻り値XML
			return mCallLauncher.reqSubmitDataFromNavi(context,xmlReqData,resultXml);
		}
	}

	/**
	 * Same order of checks as submitTrafficInfo, using the delete request from SubmitTrafficIF.
	 */
	public static String deleteTrafficInfo(Context context) {
		if(null == mCallLauncher) {
			init();
		}

		if(context == null) {
			return "111300010005";
		} else {
			if(null == mCallLauncher) {
				return "";
			}
			String xmlDelData = SubmitTrafficIF.getXmlDelData();
			StringBuilder resultXml = new StringBuilder(new String());
			//引数：呼び出しActivity、リクエストXML、戻り値XML
			return mCallLauncher.deleteSubmitDataFromNavi(context,xmlDelData,resultXml);
		}
	}

	public static String getListInfoSubmitTraffic(Context context, StringBuilder resultXml) {
		if(null == mCallLauncher) {
			init();
		}

		// The launcher is checked before the context here, so with no launcher a null context
		// yields null instead of the fixed code.
		if(null == mCallLauncher) {
			return null;
		}

		if(context == null) {
			return "111300010005";
		} else {
			String xmlListData = SubmitTrafficIF.getXmlListData();

			//引数：呼び出しActivity、リクエストXML、戻り値XML
			return mCallLauncher.getSubmitFromNavi(context, xmlListData, resultXml);
		}

	}

	/*
	 * 指定されたボタン種別の送信可否を返す（取得失敗時はfalse）
	 */
	public static boolean getCurrentButtonStatus(String typeValue) {
		// Returns false when no launcher exists, when the status call returns any other code, and
		// when the parsed value is anything but "1".
		if(null == mCallLauncher) {
			init();
		}

		if(null == mCallLauncher) {
			return false;
		}

		StringBuilder xmlData = new StringBuilder(new String());

		String status = mCallLauncher.getButtonStatus(xmlData);
		if(!"011300010000".equals(status)) {
			return false;
		}

		String value = SubmitTrafficIF.parseXmlButtonData(xmlData.toString(), typeValue);
		// The compare is exact, so values like "01" or " 1" count as false.
		if(value.equals("1")) {
			return true;
		}
		return false;
	}

	/**
	 * SNSへの送信を要求する
	 */
	public static String reqSubmitSNSData(
			Context context, final String snsType, final String contents) {
		// Returns an empty string when no launcher can be created; otherwise it returns the
		// launcher's result.
		String result = "";

		if(null == mCallLauncher) {
			init();
		}

		if(null == mCallLauncher) {
			return result;
		}

		String param1 =
				"  <SNSTYPE>" +
						snsType +
						"</SNSTYPE>";

		String param2 =
				"  <CONTENTS>" +
						escapeXml(contents) +
						"</CONTENTS>";

		// snsType is inserted as it is, contents is escaped, and this request has no XML declaration.
		String xmlData = "<SPML>" + param1 + param2 + "</SPML>";

		result = mCallLauncher.reqSubmitSNSDataFromNavi(context, xmlData);

		return result;
	}

	/**
	 * Null stays null, and string concatenation then writes the text "null" into the tag;
	 * otherwise HTML escaping turns, for example, A&B into A&amp;B.
	 */
	private static String escapeXml(String s) {
		return (s == null) ? null : TextUtils.htmlEncode(s);
	}

	/**
	 * Returns an empty string when no launcher can be created; otherwise it returns the launcher's
	 * result, and further results go through the Handler.
	 */
	public static String reqRegistGmemory(Context context,
			String colNo,
			String title,
			String telephone,
			String latitude,
			String longitude,
			String address,
			Handler handler) {
		String result = "";

		if(null == mCallLauncher) {
			init();
		}

		if(null == mCallLauncher) {
			return result;
		}


		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		sb.append("<SPML>\n");
		sb.append("    <COMMON />\n");
		sb.append("    <GMEMORYDATASET>\n");
		sb.append("        <COL_NO>" + colNo + "</COL_NO>\n");
		// Only title and address are escaped; colNo, latitude, longitude and telephone are
		// inserted as given.
		sb.append("        <TITLE>" + escapeXml(title) + "</TITLE>\n");
		sb.append("        <TEXT></TEXT>\n");
		sb.append("        <LAT>" + latitude + "</LAT>\n");
		sb.append("        <LON>" + longitude + "</LON>\n");
		sb.append("        <ADID></ADID>\n");
		sb.append("        <ADDRESS>" + escapeXml(address) + "</ADDRESS>\n");
		sb.append("        <TELEPHONE>" + telephone + "</TELEPHONE>\n");
		sb.append("        <GENRE_LARGE_ID></GENRE_LARGE_ID>\n");
		sb.append("        <GENRE_MIDDLE_ID></GENRE_MIDDLE_ID>\n");
		sb.append("        <GENRE_SMALL_ID></GENRE_SMALL_ID>\n");
		sb.append("    </GMEMORYDATASET>\n");
		// The closing tag has no trailing newline, unlike most other requests here.
		sb.append("</SPML>");

		String xmlData = sb.toString();

		result = mCallLauncher.reqRegistGmemory(context, xmlData, handler);

		return result;
	}

	/**
	 * Calls the launcher directly without the lazy init used elsewhere; the launcher fills xmlData
	 * and returns its result code.
	 */
	public static String getStoreURL(StringBuilder xmlData) {
		String result = mCallLauncher.getStoreURLFromNavi(xmlData);
		return result;
	}

	public static String startNaviConFromNavi(Context context, String xmlData) {

		if(mCallLauncher == null) {
			init();
			// Returns an empty string even when this init succeeds, so the request is forwarded
			// only on a later call.
			return "";
		}
		return mCallLauncher.startNaviConFromNavi(context, xmlData);
	}

	/**
	 * Returns an empty string when no launcher can be created; otherwise the launcher's result,
	 * with response XML written into resultXml.
	 */
	public static String reqRegistMyrouteFromNavi(Context context, String xmlData, StringBuilder resultXml) {
		if(mCallLauncher == null) {
			init();
		}

		return (mCallLauncher == null) ?	"" :
				mCallLauncher.reqRegistMyrouteFromNavi(context, xmlData, resultXml);
	}

	/**
	 * 自宅ドライブプランを取得する
	 */
	public static String getDriveplanHomeFromNavi(Context context, StringBuilder resultXml) {
		// Same pattern: init if needed, then an empty string or the launcher's result, with the
		// home plan written into resultXml.
		if(mCallLauncher == null) {
			init();
		}

		return (mCallLauncher == null) ?  "" :
				mCallLauncher.getDriveplanHomeFromNavi(context, resultXml);
	}

	/**
	 * Returns an empty string when no launcher can be created; otherwise the launcher's result,
	 * with response XML in resultXml.
	 */
	public static String reqRegistDriveplanHomeFromNavi(Context context, String xmlData, StringBuilder resultXml) {
		if(mCallLauncher == null) {
			init();
		}

		return (mCallLauncher == null) ? "" :
				mCallLauncher.reqRegistDriveplanHomeFromNavi(context, xmlData, resultXml);
	}

	/**
	 * Returns an empty string when no launcher can be created; otherwise the launcher's result,
	 * with the history XML in resultXml.
	 */
	public static String getDestinationHistoryFromNavi(Context context, String xmlData, StringBuilder resultXml) {
		if(mCallLauncher == null) {
			init();
		}

		return (mCallLauncher == null) ?
				"" : mCallLauncher.getDestinationHistoryFromNavi(context, xmlData, resultXml);
	}

	/**
	 * Returns an empty string when no launcher can be created; otherwise the launcher's result,
	 * with response XML in resultXml.
	 */
	public static String reqRegistDestinationHistoryFromNavi(Context context, String xmlData, StringBuilder resultXml) {
		if(mCallLauncher == null) {
			init();
		}

		return (mCallLauncher == null) ?
				"" : mCallLauncher.reqRegistDestinationHistoryFromNavi(context, xmlData, resultXml);
	}

	/**
	 * Returns an empty string when no launcher can be created; otherwise the launcher's result,
	 * with response XML in resultXml.
	 */
	public static String deleteRegistDestinationHistoryFromNavi(Context context, String xmlData, StringBuilder resultXml) {
		if(mCallLauncher == null) {
			init();
		}

		return (mCallLauncher == null) ?
				"" : mCallLauncher.deleteRegistDestinationHistoryFromNavi(context, xmlData, resultXml);
	}
}
