/*
 * Tracks the battery through the system battery-changed broadcast, copies the level and charging
 * flag into static fields of CommonLib, then sends an app-scoped broadcast so other code can read
 * the new values. The one instance comes from getInstance. start registers the receiver once, and
 * stop unregisters it and clears the context, so start must come before stop.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;

public class BatteryService {
	/**
	 * Stored into CommonLib.BatteryLevel when the status is unknown, so readers get -1 in place of
	 * a level.
	 */
	public static final int BATTERY_UNKNOWN = -1;
	/**
	 * Appended to the package name to form the action of the notice sent after each battery
	 * update; receivers must build the same string.
	 */
	public static final String BATTERY_DATA_CHANGE_ACTION = "BatteryServiceChanged";

	public static final String LOG_TAG = "Battery";
	public static final boolean DEBUG_BATTERY = false;

	// Create singleton instance
	private static BatteryService mBatteryService = null;
	private BatteryBroadcastReceiver mBroacastReceiver = null;
	private Context mApplicationContext = null;

	/**
	 * Creates the instance on the first call and returns that same instance afterward.
	 */
	public static BatteryService getInstance() {
		if (mBatteryService == null) {
			mBatteryService = new BatteryService();
		}

		return mBatteryService;
	}

	public void start(Context context) {

		mApplicationContext = context;

		// Runs before the registration check, so calling start again while registered only
		// replaces the context and clears the icon flag until the next broadcast sets it.
		CommonLib.BatteryStatusCharging = false;  // 充電中アイコン表示OFF

		// Prevents a second registration of the receiver.
		if (mBroacastReceiver != null) {
			return;
		}

		mBroacastReceiver = new BatteryBroadcastReceiver();
		mApplicationContext.registerReceiver(mBroacastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public void stop() {
		if (mApplicationContext == null) {
			return;
		}
		if (mBroacastReceiver == null) {
			return;
		}

		mApplicationContext.unregisterReceiver(mBroacastReceiver);
		// Clearing both fields lets a later start register a fresh receiver.
		mApplicationContext = null;
		mBroacastReceiver = null;
	}

	private class BatteryBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Called when the BroadcastReceiver is receiving an Intent broadcast.
		 *
		 * @param context The context in which the receiver is running.
		 * @param intent  The Intent being received.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives 0, which reaches the default branch and leaves the charging
			// flag as it was.
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			CommonLib.BatteryLevel = intent.getIntExtra("level", 0);
			switch (status) {
				// The level read just above is overwritten with -1, and the charging flag is left
				// unchanged.
				case BatteryManager.BATTERY_STATUS_UNKNOWN: // 不明
					// 充電状態（バッテリ残量）をEMPTYとする
					CommonLib.BatteryLevel = BATTERY_UNKNOWN;
					break;
				case BatteryManager.BATTERY_STATUS_CHARGING: // 充電中
					// 充電中アイコン表示ON
					CommonLib.BatteryStatusCharging = true;
					break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING: // 放電中
					// 充電中アイコン表示OFF
					CommonLib.BatteryStatusCharging = false;
					break;
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING: // 充電していない
					// 充電中アイコン表示OFF
					CommonLib.BatteryStatusCharging = false;
					break;
				// Any other status, such as full, leaves the charging flag as it was.
				default:
					break;
			}

			Log.d(LOG_TAG, "BatteryService onReceive status=" + status + " level=" + CommonLib.BatteryLevel);

			// Runs for every broadcast, whatever the status.
			sendBatteryData();
		}

		private void sendBatteryData() {
			if (mApplicationContext == null) {
				return;
			}

			// For package "x.y" the action is "x.yBatteryServiceChanged".
			Intent intent = new Intent(mApplicationContext.getPackageName() + BATTERY_DATA_CHANGE_ACTION);
			mApplicationContext.sendBroadcast(intent);
		}
	}
}
