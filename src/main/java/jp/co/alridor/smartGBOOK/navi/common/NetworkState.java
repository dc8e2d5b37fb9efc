/*
 * Reports the active network's type as given by NetworkInfo.getType, or NETWORK_OFFLINE (-1) when
 * no network is active or the active one is not connected.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワーク種別を判定するクラス
 *
 */
public final class NetworkState {
	/** ネットワークOFF判定値 */
	public static final int NETWORK_OFFLINE = -1;

	/**
	 * ネットワークの状態を判定
	 * @param context アプリケーションのcontext(Contextを継承したインスタンス)
	 * @return ネットワーク種別 (未接続時は NETWORK_OFFLINE を返す)
	 */
	public static int getState(Context context) {
		int networkState;

		// 接続状態判定用
		ConnectivityManager connManager;		// 接続状態管理
		NetworkInfo info;						// 現在のネットワーク接続情報

		// ConnectivityManagerを取得
		connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so the null check has to
		// come before isConnected.
		info = connManager.getActiveNetworkInfo();
		if( info != null ){
			if ( !connManager.getActiveNetworkInfo().isConnected() ) {
				networkState = NETWORK_OFFLINE;
			} else {
				networkState = info.getType();	// net type
			}
		} else {
			networkState = NETWORK_OFFLINE;
		}

		return networkState;
	}
}
