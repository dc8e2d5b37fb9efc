/*
 * Buffers GPS probe points and uploads them to a probe server as form-encoded HTTP POSTs, and also
 * reports guidance start and stop. storeData filters each new point, tags it with a road type,
 * function code and the current navi id, and then calls executeSendCgi once 100 points are held or
 * two minutes have passed since the last send. executeSendCgi joins the buffered points into one
 * string and hands it to ConnectionTask, which posts it on its own thread with retries.
 * naviStartProbeUp sets mCurrentNaviId, which storeData copies into each later point until
 * onGuideEndCallback clears it.
 */
package jp.co.alridor.smartGBOOK.navi.gps;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jp.co.alridor.smartGBOOK.navi.common.CheckAuthentication;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAController;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_TIME;

/**
 * プローブ情報を蓄積し、プローブサーバに送信する
 *
 */
@SuppressWarnings("deprecation")
public class ProbeData {

	private static final String TAG = "ProbeData";

	/**
	 * A point gets "17" if DAController reports a connection when it is stored, and "11"
	 * otherwise.
	 */
	public static final String FUNCTION_CODE_CAR = "11"; 		// 機能種別コード(車載)
	public static final String FUNCTION_CODE_PANA_DA = "17"; 	// 機能種別コード(Panasonic対応)
	public static final String NAVI_ID = "-";					// ガイド中以外の場合の固定値

	/**
	 * The stored road type is a base code plus the road kind. Walk mode (getNaviMode() == 2) adds
	 * 2000 and every other mode adds 1000, so kind 3 in car mode is stored as 1003.
	 */
	public static final int ROAD_KIND_TOP_CODE_CAR = 1000;		// 種別コード（車載）
	public static final int ROAD_KIND_TOP_CODE_MAN = 2000;		// 種別コード（歩行者）
	public static final int ROAD_KIND_TOP_CODE_TRAIN = 3000;	// 種別コード（電車）
	public static final int ROAD_KIND_CODE_OUT_OF_ROAD = 15;	// 道路外データ

	/**
	 * A send is triggered by 100 buffered points or by 120000 ms (2 minutes) since the last send,
	 * whichever comes first.
	 */
	public static final int REFERENCE_NUMBER = 100;			// 基準（指定）個数
	public static final int REFERENCE_TIME = (60 * 1000) * 2;	// 基準（指定）時間[msec]
	public static final int PROBE_MIN_DISTANCE = 5;			// 距離最小値

	public static final int SAME_POSITION_BLOCK_NUMBER = 5;	// 同一座標ブロック数

	private static final String CGI_START_NAVI = "ProbeUpStart.php?";
	private static final String CGI_STOP_NAVI = "ProbeUpStop.php?";
	private static final String CGI_GET_LOCATION = "ProbeUp.php?";

	private static final String NAVIMODE_CAR = "1";		

	private static final boolean DEBUG = false;

	private static final String UUID_KEY = "UUID_KEY";
	/**
	 * Device id cached for the life of the process. getUUID fills it from preferences, or creates
	 * it on first use.
	 */
	private static String uuid;

	/**
	 * プローブ情報構造体
	 */
	public static class Data {
		/**
		 * mDate holds the caller's timestamp string unchanged. mLat and mLon keep the same long
		 * units passed to storeData.
		 */
		public String mDate;
		public String mFuncCode;
		public String navi_id;
		public int mRoadType;
		public long mLat;
		public long mLon;

		/**
		 * 同一座標判定
		 *
		 * @param lat 緯度
		 * @param lon 経度
		 * @return 同一座標の場合はtrue、そうでない場合はfalse
		 */
		public boolean isSamePosion(long lat, long lon) {
			// Uses exact equality with no tolerance, so a change of one unit counts as a new
			// position.
			return (mLat == lat) && (mLon == lon);
		}
	} // Data

	protected Context mContext;
	/**
	 * Stays at 100 entries or fewer, because storeData drops the oldest entry when full and sends
	 * as soon as the size reaches 100.
	 */
	protected final List<Data> mDataList;		// プローブ情報リスト
	/**
	 * Counts repeated readings of the last stored position. It is reset only when a point is
	 * actually stored.
	 */
	protected int mSamePosBlockCounter;			// 同一座標継続数
	/**
	 * Set at construction, so the first timed send can happen 2 minutes after this object is
	 * created.
	 */
	protected long mLastSendTime;				// 前回送信時間[msec]
	/**
	 * Null outside guidance. Points stored while it is null get "-" instead.
	 */
	protected String mCurrentNaviId;

	/**
	 * Static and overwritten by each new ProbeData. ConnectionTask reads it to build the
	 * User-Agent, so a ProbeData must be constructed before any ConnectionTask runs.
	 */
	public static Context sContext;		// Panasonic対応

	/**
	 * コンストラクタ
	 *
	 */
	public ProbeData(Context context) {
		mDataList = new ArrayList<Data>();
		mSamePosBlockCounter = 0;
		mCurrentNaviId = null;

		sContext = context;		// Panasonic対応
		mContext = context;
		mLastSendTime = System.currentTimeMillis();
	}

	/**
	 * プローブ情報保存
	 * 
	 * @param lat 緯度
	 * @param lon 経度
	 * @param roadKind 道路種別
	 * @param timestamp 計測時刻
	 *
	 */
	public void storeData(long lat, long lon, int roadKind, String timestamp) {

		// プローブ情報に保存するか判断する
		boolean bStore = true;
		// The first point is always stored. Later points are compared only with the most recently
		// stored point, not with the whole list.
		if (!mDataList.isEmpty()) {
			Data tmp = mDataList.get(mDataList.size() - 1);
			if (tmp.isSamePosion(lat, lon)) {
				// A point at the same position as the last one is skipped until this is the fifth
				// repeat in a row.
				if (++mSamePosBlockCounter < SAME_POSITION_BLOCK_NUMBER) {
					// 同一座標ブロック数に達するまでは無視する
					bStore = false;
				}
			}
			// 距離が規定値未満の場合は無視する
			long nDist = CommonLib.calcDist(lon, lat, tmp.mLon, tmp.mLat);
			// The distance check runs on its own as well, so a point that passes the repeat count
			// can still be dropped here if CommonLib.calcDist reports under 5.
			if (nDist < PROBE_MIN_DISTANCE) {
				bStore = false;
			}
		}

		// 未定義の場合は、road_kind=15
		// 未定義値として -1を考慮
		int nroadType = roadKind;
		// Any negative kind, such as -1, becomes 15. In car mode that is stored as 1015.
		if (nroadType < 0){
			nroadType = ROAD_KIND_CODE_OUT_OF_ROAD;
		}
		if (bStore) {
			Data data = new Data();
			data.mLat = lat;
			data.mLon = lon;
			data.mDate = timestamp;
			if (CommonLib.getNaviMode() == 2) {
				// 歩行者モード
				data.mRoadType = nroadType + ROAD_KIND_TOP_CODE_MAN;
			}
			else {
				// 車載モード
				data.mRoadType = nroadType + ROAD_KIND_TOP_CODE_CAR;
			}
			// ナビ機能種別コード
			if (DAController.getInstance().isDAConnected()) {
				data.mFuncCode = FUNCTION_CODE_PANA_DA;		// Panasonic対応
			}
			else {
				data.mFuncCode = FUNCTION_CODE_CAR;
			}

			// Navi-id
			if (mCurrentNaviId != null) {
				data.navi_id = mCurrentNaviId;
			}
			else {
				data.navi_id = NAVI_ID;
			}

			// Removing the oldest entry first keeps the list at 100 or fewer after the add.
			if (mDataList.size() >= REFERENCE_NUMBER) {
				// 最大数に達している場合は古いデータから削除する
				mDataList.remove(0);
			}
			mDataList.add(data);
			// Resetting here means repeats are counted again from zero after each stored point.
			mSamePosBlockCounter = 0;
		}

		// The send check runs even when the point was filtered out, so a two-minute timeout can
		// still flush the list on a skipped point.
		if (mDataList.size() >= REFERENCE_NUMBER) {
			// 最大数に達した
			executeSendCgi();
		}
		else {
			// 前回送信から基準時間が経過した
			if ((System.currentTimeMillis() - mLastSendTime) >= REFERENCE_TIME) {
				executeSendCgi();
			}
		}
	}

	/**
	 * プローブサーバに送信
	 * 
	 */
	public void executeSendCgi() {

		// Nothing is posted when no points are buffered. In that case mLastSendTime is not reset
		// either.
		if (mDataList.isEmpty()) {
			return;
		}

		// 保存しているプローブ情報を送信用文字列に成形する
		// 形式：mFuncCode(機能種別コード):navi_id(Naviガイドシステムのroute_id):mLat(緯度):mLon(経度):mDate(計測時刻):mRoadType(種別コード)
		// 複数設定時は、「カンマ(,)」でつなぐ

		String uid = CheckAuthentication.getAuthenticatedUserID(mContext);
		// The user id is passed through CommonLib.covnert2EncURL before it goes into the
		// parameters.
		String encodeUid = CommonLib.covnert2EncURL(uid);
		String did = getUUID(mContext);
		// cnt is the number of points in prb. For example, three buffered points give "3".
		int nSize = mDataList.size();
		String cnt = String.valueOf(nSize);
		StringBuilder prb = new StringBuilder();

		// Each point becomes funcCode:naviId:lat:lon:date:roadType, joined by commas. For example,
		// two points give "11:-:lat1:lon1:date1:1003,11:-:lat2:lon2:date2:1003".
		for (int i = 0; i < nSize; i++){
			// 先頭以外カンマ付け加え
			if (i > 0) {
				prb.append(",");
			}
			Data tmp = mDataList.get(i);
			prb.append(tmp.mFuncCode);
			prb.append(":");

			prb.append(tmp.navi_id);
			prb.append(":");

			prb.append(tmp.mLat);
			prb.append(":");
			prb.append(tmp.mLon);
			prb.append(":");
			prb.append(tmp.mDate);
			prb.append(":");
			prb.append(tmp.mRoadType);
		}
		// prbの作成終了

		httpPostRequest(encodeUid, did, cnt, prb.toString());

		// The list is cleared and the timer reset as soon as the task is handed off. The upload
		// result is not awaited, so points from a failed upload are not kept.
		mDataList.clear();
		mLastSendTime = System.currentTimeMillis();
	}

	/**
	 * UUIDを取得
	 *
	 * @param context
	 * @return UUID
	 */
	public static String getUUID(Context context) {
		// Only the first call touches SharedPreferences. Later calls return the cached value.
		if(uuid != null){
			return uuid;
		}

		// The preferences file name and the key are the same string. A new random UUID is written
		// only when none is stored, so the id stays the same across restarts.
		SharedPreferences preferences = context.getSharedPreferences(UUID_KEY, Context.MODE_PRIVATE);
		uuid = preferences.getString(UUID_KEY, null);
		if(uuid == null){
			uuid = UUID.randomUUID().toString();
			preferences.edit().putString(UUID_KEY, uuid).apply();
		}
		return uuid;
	}

	/**
	 * Http Post リクエスト
	 *
	 * @param uid 個人ID
	 * @param did UUID
	 * @param cnt プローブ個数
	 * @param prb プローブ情報
	 * 
	 */
	public void httpPostRequest(String uid, String did, String cnt, String prb) {
        // Up to 4 attempts in total, a 45 s connect timeout and a 5 s pause after each failure.
        // See ConnectionTask.run.
        int nRetryCnt = 3;
        int nTimeOut = 45;
        int nWaitSec = 5;

 		//接続先サーバアドレス取得
		String strProbeUri = NaviRun.GetNaviRunObj().JNI_NE_GetProbeServerAddress();
		// Posts to the server base address returned by NaviRun with "ProbeUp.php?" appended. The
		// parameters go in the body, not after the "?".
		String url = strProbeUri +"ProbeUp.php?";

		ContentValues params = new ContentValues();
		params.put("uid", uid);
		params.put("did", did);
		params.put("cnt", cnt);
		params.put("prb", prb);

		// Creating the task is enough, because the ConnectionTask constructor starts its own
		// thread.
		new ConnectionTask(url, params, nRetryCnt, nTimeOut, nWaitSec);
	}

	/**
	 * One task per request. Its constructor starts a thread that runs this object, and that thread
	 * posts mParam to mUrl until it gets HTTP 200 or runs out of retries.
	 */
	public static class ConnectionTask implements Runnable {
		private final int mRetryCount;
		private final int mTimeoutSec;
		private final long mIntervalSec;
		private int mExeCount;

		private String mUrl;
		private ContentValues mParam;

		/**
		 * Builds "label/versionName Android/release". The label is left empty when the application
		 * has no label resource, and the version is left empty if the package lookup fails.
		 */
		private void setUserAgent(HttpURLConnection con) {
			String strAppName = "";
			String strAppVersion = "";
			/****** サービス名を取得 *****/
			if (sContext.getApplicationInfo().labelRes>0) {
				strAppName = sContext.getString(sContext.getApplicationInfo().labelRes);
			}

			/****** アプリのバージョン取得 *****/
			try {
				PackageInfo packageInfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
				strAppVersion = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			con.setRequestProperty("User-Agent", strAppName + "/" + strAppVersion + " Android/"+Build.VERSION.RELEASE);
		}


		/**
		 * mExeCount starts at 0 and is raised once per attempt in run().
		 */
		public ConnectionTask(String url, ContentValues params, int retryCount, int timeoutSec, long intervalSec) {
			mUrl = url;
			mParam = params;
			mExeCount = 0;
			mRetryCount = retryCount;
			mTimeoutSec = timeoutSec;
			mIntervalSec = intervalSec;

			debugLog("Probeup : start = " + url);
			debugLog("Probeup : retry count = " + retryCount);
			debugLog("Probeup : timeout second = " + timeoutSec);
			debugLog("Probeup : interval second = " + intervalSec);

			// ネットワーク処理は必ずスレッドで動作させること。
			Thread httpThread = new Thread(this);
			httpThread.start();
		}
		@Override
		public void run() {
			// Trace with mRetryCount 3: attempts 1 to 3 fail, each followed by a 5 s sleep.
			// Attempt 4 fails, sleeps, and then 4 > 3 ends the loop. An HTTP 200 on any attempt
			// ends it at once, with no sleep.
			while (true) {
				mExeCount++;
				debugLog("Probeup : execute count = " + mExeCount);

				boolean bSuccess = false;
				HttpURLConnection con = null;
				try {
					URL urlcon = new URL(mUrl);
					con = (HttpURLConnection) urlcon.openConnection();
					con.setRequestMethod("POST");
					con.setDoOutput(true); // the parameters go in the body
					setUserAgent(con);
					// Only the connect timeout is set here, from seconds to milliseconds; for
					// example, 45 becomes 45000.
					con.setConnectTimeout(mTimeoutSec * 1000);
					OutputStream os = null;
					BufferedWriter writer = null;

					con.connect();

					//パラメータでPOST処理
					os = con.getOutputStream();
					// The body is the getQuery output written as UTF-8. The writer is closed
					// before the response code is read, so the request is complete first.
					writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					writer.write(getQuery(mParam));
					writer.flush();
					writer.close();
					os.close();

					// Only exactly 200 counts as success. Any other status, or an IOException,
					// leads to a retry.
					int status = con.getResponseCode();

					debugLog("Probeup : EntityUtils = " + mParam.toString());
					if (status == HttpURLConnection.HTTP_OK) {
						debugLog("Probeup : client.execute success");
						bSuccess = true;
					}
					else {
						debugLog("Probeup : client.execute failure : " + status);
					}
				} catch (IOException e) {
					e.printStackTrace();
					debugLog("Probeup : error = " + e.getMessage());
				} finally {
					// The connection is disconnected on every attempt, whether it succeeded or
					// not.
					if(con != null)con.disconnect();
				}

				if (bSuccess) {
					break;
				}

				// An interrupt only cuts this pause short. The loop still goes on to the count
				// check.
				try {
					Thread.sleep(mIntervalSec * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					debugLog("Probeup : InterruptedException = " + e.getMessage());
				}

				if (mExeCount > mRetryCount) {
					break;
				}
			}

			debugLog("Probeup : end");
		}



		/**
		 * Joins the entries as key=value pairs with "&", encoding both key and value as UTF-8 URL
		 * form. Pair order is whatever valueSet() iterates.
		 */
		private String getQuery(ContentValues params) throws UnsupportedEncodingException
		{
			StringBuilder result = new StringBuilder();
			boolean first = true;

			for (Map.Entry<String, Object> entry: params.valueSet())
			{
				if (first)
					first = false;
				else
					result.append("&");

				result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				result.append("=");
				// String.valueOf turns a null value into the text "null".
				result.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}

			return result.toString();
		}
	}

	/**
	 * ガイド開始時プローブサーバにナビ情報送信
	 *
	 */
	public void naviStartProbeUp() {

		//接続先サーバアドレス取得
		String strProbeUri = NaviRun.GetNaviRunObj().JNI_NE_GetProbeServerAddress();

		// Builds the start parameters, which also sets mCurrentNaviId, and posts them with the
		// same retry settings as the point upload.
		String url = strProbeUri +"ProbeUpStart.php?";
		ContentValues params = createStartNaviProbeParam();
		naviProbeUp(url, params);
	}

	/**
	 * ガイド終了時プローブサーバにナビ情報送信
	 *
	 */
	public void naviStopProbeUp() {

		//接続先サーバアドレス取得
		String strProbeUri = NaviRun.GetNaviRunObj().JNI_NE_GetProbeServerAddress();

		String url = strProbeUri +"ProbeUpStop.php?";

		ContentValues params = createStopNaviProbeParam();
		naviProbeUp(url, params);
	}

	/**
	 * プローブサーバにナビ情報送信
	 *
	 * @param url アクセス先
	 * @param params パラメータ
	 *
	 */
	private void naviProbeUp(String url, ContentValues params) {
        int nRetryCnt = 3;
        int nTimeOut = 45;
        int nWaitSec = 5;

		// The thread starts in the constructor, so this method returns at once.
		new ConnectionTask(url, params, nRetryCnt, nTimeOut, nWaitSec);
	}

	/**
	 * ガイド開始時プローブサーバに送信するナビ情報を作成する
	 *
	 * @return
	 */
	private ContentValues createStartNaviProbeParam() {
		// Start and stop messages put the encoded uid into ContentValues, and getQuery encodes it
		// again when the body is written.
		String uid = CheckAuthentication.getAuthenticatedUserID(mContext);
		String encodeUid = CommonLib.covnert2EncURL(uid);
		String did = getUUID(mContext);

		ContentValues params = new ContentValues();
		params.put("uid", encodeUid);
		params.put("did", did);

		// 現在ガイド中のnavi_idを取得する
		JNIString naviId = new JNIString();
		NaviRun.GetNaviRunObj().JNI_DG_GetRouteID(null, null, naviId);
		// Side effect: from here on, every point stored by storeData carries this route id until
		// onGuideEndCallback runs.
		mCurrentNaviId = naviId.getM_StrAddressString();

		//プローブ送信で使用するパラメータ（nid）は製品として引き回ってくるroute_idを使用する
		params.put("nid", mCurrentNaviId);

		// ルート地点 1 ~ 8 を取得する（1:出発地、3~7:経由地、8:目的地）
		JNITwoLong tmpGuideP[] = new JNITwoLong[9];
		// Index 0 of the array is never filled. Indexes 1 to 8 come from JNI_NE_GetRoutePoint, and
		// the node id and attribute holders are simply overwritten on each call.
		JNIString	strNodeID = new JNIString();
		JNIInt			nAttribute = new JNIInt();
		for(short i=1;i<=8;i++) {
			tmpGuideP[i] = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, tmpGuideP[i], strNodeID, nAttribute);
		}

		params.put("slat", Long.toString(tmpGuideP[1].getM_lLat()));
		params.put("slng", Long.toString(tmpGuideP[1].getM_lLong()));
		params.put("elat", Long.toString(tmpGuideP[8].getM_lLat()));
		params.put("elng", Long.toString(tmpGuideP[8].getM_lLong()));

		// Route points 3 to 7 map to mlat1/mlng1 through mlat5/mlng5. For example, point 5 becomes
		// mlat3/mlng3.
		for (int i = 0; i< 5; i++) {
			long nLat = tmpGuideP[i+3].getM_lLat();
			long nLon = tmpGuideP[i+3].getM_lLong();
			// A waypoint with a zero latitude or zero longitude is sent as empty strings, so all
			// five key pairs are always present.
			if(0x00 != nLat && 0x00 != nLon) {
				String keyLat = String.format("mlat%d", i+1);
				params.put(keyLat, Long.toString(nLat));
				String keyLng = String.format("mlng%d", i+1);
				params.put(keyLng, Long.toString(nLon));
			}
			else {
				String keyLat = String.format("mlat%d", i+1);
				params.put(keyLat, "");
				String keyLng = String.format("mlng%d", i+1);
				params.put(keyLng, "");
			}
		}

		// 登録日時
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// The local date and time as 14 digits, year first.
		String nowDate = dateFormat.format(new Date());
		params.put("dt", nowDate);

		// ナビモード
		if(CommonLib.getNaviMode() == 1){
			// 車載モード
			params.put("nmode", NAVIMODE_CAR);
		}

		// 車種
		JNIInt carType = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_Drv_GetCarType(carType);
		params.put("cartype", Integer.toString(carType.getM_iCommon()));

		// 条件
		JNIInt condition = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_Drv_GetDefaultSearchProperty(condition);
		params.put("con", Integer.toString(condition.getM_iCommon()));

		// 高速
		JNIInt highway = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(highway);
		params.put("tflg", Integer.toString(highway.getM_iCommon()));

		// 有料
		JNIInt traffic = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(traffic);
		params.put("sflg", Integer.toString(traffic.getM_iCommon()));

		// appid
		params.put("appid", "toyota");

		// 必須パラメータ
		// 残距離
		ZNUI_DESTINATION_DATA destData = new ZNUI_DESTINATION_DATA();
		NaviRun.GetNaviRunObj().JNI_Java_GetDestination(destData);
		params.put("fdist", Long.toString(destData.getLnDistance()));

		// 剰余時間
		Calendar nowCal = Calendar.getInstance();		// 現在時間
		ZNUI_TIME destTime = destData.getStTime();
		// ftime is the number of minutes from now to the arrival time of day. For example, 15:10
		// now and 16:30 arrival gives 990 - 910 = 80.
		int nNowTime = (nowCal.get(Calendar.HOUR_OF_DAY) * 60) + nowCal.get(Calendar.MINUTE);
		int nDestTime = (destTime.getNHouer() * 60) + destTime.getNMinute();
		int tim = 0;
		// If arrival is earlier in the day than now, it is taken as the next day. For example,
		// 15:10 now and 13:30 arrival gives 1440 + 810 - 910 = 1340.
		if (nDestTime >= nNowTime) {
			// 例：現在15:10、目的地16:30の場合などは、この式
			tim = nDestTime - nNowTime;
		}
		else {
			// 例：現在15:10、目的地が13:30だった場合は、24時間進めて計算する
			tim = ((24 * 60) + nDestTime) - nNowTime;
		}

		params.put("ftime", Integer.toString(tim));
		return params;
	}

	/**
	 * ガイド終了時プローブサーバに送信するナビ情報を作成する
	 *
	 * @return
	 */
	private ContentValues createStopNaviProbeParam() {
		// Sends the same uid and did as the start message, plus the current position and the route
		// id.
		String uid = CheckAuthentication.getAuthenticatedUserID(mContext);
		String encodeUid = CommonLib.covnert2EncURL(uid);
		String did = getUUID(mContext);

		ContentValues params = new ContentValues();
		params.put("uid", encodeUid);
		params.put("did", did);

		// 現在ガイド中のnavi_idを取得する 
		// プローブ送信で使用するパラメータ（nid）は製品として引き回ってくるroute_idを使用する
		String routeId = mCurrentNaviId;
		// If naviStartProbeUp never ran, or onGuideEndCallback already cleared the id, "-" is
		// sent.
		if (routeId == null) {
			routeId = NAVI_ID;
		}
		params.put("nid", routeId);

		// 必須パラメータ
		// 緯度
		// 経度
		JNITwoLong twoLong = new JNITwoLong();
		// Reports the current position from JNI_NE_GetMyPosi, not the destination.
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(twoLong);
		params.put("lat", Long.toString(twoLong.getM_lLat()));
		params.put("lng", Long.toString(twoLong.getM_lLong()));

		// 登録日時
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String nowDate = dateFormat.format(new Date());
		params.put("dt", nowDate);

		// appid
		params.put("appid", "toyota");
		return params;
	}

	/**
	 * ガイド終了コールバック
	 *
	 */
	public void onGuideEndCallback() {
		// Later points are stored with "-". naviStopProbeUp does not clear this itself.
		mCurrentNaviId = null;
	}

	/**
	 * デバッグメッセージへの出力。
	 *
	 * @param msg
	 */
	public static void debugLog(String msg) {
		// Log output depends only on BaseActivity.DEBUG_LOG.
		if (BaseActivity.DEBUG_LOG) {
			Log.d(TAG, msg);
		}
	}

}
