/*
 * Forwards the car-mount status broadcast to a single listener. The constructor stores the context
 * and calls register. register always calls release first, then registers a new receiver. release
 * unregisters and drops the receiver but keeps the context and listener, so register can be called
 * again later.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * マウント状態のクラス<br>
 *
 */
public class CarMountStatusService {

	private CarMountStatusEventReceiver mCarMountEventReceiver = null;
	private Context m_oContext = null;
	private CarMountStatusEventListener carMountListener = null;

	/**
	 * コンストラクタ
	 *
	 * @param oContext        コンテキスト
	 * @param oMountListener マウントリスナー
	 */
	public CarMountStatusService(Context oContext, CarMountStatusEventListener oMountListener) {
		m_oContext = oContext;
		register(oMountListener);
	}

	/**
	 * 登録処理
	 *
	 * @param oMountListener イベントリスナー
	 */
	public void register(CarMountStatusEventListener oMountListener) {
		// Unregistering first means a second register call replaces the receiver instead of adding
		// another one.
		release();

		// イベントリスナー
		carMountListener = oMountListener;

		// With a null context the listener is stored, but nothing is registered, so no events
		// arrive.
		if (m_oContext != null) {
			mCarMountEventReceiver = new CarMountStatusEventReceiver();
			IntentFilter oIntentFilter = new IntentFilter("com.fujitsu.mdpf.sysmgrapp.sysmgrappplugin.CAR_MOUNT_STATUS");
			m_oContext.registerReceiver(mCarMountEventReceiver, oIntentFilter);
		}
	}

	/**
	 * 解除処理
	 *
	 */
	public void release() {
		if (m_oContext != null) {
			if (mCarMountEventReceiver != null) {
				m_oContext.unregisterReceiver(mCarMountEventReceiver);
				mCarMountEventReceiver = null;
			}
		}
	}

	/**
	 * マウント状態レシーバクラス
	 *
	 */
	public class CarMountStatusEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When the listener is null, incoming intents are dropped.
			if (carMountListener != null) {
				carMountListener.onCarMountEventChange(intent);
			}
		}

	}
}
