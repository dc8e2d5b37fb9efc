/*
 * Registers a broadcast receiver for the walking-status action and passes each received Intent to
 * one listener. The constructor registers at once; register swaps the listener and re-registers;
 * release unregisters.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class WalkingStatusService {
	private WalkingStatusEventReceiver mWalkingEventReceiver = null;
	private Context mContext = null;
	private WalkingStatusEventListener mWalkingListener = null;

	public class WalkingStatusEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mWalkingListener != null) {
				mWalkingListener.onWalkingEventChange(intent);
			}
		}
	}

	public WalkingStatusService(Context context, WalkingStatusEventListener listener) {
		mContext = context;
		register(listener);
	}

	public void register(WalkingStatusEventListener listener) {
		// Unregistering first keeps at most one receiver per instance, so repeated register calls
		// never deliver one broadcast twice.
		release();
		mWalkingListener = listener;
		if (mContext != null) {
			mWalkingEventReceiver = new WalkingStatusEventReceiver();
			IntentFilter filter = new IntentFilter("com.fujitsu.mdpf.sysmgrapp.sysmgrappplugin.WALKING_STATUS");
			mContext.registerReceiver(mWalkingEventReceiver, filter);
		}
	}

	public void release() {
		if (mContext != null && mWalkingEventReceiver != null) {
			mContext.unregisterReceiver(mWalkingEventReceiver);
			// Clearing the field turns a second release into a no-op; unregistering an already
			// removed receiver would throw IllegalArgumentException.
			mWalkingEventReceiver = null;
		}
	}
}
