/*
 * Loads the VP library settings from VPSetting.ini in the user data directory and turns them into
 * static flags in Constants. init builds the instance and parses the file once. Each recognised
 * key=value line sets one int field, and unlisted keys are ignored. Three switches then map those
 * values onto Constants, so init must run before any code reads those flags.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * VPライブラリ用の設定管理クラス.
 *
 */
public class VPSettingManager {
	/** OFF定義. */
	public static final int OFF = 0;
	/** ON定義. */
	public static final int ON = 1;
	/** VP設定ファイル定義. */
	private final static String VPSETTING_FILENAME = "VPSetting.ini";

	/** VP設定用ファイルリストのパス. */
	private static String USER_BASEDIR;

	/** VP_LoadMode. */
	private int VP_LoadMode = -1;
	/** VP_EnableOutput_VPSensorLog. */
	private int VP_EnableOutput_VPSensorLog = -1;
	/** VP_Enable_VPSensorLog_ListPlay. */
	public static int VP_Enable_VPSensorLog_ListPlay;
	/** VP_Enable_MMLog. */
	private int VP_Enable_MMLog = -1;
	/** VP_Enable_Monitor. */
	private int VP_Enable_Monitor = -1;

	/** singleton instance. */
	private static VPSettingManager mSingleton = null;

	private VPSettingManager(){
		mSingleton = this;
	}
	/**
	 * VPSettingManager初期化.
	 * @param context
	 */
    public static void init(Context context) {
        mSingleton = new VPSettingManager();
        mSingleton.VPSettingInitializes();
    }

    /**
     * VP Library 初期化処理.
     */
	private void VPSettingInitializes() {
		FileInputStream fis = null;
		BufferedReader br = null;
		try {
			USER_BASEDIR = CommonLib.getUserDataDirPath();
			// The filename is appended to the directory path with no separator added. A missing
			// file throws and leaves every setting at its starting value.
			fis = new FileInputStream(USER_BASEDIR + VPSETTING_FILENAME);
			br = new BufferedReader(new InputStreamReader(fis));
			String sReadLine;
			while ((sReadLine = br.readLine()) != null){
				
				// Trimming first makes blank lines empty so they are skipped. Lines starting with
				// ';' or '[' are ignored.
				sReadLine = CustomTrim(sReadLine);

				if (sReadLine.length() > 0) {
					if (!sReadLine.substring(0, 1).equals(";")) {
						if (!sReadLine.substring(0, 1).equals("[")) {
							// The key and value parts are trimmed again after splitting on '=', so
							// "VP_LoadMode = 2" gives key VP_LoadMode and value 2. Only the text
							// between the first and second '=' is parsed.
							if(sReadLine.split("=")[0].trim().equals("VP_LoadMode")) {
								VP_LoadMode = Integer.parseInt(sReadLine.split("=")[1].trim());
							}
							if(sReadLine.split("=")[0].trim().equals("VP_EnableOutput_VPSensorLog")) {
								VP_EnableOutput_VPSensorLog = Integer.parseInt(sReadLine.split("=")[1].trim());
							}
							if(sReadLine.split("=")[0].trim().equals("VP_Enable_VPSensorLog_ListPlay")) {
								VP_Enable_VPSensorLog_ListPlay = Integer.parseInt(sReadLine.split("=")[1].trim());
							}
							if(sReadLine.split("=")[0].trim().equals("VP_Enable_MMLog")) {
								VP_Enable_MMLog = Integer.parseInt(sReadLine.split("=")[1].trim());
							}
							if(sReadLine.split("=")[0].trim().equals("VP_Enable_BTMon")) {
								// The file key VP_Enable_BTMon feeds the monitor setting.
								VP_Enable_Monitor = Integer.parseInt(sReadLine.split("=")[1].trim());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception stops reading at that line, including a non-numeric value or a matched
			// key with nothing after '='. Values already read are kept, and the switches below
			// still run.
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// This static field is not reset by init and starts at 0. When it is 1, it forces load
		// mode 1 whatever VP_LoadMode was read.
		if (VP_Enable_VPSensorLog_ListPlay == 1) {
			VP_LoadMode = 1;
		}

		//VP_LoadModeに応じて環境を設定
		switch (VP_LoadMode) {
		// A mode absent from the file stays -1 and hits default, leaving these Constants flags as
		// they were.
		case 0:
			Constants.LoadMode_GPS = OFF;
			Constants.LoadMode_SENSOR = ON;
			Constants.VP_LoadMode_LocationManagerLOG = OFF;
			Constants.VP_LoadMode_LoggerManager = OFF;
			break;
		case 1:
			Constants.LoadMode_GPS = OFF;
			Constants.LoadMode_SENSOR = OFF;
			Constants.VP_LoadMode_LocationManagerLOG = OFF;
			Constants.LoadMode_LOG = ON;
			Constants.VP_LoadMode_LoggerManager = ON;
			break;
		case 2:
			Constants.LoadMode_GPS = OFF;
			Constants.LoadMode_SENSOR = OFF;
			Constants.LoadMode_LOG = ON;
			Constants.VP_LoadMode_LocationManagerLOG = 2;
			Constants.VP_LoadMode_LoggerManager = OFF;
			break;
		default:
			break;
		}

		//VPLog出力フラグに応じて設定
		switch (VP_EnableOutput_VPSensorLog) {
		case 0:
			Constants.VPLOG_OUTPUT_LOGGER = OFF;
			break;
		case 1:
			// Enabling sensor log output also turns LoadMode_LOG on, even if the load-mode switch
			// left it off.
			Constants.LoadMode_LOG = ON;
			Constants.VPLOG_OUTPUT_LOGGER = ON;
			break;
		default:
			// Unlike the monitor switch, an unset or unknown value here still forces the logger
			// flag off.
			Constants.VPLOG_OUTPUT_LOGGER = OFF;
			break;
		}

		//モニター出力フラグに応じて設定
		switch (VP_Enable_Monitor) {
		case 0:
			Constants.VPLOG_OUTPUT_MONITOR = OFF;
			break;
		case 1:
			Constants.VPLOG_OUTPUT_MONITOR = ON;
			break;
		default:
			break;
		}
	}

	public String CustomTrim(String src) {
		// Removes tabs anywhere in the line, then strips trailing and leading ASCII and
		// ideographic (U+3000) spaces while keeping inner ones. A tab, spaces, A = 1 and an
		// ideographic space become A = 1.
		src = src.replaceAll("\\t", "");
		if (src == "" || src == null)		return "";

		// 後ろのカスタムトリム
		StringBuilder _src = new StringBuilder(src);
		for (int i = _src.length() - 1; i >= 0; i--) {
			if (_src.charAt(i) == ' ' || _src.charAt(i) == '　') {
				_src.deleteCharAt(i);
			} else{
				break;
			}
		}

		// 前のカスタムトリム
		StringBuilder _dest = new StringBuilder(_src.toString());
		while (true) {
			if (_dest.length() > 0 && (_dest.charAt(0) == ' ' || _dest.charAt(0) == '　')) {
				_dest.deleteCharAt(0);
			} else{
				break;
			}
		}
		return _dest.toString();
	}
}
