/*
 * Runs a web sign-in. updateData fetches the authorization URL off the main thread and loads it
 * into the WebView, and the WebView client catches the redirect to the callback URL. saveToken
 * exchanges that URL in the background and closes the screen on success. Each failure shows an
 * error dialog that closes the screen when dismissed.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.sns.TwitterClient;

/**
 * Twitterログイン画面 ("twitter-login", from the SNS settings): shows Twitter's authorization page
 * and, when it returns to TwitterClient.CALLBACK_URL, saves the access token and goes back. The
 * settings screen shows the new state on resume.
 */
public class TwitterLoginActivity extends BaseFormActivity {

	private WebView mWebView = null;

	@Override
	protected void resetControls() {
		super.resetControls();

		mWebView = (WebView) findViewById(R.id.WebViewTwitterLogin);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the callback URL; every other URL
				// returns false and loads normally.
				if (url.startsWith(TwitterClient.CALLBACK_URL)) {
					saveToken(url);
					return true;
				}
				return false;
			}
		});
	}

	@SuppressLint("StaticFieldLeak")
	@Override
	protected void updateData() {
		super.updateData();

		// Raised for the fetch and lowered in onPostExecute.
		isProcessing = true;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return TwitterClient.getInstance().getAuthorizationUrl();
			}

			@Override
			protected void onPostExecute(String url) {
				isProcessing = false;
				if (url == null) {
					handleError();
				} else if (mWebView != null) {
					mWebView.loadUrl(url);
				}
			}
		}.execute();
	}

	@SuppressLint("StaticFieldLeak")
	private void saveToken(final String callbackUrl) {
		isProcessing = true;
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return TwitterClient.getInstance().saveTokenFromCallback(callbackUrl);
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				isProcessing = false;
				if (saved) {
					finish();
				} else {
					handleError();
				}
			}
		}.execute();
	}

	/**
	 * 認証エラー: ダイアログを閉じたら戻る
	 */
	private void handleError() {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}
}
