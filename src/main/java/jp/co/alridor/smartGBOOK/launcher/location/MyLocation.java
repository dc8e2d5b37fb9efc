/*
 * Tracks the device position and reports progress to a caller-supplied Handler as Message codes,
 * and also holds static helpers for coordinate formats, datum shifts and area checks. A caller
 * runs start or startWithQuitOption, which can show a progress dialog, waits for any earlier
 * WatchDog, then calls enableMyLocation to register this object as a LocationListener or to take a
 * CDMA base-station fix. A WatchDog thread then polls once a second and sends a timeout code
 * unless stop, or the dialog's cancel, clears the enabled flag first. onLocationChanged stores
 * each fix in lastFix, which getLastFix, getMyLocation and getAccuracy read.
 */
package jp.co.alridor.smartGBOOK.launcher.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * 位置情報クラス。
 */
public class MyLocation implements LocationListener {
	// 自作メッセージ
	public static final int SUCCESS_GPS    = 100;
	/**
	 * These codes are sent as Message.what to the constructor's handler; the DISABLED_ codes carry
	 * the provider name as obj, and the others carry null.
	 */
	public static final int SUCCESS_NETWORK= 101;
	public static final int TIMEOUT_GPS    = 102;
	public static final int TIMEOUT_NETWORK= 103;
	public static final int DISABLED_GPS   = 104;
	public static final int DISABLED_NETWORK=105; 
	public static final int QUIT_NETWORK   = 106; 
	public static final int QUIT_GPS       = 107; 
	// status
	public static final int OUT_OF_SERVICE        = 0;
	/**
	 * These values, together with OUT_OF_SERVICE above, match LocationProvider's status constants;
	 * OUT_OF_SERVICE is also sent as Message.what, with the provider name as obj, when a provider
	 * cannot be used or reports that it is out of service.
	 */
	public static final int TEMPORARILY_UNAVAILABLE = 1;
	public static final int AVAILABLE = 2;

	/**
	 * These strings match LocationManager.GPS_PROVIDER and NETWORK_PROVIDER, and lastProvider is
	 * compared against them.
	 */
	public static final String PROVIDER_GPS     = "gps";
	public static final String PROVIDER_NETWORK = "network";

	/**
	 * This accuracy in metres is fixed for CDMA fixes, because the base station's position only
	 * approximates where the handset is.
	 */
	private final static float  ACCURACY_CDMA = 2000.0f;
	
	/**
	 * Each area is {min latitude, min longitude, max latitude, max longitude} in microdegrees, and
	 * isValidLocationSub treats the bounds as inclusive.
	 */
	private final static int[]  LOCATION_AREA_1 = {23916667, 122750000, 26916667, 139000000};
	private final static int[]  LOCATION_AREA_2 = {26916667, 127750000, 32166667, 139000000};
	private final static int[]  LOCATION_AREA_3 = {32166667, 128375000, 33416667, 139000000};
	private final static int[]  LOCATION_AREA_4 = {33416667, 129000000, 34833333, 139000000};
	private final static int[]  LOCATION_AREA_5 = {34833333, 131000000, 35666667, 139000000};
	private final static int[]  LOCATION_AREA_6 = {35666667, 132750000, 38500000, 139000000};
	private final static int[]  LOCATION_AREA_7 = {23916667, 139000000, 45666667, 149125000};
	
	/**
	 * enableMyLocation sets this flag and disableMyLocation clears it; WatchDog reads it each
	 * second and ends without sending a message once it is false.
	 */
	private boolean myLocationEnabled = false;
	private LocationManager locationManager = null;
	/**
	 * This holds the newest fix from the listener or the CDMA branch; stop does not clear it, so
	 * getMyLocation can return an older position.
	 */
	private Location lastFix = null;
	private Handler handler = null;
	private Activity context = null;
	private AlertDialog dlg = null;
	/**
	 * The empty string means no provider is active; onLocationChanged and WatchDog pick the GPS or
	 * network message code from this value.
	 */
	private String lastProvider = "";
	/**
	 * Only one watchdog reference is kept; each start waits on the previous one before it replaces
	 * it.
	 */
	private WatchDog watchDog = null;
	
	/**
	 * コンストラクタ。
	 * @param context 呼び出し元
	 * @param handler メッセージ送信先
	 */
	public MyLocation(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * 位置情報を利用できるかを返す。
	 * @return 利用できる場合はtrue
	 */
	public boolean isMyLocationEnabled() {
		return this.myLocationEnabled;
	}
	
	/**
	 * 位置情報を利用可能にする。
	 * @param provider プロバイダ
	 * @return 位置情報を利用できる場合はtrue
	 */
	public boolean enableMyLocation(String provider) {
		// This locks the same monitor as the synchronized methods, so a fix arriving mid-setup
		// cannot read a half-set lastProvider.
		synchronized(this){
			
			// CDMA基地局の位置情報
			if (provider.equals(PROVIDER_NETWORK)) {
				// セルラー環境依存処理
				TelephonyManager telephonyManager = (TelephonyManager) AppMain.getApp().getSystemService(Context.TELEPHONY_SERVICE);
				// On CDMA phones the network provider is answered immediately from the serving
				// base station, without registering for updates.
				if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
					// セルラーがCDMAの場合
					// 基地局の緯度・経度取得
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)telephonyManager.getCellLocation();
					if (cdmaCellLocation != null) {
						// CdmaCellLocation reports Integer.MAX_VALUE when the coordinate is
						// unknown, and in that case the code falls through to the LocationManager
						// path.
						if (cdmaCellLocation.getBaseStationLatitude()  != Integer.MAX_VALUE
						 && cdmaCellLocation.getBaseStationLongitude() != Integer.MAX_VALUE) {
							// 基地局の緯度・経度取得OKの場合（単位は0.25秒）
							double latitude = 0;
							double longitude = 0;
							// The raw values are quarter arc-seconds, so dividing by 4 then by
							// 3600 gives degrees; for example 518400 / 4 = 129600 seconds, which /
							// 3600 = 36.0 degrees.
							latitude = cdmaCellLocation.getBaseStationLatitude() / 4d / 3600d;					
							longitude =cdmaCellLocation.getBaseStationLongitude() / 4d / 3600d;	

							// 基地局の位置なので精度は固定値とする
							lastFix = new Location(provider);
							lastFix.setLatitude(latitude);
							lastFix.setLongitude(longitude);
							lastFix.setAccuracy(ACCURACY_CDMA);
							// SUCCESS_NETWORK is sent synchronously, and no updates are requested,
							// so no further fixes follow; the WatchDog started afterwards runs
							// until stop clears the flag.
							handler.sendMessage(Message.obtain(handler, MyLocation.SUCCESS_NETWORK, null));
							myLocationEnabled = true;
							lastProvider = provider;
							return myLocationEnabled;
					    }
					}
				}
			}
			
			// 位置情報の使用を試みる
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			List<String> providerList = locationManager.getAllProviders();
			if (providerList.contains(provider)) {
				if(locationManager.isProviderEnabled(provider)){
					// These arguments mean a 0 ms minimum interval and a 10 m minimum distance;
					// callbacks are delivered on the calling thread's Looper, so that thread must
					// have one.
					locationManager.requestLocationUpdates(provider, 0, 10, this);
					myLocationEnabled = true;
					lastProvider = provider;
				} else {
					// providerは見つかったが、providerが使えなかった場合
					myLocationEnabled = false;
					// Both failure branches below reset the flag and provider in the same way,
					// then report the provider name with a code chosen by which provider was asked
					// for.
					lastProvider = "";
					if (provider.equals(PROVIDER_NETWORK)) {
						// 無線LAN・モバイルネットワーク位置情報
						handler.sendMessage(Message.obtain(handler, MyLocation.DISABLED_NETWORK, provider));
					} else if (provider.equals(PROVIDER_GPS)) {
						// GPS位置情報
						handler.sendMessage(Message.obtain(handler, MyLocation.DISABLED_GPS, provider));
					} else {
						// それ以外
						handler.sendMessage(Message.obtain(handler, MyLocation.OUT_OF_SERVICE, provider));
					}
				}
			} else {
				// providerが見つからなかった場合
				myLocationEnabled = false;
				lastProvider = "";
				if (provider.equals(PROVIDER_NETWORK)) {
					// 無線LAN・モバイルネットワーク位置情報
					handler.sendMessage(Message.obtain(handler, MyLocation.DISABLED_NETWORK, provider));
				} else if (provider.equals(PROVIDER_GPS)) {
					// GPS位置情報
					handler.sendMessage(Message.obtain(handler, MyLocation.DISABLED_GPS, provider));
				} else {
					// それ以外
					handler.sendMessage(Message.obtain(handler, MyLocation.OUT_OF_SERVICE, provider));
				}
			}
			// This result is true only when updates were registered; start and startWithQuitOption
			// use it to decide whether to launch a WatchDog.
			return myLocationEnabled;
		}
	}
	
	/**
	 * 位置情報マネージャーの登録を削除する。
	 */
	public synchronized void disableMyLocation() {
		if(locationManager != null){
			// removeUpdates unregisters this listener; setting the manager to null makes a
			// repeated call a no-op apart from clearing the flag.
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		myLocationEnabled = false;
	}
	
	/**
	 * 最後に確定した自所在位置を返す。
	 * @return 最後に確定した自所在位置
	 */
	public Location getLastFix() {
		return lastFix;
	}
	
	/**
	 * 最後に確定した自所在位置を返す。
	 * @return 最後に確定した自所在位置
	 */
	public GeoPoint getMyLocation() {
		if(lastFix == null) {
			return null;
		}
		
		// Degrees become microdegrees with truncation toward zero, so a latitude of 35.6812345
		// gives 35681234.
		return new GeoPoint(
				(int)( lastFix.getLatitude() * 1E6),
				(int)( lastFix.getLongitude()* 1E6)
				);
	}
	
	/**
	 * 位置情報が変化したときに呼ばれる。
	 */
	public synchronized void onLocationChanged(Location location) {
		// Only GPS and network produce a message; any other provider string updates lastFix
		// silently.
		lastFix = location;
		if (lastProvider.equals(PROVIDER_GPS)){
			handler.sendMessage(Message.obtain(handler, MyLocation.SUCCESS_GPS, null));
		} else if(lastProvider.equals(PROVIDER_NETWORK)){
			handler.sendMessage(Message.obtain(handler, MyLocation.SUCCESS_NETWORK, null));
		}
	}
	
	/**
	 * プロバイダのステータスが変化したときに呼ばれる。
	 * 無効化した場合はOUT_OF_SERVICE、再有効化した場合はAVAILABLEとなる。
	 * @param provider 対象プロバイダ
	 * @param status ステータス
	 * @param extras エクストラ
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Only OUT_OF_SERVICE reaches the handler; the other two statuses are only traced.
		switch(status){
			case LocationProvider.OUT_OF_SERVICE:
				// GPS無効/ネットワーク無効のどちらかが無効になった場合
				Log4z.trace("### MyLocation.onStatusChanged: out of service");
				handler.sendMessage(Message.obtain(handler, MyLocation.OUT_OF_SERVICE, provider));
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				// GPS圏外/ネットワーク圏外のどちらかになった場合
				Log4z.trace("### MyLocation.onStatusChanged: temporarily unavailable");
				break;
			case LocationProvider.AVAILABLE:
				// 復帰？
				Log4z.trace("### MyLocation.onStatusChanged: available");
				break;
		}
	}
	
	/**
	 * プロバイダが無効化された場合に呼ばれる。
	 * @param arg0 対象プロバイダ
	 */
	public void onProviderDisabled(String arg0) {
	}
	
	/**
	 * プロバイダが有効化された場合に呼ばれる。
	 * @param arg0 対象プロバイダ
	 */
	public void onProviderEnabled(String arg0) {
	}
	
	/**
	 * 位置情報の取得を開始する。
	 * @param provider プロバイダ
	 * @param isShowDialog ダイアログを表示するならtrue
	 * @param checkMax チェック回数最大（1で1秒に相当する）
	 */
	public void start(String provider, boolean isShowDialog, int checkMax) {
		// The public entry always shows a cancel button and lets the back key cancel the dialog.
		start(provider, isShowDialog, true, checkMax);
	}
	
	/**
	 * 位置情報の取得を開始する。
	 * @param provider プロバイダ
	 * @param isShowDialog ダイアログを表示するならtrue
	 * @param buttonByCancel キャンセルボタンを表示するならtrue
	 * @param checkMax チェック回数最大（1で1秒に相当する）
	 */
	private void start(String provider, boolean isShowDialog, boolean buttonByCancel, int checkMax) {
		if(isShowDialog){
			Resources res = context.getResources();
			LayoutInflater inflater = LayoutInflater.from(context);
			View dlgView = inflater.inflate(R.layout.gps_dialog, null);
			ProgressBar progress = (ProgressBar)dlgView.findViewById(R.id.progress);
			TextView message = (TextView)dlgView.findViewById(R.id.message);
			Button cancel = (Button)dlgView.findViewById(R.id.progress_cancel);
			// Without the button the dialog is also non-cancelable (see below), so it can only
			// close through stop.
			if(!buttonByCancel)
				cancel.setVisibility(View.GONE);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			builder.setView(dlgView);
			builder.setCancelable(buttonByCancel);
			builder.setTitle(res.getString(R.string.dlg_gps_waiting_title));
			message.setText(res.getString(R.string.dlg_gps_waiting_msg));
			progress.setIndeterminate(true);
			
			// Every cancel path, whether the button, the back key or dlg.cancel, ends in stop,
			// which clears the flag so the WatchDog exits without a timeout.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					stop();
				}
			});
			
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// dlg is read when the button is clicked, not when it is built; it refers to
					// the dialog created just below.
					dlg.cancel();
				}
			});
			
			dlg = builder.create();
			// ダイアログ外のタッチではキャンセルしないようにする
			dlg.setCanceledOnTouchOutside(false);
			Window parentWindow = context.getWindow();
			// The dialog is shown only while the activity window has focus; otherwise it is
			// created but stays hidden, and stop later finds it not showing.
			if(parentWindow.isActive()){
				dlg.show();
			}
		} else {
			dlg = null;
		}
		
		// 以前のスレッドは終了を待つ
		if (watchDog != null) {
			try {
				// This blocks the caller for up to 3 seconds; the reference is dropped after the
				// wait even if the old thread is still sleeping through its count.
				watchDog.join(3*1000);
				watchDog = null;
			} catch (InterruptedException ignore) {
			}
		}
		
		// 所在位置の使用開始
		if (this.enableMyLocation(provider) == false) {
			// off/offline時はスレッドは起動しない
			return;
		}
		
		Log4z.trace("### MyLocation.start provider: "+lastProvider);
		
		// The WatchDog starts only after enableMyLocation succeeds, so its timeout message always
		// has lastProvider set.
		watchDog = new WatchDog(checkMax);
		watchDog.start();
		// 処理はWatchDogの定義部で行う
	}
	
	/**
	 * 位置情報の取得を開始する。
	 * @param provider プロバイダ
	 * @param isShowDialog ダイアログを表示するならtrue
	 * @param checkMax チェック回数最大（1で1秒に相当する）
	 */
	public void startWithQuitOption(final String provider, boolean isShowDialog, int checkMax) {
		// This works like start but uses a layout with an extra quit button; the dialog is always
		// cancelable, and a failed enable is left for the caller to handle.
		if(isShowDialog){
			Resources res = context.getResources();
			LayoutInflater inflater = LayoutInflater.from(context);
			View dlgView = inflater.inflate(R.layout.gps_with_quit_option_dialog, null);
			ProgressBar progress = (ProgressBar)dlgView.findViewById(R.id.progress);
			TextView message = (TextView)dlgView.findViewById(R.id.message);
			Button cancel = (Button)dlgView.findViewById(R.id.progress_cancel);
			Button quit = (Button)dlgView.findViewById(R.id.progress_quit);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			builder.setView(dlgView);
			builder.setCancelable(true);
			builder.setTitle(res.getString(R.string.dlg_gps_waiting_title));
			message.setText(res.getString(R.string.dlg_gps_waiting_msg));
			progress.setIndeterminate(true);
			
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					stop();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			quit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Cancelling first runs stop through the cancel listener; the QUIT code is
					// then sent only for the GPS or network provider.
					dlg.cancel();
					if (provider.equals(PROVIDER_GPS)) {
						handler.sendMessage(Message.obtain(handler, MyLocation.QUIT_GPS, null));
					} else if(provider.equals(PROVIDER_NETWORK)) {
						handler.sendMessage(Message.obtain(handler, MyLocation.QUIT_NETWORK, null));
					}
				}
			});
			
			dlg = builder.create();
			// ダイアログ外のタッチではキャンセルしないようにする
			dlg.setCanceledOnTouchOutside(false);
			Window parentWindow = context.getWindow();
			if(parentWindow.isActive()){
				dlg.show();
			}
		} else {
			dlg = null;
		}
		
		// 以前のスレッドは終了を待つ
		if (watchDog != null) {
			try {
				watchDog.join(3*1000);
				watchDog = null;
			} catch (InterruptedException ignore) {
			}
		}
		
		// 所在位置の使用開始
		if (this.enableMyLocation(provider) == false) {
			// off/offline時は呼び出し元でエラー処理すること！
			return;
		}
		
		Log4z.trace("### MyLocation.start provider: "+lastProvider);
		
		watchDog = new WatchDog(checkMax);
		watchDog.start();
		// 処理はWatchDogの定義部で行う
	}
	
	/**
	 * 位置情報取得を停止する。
	 */
	public void stop() {
		// Updates are removed before the dialog is touched, so the WatchDog's next check sees the
		// cleared flag.
		this.disableMyLocation();
		Log4z.trace("### MyLocation.stop");
 
		// dlg is kept while the dialog is still showing because dismiss was skipped.
		if(dlg != null) {
			if(dlg.isShowing()) {
				Window parentWindow = context.getWindow();
				if(parentWindow.isActive()){
					// Dismissal is attempted only while the activity window has focus, for the
					// same reason that showing it is.
					dlg.dismiss();
				}
			}
			if(!dlg.isShowing()) {
				dlg = null;
			}
		}
	}
	
	/**
	 * リスナーで現在の所在位置情報の精度を返す。
	 * @return 所在位置情報の精度
	 */
	public int getAccuracy() {
		if(this.getLastFix() != null) {
			// The float accuracy in metres is truncated, so 12.9 returns 12; without a fix the
			// result is 0.
			return (int)(this.getLastFix().getAccuracy());
		} else {
			return 0;
		}
	}
	
	/**
	 * ワンショットで前回所在位置情報の取得を試みる。
	 * GPSとネットワーク提供の前回所在位置情報のうち最新の方を返す。
	 * @return 所在位置
	 */
	public Location getLastKnownLocation() {
		// The manager is created here if missing, so this works without start; a later
		// disableMyLocation then calls removeUpdates on it harmlessly.
		if(locationManager == null){
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		List<String> providerList = locationManager.getAllProviders();
		Location networkLoc = null, gPSLoc = null;
		try {
			if(providerList.contains(LocationManager.NETWORK_PROVIDER)){
				networkLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if(providerList.contains(LocationManager.GPS_PROVIDER)){
				gPSLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		} catch (SecurityException e) {
			Log4z.fatal(e,"### MyLocation.getLastKnownLocation SecurityException");
		} catch (IllegalArgumentException e) {
			Log4z.fatal(e,"### MyLocation.getLastKnownLocation IllegalArgumentException");
		}
		if(networkLoc != null && gPSLoc != null){
			// The newer fix by getTime wins, and on equal times the GPS fix is returned.
			return (networkLoc.getTime() > gPSLoc.getTime()) ? networkLoc : gPSLoc;
		}else if(networkLoc != null){
			return networkLoc;
		}else if(gPSLoc != null){
			return gPSLoc;
		}else{
			// 両方とも未取得の場合
			return null;
		}
	}
	
	/**
	 * 度分秒形式の緯度/経度値をマイクロ度に変換して返す
	 * @param deg 緯度/経度 DDD.MM.SS.SSS形式
	 * @return 入力値をマイクロ度形式に変換した値
	 */
	public static String getLocationValue(String deg, String type){
		String work = deg.replace("+", "").replace("N", "").replace("E", "");
		String[] str = work.split("\\.");
		BigDecimal result = new BigDecimal("0.000000");
		if ((str.length == 4)) {
			BigDecimal deg1 = new BigDecimal(str[0]);			// deg
			if (str[1].startsWith("0")) {
				str[1] = str[1].substring(1);
			}
			BigDecimal deg2 = new BigDecimal(str[1]);			// min
			if (str[2].startsWith("0")) {
				str[2] = str[2].substring(1);
			}
			// The fractional seconds get one trailing "0" if they have fewer than 3 digits, so
			// "50" becomes "500"; since these are decimal digits, the value stays the same.
			if (str[3].length() < 3) {
				str[3] = str[3] + "0";
			}
			BigDecimal deg3 = new BigDecimal(str[2]+"."+str[3]);
			BigDecimal sec = new BigDecimal("3600");
			
			BigDecimal mdeg1 = deg1.multiply(sec);
			BigDecimal mdeg2 = deg2.multiply(new BigDecimal("60"));
			BigDecimal wk1   = mdeg1.add(mdeg2);
			BigDecimal wk2   = wk1.add(deg3);
			// Total seconds 35*3600 + 30*60 + 15.500 = 127815.5, divided by 3600 and cut to 6
			// decimals, gives 35.504305, which times 10^6 is 35504305.
			BigDecimal wk3   = wk2.divide(sec, 6, BigDecimal.ROUND_DOWN);
			BigDecimal wk4   = wk3.multiply(new BigDecimal("1000000"));
			result = wk4.divide(new BigDecimal("1"), 0, BigDecimal.ROUND_DOWN);
			
			// The pattern has no decimal part, and the value was already truncated to a whole
			// number above, so the output is the digits alone, such as "35504305".
			return (new DecimalFormat("#########")).format(result);
		} else {
			return (new DecimalFormat("#########")).format(result);
		}
	}
	
	/**
	 * マイクロ度形式の緯度経度値をDDD.MM.SS形式に変換する。
	 * @param str マイクロ度形式の緯度経度
	 * @param roundDefinition 2で秒を小数2桁、3で小数3桁とする
	 * @return DDD.MM.SS形式に変換した文字列
	 */
	private static String convertDegreeToDMS(String str, int roundDefinition) {
		// The sign is dropped here and added back by getLatitudeStr or getLongitudeStr; for
		// example "35504305" becomes 35.504305 degrees, then 35 degrees, 30.2583 minutes → 30, and
		// 15.498 seconds.
		BigDecimal value = new BigDecimal(str);
		BigDecimal zero = new BigDecimal("0");
		if (value.compareTo(zero) < 0) {
			BigDecimal zik = new BigDecimal("-1");
			value = value.multiply(zik);
		}
		DecimalFormat df_ddd = new DecimalFormat("###");
		DecimalFormat df_mm = new DecimalFormat("00");
		DecimalFormat df_ss = new DecimalFormat("00.00");
		DecimalFormat df_ss_3bits = new DecimalFormat("00.000");
		BigDecimal devideNum = new BigDecimal("1000000");
		BigDecimal wk1 = value.divide(devideNum, 6, BigDecimal.ROUND_DOWN);
		BigDecimal num60 = new BigDecimal("60");
		BigDecimal deg = wk1.divide(new BigDecimal("1"), 0, BigDecimal.ROUND_DOWN);
		BigDecimal min = (wk1.subtract(deg)).multiply(num60);
		BigDecimal min2 = min.divide(new BigDecimal("1"), 0, BigDecimal.ROUND_DOWN);
		BigDecimal sec = (min.subtract(min2)).multiply(num60);
		if (roundDefinition == 2) {
			return df_ddd.format(deg) + "." + df_mm.format(min2) + "." + df_ss.format(sec);
		} else if (roundDefinition == 3) {
			return df_ddd.format(deg) + "." + df_mm.format(min2) + "." + df_ss_3bits.format(sec);
		}
		return "";
	}
	
	/**
	 * マイクロ度形式の緯度値をDDD.MM.SS形式に変換する。
	 * @param str マイクロ度形式の緯度
	 * @param isTouchPanel trueの場合は"N/S"付き、falseの場合は"+/-"付きの形式
	 * @return DDD.MM.SS形式に変換した文字列
	 */
	public static String getLatitudeStr(String str, boolean isTouchPanel,int roundDefinition) {
		// The value must parse as an int, or a NumberFormatException is thrown; zero counts as
		// north or "+".
		int value = Integer.parseInt(str);
		String strValue = convertDegreeToDMS(str, roundDefinition);
		if (isTouchPanel) {
			if (value >= 0) {
				strValue = "N" + strValue;
			} else {
				strValue = "S" + strValue;
			}
		} else {
			if (value >= 0) {
				strValue = "+" + strValue;
			} else {
				strValue = "-" + strValue;
			}
		}
		Log4z.trace("### latitude: " + str + " > " + strValue);
		return strValue;
	}
	
	/**
	 * マイクロ度形式の経度値をDDD.MM.SS形式に変換する。
	 * @param str マイクロ度形式の経度
	 * @param isTouchPanel trueの場合は"E/W"付き、falseの場合は"+/-"付きの形式
	 * @return DDD.MM.SS形式に変換した文字列
	 */
	public static String getLongitudeStr(String str, boolean isTouchPanel,int roundDefinition) {
		// This is the longitude counterpart of getLatitudeStr; zero counts as east or "+".
		int value = Integer.parseInt(str);
		String strValue = convertDegreeToDMS(str, roundDefinition);
		if (isTouchPanel) {
			if (value >= 0) {
				strValue = "E" + strValue;
			} else {
				strValue = "W" + strValue;
			}
		} else {
			if (value >= 0) {
				strValue = "+" + strValue;
			} else {
				strValue = "-" + strValue;
			}
		}
		Log4z.trace("### longitude: " + str + " > " + strValue);
		return strValue;
	}
	
	/**
	 * LocationProviderが情報を取得可能かを返す。
	 * @param context コンテキスト
	 * @return 情報を取得可能な場合はtrue
	 */
	public static boolean isLocationProviderEnabled(Context context){
		boolean isEnabled = false;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The result is true when at least one of the network or GPS providers both exists and is
		// enabled.
		List<String> providerList = locationManager.getAllProviders();
		
		if (providerList.contains(PROVIDER_NETWORK)) {
			if (locationManager.isProviderEnabled(PROVIDER_NETWORK)) {
				isEnabled = true;
			}
		}
		if (providerList.contains(PROVIDER_GPS)) {
			if (locationManager.isProviderEnabled(PROVIDER_GPS)) {
				isEnabled = true;
			}
		}
		
		return isEnabled;
	}
	
	/**
	 * ワールド測地系で取得した応答を日本測地系に変換する
	 * @param location 座標
	 * @return 変換後の座標値
	 */
	public static Location convertToTokyoDatum(Location location) {
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		
		// This is a linear shift in degrees that uses both input coordinates; the result keeps
		// only latitude and longitude.
		double toLat = lat
				+ ( 1.0696e-4 * lat)
				- ( 1.7467e-5 * lng)
				- 4.602e-3;
		
		double toLng = lng
				+ ( 4.6047e-5 * lat)
				+ ( 8.3049e-5 * lng)
				-10.041e-3;
		
		// The provider label is fixed as "gps" whatever the input provider was, and accuracy and
		// time are not carried over.
		Location toDatum = new Location("gps");
		toDatum.setLatitude(toLat);
		toDatum.setLongitude(toLng);
		
		return toDatum;
	}
	
	/**
	 * 日本測地系で取得した応答をワールド測地系に変換する
	 * @param location 座標
	 * @return 変換後の座標値
	 */
	public static Location convertToWorldDatum(Location location) {
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		
		// This applies the opposite linear shift of convertToTokyoDatum; it likewise returns a new
		// Location labelled "gps" with only latitude and longitude set.
		double toLat = lat
				- ( 1.0695e-4 * lat)
				+ ( 1.7464e-5 * lng)
				+ 4.6017e-3;
		
		double toLng = lng
				- ( 4.6038e-5 * lat)
				- ( 8.3043e-5 * lng)
				+10.04e-3;
		
		Location toDatum = new Location("gps");
		toDatum.setLatitude(toLat);
		toDatum.setLongitude(toLng);
		
		return toDatum;
	}

	/**
	 * 日本国内であるかを返す。
	 * @param latitude 緯度microdegrees
	 * @param longitude 経度microdegrees
	 * @return 日本国内である場合はtrue
	 */
	public static boolean isValidLocation(int latitude, int longitude) {
		// The seven areas are checked in order, and the first one that contains the point returns
		// true.
		if(isValidLocationSub(LOCATION_AREA_1, latitude, longitude) == true){
			return true;
		}
		if(isValidLocationSub(LOCATION_AREA_2, latitude, longitude) == true){
			return true;
		}
		if(isValidLocationSub(LOCATION_AREA_3, latitude, longitude) == true){
			return true;
		}
		if(isValidLocationSub(LOCATION_AREA_4, latitude, longitude) == true){
			return true;
		}
		if(isValidLocationSub(LOCATION_AREA_5, latitude, longitude) == true){
			return true;
		}
		if(isValidLocationSub(LOCATION_AREA_6, latitude, longitude) == true){
			return true;
		}
		if(isValidLocationSub(LOCATION_AREA_7, latitude, longitude) == true){
			return true;
		}
		return false;
	}
	/**
	 * 日本国内であるかを返す(サブメソッド)
	 * @param locAreaRange 座標範囲 (microdegrees表現) [最小緯度、最小経度、最大緯度、最大経度]
	 * @param latitude 緯度microdegrees
	 * @param longitude 経度microdegrees
	 * @return エリアに含まれる場合はtrue。含まれない場合はfalse。
	 */
	private static boolean isValidLocationSub(int[] locAreaRange, int latitude, int longitude) {
		int minlat = locAreaRange[0];
		int minlng = locAreaRange[1];
		int maxlat = locAreaRange[2];
		int maxlng = locAreaRange[3];
		
		// A point exactly on a bound counts as inside, because only strict less-than or
		// greater-than comparisons reject it.
		if(latitude < minlat || latitude > maxlat){
			return false;
		}
		if(longitude < minlng || longitude > maxlng){
			return false;
		}
		
		return true;
	}
	
	/**
	 * 度単位の座標情報(33.7758等のように表されるもの)を
	 * microdegrees形式に変換した文字列に変換して返す。<br />
	 * 先頭のN/S/E/W/+は取り除く。変換できない場合は空文字を返す。
	 * @param degrees ddd.dd形式の座標値
	 * @return microdegrees形式の座標値
	 */
	public static String convertDegreesToMicroDegrees(String degrees) {
		// All of N, S, E, W and + are removed without adding a minus sign, so "S33.7758" converts
		// like "33.7758".
		String target = degrees.replace("N", "")
				.replace("S", "")
				.replace("E", "")
				.replace("W", "")
				.replace("+", "");
		String result = "";
		try {
			// "N33.7758" gives 33775800; any parse failure is swallowed and leaves the empty
			// string.
			result = String.valueOf(convertDegreesToMicroDegreesValue(Double.valueOf(target)));
		} catch (Exception ignore) {
		}
		
		return result;
	}
	
	/**
	 * 度単位の座標値をmicrodegrees形式のint値に変換して返す。
	 * @param degrees ddd.dd形式の座標値
	 * @return microdegrees形式の座標値
	 */
	public static int convertDegreesToMicroDegreesValue(double degrees) {
		// The cast truncates toward zero, so 35.9999999 gives 35999999.
		return (int)(degrees * 1000000);
	}
	
	/**
	 * プロバイダの応答保留監視タイマー
	 */
	private class WatchDog extends Thread {
		/**
		 * The sleep interval is one second, so checkMax counts seconds.
		 */
		private static final int CHECK_INTERVAL = 1*1000;
		private int checkMax = 0;
		
		/**
		 * コンストラクタ
		 * @param checkMax チェック回数最大（1で1秒に相当する）
		 */
		public WatchDog(int checkMax)
		{
			this.checkMax = checkMax;
		}
		
		/**
		 * プロバイダ応答確認<BR>
		 * メイン処理
		 */
		public void run()
		{
			// タイマー開始
			boolean expired = true;
			
			// A fix arriving does not end this loop; only the enabled flag going false does, so
			// callers must call stop after success to avoid a later timeout; if checkMax is 0 or
			// less, it times out at once.
			for (int checkCount = 0; checkCount < checkMax; ++checkCount)
			{
				try {
					sleep(CHECK_INTERVAL);
				}
				catch (InterruptedException ignore) {
				}
				// 所在位置の使用が停止されたらタイマーを中断
				if (!MyLocation.this.isMyLocationEnabled())
				{
					expired = false;
					break;
				}
			}
			
			// タイマー満了時の処理
			if (expired)
			{
				// Any provider other than GPS, including an empty lastProvider, reports
				// TIMEOUT_NETWORK.
				Log4z.trace("### MyLocation timeout " + MyLocation.this.lastProvider);
				// タイマー満了
				if(MyLocation.this.lastProvider.equals(PROVIDER_GPS)) {
					MyLocation.this.handler.sendMessage(Message.obtain(MyLocation.this.handler, MyLocation.TIMEOUT_GPS, null));
				} else {
					MyLocation.this.handler.sendMessage(Message.obtain(MyLocation.this.handler, MyLocation.TIMEOUT_NETWORK, null));
				}
			}
		}
		
	}
}
