/*
 * Callback that receives the raw car-mount status intent from CarMountStatusService.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.Intent;

public interface CarMountStatusEventListener {

	public void onCarMountEventChange(Intent intent);

}
