/*
 * Holds four static shared objects, one per data kind: acceleration, angular velocity, native and
 * GPS.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

class DeadReckoningLock
{
	// 加速度データ排他ロックオブジェクト
	static Object AccDataLock = new Object();
	
	// 角速度データ排他ロックオブジェクト
	static Object GyroDataLock = new Object();
	
	// ネイティブデータ排他ロックオブジェクト
	static Object NativeDataLock = new Object();
	
	// GPSデータ排他ロックオブジェクト
	static Object GpsDataLock = new Object();
}
