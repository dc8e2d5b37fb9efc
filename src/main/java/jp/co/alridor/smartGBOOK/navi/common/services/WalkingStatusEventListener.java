/*
 * Callback that receives each walking-status broadcast Intent unchanged.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.Intent;

public interface WalkingStatusEventListener {

	public void onWalkingEventChange(Intent intent);
}
