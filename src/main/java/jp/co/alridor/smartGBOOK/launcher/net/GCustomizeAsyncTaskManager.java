/*
 * Runs customization requests in the background. Task type "11013" sends a present-setting update
 * through GCustomizeConnector, passing the first two parameters and the GCustomizeInfo list. Every
 * other task type is handed to the inherited AsyncTaskManager behavior.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class GCustomizeAsyncTaskManager extends AsyncTaskManager {
	private ArrayList<Map<String, String>> GCustomizeInfo = null;

	public GCustomizeAsyncTaskManager(Activity activity, String taskType, Handler handler) {
		super(activity, taskType, handler);
		GCustomizeInfo = new ArrayList<Map<String, String>>();
	}

	public GCustomizeAsyncTaskManager(Activity activity, String taskType, Handler handler, boolean kariFlg, boolean kyoyuuFlg) {
		super(activity, taskType, handler, kariFlg, kyoyuuFlg);
		GCustomizeInfo = new ArrayList<Map<String, String>>();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";

		if (true == noService) {
			return result;
		}

		Log4z.trace("### GCustomizeAsyncTaskManager.doInBackground: " + taskType);

		try {
			// 現在設定の更新要求
			if (taskType.equals("11013")) {
				// Callers must pass at least two parameters. Otherwise the index error is caught
				// below, logged, and an empty result is returned.
				String settingName = params[0];
				String settingValue = params[1];

				result = GCustomizeConnector.getInstance().requestUpdatePresentSetting(context, settingName, settingValue, GCustomizeInfo);
			} else {
				result = super.doInBackground(params);
			}
		} catch (Exception e) {
			Log4z.fatal(e, "GCustomizeAsyncTaskManager.doInBackground: " + taskType);
		}

		return result;
	}

	/**
	 * Replaces the list that the next update request will use, so it should be called before the
	 * task executes.
	 */
	public void setGCustomizeInfo(ArrayList<Map<String, String>> GCustomizeInfo) {
		this.GCustomizeInfo = GCustomizeInfo;
	}
}
