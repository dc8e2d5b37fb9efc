/*
 * Holds static state shared across the voice agent: the latest response per request type, ids, the
 * screen id, location, destination and a hashed device serial. Location and destination are kept
 * in fields and also written to the va_preference SharedPreferences, so the getters can rebuild
 * them from storage while the field is null. initIfNeeded must run first, because those accessors
 * use mContext. reset clears the session state and stops any running LocationUpdater.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.co.alridor.smartGBOOK.VoiceAgent.util.LocationUpdater;

public class VAData {
	// All time UUID
	public volatile static String uuid;
	 
	// XMLの進行管理
	public volatile static VAModel.VAResponse latestVA01Response;
	public volatile static VAModel.VAResponse latestVA02Response;
	public volatile static VAModel.VAResponse latestVA03Response;
	public volatile static VAModel.VAResponse latestVA04Response;
	public volatile static VAModel.VAResponse latestVA05Response;
	public volatile static VAModel.VAResponse latestVA08Response;

	// Voice Agentオープンフラグ
	public static boolean isCompleteVA01;
	
	// レスポンスID
	public volatile static String responseId;
	    
	// 画面ID
	public volatile static String currentScreenId;
	
	// LV01のデータ
	public volatile static LV01.LV01Data lv01Data;
	
	private volatile static Location location;
	private volatile static DestinationInfoData.DestinationInfo destinationInfo;
	
	public volatile static boolean isStartGPS = true;
	public volatile static LocationUpdater locationUpdater;
	public volatile static boolean isMute;
	
	
	public volatile static long devStartActivityStart;

	public volatile static long devConnectionStart;

	public volatile static long devParseStart;	
	
	
	/**
	 * Synchronized on the VAData class like the other accessors; commit writes both coordinates
	 * synchronously as decimal strings, and a null location throws here.
	 */
	public static synchronized void setLocation(Location location) {
		VAData.location = location;
		SharedPreferences.Editor edit = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		edit.putString(PREF_KEY_LATITUDE, String.valueOf(location.getLatitude()));
		edit.putString(PREF_KEY_LONGITUDE, String.valueOf(location.getLongitude()));
		edit.commit();
	}
	public static synchronized Location getLocation() {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// A stored latitude of "0", which is also the default when nothing is stored, counts as no
		// location and leaves the field null; otherwise a Location with an empty provider is
		// rebuilt from both stored strings.
		if (location == null && ! pref.getString(PREF_KEY_LATITUDE, "0").equals("0")){
			location = new Location("");
			location.setLatitude(Double.valueOf(pref.getString(PREF_KEY_LATITUDE, "0")));
			location.setLongitude(Double.valueOf(pref.getString(PREF_KEY_LONGITUDE, "0")));
		}
		return location;
	}

	public static synchronized void setDestnationInfo(DestinationInfoData.DestinationInfo info) {
		destinationInfo = info;
		// A null value writes empty strings for all three destination keys; a non-null value
		// writes its name and coordinates.
		if (info != null){
			SharedPreferences.Editor edit = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
			edit.putString(PREF_KEY_DESTNAME, destinationInfo.getName() );
			edit.putString(PREF_KEY_DESTLATITUDE, destinationInfo.getLatitude() );
			edit.putString(PREF_KEY_DESTLONGITUDE, destinationInfo.getLongitude() );
			edit.commit();			
		} else {
			SharedPreferences.Editor edit = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
			edit.putString(PREF_KEY_DESTNAME, "");
			edit.putString(PREF_KEY_DESTLATITUDE, "");
			edit.putString(PREF_KEY_DESTLONGITUDE, "");
			edit.commit();
		}
	}
	
	public static synchronized DestinationInfoData.DestinationInfo getDestnationInfo() {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Rebuilds from storage only while the field is null and a name key exists, with "0" as
		// the not-stored default; the sequence number is not stored.
		if (destinationInfo ==null && ! pref.getString(PREF_KEY_DESTNAME, "0").equals("0")){
			destinationInfo = new DestinationInfoData.DestinationInfo();
			destinationInfo.setName( pref.getString(PREF_KEY_DESTNAME, ""));
			destinationInfo.setLatitude(pref.getString(PREF_KEY_DESTLATITUDE, ""));
			destinationInfo.setLongitude(pref.getString(PREF_KEY_DESTLONGITUDE, ""));
		}
		return destinationInfo;
	}
	

	public static final String PREF_NAME = "va_preference";
	public static final String PREF_KEY_LATITUDE = "latitude";
	public static final String PREF_KEY_LONGITUDE = "longitude";
	public static final String PREF_KEY_DESTNAME = "destname";
	public static final String PREF_KEY_DESTLATITUDE = "destlatitude";
	public static final String PREF_KEY_DESTLONGITUDE = "destlongitude";
	
	public static boolean isInitialized;
	
	static {
		// reset runs once when the class loads, so the fields start from the same values that
		// reset assigns.
		reset();
	}
	
	public static void reset() {
		Log.i("VAData", "reset");
		isCompleteVA01 = false;

		latestVA02Response = null;
		latestVA03Response = null;
		latestVA04Response = null;
		latestVA05Response = null;
		latestVA08Response = null;
		
		uuid = "";

		currentScreenId = "SP01-01";
		
		responseId = "";
		
		isStartGPS = true;
		
	    // Stops any running updater and nulls the field, so it is null after every reset.
	    if (locationUpdater != null) {
	    	locationUpdater.stop();
	    	locationUpdater = null;
	    }
	}
	
	public static void initIfNeeded(Context context) {
		// Only the first call takes effect; later calls keep the first Context and the mute flag
		// read at that time.
		if (isInitialized) { return; }
		mContext = context;
		
		isInitialized = true;
		
		// mute状態をSettingsから取る
		isMute = !VASetting.readBooleanSetting(VASetting.SettingKey.PLAY_VOICE);
	}
	
	public static Context mContext;
	
	
	
	private static String serialNo;
	/**
	 * Computed lazily from lv01Data's device id, so lv01Data must be set before the first call; a
	 * null hash is not cached and is recomputed on the next call.
	 */
	public synchronized static String serialNo() {
		if (serialNo == null) {
			serialNo = getHashString(lv01Data.identificationInfo.deviceId);
		}
		return serialNo;
	}
	
	/**
	 * Returns the SHA-1 digest of the message's default-charset bytes as lowercase hex, where 20
	 * bytes give 40 characters; null input or a missing algorithm yields null.
	 */
	private static String getHashString(String message) {
		if (message == null) { return null; }

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		byte[] bytes = null;
		if (md != null) {
			md.update(message.getBytes());
			bytes = md.digest();
		}
		
		String result = null;
		if (bytes != null) {
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// %02x keeps leading zeros, so byte 0x0a becomes "0a", and a negative byte prints
				// unsigned, so -1 becomes "ff".
				builder.append(String.format("%02x", b));
			}
			result = builder.toString();
		}
		return result;
	}
}
