/*
 * Holds the display-audio unit's serial number, version parts, mode, product number and hardware
 * flag, all read through getters. Nothing in the class assigns these fields except the display
 * size defaults.
 */
package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

/*
 * D&Aに対応するためブランクのみ残す。
 */
public class AvnInfo {

	int hardwareFlag;

	/**
	 * The default size is 480 wide by 272 high. These fields are package-private, so only code in
	 * this package can change them.
	 */
	int displaySizeHeight = 272;
	int displaySizeWidth = 480;

	String serialNumber;
	int avnVersionMajor;
	int avnVersionMinor;
	int avnVersionRevision;
	int tranceMode;
	String tenProductNumber;

	public int getAvnVersionMinor() {
		return avnVersionMinor;
	}

	public String getTenProductNumber() {
		return tenProductNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public int getAvnVersionMajor() {
		return avnVersionMajor;
	}

	public int getAvnVersionRevision() {
		return avnVersionRevision;
	}

	public int getTranceMode() {
		return tranceMode;
	}

	public int getDisplaySizeHeight() {
		return displaySizeHeight;
	}

	public int getDisplaySizeWidth() {
		return displaySizeWidth;
	}

	public int getHardwareFlag() {
		return hardwareFlag;
	}

}
