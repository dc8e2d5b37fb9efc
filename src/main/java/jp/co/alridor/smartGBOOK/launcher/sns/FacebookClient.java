/*
 * Posts text to the user's Facebook feed through the Facebook Android SDK, using an access token
 * kept with its expiry in private SharedPreferences. The token methods are static and read or
 * write the preferences directly. feed, called on the singleton, checks the token first, then
 * builds a fresh SDK client from the stored values for each post and returns RESULT_OK or
 * RESULT_ERROR.
 */
package jp.co.alridor.smartGBOOK.launcher.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.Facebook;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * Facebook連携クラス: keeps the access token of the SNS settings screen (SettingsSnsActivity)
 * and posts to the user's feed for the navi ("SNS submit").
 */
public class FacebookClient {
	/** 要求する権限 */
	public static final String[] PERMISSIONS = new String[] { "publish_stream", "offline_access" };

	/** Facebook アプリID */
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String PREF_NAME = "PrefFacebook";
	private static final String KEY_TOKEN = "access_token";
	private static final String KEY_EXPIRES = "access_expires";

	/** 投稿成功 */
	static final String RESULT_OK = "011300010000";
	/** 投稿失敗 (トークンなし、サーバエラー) */
	static final String RESULT_ERROR = "111300010004";

	private static FacebookClient instance = null;

	private FacebookClient() {
	}

	public static synchronized FacebookClient getInstance() {
		if (instance == null) {
			instance = new FacebookClient();
		}
		return instance;
	}

	private static SharedPreferences getPreferences() {
		return AppMain.getApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * トークンの保存
	 * @param token アクセストークン
	 * @param expires 有効期限 (ミリ秒、0 = 無期限)
	 */
	public static void saveToken(String token, long expires) {
		// commit writes synchronously, so a hasToken call right after sees the new value.
		getPreferences().edit().putString(KEY_TOKEN, token).putLong(KEY_EXPIRES, expires).commit();
	}

	/**
	 * 有効なトークンがあるか
	 */
	public static boolean hasToken() {
		SharedPreferences pref = getPreferences();
		long expires = pref.getLong(KEY_EXPIRES, 0);
		// Expiry 0 means no limit; otherwise the token counts only while the stored milliseconds
		// are still ahead of the clock.
		return pref.getString(KEY_TOKEN, null) != null && (expires == 0 || expires > System.currentTimeMillis());
	}

	/**
	 * トークンの削除
	 */
	public static void removeToken() {
		getPreferences().edit().remove(KEY_TOKEN).remove(KEY_EXPIRES).commit();
	}

	/**
	 * ウォールへの投稿
	 * @param text 投稿文
	 * @return 結果コード (011300010000 = 成功)
	 */
	public String feed(String text) {
		if (!hasToken()) {
			return RESULT_ERROR;
		}
		SharedPreferences pref = getPreferences();
		Facebook facebook = new Facebook(APP_ID);
		facebook.setAccessToken(pref.getString(KEY_TOKEN, null));
		facebook.setAccessExpires(pref.getLong(KEY_EXPIRES, 0));
		Bundle params = new Bundle();
		params.putString("message", text);
		try {
			String response = facebook.request("me/feed", params, "POST");
			// Success is judged only by the reply text containing an "id" key; anything else,
			// including a null reply, is logged and reported as an error.
			if (response != null && response.contains("\"id\"")) {
				return RESULT_OK;
			}
			Log4z.error("FacebookClient", response);
		} catch (Exception e) {
			// Exceptions from the request are logged and fall through to RESULT_ERROR.
			Log4z.fatal(e, "FacebookClient");
		}
		return RESULT_ERROR;
	}
}
