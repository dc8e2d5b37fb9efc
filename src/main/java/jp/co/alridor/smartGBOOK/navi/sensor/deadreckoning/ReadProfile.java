package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * @brief 自律航法プロファイル読み込み
 *
 * Reads the dead-reckoning profile "DRProfile.ini" of the user folder (lines "key=value"):
 * DirectionType, Threshold, ResetThreshold and GPSAccuracyThreshold, which DeadReckoningService
 * passes to JNI_NE_DR_SetProfileData. Without the file isProfileExist() is false and the engine
 * keeps its own defaults.
 */
public class ReadProfile {

	/** プロファイルファイル名 */
	static final String PROFILE_FILENAME = "DRProfile.ini";

	private final Properties mProfile = new Properties();
	private boolean mExist = false;

	/**
	 * @param UserPath ユーザーフォルダのパス
	 */
	public ReadProfile(String UserPath) {
		File file = new File(UserPath, PROFILE_FILENAME);
		// A missing file leaves mExist false and the properties empty, so every getter below
		// returns 0.
		if (!file.isFile()) {
			return;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			mProfile.load(in);
			// This is set only after load returns. An IOException partway through leaves mExist
			// false, even if some keys were already read.
			mExist = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public boolean isProfileExist() {
		return mExist;
	}

	public int getDirectionTypeAtProfile() {
		// The int getters truncate the float: "DirectionType=2.9" gives 2.
		return (int) getNumber("DirectionType");
	}

	public int getGPSAccuracyThresholdAtProfile() {
		return (int) getNumber("GPSAccuracyThreshold");
	}

	public float getThresholdAtProfile() {
		return getNumber("Threshold");
	}

	public float getResetThresholdAtProfile() {
		return getNumber("ResetThreshold");
	}

	/** A missing or malformed value reads as 0. */
	private float getNumber(String key) {
		try {
			// trim drops trailing blanks, so "Threshold=1.5 " still reads 1.5. An absent key takes
			// the "0" default, and text that is not a number falls to the catch below.
			return Float.parseFloat(mProfile.getProperty(key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
