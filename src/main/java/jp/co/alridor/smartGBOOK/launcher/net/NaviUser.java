/*
 * Holds a stored status code for the navi app and works out from BillingConnector checks on one
 * fixed product ID whether the app may be launched. getStatus picks a code by running purchase,
 * validity, campaign and free-trial checks in that order. getNaviEnabled and isNaviEnabled run it
 * at the current time or at a given time. setStatus and getStatusOriginal only read and write the
 * stored field.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;

import jp.co.alridor.smartGBOOK.launcher.AppMain;

/**
 * naviアプリランチャー ユーザクラス
 */
public class NaviUser implements Serializable{

	/** シリアル番号 */
	private static final long serialVersionUID = -2141566733129199871L;

	/** naviアプリ利用可ステータス 起動不可(ナビアプリ未インストール) */
	public static final String STATUS_NO_APP  	= "1";

	/**  naviアプリ利用不可ステータス 起動不可(契約期限切れ) */
    public static final String STATUS_EXPIRED  	= "2";

    /** naviアプリ利用不可ステータス 起動不可(契約無し) */
    public static final String STATUS_NO_RELATION = "3";

    /** naviアプリ利用可ステータス 起動可(キャンペーン) */
    public static final String STATUS_CAMPAIGN  = "4";

    /** naviアプリ利用可ステータス  起動可(無料トライアル) */
    public static final String STATUS_FREE_TRIAL  = "5";

    /** naviアプリ利用可ステータス 起動可 */
    public static final String STATUS_ENABLED  	= "0";

	/** naviアプリ利用可ステータス */
	private String status = "1";

	/**
	 * naviアプリ利用可ステータスを設定する
	 *
	 * @param flag naviアプリ利用可ステータス
	 */
	public void setStatus(String flag) {
		status = flag;
	}

	/**
	 * naviアプリ利用可ステータスを取得する
	 *
	 * @return naviアプリ利用可ステータス
	 */
	public String getNaviEnabled() {
		long  nowDate;
		String status;

		// The stored status field is not read here: the code is recomputed from billing data, and
		// campaign and free trial are folded into STATUS_ENABLED, so only "0" or "1" comes back.
		nowDate = (new Date()).getTime();
		status = getStatus("jp.co.alridor.smart_gbook.android.navi.365days",  nowDate);
		if (status.equals(NaviUser.STATUS_CAMPAIGN) || status.equals(NaviUser.STATUS_FREE_TRIAL) ) {
			status = STATUS_ENABLED;
		}

		return status;
	}

	/**
	 * naviアプリ利用可ステータスを取得する
	 *
	 * @return naviアプリ利用可ステータス
	 */
	public String getStatus(String productId, long systemTime) {

		// The first check that passes decides the code, so a purchase found on the device wins
		// over a campaign running at the same time; when none pass, STATUS_NO_APP is returned.
		String status=STATUS_ENABLED;
		Context context = AppMain.getApp().getApplicationContext();
		BillingConnector billingConnector = BillingConnector.getInstance();
		if (billingConnector.hasPurchaseInDevice(productId, context)) { //内部データに購入履歴
			status = STATUS_ENABLED;
		} else if (billingConnector.inValidPeriod(productId, systemTime, context)) {// 有効期限内
			status = STATUS_ENABLED;
		} else if (billingConnector.inCampaign(productId, systemTime)) { //キャンペーン
			status = STATUS_CAMPAIGN;
		} else if (billingConnector.inFreeTrial(productId, systemTime)) {//無料トライアル
			status = STATUS_FREE_TRIAL;
		} else {//未契約
			status = STATUS_NO_APP;
		}
		return status;

	}

	/**
	 * 起動可否をチェックする<br/>
	 * 無料トライアル,商品購入済み、キャンペーン期間中であれば起動可能、それ以外起動不可
	 *
	 * @param systemTime 判定時刻
	 * @return　true:起動可、　false:起動不可
	 */
	public boolean isNaviEnabled(long systemTime) {
		String  status;

		status = getStatus("jp.co.alridor.smart_gbook.android.navi.365days",  systemTime);

		// False only when getStatus returns STATUS_NO_APP, the one other code it produces.
		return (status.equals(NaviUser.STATUS_ENABLED) || status.endsWith(NaviUser.STATUS_CAMPAIGN) || status.equals(NaviUser.STATUS_FREE_TRIAL));

	}

	

	/**
	 * naviアプリ利用可ステータスを取得する
	 *
	 * @return naviアプリ利用可ステータス
	 */
	public String getStatusOriginal() {
		// Returns only what setStatus stored ("1" until it is called), without any billing check.
		return status;
	}
}
