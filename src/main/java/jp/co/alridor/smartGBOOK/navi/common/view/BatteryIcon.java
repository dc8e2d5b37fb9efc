/*
 * Picks the battery icon from shared CommonLib state. updateIcon logs the current level and
 * charging flag, then calls the charging-image setter when CommonLib.BatteryStatusCharging is true
 * and the normal-image setter otherwise.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;

/**
 * バッテリーアイコン
 * 
 */
public class BatteryIcon extends CacheImageView {

	public BatteryIcon(Context context) {
		super(context);
	}

	public BatteryIcon( Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * アイコン更新
	 */
	public void updateIcon() {
		Log.d("Battery", "BatteryIcon#updateIcon level=" + CommonLib.BatteryLevel
				       + " charging=" + CommonLib.BatteryStatusCharging);
		// The level is only logged. The branch depends on the charging flag alone, so a level
		// change alone selects the same setter as before.
		if (CommonLib.BatteryStatusCharging) {
		    setBatteryChargeImage();
		}else{
		    setBatteryImage();
		}
	}

	/**
	 * バッテリーイメージセット
	 */
	private void setBatteryImage() {
	}

	/**
	 * バッテリー充電中イメージセット
	 */
	private void setBatteryChargeImage() {
	}
}
