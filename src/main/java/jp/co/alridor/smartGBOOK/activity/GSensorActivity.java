/*
 * Shows a full-screen alarm after a sensor event and lets the user place an emergency call. The
 * starting intent supplies the alarm length, id, phone number and alarm flag. When an alarm is
 * requested, onResume lifts the keyguard and wakes the screen, and the first window focus starts a
 * WatchDogAlarm thread that plays sound and vibrates. The emergency button stops the alarm, asks
 * for confirmation, fixes a position, sends it with the request and dials the number in the reply.
 * The player and ringingAlarm are shared between the UI thread and the watchdog thread, guarded by
 * the activity's monitor.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.android.maps.GeoPoint;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.HelpNetConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * GSensor通知.
 */
public class GSensorActivity extends Activity implements View.OnClickListener {

	/** アラームを鳴らす時間[s]. */
	private int alarmTime = 30;
	/** HelpNetID. */
	private String helpNetId = "";
	/** 電話番号. */
	private String telNo = "";
	/** 音声を制御するメディアプレイヤー. */
	private MediaPlayer player = null;
	/** アラーム要求. */
	private boolean needAlarm = false;
	/** アラーム鳴動中. */
	private boolean ringingAlarm = false;
	/** 画面ロック制御. */
	private KeyguardManager.KeyguardLock keyguardLock = null;
	/** 画面スリープ制御. */
	private PowerManager.WakeLock wakeLock = null;
	/** Emergency-Call 発信日時. */
	private String callDatetime = "";
	/** 位置情報の測位日時（当端末が測位された日時）. */
	private String locationDatetime = "";
	/** 緯度. */
	private String locationLat = "";
	/** 経度. */
	private String locationLon = "";
	/** 精度を表す半径（メートル）. */
	private String locationAccuracy = "";
	/** 測位オブジェクト. */
	private MyLocation myLocation = null;

	/**
	 * onCreate.
	 *
	 * @param savedInstanceState savedInstanceState
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_g_sensor_layout);
		((Button)findViewById(R.id.ButtonEmergency)).setOnClickListener(this);
		((Button)findViewById(R.id.ButtonStopAlarm)).setOnClickListener(this);
		// Both flags are cleared before the extras are read, so an intent without extras never
		// rings.
		needAlarm = false;
		ringingAlarm = false;

		if (getIntent().getExtras() != null) {
			// Falls back to 30 seconds when the extra is missing; the two string extras below
			// become null if absent, replacing the empty defaults.
			alarmTime = getIntent().getIntExtra("gSensorAlarm", 30);
			helpNetId = getIntent().getStringExtra("gSensorHelpNetId");
			telNo = getIntent().getStringExtra("gSensorTelNo");
			needAlarm = getIntent().getBooleanExtra("gSensorNeedAlarm", false);
		}
		// Provisional call time; callEmergency overwrites it when the call is confirmed.
		callDatetime = Utility.getNowDatetimeStringUTC();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needAlarm) {
			// Unlocking happens only while the alarm is pending; needAlarm is cleared on first
			// focus, so later resumes do not unlock again.
			unlockScreen();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Starting at focus, not in onResume, lets the watchdog's hasWindowFocus check pass at
		// once; clearing needAlarm makes this one-shot.
		if (hasFocus && needAlarm) {
			needAlarm = false;
			if (player == null) {
				player = MediaPlayer.create(this, R.raw.alarm);
			}
			ringingAlarm = true;
			new WatchDogAlarm().start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (myLocation != null) {
			// Stops position updates when the screen leaves the foreground; releaseScreen then
			// restores the keyguard.
			myLocation.stop();
		}
		releaseScreen();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		helpNetId = null;
		telNo = null;
		callDatetime = null;
		locationDatetime = null;
		locationLat = null;
		locationLon = null;
		locationAccuracy = null;
		myLocation = null;
		keyguardLock = null;
		wakeLock = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonEmergency:
			// The alarm is silenced before the confirmation dialog so it does not sound over it.
			stopAlarm();

			// 緊急通報
			Handler confirmHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Only message code 1 from the confirmation dialog starts the call; any other
					// code leaves the screen as it is.
					case 1:
						callEmergency();	// 緊急通報コール開始
						break;
					default:
						break;
					}
				}
			};
			DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_call_emergency, confirmHandler);
			break;
		case R.id.ButtonStopAlarm:
			// アラーム停止
			stopAlarm();
			break;
		default:
			break;
		}
	}

	/**
	 * アラームを停止する.
	 */
	private synchronized void stopAlarm() {
		// The player is released and nulled under the same lock the watchdog takes, so the
		// watchdog's null check cannot start a released player.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		// Clearing the flag ends the watchdog loop at its next check.
		ringingAlarm = false;
	}

	/**
	 * スクリーンをアンロックする.
	 */
	private void unlockScreen() {
		// 画面ロック解除
		KeyguardManager keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		// Runs only when the keyguard is showing; otherwise keyguardLock stays null and
		// releaseScreen does nothing.
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
			keyguardLock = keyguardManager.newKeyguardLock("GSensorKeyLock");
			keyguardLock.disableKeyguard();

			KeyguardManager.OnKeyguardExitResult callback = new KeyguardManager.OnKeyguardExitResult() {
				public void onKeyguardExitResult(boolean success) {
					// 画面再点灯
					PowerManager powerManager = (PowerManager)getSystemService(Activity.POWER_SERVICE);
					// The wake lock is taken only in the exit callback; the bright flag with
					// ACQUIRE_CAUSES_WAKEUP turns the screen on.
					wakeLock = powerManager.newWakeLock(
							PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP,
							"GSensorWakeLock");
					wakeLock.acquire();
				}
			};
			keyguardManager.exitKeyguardSecurely(callback);
		}
	}

	/**
	 * スクリーンのロックとスリープを停止する.
	 */
	private void releaseScreen() {
		// 画面ロック再設定
		if (keyguardLock != null) {
			// The wake lock is released only inside this check, which matches it being created
			// only after a keyguard lock exists.
			keyguardLock.reenableKeyguard();
			// 画面スリープ再設定
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}

	/**
	 * 緊急通報を発信する.
	 */
	private void callEmergency() {
		// 初期化
		locationDatetime = "";
		// Clearing the position lets locationHandler's empty check detect that no fix arrived.
		locationLat = "";
		locationLon = "";
		locationAccuracy = "";

		// The call time is reset to the moment the user confirmed.
		callDatetime = Utility.getNowDatetimeStringUTC();

		// 緊急通報リクエストの応答
		Handler requestHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					StringBuilder tel = new StringBuilder();
					// receiveEmergency parses the reply and fills tel; an OK reply dials that
					// number, another reply dials it only if it is non-empty and all digits, and
					// anything else shows an error.
					String result = HelpNetConnector.getInstance().receiveEmergency((String)msg.obj, tel);
					// レスポンスOKで正常動作
					if (result.equals("OK")) {
						// 電話発信
						if (!call(tel.toString())) {
							handleError(R.string.dlg_msg_error_default);
						}
					}
					// レスポンスOK以外で電話番号が得られた場合でも発信
					else if (!TextUtils.isEmpty(tel) && TextUtils.isDigitsOnly(tel)) {
						// 電話発信
						if (!call(tel.toString())) {
							handleError(R.string.dlg_msg_error_default);
						}
					}
					else {
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				// Code 3 closes the screen without dialing.
				case 3:
					// 通信エラー時、画面を閉じる
					finish();
					break;
				default:
					break;
				}
			}
		};

		// 測位結果の受信
		Handler locationHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:	// GPS 測位成功
				case 101:	// ネットワーク位置情報 測位成功
					locationDatetime = Utility.getNowTimeStringUTC();
					// Microdegree integers are turned into strings and formatted by MyLocation.
					locationLat = MyLocation.getLatitudeStr(Integer.toString(myLocation.getMyLocation().getLatitudeE6()), true, 2);
					locationLon = MyLocation.getLongitudeStr(Integer.toString(myLocation.getMyLocation().getLongitudeE6()), true, 2);
					locationAccuracy = String.valueOf(myLocation.getAccuracy());

					myLocation.stop();
					break;
				case 102:	// GPS 測位失敗 → NW側 再測位を要求
					myLocation.stop();
					// The GPS attempt failed, so the network provider is tried; the request is
					// sent when that attempt reports back.
					myLocation.start("network", true, 15);
					break;
				case 103:	// GPS 測位失敗 → NW側 再測位失敗
					myLocation.stop();
					break;
				case 104:	// GPS 測位タイムアウト → NW側 再測位を要求
					myLocation.stop();
					myLocation.start("network", true, 15);
					break;
				case 105:	// GPS 測位タイムアウト → NW側 再測位タイムアウト
					myLocation.stop();
					break;
				case 0:
					myLocation.stop();
					break;
				default:
					break;
				}

				// Codes 102 and 104 are intermediate; every other code, unlisted ones included,
				// sends the request.
				if (msg.what != 104
						&& msg.what != 102) {
					// GPSもネットワークもダメだったら、最後に取得した測位情報を使う
					if (locationLat == null || locationLat.equals("")
							|| locationLon == null || locationLon.equals("")) {
						// Fallback order: fresh fix, then the last known location, then the fixed
						// defaults from Constants.
						Location loc = myLocation.getLastKnownLocation();
						// 前回の実行時に保持していた測位情報を取得
						if (loc != null) {
							// 測位日時
							locationDatetime = Utility.getNowTimeStringUTC();

							// 現在地
							int latitude = (int)(loc.getLatitude()*1E6);
							// Degrees are scaled by 1E6 and truncated to int to match GeoPoint's
							// form, e.g. 35.6812367 becomes 35681236.
							int longitude = (int)(loc.getLongitude()*1E6);
							GeoPoint lastPoint = new GeoPoint(latitude, longitude);
							locationLat = MyLocation.getLatitudeStr(Integer.toString(lastPoint.getLatitudeE6()), true, 2);
							locationLon = MyLocation.getLongitudeStr(Integer.toString(lastPoint.getLongitudeE6()), true, 2);
							locationAccuracy = String.valueOf(loc.getAccuracy());
							Log4z.trace("### GSensorActivity.callEmergency last known location was applied: "
									+ locationLat + "/" + locationLon);
						}
						// 前回の測位情報が利用できない場合 → 固定位置
						else {
							locationDatetime = Utility.getNowTimeStringUTC();
							locationLat = Constants.LAT_HELPNET_DEFAULT;
							locationLon = Constants.LON_HELPNET_DEFAULT;
							locationAccuracy = Constants.ACCURACY_HELPNET_DEFAULT;
						}
					}

					AsyncTaskManager manager = new AsyncTaskManager(GSensorActivity.this, "serviceCallEmergency"
                    										, requestHandler
                    										, true
                    										, false);
					Log4z.trace("### GSensorActivity.callEmergency call date:" + callDatetime
							+ ", telNo:" + telNo
							+ ", helpnetID:" + helpNetId
							+ ", loc date:" + locationDatetime
							+ ", lat:" + locationLat
							+ ", lon:" + locationLon
							+ ", accuracy:" + locationAccuracy);
					// Argument order must match the stub branch below: call time, phone number,
					// id, fix time, latitude, longitude, accuracy.
					manager.execute(callDatetime, telNo, helpNetId
							, locationDatetime, locationLat, locationLon, locationAccuracy);
				}
			}
		};

		// With the stub flag set, no fix is taken: the defaults are sent at once through the
		// three-argument constructor.
		if (Constants.STUB_ENABLED) {
			// ## デバッグ用表示設定
			// 現在地
			locationDatetime = Utility.getNowTimeStringUTC();
			locationLat = Constants.LAT_HELPNET_DEFAULT;
			locationLon = Constants.LON_HELPNET_DEFAULT;
			locationAccuracy = Constants.ACCURACY_HELPNET_DEFAULT;

            new AsyncTaskManager(this, "serviceCallEmergency", requestHandler)
									.execute(callDatetime, telNo, helpNetId
											, locationDatetime, locationLat, locationLon, locationAccuracy);
		}
		else {
			// 現在地測位
			myLocation = new MyLocation(this, locationHandler);
			// GPS is tried first; every outcome arrives in locationHandler.
			myLocation.start("gps", true, 45);
		}
	}

	/**
	 * エラーダイアログを表示する.
	 */
	private void handleError(int rid) {
		// ダイアログ表示
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
			}
		};
		// The handler is empty, so closing the error dialog has no further effect.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, rid, handler);
	}

	/**
	 * 電話をかける.
	 *
	 * @param number 電話番号
	 * @return 成否 発信画面表示に成功すれば true
	 */
	private boolean call(String number) {
		boolean success = false;
		// A null or empty number shows an error and returns false; otherwise "123" becomes
		// "tel:123" and an existing prefix is kept.
		if (number != null && !number.equals("")) {
			if (!number.startsWith("tel:")) {
				number = "tel:" + number;
			}
			Uri telNoUri = Uri.parse(number);
			// ACTION_CALL dials directly instead of only opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, telNoUri);
			try {
				startActivity(intent);
				success = true;
			}
			catch (ActivityNotFoundException e) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
				Log4z.fatal(e, "GSensorActivity.call");
			}
		}
		else {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
		}
		return success;
	}

	/**
	 * アラームをならすウォッチドッグスレッド.
	 *
	 */
	private class WatchDogAlarm extends Thread {
		/** バイブレータ. */
		Vibrator vibrator = null;
		WatchDogAlarm() {
			// The vibrator is fetched once, in the constructor, on the creating thread.
			vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		}
		public void run() {
			long start = System.currentTimeMillis();
			while (ringingAlarm) {
				// The elapsed time is checked each pass; with alarmTime 30 the limit is 30000 ms,
				// about 30 one-second cycles.
				if (System.currentTimeMillis() - start <= (alarmTime * 1000)) {
					// 画面上に表示されている場合だけ処理
					if (hasWindowFocus()) {
						synchronized (GSensorActivity.this) {
							if (ringingAlarm && player != null) {
								player.start();
								// Each 1 s cycle vibrates for 700 ms.
								vibrator.vibrate(700);
							}
						}
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				else {
					// When the time runs out, the thread stops the alarm itself and exits.
					stopAlarm();
					break;
				}
			}
			vibrator = null;
		}
	}
}
