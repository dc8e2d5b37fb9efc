/*
 * Runs task type 99005 in the background: it requests the outside CP list and parses it into the
 * list given at construction. Every other task type is handed to AsyncTaskManager.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.OutsideCPParser;

/**
 * 外部連携リスト取得機能
 */
public class OutsideCPAsyncTaskManager extends AsyncTaskManager {
	// private
	private List<OutsideCPParser.OutsideCPApp> arrOutsideCPList = null;

	public OutsideCPAsyncTaskManager(Activity act, String taskType, Handler handler, List<OutsideCPParser.OutsideCPApp> arrOutsideCPList) {
		super(act, taskType, handler);
		this.arrOutsideCPList = arrOutsideCPList;
	}

	@Override
	protected String doInBackground(String... params) {
		// 02 is returned both when noService is set and when any exception is thrown.
		if (noService) {
			return "02";
		}

		Log4z.trace("### OutsideCPAsyncTaskManager.doInBackground: " + taskType);
		try {
			if (taskType.equals("99005")) {
				// 外部連携リスト取得
				String result = OutsideCPConnector.getInstance().requestGetOutsideCPList(this.context, params[0]);

				// XMLをOutsideCPAppクラスのリストに対して取り込む
				return OutsideCPConnector.getInstance().receiveGetOutsideCPList(this.context, result, this.arrOutsideCPList);
			}
			return super.doInBackground(params);
		} catch (Exception e) {
			Log4z.fatal(
				e,
				"OutsideCPAsyncTaskManager.doInBackground: " + taskType
			);
			return "02";
		}
	}
}
