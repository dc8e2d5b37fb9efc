/*
 * Shows two buttons that log the user in to or out of Twitter and Facebook; each label reflects
 * whether TwitterClient or FacebookClient reports a stored token. updateButtonStatus sets the
 * labels on resume and after each token change, and the click handlers read the label back to
 * choose between login and logout. Twitter login is handed to the "twitter-login" form. Facebook
 * login runs through the Facebook SDK authorize flow, whose result comes back via onActivityResult
 * to FbLoginDialogListener. Logout from either service asks for confirmation and removes the
 * stored token only when the dialog reports OK.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.sns.FacebookClient;
import jp.co.alridor.smartGBOOK.launcher.sns.TwitterClient;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * SNS連携画面アクティビティクラス
 */
@SuppressLint("HandlerLeak")
public class SettingsSnsActivity extends BaseFormActivity {
	/** Twitterログインボタン */
	private Button mButtonTwitter = null;
	/** Facebookログインボタン */
	private Button mButtonFacebook = null;
	/** 「ログイン」文字列 */
	private String mLogin = "";
	/** 「ログアウト」文字列 */
	private String mLogout = "";

	/**
	 * 生成メソッド
	 * @param savedInstanceState 保存された画面状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 項目の取得
		mButtonTwitter = (Button)findViewById(R.id.ButtonTwitter);
		mButtonFacebook = (Button)findViewById(R.id.ButtonFacebook);

		// 定数の取得
		mLogin = getString(R.string.form_btn_settings_sns_login);
		// These two strings double as state: the click handlers compare the button text against
		// mLogin. The two resources must therefore differ for the logout path to be reachable.
		mLogout = getString(R.string.form_btn_settings_sns_logout);

		// Facebookクライアントの初期化
		mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");

		// Facebook用PROGRESS（ローディング）の初期化
		mFacebookProgress = new ProgressDialog(this);
		// The window feature is requested before the dialog is ever shown. The dialog is shown
		// only in FbLoginDialogListener.onComplete and dismissed by every FbLogoutRequestListener
		// callback.
		mFacebookProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mFacebookProgress.setMessage(getString(R.string.com_facebook_loading));

		// イベントハンドラ
		mButtonTwitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonTwitter_OnClick(v);
			}
		});
		mButtonFacebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonFacebook_OnClick(v);
			}
		});
	}

	///////////////////////////////////////////////////////////
	// Android固有メソッド群
	///////////////////////////////////////////////////////////

	/**
	 * 再開時メソッド
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Refreshing here picks up tokens stored or removed while another screen was in front,
		// such as after returning from the "twitter-login" form.
		updateButtonStatus();
	}

	/**
	 * 他アクティビティからの復帰時処理（Facebook認証結果の受け渡し）
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		final String CLASS_NAME = "SettingsSnsActivity";
		Log4z.trace(CLASS_NAME, ":onActivityResult ---------->>>");

		Log4z.trace(CLASS_NAME, ":>>>Param.requestCode:" + requestCode);
		Log4z.trace(CLASS_NAME, ":>>>Param.resultCode :" + resultCode);

		// Only FACEBOOK_ACTIVITY_CODE_AUTHORIZE is forwarded to mFacebook.authorizeCallback, which
		// passes the authorize result on to FbLoginDialogListener. Other request codes are only
		// logged.
		switch(requestCode) {
		case FACEBOOK_ACTIVITY_CODE_AUTHORIZE:		// Facebookアプリでの認証
			mFacebook.authorizeCallback(requestCode, resultCode, data);
			break;
		default:
			break;
		}

		Log4z.trace(CLASS_NAME, ":onActivityResult <<<----------");
	}

	/**
	 * ボタン状態の更新
	 */
	private void updateButtonStatus() {
		final String CLASS_NAME = "SettingsSnsActivity";
		Log4z.trace(CLASS_NAME, ":updateButtonStatus ---------->>>");

		// Twitterボタンの更新
		if(TwitterClient.hasToken()) {
			mButtonTwitter.setText(mLogout);
		}
		else {
			mButtonTwitter.setText(mLogin);
		}
		// Facebookボタンの更新
		if(FacebookClient.hasToken()) {
			mButtonFacebook.setText(mLogout);
		}
		else {
			mButtonFacebook.setText(mLogin);
		}

		Log4z.trace(CLASS_NAME, ":updateButtonStatus <<<----------");
	}

	/**
	 * Twitterボタンクリック処理
	 * @param v ビュー
	 */
	private void buttonTwitter_OnClick(View v) {
		final String CLASS_NAME = "SettingsSnsActivity";
		Log4z.trace(CLASS_NAME, ":buttonTwitter_OnClick ---------->>>");

		// Text equal to mLogin means no token was found at the last refresh. The login itself
		// happens in the "twitter-login" form reached through gotoNextForm.
		if(mButtonTwitter.getText().toString().equals(mLogin)) {
			// アクセストークンがない場合
			gotoNextForm(new FormItem("twitter-login"));
		}
		else {
			// アクセストークンがある場合
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if(msg.what == 1) {
						// 「OK」が押された場合、ログアウト実施
						TwitterClient.removeToken();
						updateButtonStatus();
					}
				}
			};
			DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_settings_sns_conf_logout, handler);
		}

		Log4z.trace(CLASS_NAME, ":buttonTwitter_OnClick <<<----------");
	}

	/**
	 * Facebookボタンクリック処理
	 * @param v ビュー
	 */
	private void buttonFacebook_OnClick(View v) {
		final String CLASS_NAME = "SettingsSnsActivity";
		Log4z.trace(CLASS_NAME, ":buttonFacebook_OnClick ---------->>>");

		// The request code passed here is the one matched in onActivityResult, and
		// FbLoginDialogListener receives the outcome.
		if(mButtonFacebook.getText().toString().equals(mLogin)) {
			// アクセストークンがない場合
			mFacebook.authorize(this, FacebookClient.PERMISSIONS, FACEBOOK_ACTIVITY_CODE_AUTHORIZE, new FbLoginDialogListener());
		}
		else {
			// アクセストークンがある場合
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if(msg.what == 1) {
						// 「OK」が押された場合、ログアウト実施
						FacebookClient.removeToken();
						updateButtonStatus();
					}
				}
			};
			DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_settings_sns_conf_logout, handler);
		}

		Log4z.trace(CLASS_NAME, ":buttonFacebook_OnClick <<<----------");
	}

	///////////////////////////////////////////////////////////
	// その他のメソッド群
	///////////////////////////////////////////////////////////

	/**
	 * Facebookログアウトリクエストリスナー
	 */
	private class FbLogoutRequestListener implements AsyncFacebookRunner.RequestListener {
		/**
		 * Every callback, success or failure, dismisses mFacebookProgress, so the loading dialog
		 * opened after login closes whichever way the logout request ends. Failures are only
		 * logged, and the token saved earlier stays stored.
		 */
		public void onComplete(String response, Object state) {
			final String CLASS_NAME = "SettingsSnsActivity";
			Log4z.trace(CLASS_NAME, ":FbLogoutRequestListener.onComplete ----------");

			mFacebookProgress.dismiss();
		}

		public void onIOException(IOException e, Object state) {
			final String CLASS_NAME = "SettingsSnsActivity";
			Log4z.trace(CLASS_NAME, ":FbLogoutRequestListener.onIOException ----------");

			Log4z.fatal(e, CLASS_NAME);
			mFacebookProgress.dismiss();
		}

		public void onFileNotFoundException(FileNotFoundException e, Object state) {
			final String CLASS_NAME = "SettingsSnsActivity";
			Log4z.trace(CLASS_NAME, ":FbLogoutRequestListener.onFileNotFoundException ----------");

			Log4z.fatal(e, CLASS_NAME);
			mFacebookProgress.dismiss();
		}

		public void onMalformedURLException(MalformedURLException e, Object state) {
			final String CLASS_NAME = "SettingsSnsActivity";
			Log4z.trace(CLASS_NAME, ":FbLogoutRequestListener.onMalformedURLException ----------");

			Log4z.fatal(e, CLASS_NAME);
			mFacebookProgress.dismiss();
		}

		public void onFacebookError(FacebookError e, Object state) {
			final String CLASS_NAME = "SettingsSnsActivity";
			Log4z.trace(CLASS_NAME, ":FbLogoutRequestListener.onFacebookError ----------");

			Log4z.fatal(e, CLASS_NAME);
			mFacebookProgress.dismiss();
		}
	}

	/**
	 * FacebookダイアログListener
	 */
	private class FbLoginDialogListener implements Facebook.DialogListener {
		/**
		 * The token and its expiry are read from mFacebook and saved, and the labels refreshed,
		 * before the logout request below is started.
		 */
		public void onComplete(Bundle values) {
			final String CLASS_NAME = "SettingsSnsActivity";
			Log4z.trace(CLASS_NAME, ":FbLoginDialogListener.onComplete ----------");

			// アクセストークンの保存
			FacebookClient.saveToken(mFacebook.getAccessToken(), mFacebook.getAccessExpires());
			// ボタンステータスの更新
			updateButtonStatus();

			// PROGRESS（ローディング）の表示
			mFacebookProgress.show();

			// セッションの切断
			(new AsyncFacebookRunner(mFacebook)).logout(SettingsSnsActivity.this, new FbLogoutRequestListener());
		}

		public void onFacebookError(FacebookError e) {
			final String CLASS_NAME = "SettingsSnsActivity";
			Log4z.trace(CLASS_NAME, ":FbLoginDialogListener.onFacebookError ----------");

			// Both error paths show the default error dialog with mErrorDialogHandler, so closing
			// it ends this screen; no token is saved.
			Log4z.error(CLASS_NAME, e.getMessage());
			DialogFactory.show(SettingsSnsActivity.this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default, mErrorDialogHandler);
		}

		public void onError(DialogError e) {
			final String CLASS_NAME = "SettingsSnsActivity";
			Log4z.trace(CLASS_NAME, ":FbLoginDialogListener.onError ----------");

			Log4z.error(CLASS_NAME, e.getMessage());
			DialogFactory.show(SettingsSnsActivity.this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default, mErrorDialogHandler);
		}

		/**
		 * Cancelling only logs; the button keeps its login label and nothing is stored.
		 */
		public void onCancel() {
			final String CLASS_NAME = "SettingsSnsActivity";
			Log4z.trace(CLASS_NAME, ":FbLoginDialogListener.onCancel ----------");
		}
	}

	///////////////////////////////////////////////////////////
	// 変数の定義
	///////////////////////////////////////////////////////////
	private static final int FACEBOOK_ACTIVITY_CODE_AUTHORIZE = -1;	// Facebookアプリからコール元復帰の時に使用するコード
	private static final String CLASS_NAME = "SettingsSnsActivity";

	/**
	 * Created in onCreate and used by the Facebook click handler, onActivityResult and the login
	 * listener.
	 */
	private Facebook mFacebook = null;
	private ProgressDialog mFacebookProgress = null;

	///////////////////////////////////////////////////////////
	// ダイアログ処理（エラーダイアログ用）
	///////////////////////////////////////////////////////////

	private final Handler mErrorDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message from the error dialog finishes the activity, whichever button was
			// pressed.
			finish();
		}
	};
}
