package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* Coordinate
* A map point (longitude, latitude) inside MapInfo. Two coordinates are equal
* when both values are equal.
**************************************************************************/
public class Coordinate {

	/**
	 * equals and hashCode depend only on these two values.
	 */
	private double longitude;
	private double latitude;

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Coordinate)) {
			return false;
		}
		Coordinate other = (Coordinate) o;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
		// Double.hashCode below, so equal points hash alike.
		return Double.compare(longitude, other.longitude) == 0 && Double.compare(latitude, other.latitude) == 0;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(longitude).hashCode() * 31 + Double.valueOf(latitude).hashCode();
	}
}
