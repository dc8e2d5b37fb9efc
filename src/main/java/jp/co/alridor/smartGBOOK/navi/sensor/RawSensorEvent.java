package jp.co.alridor.smartGBOOK.navi.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * @brief センサイベントの複製
 *
 * A copy of a SensorEvent that can also be built by hand (LoggerManager replays logged samples
 * through it): the values are copied, so the event can be kept after the framework reuses its
 * own object.
 */
public class RawSensorEvent {

	/** センサ値 (x, y, z) */
	public final float[] values = new float[3];
	/** センサ */
	public Sensor sensor;
	/** 精度 */
	public int accuracy;
	/** タイムスタンプ */
	public long timestamp;

	/**
	 * A hand-built event starts with all values 0 and a null sensor until they are set.
	 */
	public RawSensorEvent() {
	}

	public RawSensorEvent(SensorEvent event) {
		// At most three values are copied. Extra values are dropped, and when there are fewer, the
		// rest keep their old values (0 on a new object).
		System.arraycopy(event.values, 0, values, 0, Math.min(values.length, event.values.length));
		// The Sensor is shared, not copied.
		sensor = event.sensor;
		accuracy = event.accuracy;
		timestamp = event.timestamp;
	}
}
