/*
 * Holds one set of log values as plain strings: average fuel cost, date, distance and duration,
 * each of the three measures with a comparison value, plus average distance and average duration.
 * Setters store exactly what they get and getters return it, with no conversion or validation, so
 * unset fields read as null. It carries the same fields as MyCarLogItemY in a different
 * declaration order, but the two classes share no type, so code cannot pass one where the other is
 * expected.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

public class MyCarLogItemYM {
	private String averageFuelCost;
	/**
	 * Nothing ties this comparison value to averageFuelCost; a caller sets them separately.
	 */
	private String averageFuelCostComparison;
	private String date;
	private String distance;
	private String distanceComparison;
	private String duration;
	private String durationComparison;
	private String averageDistance;
	private String averageDuration;

	public String getAverageFuelCost() {
		return averageFuelCost;
	}
	public void setAverageFuelCost(String averageFuelCost) {
		this.averageFuelCost = averageFuelCost;
	}
	public String getAverageFuelCostComparison() {
		return averageFuelCostComparison;
	}
	public void setAverageFuelCostComparison(String averageFuelCostComparison) {
		this.averageFuelCostComparison = averageFuelCostComparison;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getDistanceComparison() {
		return distanceComparison;
	}
	public void setDistanceComparison(String distanceComparison) {
		this.distanceComparison = distanceComparison;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getDurationComparison() {
		return durationComparison;
	}

	public void setDurationComparison(String durationComparison) {
		this.durationComparison = durationComparison;
	}

	public String getAverageDistance() {
		return averageDistance;
	}

	public void setAverageDistance(String averageDistance) {
		this.averageDistance = averageDistance;
	}

	public String getAverageDuration() {
		return averageDuration;
	}

	public void setAverageDuration(String averageDuration) {
		this.averageDuration = averageDuration;
	}
}
