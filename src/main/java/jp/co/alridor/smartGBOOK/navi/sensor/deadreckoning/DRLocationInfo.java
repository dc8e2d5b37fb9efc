/*
 * Bundles a GPS fix and a dead-reckoning fix with a one-byte selector that says which of the two
 * to use, so both can travel between Android components as one Parcelable. Constructors and
 * setters store copies of the Location objects they are given, but the getters return the held
 * instances. writeToParcel and the Parcel constructor must agree field for field: eight values for
 * each location, GPS first, then the selector byte.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class DRLocationInfo implements Parcelable
{	
	// ロケーション情報保持用
	Location mGpsLocation;
	Location mAutonomyLocation;
	
	// ロケーション情報選択(GPS or 自立航法)
	byte mInfoSelect = 0;
	
	/**
	 * Leaves both locations null, so setGpsLocation and setAutonomyLocation must both be called
	 * before writeToParcel, which dereferences each of them.
	 */
	public DRLocationInfo()
	{	
		return;
	}
	
	/**
	 * Copies both locations so that later changes by the caller do not alter this object. The
	 * selector byte is stored as given, with no mapping to 0 or 1.
	 */
	public DRLocationInfo(Location gpsLocation, Location autoLocation, byte infoSelect)
	{
		mGpsLocation = new Location(gpsLocation);
		mAutonomyLocation = new Location(autoLocation);
		mInfoSelect = infoSelect;
	}
	
	/**
	 * Deep-copies the two locations of src through its getters, so src must have both locations
	 * set.
	 */
	public DRLocationInfo(DRLocationInfo src)
	{
		mGpsLocation = new Location(src.getGpsLocation());
		mAutonomyLocation = new Location(src.getDRLocation());
		mInfoSelect = src.getInfoSelect();
	}
	
	public void setInfoSelect(boolean flag)
	{
		//　GPS(true) or 自立航法(false)
		if(flag)
		{
			mInfoSelect = 1;
		}
		else
		{
			mInfoSelect = 0;
		}
	}
	
	public byte getInfoSelect()
	{
		return mInfoSelect;		
	}
	
	public void setGpsLocation(Location location)
	{
		mGpsLocation = new Location(location);	
	}
	
	public void setAutonomyLocation(Location location)
	{
		mAutonomyLocation = new Location(location);	
	}

	/**
	 * Returns the held instance, not a copy, so a caller's changes to it appear in this object and
	 * in later parcels.
	 */
	public Location getGpsLocation()
	{
		return mGpsLocation;
	}
	
	public Location getDRLocation()
	{
		return mAutonomyLocation;
	}
	
	/**
	 * True for any non-zero selector, meaning the GPS fix is chosen; this mirrors
	 * setInfoSelect(true).
	 */
	public boolean isInfoSelect()
	{
		if(mInfoSelect != 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/* ----------------------------------------------------------------------------------------------
	*	Parcelableインターフェース実装
	* --------------------------------------------------------------------------------------------*/
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes only accuracy, altitude, bearing, longitude, latitude, provider, speed and time for
	 * each location. Any other Location state, such as extras, is not carried.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int arg1)
	{			
		// GPSロケーション情報書き込み
		parcel.writeFloat(mGpsLocation.getAccuracy());
		parcel.writeDouble(mGpsLocation.getAltitude());
		parcel.writeFloat(mGpsLocation.getBearing());
		parcel.writeDouble(mGpsLocation.getLongitude());
		parcel.writeDouble(mGpsLocation.getLatitude());
		parcel.writeString(mGpsLocation.getProvider());
		parcel.writeFloat(mGpsLocation.getSpeed());		
		parcel.writeLong(mGpsLocation.getTime());
		
		// 自立航法ロケーション情報書き込み
		parcel.writeFloat(mAutonomyLocation.getAccuracy());
		parcel.writeDouble(mAutonomyLocation.getAltitude());
		parcel.writeFloat(mAutonomyLocation.getBearing());
		parcel.writeDouble(mAutonomyLocation.getLongitude());
		parcel.writeDouble(mAutonomyLocation.getLatitude());
		parcel.writeString(mAutonomyLocation.getProvider());
		parcel.writeFloat(mAutonomyLocation.getSpeed());
		parcel.writeLong(mAutonomyLocation.getTime());
		
		// ロケーション情報選択フラグ書き込み
		parcel.writeByte(mInfoSelect);
	}
	
	public static final Parcelable.Creator<DRLocationInfo> CREATOR = new Parcelable.Creator<DRLocationInfo>()
	{
		@Override
		public DRLocationInfo createFromParcel(Parcel source)
		{
			return new DRLocationInfo(source);
		}

		@Override
		public DRLocationInfo[] newArray(int size)
		{
			return new DRLocationInfo[size];
		}
	};

	// コンストラクタ(GPS，自立航法ロケーション情報から読み込み）
	public DRLocationInfo(Parcel parcel)
	{
		// GPSロケーションを構築
		float accuracy = parcel.readFloat();
		double altitude = parcel.readDouble();
		float bearing = parcel.readFloat();
		double longitude = parcel.readDouble();
		double latitude = parcel.readDouble();
		String provider = parcel.readString();
		float speed = parcel.readFloat();		
		long time = parcel.readLong();

		// Starts with an empty provider, which setProvider replaces a few lines below. The values
		// must be read in exactly the order writeToParcel wrote them, because a Parcel has no
		// field names.
		mGpsLocation = new Location("");
		mGpsLocation.setAccuracy(accuracy);
		mGpsLocation.setAltitude(altitude);
		mGpsLocation.setBearing(bearing);
		mGpsLocation.setLongitude(longitude);
		mGpsLocation.setLatitude(latitude);
		mGpsLocation.setProvider(provider);
		mGpsLocation.setSpeed(speed);
		mGpsLocation.setTime(time);
		
		// 自立航法ロケーションを構築
		accuracy = parcel.readFloat();
		altitude = parcel.readDouble();
		bearing = parcel.readFloat();
		longitude = parcel.readDouble();
		latitude = parcel.readDouble();
		provider = parcel.readString();
		speed = parcel.readFloat();		
		time = parcel.readLong();
		
		mAutonomyLocation = new Location("");
		mAutonomyLocation.setAccuracy(accuracy);
		mAutonomyLocation.setAltitude(altitude);
		mAutonomyLocation.setBearing(bearing);
		mAutonomyLocation.setLongitude(longitude);
		mAutonomyLocation.setLatitude(latitude);
		mAutonomyLocation.setProvider(provider);
		mAutonomyLocation.setSpeed(speed);
		mAutonomyLocation.setTime(time);
		
		// ロケーション情報選択フラグを読み込み
		mInfoSelect = parcel.readByte();
	}
}
