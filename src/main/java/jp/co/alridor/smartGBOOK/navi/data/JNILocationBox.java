/*
 * Mutable location sample holding longitude and latitude as doubles, direction, speed and accuracy
 * as floats, and a long time. The only constructor takes all six values, and each field then has
 * its own getter and setter.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* 関数名      	:  JNILocationBox
**************************************************************************/
public class JNILocationBox{

	private double Long;
	private double Lat;
	private float Direction;
	private float Speed;
	private long Time;
	private float Accuracy;
	
	/**
	 * Arguments run lon, lat, dir, spd, tim, accur; lon and lat are both double, and dir, spd and
	 * accur are all float, so swapped arguments still compile and are stored in the wrong fields.
	 */
	public JNILocationBox(double lon, double lat, float dir, float spd, long tim, float accur)
	{
		Long = lon;
		Lat = lat;
		Direction = dir;
		Speed = spd;
		Time = tim;
		Accuracy = accur;
		
	}

    public double getLong() {
        return Long;
    }

    public double getLat() {
        return Lat;
    }

    public float getSpeed() {
        return Speed;
    }

    public float getDirection() {
        return Direction;
    }

    public void setLong(double alon) {
        this.Long = alon;
    }        
    
    public void setTime(long atime) {
        this.Time = atime;
    }    
    
    public void setLat(double alat) {
        this.Lat = alat;
    }

    public void setDirection(float aang) {
        this.Direction = aang;
    }

    public void setSpeed(float aspd){
        this.Speed = aspd;
    }
    
    public long getTime() {
        return Time;
    }  
    
    public void setAccuracy(float Accuracy){
        this.Accuracy = Accuracy;
    }

    public float getAccuracy() {
        return Accuracy;
    }
    
}
