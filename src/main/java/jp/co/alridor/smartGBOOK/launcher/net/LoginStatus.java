/*
 * Converts between a single integer login status code and three flags: login type, authorized and
 * auto-login. Bit 4 selects SIMPLE over REGULAR, bit 2 marks authorized, and bit 1 enables
 * auto-login. The constructor decodes a code, the setters change individual flags, and getStatus
 * re-encodes the current flags into the same code.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class LoginStatus {
	public enum LoginType { REGULAR, SIMPLE };

	/**
	 * These defaults stay in place when the constructor receives a code outside 0 to 7, so such a
	 * code reads back from getStatus as 0.
	 */
	private LoginType loginType = LoginType.REGULAR;
	private boolean authorized = false;
	private boolean autoLoginEnabled = false;

	/**
	 * コンストラクタ
	 * @param status
	 */
	public LoginStatus(int status) {
		// Each case spells out one combination; for example, 6 is 4 (SIMPLE) plus 2 (authorized),
		// giving a simple, authorized login without auto-login.
		switch(status) {
		case 0:
			loginType = LoginType.REGULAR;
			authorized = false;
			autoLoginEnabled = false;
			break;
		case 1:
			loginType = LoginType.REGULAR;
			authorized = false;
			autoLoginEnabled = true;
			break;
		case 2:
			loginType = LoginType.REGULAR;
			authorized = true;
			autoLoginEnabled = false;
			break;
		case 3:
			loginType = LoginType.REGULAR;
			authorized = true;
			autoLoginEnabled = true;
			break;
		case 4:
			loginType = LoginType.SIMPLE;
			authorized = false;
			autoLoginEnabled = false;
			break;
		case 5:
			loginType = LoginType.SIMPLE;
			authorized = false;
			autoLoginEnabled = true;
			break;
		case 6:
			loginType = LoginType.SIMPLE;
			authorized = true;
			autoLoginEnabled = false;
			break;
		case 7:
			loginType = LoginType.SIMPLE;
			authorized = true;
			autoLoginEnabled = true;
			break;
		}

		// Logs the raw code next to the decoded flags, so a mismatch between server value and
		// interpretation shows in the trace.
		Log4z.trace("### LoginStatus status: response=" + status + 
				" loginType=" + (loginType == LoginType.SIMPLE ? "Simple" : "Regular") +
				" authorized=" + authorized +
				" autoLogin=" + autoLoginEnabled);
	}

	/**
	 * 認証タイプを設定
	 * @param loginType
	 */
	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	/**
	 * 認証タイプを取得
	 * @return
	 */
	public LoginType getLoginType() {
		return loginType;
	}

	/**
	 * 認証完了か否かを設定
	 * @param onoff
	 */
	public void setAuthorized(boolean onoff) {
		authorized = onoff;
	}

	/**
	 * 認証完了か否かを取得
	 * @return
	 */
	public boolean isAuthorized() {
		return authorized;
	}

	/**
	 * 自動ログインの有効性を設定
	 * @param onoff
	 */
	public void setAutoLoginEnabled(boolean onoff) {
		autoLoginEnabled = onoff;
	}

	/**
	 * 自動ログインの有効性を取得
	 * @return
	 */
	public boolean isAutoLoginEnabled() {
		return autoLoginEnabled;
	}

	/**
	 * 現在のステータスを取得
	 * @return
	 */
	public int getStatus() {
		// A null loginType matches neither branch, so 0 is returned as if REGULAR, unauthorized
		// and without auto-login.
		int status = 0;
		if (loginType == LoginType.REGULAR) {
			if (authorized) {
				// Inverse of the constructor's table; for example, REGULAR with authorized and
				// auto-login gives 2 plus 1, which is 3.
				status = autoLoginEnabled ? 3 : 2; 
			} else {
				status = autoLoginEnabled ? 1 : 0;
			}
		} else if (loginType == LoginType.SIMPLE) {
			if (authorized) {
				status = autoLoginEnabled ? 7 : 6; 
			} else {
				status = autoLoginEnabled ? 5 : 4; 
			}
		}
		return status;
	}
}
