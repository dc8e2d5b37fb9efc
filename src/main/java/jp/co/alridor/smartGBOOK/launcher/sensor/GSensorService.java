/*
 * Foreground service that watches the accelerometer and broadcasts an alert when movement passes a
 * configured threshold. onStart reads the detect level, alarm time, help-net id and phone number
 * from the start Intent. It then posts a notification that opens GSensorActivity and registers
 * this listener on the first accelerometer. onSensorChanged converts each reading to g and
 * subtracts 1 g; above the threshold it sends a package-local broadcast carrying the stored
 * extras, at most once per five seconds. onDestroy unregisters the listener and cancels the
 * notification.
 */
package jp.co.alridor.smartGBOOK.launcher.sensor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.GSensorActivity;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * Gセンサーの関するService
 */
public class GSensorService extends Service implements SensorEventListener {
	
	/**
	 * Minimum gap in seconds between two alerts; it is parsed on every over-threshold reading.
	 */
	private static final String reportDelay = "5"; //秒
	private static final boolean NEED_FILTERING = false;
	private static final double ACCELERATION_MULTIPLE = 0.5;
	
	//加速度センサーより検出時間
	private long accelerationOverTime = 5;
	
	/**
	 * Threshold in g as a one-decimal string built by setReportAcceleration; it is parsed back to
	 * float for each comparison.
	 */
	private String reportAcceleration = ""; 
	private NotificationManager mNotificationManager;
	private SensorManager mSensorManager;
	private Sensor mAcceleroMeter;
	private float [] accelerationsLow = {0,0,0};
	private float [] accelerationsHigh = {0,0,0};
	private int lastIndex = 0;
	private int alarmTime = 0;
	private String helpNetId = "", telNo = "";
	
    @Override
	public IBinder onBind(Intent intent) {
    	Log4z.trace( "##### GSensorService onBind" );
	    return null;
    }

    @Override
    public void onCreate() {
    	Log4z.trace( "##### GSensorService onCreate" );
        super.onCreate();
        mSensorManager  = (SensorManager)getSystemService(SENSOR_SERVICE);
    }
    
    @Override
    public void onDestroy() {
    	Log4z.trace( "##### GSensorService onDestroy" );
        super.onDestroy();
        if( mSensorManager != null ){
        	mSensorManager.unregisterListener(this);
        }
        if ( mNotificationManager != null ){
        	mNotificationManager.cancel(1000);
        }
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
    	Log4z.trace( "##### GSensorService onStart" );
		super.onStart(intent, startId);
		// A null Intent falls back to detect 20 and alarm 30, and keeps the previous help-net id
		// and phone number.
		reportAcceleration = setReportAcceleration(intent != null ? intent.getIntExtra("gSensorDetect", 20) : 20);
		alarmTime = intent != null ? intent.getIntExtra("gSensorAlarm", 30) : 30;
		helpNetId = intent != null ? intent.getStringExtra("gSensorHelpNetId") : helpNetId;
		telNo = intent != null ? intent.getStringExtra("gSensorTelNo") : telNo;
		
        Intent notificationIntent = new Intent(getApplicationContext(), GSensorActivity.class) ;
        notificationIntent.putExtra("gSensorNeedAlarm", false);
        notificationIntent.putExtra("gSensorHelpNetId", helpNetId );
        notificationIntent.putExtra("gSensorTelNo", telNo );
        // FLAG_UPDATE_CURRENT with request code 0 makes each onStart replace the extras of the
        // same PendingIntent instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder notificationBuilder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 【1】NotificationChanelを作成
            if (mNotificationManager.getNotificationChannel("GB_launch_002") == null) {
               NotificationChannel channel = new NotificationChannel(
                    "GB_launch_002",
                    getString(R.string.notification_name_gsensor),
                    NotificationManager.IMPORTANCE_DEFAULT);         
                mNotificationManager.createNotificationChannel(channel);
            }
            notificationBuilder = new Notification.Builder(getApplicationContext(), "GB_launch_002");
        } else {
            notificationBuilder = new Notification.Builder(getApplicationContext());
        }
        String contentTitle = getString(R.string.notification_g_sensor_2);
        String contentText = getString(R.string.notification_g_sensor_1);
        
        Notification notifyObj = notificationBuilder
		                   .setSmallIcon(R.drawable.sgi_notification)	//小アイコン
		                   .setTicker(getString(R.string.notification_g_sensor_3)) //ティッカー文字列
		                   .setWhen(System.currentTimeMillis()) //イベント時刻
		                   .setContentTitle(contentTitle) //大タイトル
		                   .setContentText(contentText) //詳細文字列
		                   .setContentIntent(contentIntent) //起動Intent
		                   .build();
    	// From API 26 the notification is attached through startForeground, which keeps the
    	// service in the foreground; older versions only post it. Both use id 1000, which
    	// onDestroy cancels.
    	if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			startForeground(1000, notifyObj);
        } else if (mNotificationManager != null) {
        	mNotificationManager.notify(1000,notifyObj);
        }
        
        List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // Only the first accelerometer is used; with none, no listener is registered and no alert
        // can occur.
        if (sensors.size() > 0) {
        	mAcceleroMeter = sensors.get(0);
        }
        
        if( mAcceleroMeter != null ){
        	mSensorManager.registerListener(this, mAcceleroMeter, SensorManager.SENSOR_DELAY_UI);
        }
    }

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// センサーから取得した加速度データを重力加速度(約9.8m/s^2)で割る
			float accelX = event.values[0] / SensorManager.GRAVITY_EARTH;
			float accelY = event.values[1] / SensorManager.GRAVITY_EARTH;
			float accelZ = event.values[2] / SensorManager.GRAVITY_EARTH;
			
			float accel = (float)Math.sqrt(Math.pow(accelX,2.0) + Math.pow(accelY,2.0) + Math.pow(accelZ,2.0));
			// Subtracting 1 g removes gravity from the magnitude; for example, a total of 3.0 g
			// leaves 2.0 to compare against the threshold.
			accel -= 1.0f;
			
			if(Float.parseFloat(reportAcceleration) < accel ){
				// Readings within reportDelay (5 s, so 5000 ms) of the last alert are dropped and
				// do not move the timestamp.
				if( System.currentTimeMillis() - accelerationOverTime < (Long.parseLong(reportDelay) * 1000L) ) return;
				accelerationOverTime = System.currentTimeMillis();
				Intent intent = new Intent("jp.co.alridor.smartGBOOK.sensor.ACTION_G_SENSOR_RECEIVED");
				// setPackage keeps the broadcast inside this app, where GSensorBroadcastReceiver
				// handles it.
				intent.setPackage(getPackageName());
				intent.putExtra("gSensorAlarm", alarmTime );
				intent.putExtra("gSensorHelpNetId", helpNetId );
				intent.putExtra("gSensorTelNo", telNo );
				String debugMessage = "設定加速度: " + reportAcceleration + "\n"
						+ "x: " + Float.toString(accelX) + " y: " + Float.toString(accelY) + " z: " + Float.toString(accelZ)
						+ " sum: " + Float.toString(accel);
				intent.putExtra("g_sensor_debug",debugMessage);
				sendBroadcast(intent);
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * Maps the detect level to a threshold of 0.5 + detect / 5 × 0.5 g; the default 20 gives 0.5 +
	 * 4 × 0.5 = 2.5. The US locale keeps the decimal point as "." so Float.parseFloat can read
	 * "2.5".
	 */
	private String setReportAcceleration(int detect){
		DecimalFormat formatType = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
		double acce = 0.5 + ((double)detect / 5.0f * ACCELERATION_MULTIPLE);
		Log4z.trace("### Acceleration report level: " + formatType.format(acce) + "G");
		return formatType.format(acce);
	}

	/**
	 * ローパスフィルターを適応して加速度を取得する。
	 */
	private void saveAcceleration(float acceleration){
		
		int index = lastIndex - 1;
		if( index < 0 ) index = accelerationsLow.length -1;
		final float alpha = 0.1f;
		accelerationsLow[lastIndex] = acceleration * alpha + accelerationsLow[index] * (1.0f - alpha);
		accelerationsHigh[lastIndex] = acceleration - accelerationsLow[lastIndex];
		lastIndex++;
		if( lastIndex >= accelerationsLow.length ) lastIndex = 0;
		
	}
	
	private float getLowValue(){
		int index = lastIndex - 1;
		if( index < 0 ) index = accelerationsLow.length -1;
		return accelerationsLow[index];
	}
}
