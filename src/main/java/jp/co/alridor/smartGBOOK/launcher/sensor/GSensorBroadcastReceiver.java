/*
 * Receives the package-local broadcast that GSensorService sends when acceleration passes its
 * threshold, and opens GSensorActivity with the alarm flag set. The alarm time, help-net id, phone
 * number and debug text are forwarded from the broadcast.
 */
package jp.co.alridor.smartGBOOK.launcher.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.alridor.smartGBOOK.activity.GSensorActivity;

public class GSensorBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("jp.co.alridor.smartGBOOK.sensor.ACTION_G_SENSOR_RECEIVED".equals(action)){
			// Falls back to 30 when the extra is absent, the same default the service uses.
			int alarmTime = intent.getIntExtra("gSensorAlarm", 30);
			String helpNetId = intent.getStringExtra("gSensorHelpNetId");
			String telno = intent.getStringExtra("gSensorTelNo");
			Intent i = new Intent(context,GSensorActivity.class);
			i.setAction(Intent.ACTION_VIEW);
			i.putExtra("gSensorNeedAlarm", true);
			i.putExtra("gSensorAlarm", alarmTime );
			i.putExtra("gSensorHelpNetId", helpNetId );
			i.putExtra("gSensorTelNo", telno );
			i.putExtra("g_sensor_debug", intent.getStringExtra("g_sensor_debug"));
			// Activityの多重起動を防ぐ
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// NEW_TASK is required to start an activity from a receiver Context; together with
			// CLEAR_TOP, an existing GSensorActivity in the task is brought forward rather than
			// stacked.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
