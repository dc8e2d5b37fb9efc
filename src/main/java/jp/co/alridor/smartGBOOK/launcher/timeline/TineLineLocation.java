package jp.co.alridor.smartGBOOK.launcher.timeline;

import java.io.Serializable;

/**
 * The Latitude and Longitude of a feed's Location (degrees as sent), shown on the car position
 * screen when the feed is tapped.
 */
public class TineLineLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as the strings sent; Utility.parseDouble turns null or bad text into 0.
	 */
	private String lat;
	private String lon;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
}
