package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* AccSensorData
* One sensor sample handed to the engine. The three sensor structs share one
* field set; each sensor fills its own part.
**************************************************************************/
public class AccSensorData {

	/**
	 * The field set is the same as GyroSensorData. Each sensor fills only its own fields, and the
	 * rest keep their defaults.
	 */
	public long timestamp;
	public short accuracy;
	public long status;
	public float acceleroX;
	public float acceleroY;
	public float acceleroZ;
	public float gyroAccelX;
	public float gyroAccelY;
	public float gyroAccelZ;
	public float azimuth;
	public float pitch;
	public float roll;
	public float yaw;
}
