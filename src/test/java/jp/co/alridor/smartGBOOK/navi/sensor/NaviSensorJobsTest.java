package jp.co.alridor.smartGBOOK.navi.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.screens.NaviScreensTestBase;
import jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.DeadReckoningService;

import naviengine.ShadowNaviRun;

/** Sensors and dead reckoning, probe / GPS upload, drive contents, started the way the app starts them. */
public class NaviSensorJobsTest extends NaviScreensTestBase {

	private ServiceController<DeadReckoningService> mDeadReckoning;
	private SensorManager mManager;
	private ShadowSensorManager mSensors;

	/** The device has an accelerometer and a gyroscope; MapActivity binds the real dead-reckoning service. */
	@Override
	protected void bindDeadReckoning() {
		Context app = RuntimeEnvironment.getApplication();
		mManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		mSensors = shadowOf(mManager);
		mSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		mSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
		Intent intent = new Intent(app, DeadReckoningService.class);
		// Only create() is run; onBind is called directly to get the binder the map will receive.
		mDeadReckoning = Robolectric.buildService(DeadReckoningService.class, intent).create();
		IBinder binder = mDeadReckoning.get().onBind(intent);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				intent, intent.getComponent(), binder);
	}

	/** J19: the map connects dead reckoning; sensor events reach the engine's calculator on its timer. */
	@Test
	public void sensorEventsReachDeadReckoning() throws Exception {
		// The map's connector already sees the service before any event is sent.
		assertTrue(DRConnector.getDRConnecorInstance().isDeadReckoningExist());
		// the service registered itself with the sensor manager; the first event of each sensor
		// only sets the time base
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE }) {
			Sensor sensor = mManager.getDefaultSensor(type);
			assertTrue(mSensors.hasListener(mDeadReckoning.get(), sensor));
			// Four events per sensor, 20 ms apart. The first only sets the time base, so each
			// sensor yields 3 samples, hence { 3, 3 } below.
			for (int i = 1; i <= 4; i++) {
				mSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
						.setValues(new float[] { 0.1f * i, 0f, 9.8f }).setTimestamp(i * 20_000_000L).build());
			}
		}
		// the service's timer hands the samples over 5 s after the bind, then every 500 ms
		Thread.sleep(5600);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowNaviRun engine = Shadow.extract(NaviRun.GetNaviRunObj());
		assertArrayEquals(new int[] { 3, 3 }, engine.getDeadReckoningSamples());
		// The service is destroyed so its timer does not go on into later tests.
		mDeadReckoning.destroy();
	}
}
