package jp.co.alridor.smartGBOOK.navi.route.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief 経路地点データ
 *
 * One point of a route (start, waypoint or destination) as kept for backup/restore and route
 * editing: coordinates as decimal strings of the engine's integer values, name, passed flag.
 * Parcelable, so the route editor can keep its point list across recreation.
 */
public class RouteNodeData implements Parcelable {

	private String name;
	/**
	 * Coordinates are decimal text of the engine's integers. RouteEdit reads them with
	 * Long.parseLong.
	 */
	private String lon;
	private String lat;
	private String date;
	private String status;
	private String mode;
	/** 通過済みフラグ */
	private int ipass;

	public RouteNodeData() {
	}

	/**
	 * The read order must match writeToParcel field for field, because the parcel carries no
	 * names.
	 */
	private RouteNodeData(Parcel in) {
		name = in.readString();
		lon = in.readString();
		lat = in.readString();
		date = in.readString();
		status = in.readString();
		mode = in.readString();
		ipass = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order the same as in the Parcel constructor.
		dest.writeString(name);
		dest.writeString(lon);
		dest.writeString(lat);
		dest.writeString(date);
		dest.writeString(status);
		dest.writeString(mode);
		dest.writeInt(ipass);
	}

	@Override
	public int describeContents() {
		// The contents hold no file descriptors.
		return 0;
	}

	public static final Parcelable.Creator<RouteNodeData> CREATOR = new Parcelable.Creator<RouteNodeData>() {
		@Override
		public RouteNodeData createFromParcel(Parcel in) {
			return new RouteNodeData(in);
		}

		@Override
		public RouteNodeData[] newArray(int size) {
			// The array comes back full of nulls for the framework to fill.
			return new RouteNodeData[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public int getIpass() {
		return ipass;
	}

	public void setIpass(int ipass) {
		this.ipass = ipass;
	}
}
