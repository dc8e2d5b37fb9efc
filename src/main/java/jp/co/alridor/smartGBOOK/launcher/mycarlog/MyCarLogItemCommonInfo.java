/*
 * Plain value object holding two date strings and a trip monitor string. getTripMonitor returns ""
 * rather than null when it is unset, while the date getters can return null.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

public class MyCarLogItemCommonInfo {

	private String predate;
	private String lastdate;

	private String tripMonitor;  //トリップモニタ


	public String getPredate() {
		return predate;
	}

	public void setPredate(String k_predate) {
		this.predate = k_predate;
	}


	public String getLastdate() {
		return lastdate;
	}

	public void setLastdate(String k_lastdate) {
		this.lastdate = k_lastdate;
	}
	/**
	 * @return tripMonitor
	 */
	public String getTripMonitor() {
		if(tripMonitor == null){
			return "";
		}
		return tripMonitor;
	}
	/**
	 * @param tripMonitor セットする tripMonitor
	 */
	public void setTripMonitor(String tripMonitor) {
		this.tripMonitor = tripMonitor;
	}


}
