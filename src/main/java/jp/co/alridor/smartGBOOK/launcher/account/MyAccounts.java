/*
 * Finds the first account on the device whose name is an e-mail address.
 */
package jp.co.alridor.smartGBOOK.launcher.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

/**
 * 端末に登録されたアカウント
 */
public class MyAccounts {

	private MyAccounts() {
	}

	/**
	 * 端末に登録された最初のメールアドレスを取得する（GET_ACCOUNTS権限が必要）
	 * @param context コンテキスト
	 * @return メールアドレス（無い場合は空文字）
	 */
	public static String getPrimaryEmailAddress(Context context) {
		try {
			Account[] accounts = AccountManager.get(context).getAccounts();
			for (Account account : accounts) {
				// Accounts are checked in the order AccountManager returns them, and any name
				// failing Patterns.EMAIL_ADDRESS is skipped.
				if (account.name != null && Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
					return account.name;
				}
			}
		} catch (SecurityException e) {
			// 権限が無い場合はアドレス無し
		}
		return "";
	}
}
