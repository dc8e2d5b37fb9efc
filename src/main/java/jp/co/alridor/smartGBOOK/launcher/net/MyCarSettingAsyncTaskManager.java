/*
 * Async task that adds the G-SECURITY remote-setting update to the generic AsyncTaskManager flow.
 * The caller supplies the list of FormItem settings through setGSecurityInfo before the task runs.
 * For task type "11003", doInBackground sends that list through MyCarSettingConnector; every other
 * task type is handled by the superclass.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/** .
 * 
 * 非同期タスクマネージャークラス(マイカー設定機能)
 *
 */
public class MyCarSettingAsyncTaskManager 
		extends AsyncTaskManager {

	/** .
	 * G-SECURITYリモート機能設定更新情報
	*/
	private ArrayList<FormItem> GSecurityInfo = null;

	public MyCarSettingAsyncTaskManager 
			(Activity activity, 
			String taskType, 
			Handler handler) {

		super(activity, taskType, handler);

		// Starts with an empty list, so an "11003" task run without setGSecurityInfo sends no
		// items rather than a null list.
		GSecurityInfo = new ArrayList<FormItem>();
	}

	public MyCarSettingAsyncTaskManager(
			Activity activity, 
			String taskType, 
			Handler handler, 
			boolean bHasProgressBar, 
			boolean bCancell) {

		super(activity, taskType, handler, bHasProgressBar, bCancell);

		GSecurityInfo = new ArrayList<FormItem>();
	}

	@Override
	protected String doInBackground(String... params) {
		String strRet = "";

		// When no service is available, nothing is requested and the result is an empty string.
		if (noService) { return ""; }

		Log4z.trace("### MyCarSettingAsyncTaskManager.doInBackground: " + taskType);

		try {
			if (taskType.equals("11003")) {
				strRet = MyCarSettingConnector.getInstance().requestUpdateGSecurity(
						context, GSecurityInfo);
			}
			else {
				strRet = super.doInBackground(params);
			}

		}
		catch(Exception e) {
			Log4z.fatal(e, "MyCarSettingAsyncTaskManager.doInBackground: " + taskType);
		}

		return strRet;
	}
	
	/**
	 * Replaces the list reference rather than copying it, so the caller's list is what gets sent.
	 * It must be set before the task executes.
	 */
	public void setGSecurityInfo(ArrayList<FormItem> GSecurityInfo2) {
		this.GSecurityInfo = GSecurityInfo2;
	}
}
