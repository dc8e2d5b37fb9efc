package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import java.util.ArrayList;
import java.util.Calendar;

public class MyCarLogItemDay {

	/**
	 * Only "0" sets tripOver; "1", null or any other value clears it.
	 */
	public static final String TRIP_OVER ="0";
	public static final String TRIP_UNOVER ="1";

	private String date;

    private String averageFuelCost;
    private String averageSpeed;
    private String distance;
    private String duration;
    private String memo;
    private ArrayList<String> imageList;
    private String tripcount;
    private String preDate;
    private String lastDate;
    private boolean tripOver;

    //曜日用
    String[] week_name = { "(日)", "(月)", "(火)", "(水)", "(木)", "(金)", "(土)" };

    /**
	 * @return date
	 */
	public String getDate() {
		return date;
	}
	    /**
	 * @param date セットする date
	 */
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * @return averageFuelCost
	 */
	public String getAverageFuelCost() {
		return averageFuelCost;
	}
	/**
	 * @param averageFuelCost セットする averageFuelCost
	 */
	public void setAverageFuelCost(String averageFuelCost) {
		this.averageFuelCost = averageFuelCost;
	}
	/**
	 * @return averageSpeed
	 */
	public String getAverageSpeed() {
		return averageSpeed;
	}
	/**
	 * @param averageSpeed セットする averageSpeed
	 */
	public void setAverageSpeed(String averageSpeed) {
		this.averageSpeed = averageSpeed;
	}
	/**
	 * @return distance
	 */
	public String getDistance() {
		return distance;
	}
	/**
	 * @param distance セットする distance
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}
	/**
	 * @return duration
	 */
	public String getDuration() {
		return duration;
	}
	/**
	 * @param duration セットする duration
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}
	/**
	 * @return memo
	 */
	public String getMemo() {
		return memo;
	}
	/**
	 * @param memo セットする memo
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}
	/**
	 * @return imageList
	 */
	public ArrayList<String> getImageList() {
		return imageList;
	}
	/**
	 * @param imageList セットする imageList
	 */
	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}


	/**
	 * @return tripcount
	 */
	public String getTripcount() {
		// Null or empty is reported as "0" so callers always get a count string.
		if(tripcount == null || tripcount.equals("")){
			return "0";
		}
		return tripcount;
	}
	/**
	 * @param tripcount セットする tripcount
	 */
	public void setTripcount(String tripcount) {
		this.tripcount = tripcount;
	}
	/**
	 * @return preDate
	 */
	public String getPreDate() {
		return preDate;
	}
	/**
	 * @param preDate セットする preDate
	 */
	public void setPreDate(String preDate) {
		this.preDate = preDate;
	}
	/**
	 * @return lastDate
	 */
	public String getLastDate() {
		return lastDate;
	}
	/**
	 * @param lastDate セットする lastDate
	 */
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}
	/**
	 * @return tripOver
	 */
	public boolean isTripOver() {
		return tripOver;
	}
	/**
	 * @param TripOver トリップ超過区分
	 */
	public void setTripOver(String TripOver) {
		if(TripOver != null && TripOver.equals(TRIP_OVER)){
			this.tripOver =true;
		}else{
			this.tripOver =false;
		}
	}

	//日(数字)
	public String getDay(){
		String day = "";
		// Expects yyyyMMdd; throws NullPointerException when the date was never set, and returns
		// empty for other lengths.
		if(date.length() == 8){
			day =date.substring(6, 8) +"日";
		}
		return day;
	}
	//曜日
	public String getWeekday(){
		String temp = "";
		if(date.length() == 8) {

		    int year = Integer.parseInt(date.substring(0, 4));
		    int month = Integer.parseInt(date.substring(4, 6)) - 1;
		    int day = Integer.parseInt(date.substring(6, 8));

		    Calendar cal = Calendar.getInstance();
		    // Calendar.set is lenient by default, so an out-of-range day such as 32 rolls into the
		    // next month rather than failing.
		    cal.set(year, month, day);

		    // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so subtracting 1 indexes week_name
		    // from Sunday.
		    int manth = cal.get(Calendar.DAY_OF_WEEK) - 1;
		    temp = String.valueOf(week_name[manth]);
		}

		return temp;
	}


}
