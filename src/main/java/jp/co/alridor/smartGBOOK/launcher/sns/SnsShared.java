package jp.co.alridor.smartGBOOK.launcher.sns;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * SNS共有: hands a text to the Twitter, Facebook or LINE app, or to a mail app. Without the SNS
 * app the text goes to its web share page in the browser.
 */
public class SnsShared {
	/** パッケージ名 Facebook */
	private static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";

	/**
	 * Only static helpers, so no instance is ever made.
	 */
	private SnsShared() {
	}

	public static void sendToTwitter(Activity activity, String text) {
		// Uri.encode percent-encodes the whole text, so '&', '#' or '?' in it stay part of the
		// query on the web share page.
		send(activity, Constants.PACKAGE_NAME_TWITTER, text, "https://twitter.com/intent/tweet?text=" + Uri.encode(text));
	}

	public static void sendToFacebook(Activity activity, String text) {
		send(activity, PACKAGE_NAME_FACEBOOK, text, "https://www.facebook.com/sharer/sharer.php?quote=" + Uri.encode(text));
	}

	public static void sendToLine(Activity activity, String text) {
		send(activity, Constants.PACKAGE_NAME_LINE, text, "https://line.me/R/msg/text/?" + Uri.encode(text));
	}

	/**
	 * メール送信
	 * @param subject 件名
	 * @param body 本文
	 */
	public static void sendToMail(Activity activity, String subject, String body) {
		// An empty mailto: limits the chooser to mail apps and leaves the recipient for the user
		// to fill in.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Without any mail app the share does nothing visible; it is only logged.
			Log4z.fatal(e, "SnsShared.sendToMail");
		}
	}

	private static void send(Activity activity, String packageName, String text, String webUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Pinning the package makes startActivity throw ActivityNotFoundException when that app is
		// missing, which is what sends us to the web page.
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// アプリ未インストール: Web共有ページ
			try {
				// When no browser can open the page either, the share is only logged.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
			} catch (ActivityNotFoundException e2) {
				Log4z.fatal(e2, "SnsShared");
			}
		}
	}
}
