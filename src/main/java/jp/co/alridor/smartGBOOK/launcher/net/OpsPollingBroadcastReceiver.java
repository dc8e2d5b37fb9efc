/*
 * Opens OpsReceivesNoticeActivity when the ACTION_OPS_RECEIVED broadcast arrives, and ignores any
 * other action.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.alridor.smartGBOOK.activity.OpsReceivesNoticeActivity;

/**
 * 措置受信の通知を受けて措置通知画面を表示するブロードキャストレシーバ
 */
public class OpsPollingBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if("jp.co.alridor.smartGBOOK.net.ACTION_OPS_RECEIVED".equals(intent.getAction())) {
			Intent nextIntent = new Intent(context, OpsReceivesNoticeActivity.class);
			nextIntent.setAction(Intent.ACTION_VIEW);
			// A new-task flag is needed because this context is a receiver context, not an
			// Activity.
			nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(nextIntent);
		}
	}
}
