/*
 * Mutable holder for one drive's values (its position, times, distance and averages, plus a name
 * and memo), each kept as a string exactly as set. Nothing is parsed, checked or converted here,
 * so formatting numbers and times is left to the code that displays them, and each getter returns
 * null until its setter has run.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

/**
 * マイカーログのトリップ（1回の走行）
 */
public class MyCarLogItemTrip {

	private String id;
	private String name;
	/**
	 * Latitude and longitude are text; no range or format check is made, so callers must parse
	 * them before use.
	 */
	private String lat;
	private String lon;
	private String startTime;
	private String arrivalTime;
	/**
	 * Distance, duration and the averages carry no unit here; whatever the source sent is kept
	 * unchanged.
	 */
	private String distance;
	private String duration;
	private String averageFuelCost;
	private String averageSpeed;
	private String memo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAverageFuelCost() {
		return averageFuelCost;
	}

	public void setAverageFuelCost(String averageFuelCost) {
		this.averageFuelCost = averageFuelCost;
	}

	public String getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(String averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
