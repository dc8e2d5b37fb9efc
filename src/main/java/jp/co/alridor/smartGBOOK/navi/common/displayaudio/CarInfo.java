package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

public class CarInfo {
	public int mCautionSound;		// 注意喚起音
	public int mRegulation = 0;		// 規制区間 ON:1 OFF:0
	public int mSpeedPulse;			// スピードパルス
	public int mSpeedPulseClrFlg;	// スピードパルスクリアフラグ

	/**
	 * Only the value 1 counts as regulation mode. Any other value, including the default 0, reads
	 * as off.
	 */
	boolean isRegulationMode() {
		return mRegulation == 1;
	}
}
