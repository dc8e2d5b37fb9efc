/*
 * Runs the login screen: the user picks regular login (ID and password) or simple login (PIN),
 * input is checked, and an AsyncTaskManager sends it to the server. The reply goes through
 * VersionChecker, which calls onCompleteVersionCheck and then handleLoginResponse, where the
 * result code picks the next screen, a vehicle entry request, a SAML fetch or an error dialog. The
 * loginStatus field is shared state: resetControls loads it from AppMain, the radio buttons change
 * it, and it is published back to AppMain and AuthConnector before most navigation. On success the
 * chain is getNaviUserInfo, then getIssueSAML, then showAnnouncement, then onCompleteAnnouncement,
 * then gotoNextForm.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory.DialogType;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.LoginStatus;
import jp.co.alridor.smartGBOOK.launcher.net.LoginStatus.LoginType;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;
import jp.co.alridor.smartGBOOK.launcher.version.VersionChecker;
import jp.co.alridor.smartGBOOK.push.GoogleCloudMessagingUtil;

/**
 * ログイン画面。
 */
public class LoginActivity extends BaseAnnouncementActivity
									implements OnCheckedChangeListener,
										VersionChecker.VersionCheckListener
{
	/** 最終ログインユーザIDパラメータ名 */
	public static final String PALAM_LAST_LOGIN_ID = "lastLoginId";

	/** ログイン切替コントロール */
	private LinearLayout layoutLoginId = null;
	/**
	 * changeLoginOperationSelected shows or hides these rows. layoutSetPw may be null because
	 * every use of it is null-checked; the other three are used without a check.
	 */
	private LinearLayout layoutPassword = null;
	private LinearLayout layoutPIN = null;
	private LinearLayout layoutSetPw = null;

	/** ログイン切替ステータス */
	protected LoginStatus loginStatus = null;

	/**
	 * オーバーライド
	 *
	 * @see android.app.Activity
	 */
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		// Nothing is wired here; listeners, visibility and the saved ID are set up in
		// resetControls.
		super.onCreate( savedInstanceState );
	}

	/**
	 * 全般制御項目を再設定します。
	 *
	 */
	@Override
	protected void resetControls() {
		// ステータスの取得
		loginStatus = AppMain.getLoginStatus();
		// Without a status from AppMain, nothing below runs: layout fields, listeners and the
		// login ID field are left unset.
		if ( loginStatus == null ) {
			return;
		}

		// ログイン切替コントロール
		layoutLoginId = (LinearLayout) findViewById( R.id.LinearlayoutLoginId );
		layoutPassword = (LinearLayout) findViewById( R.id.LinearlayoutPassword );
		layoutPIN = (LinearLayout) findViewById( R.id.LinearlayoutPIN );
		layoutSetPw = (LinearLayout) findViewById( R.id.LinearlayoutSetPw );

		// パスワード再発行
		TextView setPwReaderView = (TextView) findViewById( R.id.TextViewSetPw );
		if ( setPwReaderView != null ) {
			setPwReaderView.setOnClickListener( this );
			setPwReaderView.setText( Html.fromHtml( getResources().getString( R.string.form_msg_autologin_setpw_html_text ) ) );
		}

		// 認証ガイド(T-CONNECT ID)
		TextView tConnectIdGuideTextView = (TextView) findViewById( R.id.TextViewTConnectIdGuide );
		if ( tConnectIdGuideTextView != null ) {
			tConnectIdGuideTextView.setOnClickListener( this );
			tConnectIdGuideTextView.setText( Html.fromHtml( getResources().getString( R.string.form_msg_tconnect_id_guide_html_text ) ) );
		}

		// ログイン切替
		changeLoginOperationSelected(loginStatus.getLoginType());

		RadioGroup radioGroup = (RadioGroup) findViewById( R.id.RadioGroupLogin );
		// The listener is attached before check(), so a check that changes the selection can fire
		// onCheckedChanged, which repeats the visibility switch and writes the same type back to
		// loginStatus.
		radioGroup.setOnCheckedChangeListener(this);
		if ( loginStatus.getLoginType() == LoginType.SIMPLE ) {
			radioGroup.check(R.id.RadioButtonLoginSimple);
		} else {
			radioGroup.check(R.id.RadioButtonLoginRegular);
		}

		// 自動ログイン切替
		radioGroup = (RadioGroup) findViewById( R.id.RadioGroupAutoLogin );
		// Same ordering as the login group: a check() here can call onCheckedChanged and store the
		// same auto-login flag back into loginStatus.
		radioGroup.setOnCheckedChangeListener(this);
		if ( loginStatus.isAutoLoginEnabled() ) {
			radioGroup.check( R.id.RadioButtonAutoLoginOn );
		} else {
			radioGroup.check( R.id.RadioButtonAutoLoginOff );
		}

		// ログインボタン
		Button button = (Button) findViewById( R.id.ButtonLogin );
		button.setOnClickListener( this );

		// 直前の画面に戻るボタン
		button = (Button) findViewById( R.id.ButtonPrevious );
		if ( button != null ) {
			button.setOnClickListener( this );
		}

		// G-BOOK申込ボタン
		button = (Button) findViewById(R.id.ButtonGBookEntry);
		if (button != null) {
			button.setOnClickListener(this);
		}
		
		// G-BOOKガイドボタン
		button = (Button) findViewById( R.id.ButtonTConnectGuide );
		button.setOnClickListener( this );

		// 最終ログインIDを取得
		// 最終ログインIDの設定
		String savedLoginId = "";
		// The ID is chosen in priority order: the restored user's card ID, then its user ID, then
		// the last typed ID from this activity's preferences. Example: card ID "" and user ID
		// "abc" gives "abc", and the preference is not read.
		GBookUser gbu = AuthConnector.getInstance().restoreGBookUser( this );
		if ( gbu != null ) {
			savedLoginId = gbu.getCardId();
			if ( savedLoginId == null || savedLoginId.equals( "" ) ) {
				savedLoginId = gbu.getUserId();
			}
		}
		if ( savedLoginId == null || savedLoginId.equals( "" ) ) {
			// This is the activity-private preference file that onClick writes under
			// PALAM_LAST_LOGIN_ID when Login is pressed.
			savedLoginId = getPreferences( Context.MODE_PRIVATE ).getString( PALAM_LAST_LOGIN_ID, "" );
		}

		EditText et = (EditText) findViewById( R.id.EditTextLoginId );
		et.setText( savedLoginId );
		
		// VC（VehicleConnector）から当画面へ遷移された場合には、
		// 引数として渡されたIDをログインIDとして設定し、入力欄を編集できなくする。
		Bundle receivedFormParams = formParams;
		// formParams must carry a "formId" entry; its value decides whether the ID field is locked
		// below.
		String formId = receivedFormParams.getString("formId");
		if (formId.equals("login-from-vc")) {
			et.setText(receivedFormParams.getString("PARAM_UID_FROM_VC"));
			et.setTextColor(getResources().getColor(R.color.fixed_highlight_text));
			// For the "login-from-vc" form, the ID passed in PARAM_UID_FROM_VC replaces the saved
			// ID, is shown in the fixed-highlight colour and cannot take focus, so the user cannot
			// edit it.
			et.setFocusable(false);
		}
	}

	/**
	 * 次の画面へ引き渡すパラメータを作成し、返します。
	 *
	 * @param formItem 次に遷移する予定の画面アイテム。
	 * @return 次の画面へ引き渡すパラメータ。
	 */
	@Override
	protected Bundle prepareNextFormParams( FormItem formItem ) {
		// Every transition from this screen gets fromLogin=true. The FormItem itself is added only
		// for "spot-detail".
		Bundle receivedFormParams = super.prepareNextFormParams( formItem );

		// アクションからスポット詳細への遷移の場合
		String action = formItem.getAction();
		if ( action.equals( "spot-detail" ) ) {
			receivedFormParams.putSerializable( "formItem", formItem );
		}
		// ログイン画面からの遷移である
		receivedFormParams.putBoolean( "fromLogin", true );
		return receivedFormParams;
	}

	/**
	 * 引数に指定した画面アイテムへ遷移します。
	 *
	 * @param formItem 次に遷移する画面アイテム。
	 */
	@Override
	protected void gotoNextForm( FormItem formItem ) {

		// キーボードを閉じる
		AppMain.hideKeyboard(this);

		// 遷移先画面の分岐
		String action = formItem.getAction();
		// Only these three actions get the DCM, terms and new-entry checks below; any other action
		// goes straight to the base transition and this activity finishes.
		if ( action.equals( "tconnect-home" ) ||
				  action.equals( "g-book-select-terminals-edit" ) ||
				  action.equals( "g-book-new-entry-edit" ) ) {

			// DCMタイプが"1"の場合、利用開始状況によって分岐させる
			GBookUser gBookUser = AppMain.getGBookUser();
			// With DCM type "1", the use-start status picks the step: "1" goes to ID input, "2" to
			// ID confirmation, "3" to start-use, "9" continues to the terms check, and any other
			// value shows the default error and stays here. Any DCM type other than "1" or "0"
			// also stops with that error.
			if(gBookUser.getDcmType().equals("1")) {
				FormItem nextFormItem = null;

				String lastLoginStatus = AppMain.getGBookUser().getUseStartStatus();
				if ( lastLoginStatus.equals( "1" ) ) {
					nextFormItem = new FormItem("dcm-identification-input");
				} else if ( lastLoginStatus.equals( "2" ) ) {
					nextFormItem = new FormItem("dcm-identification-confirm");
				} else if ( lastLoginStatus.equals( "3" ) ) {
					nextFormItem = new FormItem("dcm-start-use");
				} else if ( lastLoginStatus.equals( "9" ) ) {
					// 利用開始済みの場合は何もしない
				} else {
					handleError(R.string.dlg_msg_error_default);
					return;
				}

				if(nextFormItem != null) {
					// 識別番号入力／確認/利用開始が必要。

					// 次の画面の準備(遷移前の処理)
					Bundle args = prepareNextFormParams( nextFormItem );
					// Params are built first; if the status was cleared, navigation is dropped.
					// Otherwise the status is published to AppMain and stored through
					// AuthConnector before leaving.
					if ( loginStatus == null ) {
						return;
					}

					AppMain.setLoginStatus( loginStatus );
					AuthConnector.getInstance().updateLoginStatus( this, loginStatus.getStatus() );

					// 次の画面へ遷移する
					ActivityFactory.getInstance().gotoNextForm(this, args);
					return;
				}

			} else if(gBookUser.getDcmType().equals("0")) {
				// DCMタイプが"0"の場合は何もしない
			} else {
				handleError(R.string.dlg_msg_error_default);
				return;
			}

			// T-CONNECTに関する同意を行っていない場合は、T-CONNECTの利用規約画面へ遷移する。
			String authnId = AppMain.getGBookUser().getCardId();
			// Terms agreement is looked up by card ID. Without it, the terms screen is opened and
			// receives the original action as lastAction.
			if (!AppMain.isAgreementTConnect(authnId)) {
				FormItem fi = new FormItem("tos-tconnect-2014");
				Bundle params = LoginActivity.this.prepareNextFormParams(fi);
				params.putString("lastAction", action);

				if ( loginStatus == null ) {
					return;
				}

				AppMain.setLoginStatus( loginStatus );
				AuthConnector.getInstance().updateLoginStatus( this, loginStatus.getStatus() );

				// 次の画面へ遷移する
				ActivityFactory.getInstance().gotoNextForm(this, params);
				return;
			}

			// 新規エントリー編集画面への遷移の場合は警告を表示する
			if (action.equals("g-book-new-entry-edit")) {
				// new-entry-edit only shows a dialog here. The dialog's handler, in
				// handleWarning(int), publishes the status and then opens that screen through the
				// base class.
				handleWarning(R.string.dlg_msg_error_not_updated);
				return;
			}
		}

		// finish() comes after the base transition, so Back from the next screen does not return
		// to login.
		super.gotoNextForm( formItem );
		finish();
	}

	/**
	 * オーバーライド
	 *
	 * @see android.app.Activity
	 */
	@Override
	public void onDestroy()
	{
		// Drops view and status references after the base teardown; a later resetControls fills
		// them in again.
		super.onDestroy();

		// ログイン切替コントロール
		layoutLoginId = null;
		layoutPassword = null;
		layoutPIN = null;

		loginStatus = null;
	}

	/**
	 * オーバーライド
	 *
	 * @see android.view.View
	 */
	@Override
	public void onClick( View v )
	{
		// The base class handles the click first; the IDs below add this screen's own actions.
		super.onClick( v );

		// ID
		final int id = v.getId();

		// Dispatch
		if ( id == R.id.ButtonLogin ) {

			// 最終ログインIDを保存
			SharedPreferences pref = getPreferences( Context.MODE_PRIVATE );
			// The typed ID is saved before any validation, so it is kept even when the login
			// attempt is rejected. A null Editable is stored as "".
			Editor editor = pref.edit();

			EditText editText = (EditText) findViewById( R.id.EditTextLoginId );
			if ( editText.getText() == null ) {
			editor.putString( PALAM_LAST_LOGIN_ID, "" );
			} else {
				editor.putString( PALAM_LAST_LOGIN_ID, editText.getText().toString() );
			}
			// commit() writes synchronously, so the value is on disk before the login request
			// starts.
			editor.commit();

			// loginStatus holds the type the radio group set. If it is neither REGULAR nor SIMPLE,
			// no request is sent.
			if ( loginStatus.getLoginType() == LoginType.REGULAR ) {
				loginRegular();
			} else if ( loginStatus.getLoginType() == LoginType.SIMPLE ) {
				loginSimple();
			}

		} else if ( id == R.id.ButtonPrevious ) {

			// 直前の画面へ
			finish();

		} else if (id == R.id.ButtonGBookEntry) {
			// This action and the two below go through this class's gotoNextForm. They are not
			// among its special-cased actions, so the base transition runs and login finishes.
			gotoNextForm(new FormItem("select-entry"));
		} else if ( id == R.id.TextViewSetPw ) {
			// パスワード再発行画面へ遷移する。
			gotoNextForm(new FormItem("password-reset"));

		} else if ( id == R.id.ButtonTConnectGuide ) {

			// G-BOOKのページをブラウザで表示
			browse( Constants.URL_G_BOOK, true );
		} else if ( id == R.id.TextViewTConnectIdGuide ) {
			// T-CONNECT ID説明画面へ
			gotoNextForm(new FormItem("tconnectid-guide"));
		}
	}

	/**
	 * オーバーライド
	 *
	 * @see android.app.Activity
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {

		// 戻るキーの処理
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			Bundle pParams = formParams;
			// On the top-level "login" form, Back closes the app's activities and the key is
			// consumed. On any other form, normal Back handling applies.
			String formId = pParams.getString( "formId" );
			if ( formId.equals( "login" ) ) {

				// アプリケーションを終了する
				closeActivities();
				return true;

			} else {
				return super.onKeyDown( keyCode, event );
			}
		}
		return super.onKeyDown( keyCode, event );
	}


	/**
	 * オーバーライド
	 *
	 * @see android.widget.RadioGroup.OnCheckedChangeListener
	 */
	@Override
	public void onCheckedChanged( RadioGroup group, int checkedId ) {

		// Dispatch
		// ID
		final int id = group.getId();
		// One listener serves both radio groups. The group's ID picks the branch, and checkedId is
		// resolved to the selected button.
		if ( id == R.id.RadioGroupLogin ) {

			// ログイン方式の択一
			RadioButton radioButton = (RadioButton)findViewById( checkedId );
			if ( radioButton.getId() == R.id.RadioButtonLoginRegular ) {
				changeLoginOperationSelected(LoginType.REGULAR);
				// The visibility is switched first, then the type is stored; onClick reads the
				// stored type to choose loginRegular or loginSimple.
				loginStatus.setLoginType(LoginType.REGULAR);

			} else if ( radioButton.getId() == R.id.RadioButtonLoginSimple ) {
				changeLoginOperationSelected(LoginType.SIMPLE);
				loginStatus.setLoginType(LoginType.SIMPLE);
			}
		} else if ( id == R.id.RadioGroupAutoLogin ) {

			// 自動ログインの設定
			RadioButton radioButton = (RadioButton)findViewById( checkedId );
			if ( radioButton.getId() == R.id.RadioButtonAutoLoginOn ) {
				loginStatus.setAutoLoginEnabled( true );

			} else if ( radioButton.getId() == R.id.RadioButtonAutoLoginOff ) {
				loginStatus.setAutoLoginEnabled( false );
			}
		}
	}

	/**
	 * ログイン方式を手動で切り替えします。
	 *
	 * @param type ログイン方式。
	 */
	private void changeLoginOperationSelected( LoginType type )
	{
		// コントロールの表示や表示位置を設定する
		TextView textView1 = (TextView) findViewById( R.id.TextCommentary );
		TextView textView2 = (TextView) findViewById( R.id.TextViewCommentary );
		// REGULAR shows the ID, password, reset link and both commentaries, and hides the PIN.
		// SIMPLE makes the ID row and first commentary INVISIBLE, so they keep their space, and
		// removes the password, reset row and second commentary with GONE.
		if ( type == LoginType.REGULAR ) {
			layoutLoginId.setVisibility( View.VISIBLE );
			layoutPassword.setVisibility( View.VISIBLE );
			layoutPIN.setVisibility( View.GONE );
			if ( layoutSetPw != null ) {
				layoutSetPw.setVisibility( View.VISIBLE );
			}
			textView1.setVisibility( View.VISIBLE );
			textView2.setVisibility( View.VISIBLE );
		}
		else if ( type == LoginType.SIMPLE ) {
			layoutLoginId.setVisibility( View.INVISIBLE );
			layoutPassword.setVisibility( View.GONE );
			layoutPIN.setVisibility( View.VISIBLE );
			if ( layoutSetPw != null ) {
				layoutSetPw.setVisibility( View.GONE );
			}
			textView1.setVisibility( View.INVISIBLE );
			textView2.setVisibility( View.GONE );
		}
	}

	/**
	 * 通常ログインを行います。
	 */
	private void loginRegular()
	{
		// A what value other than 0 means nothing was received, and the message is dropped without
		// a dialog. A received body goes to VersionChecker, which reports back through
		// onCompleteVersionCheck.
		Handler handler = new Handler() {
			public void handleMessage( Message response ) {

				// 受信できなかった場合
				if ( response.what != 0 ) {
					return;
				}

				// Response xml
				String resultData = (String)response.obj;
				// バージョンチェック含む、ログイン処理
				VersionChecker.handleLoginResponseWithVersionCheck(resultData, LoginActivity.this);
			}
		};

		// 通信処理の準備
		AsyncTaskManager manager = new AsyncTaskManager( this, "serviceLoginRegular", handler );

		// ログインID
		EditText editText = (EditText)findViewById( R.id.EditTextLoginId );
		String loginId = "";
		if ( editText.getText() == null ) {
			this.handleWarning(R.string.dlg_msg_error_no_input,
					R.string.dlg_msg_login_id);
			return;
		} else {
			loginId = editText.getText().toString();
			// The ID is trimmed before the checks. An empty result gives the no-input warning, and
			// one containing full-width characters gives the wrong-input warning.
			loginId = Utility.trim( this, loginId );
		}
		if ( loginId.equals( "" ) ) {
			this.handleWarning(R.string.dlg_msg_error_no_input,
					R.string.dlg_msg_login_id);
			return;
		} else {
			boolean isWarning = Utility.isZenkakuIncluded( loginId );
			if ( isWarning ) {
				this.handleWarning(R.string.dlg_msg_error_wrong_input,
						R.string.dlg_msg_login_id);
				return;
			}
		}

		// Password
		editText = (EditText)findViewById( R.id.EditTextPassword );
		String password = "";
		if ( editText.getText() == null ) {
			this.handleWarning(R.string.dlg_msg_error_no_input,
					R.string.dlg_msg_login_password);
			return;
		} else {
			password = editText.getText().toString();
			// The password is trimmed the same way, must not be empty, and must pass
			// Utility.isValidLoginPassword.
			password = Utility.trim( this, password );
		}
		if ( password.equals( "" ) ) {
			this.handleWarning(R.string.dlg_msg_error_no_input,
					R.string.dlg_msg_login_password);
			return;
		} else {
			boolean isOk = Utility.isValidLoginPassword( password );
			if ( !isOk ) {
				this.handleWarning(R.string.dlg_msg_error_wrong_input,
						R.string.dlg_msg_login_password);
				return;
			}
		}

		// Automatic Login
		RadioGroup group = (RadioGroup)findViewById( R.id.RadioGroupAutoLogin );
		String autoLogin = "false";
		// Only an explicit Off selection sends "false". On, or a missing group, sends "true".
		// Example: Off checked gives "false"; On checked gives "true".
		if ( group != null && group.getCheckedRadioButtonId() == R.id.RadioButtonAutoLoginOff ) {
			autoLogin = "false";
		} else {
			autoLogin = "true";
		}

		// ログイン
		manager.execute( new String[] {
				loginId, password, autoLogin
		} );
	}

	/**
	 * 簡易ログインを行います。
	 */
	private void loginSimple()
	{
		Handler handler = new Handler() {
			public void handleMessage( Message response ) {

				// 受信できなかった場合
				if ( response.what != 0 ) {
					return;
				}

				// Response xml
				String resultData = (String)response.obj;
				// バージョンチェック含む、ログイン処理
				VersionChecker.handleLoginResponseWithVersionCheck(resultData, LoginActivity.this);
			}
		};

		// 通信処理の準備
		AsyncTaskManager manager = new AsyncTaskManager( this, "serviceLoginSimple", handler );

		// PIN
		EditText editText = (EditText)findViewById( R.id.EditTextPIN );
		String pin = "";
		if ( editText.getText() == null ) {
			this.handleWarning(R.string.dlg_msg_error_no_input,
					R.string.dlg_msg_login_pin);
			return;
		} else {
			pin = editText.getText().toString();
			// The PIN is trimmed, must not be empty, and must be numeric according to
			// Utility.isNum.
			pin = Utility.trim( this, pin );
		}
		if ( pin.equals( "" ) ) {
			this.handleWarning(R.string.dlg_msg_error_no_input,
					R.string.dlg_msg_login_pin);
			return;
		} else {
			boolean isOk = Utility.isNum( pin );
			if ( !isOk ) {
				this.handleWarning(R.string.dlg_msg_error_wrong_input,
						R.string.dlg_msg_login_pin);
				return;
			}
		}

		// Automatic Login
		RadioGroup group = (RadioGroup)findViewById( R.id.RadioGroupAutoLogin );
		String autoLogin = "false";
		// Same rule as regular login, but the group is used without a null check.
		if ( group.getCheckedRadioButtonId() == R.id.RadioButtonAutoLoginOff ) {
			autoLogin = "false";
		} else {
			autoLogin = "true";
		}

		// ログイン
		manager.execute( new String[] {
				pin, autoLogin
		} );
	}

	/**
	 * ログインのレスポンスからの情報でログイン処理を再開します。
	 *
	 * @param result レスポンスの結果。
	 * @param gu GBOOKユーザ情報。
	 */
	private void handleLoginResponse( String result, GBookUser gu ) {

		// ユーザ情報
		AppMain.setGBookUser( gu );

		// 初回認証チェック完了
		AuthConnector.getInstance().setTConnectFirstAuthFlag( this, true );
		// G-Sensorの記録サービスの制御
		ActivityFactory.getInstance().controlGSensorService(gu.getHelpNetStatus(), gu.getHelpNetId(), gu.getTelNo(), this);
		// "001000" is the code handled as successful login.
		if ( result.equals( "001000" ) ) {

			// 自動ログインフラグ
			if ( loginStatus.isAutoLoginEnabled() || gu.isPreMember() ) {
				// 自動ログインフラグがセットされていたとき
				loginStatus.setAuthorized( true );
				AuthConnector.getInstance().saveLastAutoLogin( this );
			}

			// ユーザ自動ログイン情報を保存
			AuthConnector.getInstance().saveGBookUser( this, gu );
			
			// GCM(GoogleCloudMessaging)への登録処理
			GoogleCloudMessagingUtil.register(this, gu);

			// ログインステータス
			AppMain.setLoginStatus( loginStatus );
			AuthConnector.getInstance().updateLoginStatus( this, loginStatus.getStatus() );

			// Bluetooth 設定
			SharedPreferences pref = getSharedPreferences( "PrefSettings", Context.MODE_PRIVATE );
			// The stored target defaults to -1 when absent. On a target device, a stored value
			// other than -1 resets both Bluetooth keys to -1. On any other device, the keys are
			// rewritten only when the value is already -1.
			int settingsBluetoothTarget = pref.getInt("settingsBluetoothTarget", -1);

			if (AppMain.isBluetoothTargetDevice() == true) {
				if (settingsBluetoothTarget != -1) {
					Log4z.trace( "### LoginActivity.handleLoginResponse: Enabled bluetooth" );

					Editor editor = pref.edit();
					editor.putInt( "settingsBluetooth", -1);
					editor.putInt("settingsBluetoothTarget", -1);
					editor.commit();
				}
			} else {
				if (settingsBluetoothTarget == -1) {
					Log4z.trace( "### LoginActivity.handleLoginResponse: Disabled bluetooth" );

					Editor editor = pref.edit();
					editor.putInt( "settingsBluetooth", -1);
					editor.putInt("settingsBluetoothTarget", -1);
					editor.commit();
				}
			}

			// DCM種別による分岐
			GBookUser AfterGbu = AppMain.getGBookUser();
			// DCM "1" with use-start status other than "9" first tries the startup-mode transition
			// and falls back to tconnect-home, which gotoNextForm then routes by status. Every
			// other case fetches navi user info, then a SAML assertion, then the announcement.
			if(AfterGbu.getDcmType().equals("1") && !AppMain.getGBookUser().getUseStartStatus().equals("9")){
				// DCM種別が"1"かつ利用開始状況が"9"以外の場合、起動モードに応じて遷移させる
				if(!gotoNextFormWithStartUpModeAfterLogin(true)){
					gotoNextForm(new FormItem("tconnect-home"));
				}
			} else {
				// それ以外の場合はSAMLを取得
				getNaviUserInfo(this, new Handler(){
					@Override
					public void handleMessage(Message response) {
						// SAMLを取得
						getIssueSAML("tconnect-home");
					}
				});
			}
		}
		else if ( ( result.equals( "101008" ) || result.equals( "101009" ) || result.equals( "101010" ) )
				&& gu.getPushOutDevicesCount() >= 3 ) {
			// 登録端末数が3台以上の場合

			String telephoneNumber = AppMain.getTelephoneNumber();
			if ( telephoneNumber.equals( "" ) ) {
				// 端末選択画面へ
				gotoNextForm(new FormItem("g-book-select-terminals-edit"));
			} else {
				// 電話番号から登録済み端末を検索
				String internalDeviceId = gu.searchPushOutDeviceInternalDeviceIdByTelNo( telephoneNumber );
				if ( internalDeviceId != null && !internalDeviceId.equals( "" ) ) {
					entry( "tconnect-home", internalDeviceId );
				} else {
					gotoNextForm(new FormItem("g-book-select-terminals-edit"));
				}
			}
		}
		else if ( result.equals( Integer.toString( 30 ) ) ) {
			// 通信エラー
			handleError(R.string.dlg_msg_error_connection_failed);
		}
		else if ( result.equals( "101001" ) ) {
			// アカウントロック
			handleError(R.string.dlg_msg_error_account_locked);
		}
		else if ( result.equals( "101002" ) ) {
			// ID誤り
			handleError(R.string.dlg_msg_error_wrong_id);
		}
		else if ( result.equals( "101004" ) ) {
			// PIN誤り
			handleError(R.string.dlg_msg_error_wrong_pin);
		}
		else if ( result.equals( "101005" ) ) {

			// ログインステータス
			if ( loginStatus.isAutoLoginEnabled() ) {
				loginStatus.setAuthorized( true );
			}

			AppMain.setLoginStatus( loginStatus );
			AuthConnector.getInstance().updateLoginStatus( this, loginStatus.getStatus() );

			entry( "helpnet-entry" );

		}
		else if ( result.equals( "101006" ) ) {

			// ログインステータス
			if ( loginStatus.isAutoLoginEnabled() ) {
				loginStatus.setAuthorized( true );
			}

			AppMain.setLoginStatus( loginStatus );
			AuthConnector.getInstance().updateLoginStatus( this, loginStatus.getStatus() );

			// 利用規約画面へ遷移
			gotoNextForm(new FormItem("g-book-tos"));

		}
		else if ( result.equals( "101007" ) ) {

			// ログインステータス
			if ( loginStatus.isAutoLoginEnabled() ) {
				loginStatus.setAuthorized( true );
			}

			AppMain.setLoginStatus( loginStatus );
			AuthConnector.getInstance().updateLoginStatus( this, loginStatus.getStatus() );

			String telephoneNumber = AppMain.getTelephoneNumber();
			// Terms only is shown when this phone has no number, the account has no number
			// registered, or the account's enabled number equals this phone's. Otherwise terms
			// with entry is shown.
			if ( telephoneNumber.equals( "" ) ) {
				gotoNextForm(new FormItem("g-book-tos-only"));
			} else if ( gu.isTelNoUnregistered() ) {
				gotoNextForm(new FormItem("g-book-tos-only"));
			} else if ( !gu.isTelNoDisabled() && telephoneNumber.equals( gu.getTelNo() ) ) {
				// 同一端末の場合
				gotoNextForm(new FormItem("g-book-tos-only"));
			} else {
				gotoNextForm(new FormItem("g-book-tos-with-entry"));
			}
		}
		else if ( result.equals( "101008" ) ) {
			String telephoneNumber = AppMain.getTelephoneNumber();
			// The same-device rule as the terms case decides between a direct entry to
			// tconnect-home and the new-entry edit screen.
			if ( telephoneNumber.equals( "" ) ) {
				entry( "tconnect-home" );
			} else if ( gu.isTelNoUnregistered() ) {
				entry( "tconnect-home" );
			} else if ( !gu.isTelNoDisabled() && telephoneNumber.equals( gu.getTelNo() ) ) {
				// 同一端末の場合
				entry( "tconnect-home" );
			} else {
				// 異なる端末
				gotoNextForm(new FormItem("g-book-new-entry-edit"));
			}
		}
		else if ( result.equals( "101009" ) ) {
			// Here only an empty phone number allows direct entry; any number goes to new-entry
			// edit.
			if ( AppMain.getTelephoneNumber().equals( "" ) ) {
				entry( "tconnect-home" );
			} else {
				gotoNextForm(new FormItem("g-book-new-entry-edit"));
			}
		}
		else if ( result.equals( "101010" ) ) {
			String telephoneNumber = AppMain.getTelephoneNumber();
			if ( telephoneNumber.equals( "" ) ) {
				entry( "tconnect-home" );
			} else if ( gu.isTelNoUnregistered() ) {
				entry( "tconnect-home" );
			} else if ( !gu.isTelNoDisabled() && telephoneNumber.equals( gu.getTelNo() ) ) {
				// 同一端末の場合
				entry( "tconnect-home" );
			} else {
				// 異なる端末
				gotoNextForm(new FormItem("g-book-new-entry-edit"));
			}
		}
		else if ( result.equals( "201001" ) ) {
			handleError(R.string.dlg_msg_error_wrong_id);
		}
		else if ( result.equals( "301002" ) || result.equals( "301004" ) ) {

			// These codes go straight to start-use through ActivityFactory, without the status
			// being published and without finishing.
			Bundle args = prepareNextFormParams( new FormItem( "dcm-start-use" ) );
			// 次の画面へ遷移する
			ActivityFactory.getInstance().gotoNextForm(this, args);

		}
		else if ( result.equals( "101003" ) ) {
			// 認証エラー(PIN有効期限切れ)
			handleError(R.string.dlg_msg_err_pin_expiration);
		}
		else if ( result.equals( "101011" ) ) {
			// 認証エラー(自動ログイン期間切れ)
			handleError(R.string.dlg_msg_err_auto_login_expiration);
		}
		else {
			// 認証エラー(その他)
			handleError(R.string.dlg_msg_error_default);
		}
	}

	/**
	 * 新規にエントリー（車種登録）を行い処理を再開します。
	 *
	 * @param action 次のアクション。
	 */
	private void entry( final String action ) {

		// An empty replacement number is passed when no existing device is being replaced.
		entry( action, "" );

	}

	/**
	 * 新規にエントリー（車種登録）を行い処理を再開します。
	 *
	 * @param action 次のアクション。
	 * @param replaceNumber 置き換える番号。
	 */
	private void entry( final String action, String replaceNumber ) {

		// The reply is parsed by receiveLogin into the current user. On "001000" the user is
		// saved, settings are reset, and then navi user info is fetched, followed by SAML for the
		// given action. Known failure codes show specific dialogs, and anything else shows the
		// default error.
		Handler handler = new Handler() {
			@Override
			public void handleMessage( Message response ) {

				// ユーザ情報
				GBookUser gu = AppMain.getGBookUser();

				// 受信できなかった場合
				if ( response.what != 0 ) {
					return;
				}

				// respose xml
				String resultData = (String)response.obj;

				// 車種登録情報の解析
				String receivedCarEntryResult = AuthConnector.getInstance().receiveLogin( resultData, gu );
				// 受信できた場合
				if ( receivedCarEntryResult.equals( "001000" ) ) {

					// ユーザ情報の退避
					AppMain.setGBookUser( gu );
					AuthConnector.getInstance().saveGBookUser( LoginActivity.this, gu );

					// Sharedを保存
					SharedPreferences pref = getSharedPreferences( "PrefSettings", Context.MODE_PRIVATE );
					Editor editor = pref.edit();

					// 受信メール設定の初期値
					editor.putInt( "settingsReceiveMail", R.layout.form_first_time_layout );

					// Bluetoothの設定を初期化
					if (AppMain.isBluetoothTargetDevice() == true) {
						editor.putInt("settingsBluetooth", -1);
						editor.putInt("settingsBluetoothTarget", -1);
					} else {
						editor.putInt("settingsBluetooth", -1);
						editor.putInt("settingsBluetoothTarget", -1);
					}
					// Either Bluetooth branch writes -1 to both keys; the receive-mail default is
					// stored in the same commit.
					editor.commit();

					Handler handler = new Handler() {
						@Override
						public void handleMessage( Message response ) {
							getIssueSAML(action);
						}
					};

					// The navi info handler ignores its message and always continues to
					// getIssueSAML with the original action.
					getNaviUserInfo(LoginActivity.this, handler);
				}
				else if ( receivedCarEntryResult.equals( Integer.toString( 30 ) ) ) {
					handleError( R.string.dlg_msg_error_connection_failed );
				}
				else if ( receivedCarEntryResult.equals( "203007" ) ) {
					handleError( R.string.dlg_msg_error_helpnet_duplicated );
				}
				else {
					handleError(R.string.dlg_msg_error_default);
				}

				return;
			}
		};

		// Request "01002" carries "", "0", "0" and the replacement number in this order.
		AsyncTaskManager manager = new AsyncTaskManager( this, "01002", handler, true, false );
		manager.execute( new String[] {
				"", "0", "0", replaceNumber
		} );

	}

	/**
	 * エラーを表示します。
	 */
	private void handleError(int resId)
	{
		DialogFactory.show(this, DialogType.ERROR,
				resId);
	}

	/**
	 * 警告を表示します。
	 *
	 * @param resId1 エラーメッセージのリソースID。
	 * @param resId2 エラーメッセージと共に表示される項目名称のリソースID。
	 */
	private void handleWarning(int resId1, int resId2)
	{
		DialogFactory.show(this, DialogType.INFORMATION,
					resId1, resId2);
	}

	/***
	 * サーバから署名済SAMLアサーションを取得します。
	 *
	 */
	private void getIssueSAML(final String action) {

		// receiveIssueSAML fills the StringBuilder as an out parameter. Only "001000" with a
		// non-empty assertion stores it on the user, saves the user and starts the announcement;
		// every other received reply shows the default error. A what other than 0 is dropped
		// silently.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message response) {

				// 受信できなかった場合
				if (response.what != 0) {
					return;
				}

				// response xml
				String resultData = (String) response.obj;

				// アサーション
				StringBuilder assertion = new StringBuilder();

				// SAML発行結果の解析
				String receivedIssueSAMLResult = AuthConnector.getInstance().receiveIssueSAML(resultData, assertion);
				// 受信できた場合
				if (receivedIssueSAMLResult.equals("001000")) {
					String resultAssertion = assertion.toString();
					if ( resultAssertion != null && !resultAssertion.equals( "" ) ) {
						GBookUser gu = AppMain.getGBookUser();
						gu.setAssertion( resultAssertion );

						AppMain.setGBookUser( gu );
						AuthConnector.getInstance().saveGBookUser( LoginActivity.this, gu );

						showAnnouncement(action);
						return;
					}
				}

				handleError(R.string.dlg_msg_error_default);
			}
		};

		AsyncTaskManager manager = new AsyncTaskManager(this,
				"01016", handler, true, false);
		// The SAML request takes no arguments.
		manager.execute(new String[] {});

	}

	/**
	 * お知らせの表示開始時に呼ばれます。本クラスでは何もしません。
	 */
	@Override
	protected void onBeginAnnouncement() {}

	/**
	 * お知らせが完了した時に呼ばれるイベントを処理します。
	 */
	@Override
	protected void onCompleteAnnouncement(String action) {
		Log4z.trace("action    :" + action);

		// The startup mode gets the first chance to choose a screen after login; only if it
		// declines does the announced action open.
		if(!gotoNextFormWithStartUpModeAfterLogin(true)) {
			gotoNextForm(new FormItem(action));
		}
	}

	/**
	 * お知らせのダイアログを表示します。
	 *
	 * @param dialog 表示するダイアログ。
	 */

	@Override
	public void onShowDialog(Dialog dialog) {
		// The dialog is shown as given, with no extra setup.
		dialog.show();
	}

	/**
	 * バージョンチェック結果が正常の場合に発生します。
	 *
	 * @param result 処理結果。
	 * @param gu GBOOKユーザ情報。
	 */
	@Override
	public void onCompleteVersionCheck( String result, GBookUser gu ) {
		// A passed version check is the only path, among the methods here, into result-code
		// handling.
		handleLoginResponse( result, gu );
	}

	/** オーバーライド
	 * @see jp.co.alridor.smartGBOOK.activity.BaseActivity#onCreateOriginalOptionMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		// Returns true without adding any menu items.
		return true;
	}

	/**
	 * 引数に指定したメッセージをダイアログにて表示します。
	 *
	 * ダイアログの応答後、ログインステータスを更新し、新規エントリー編集画面へ遷移します。
	 *
	 * @param resIdMessage エラーメッセージのリソースID。
	 */
	private void handleWarning(int resIdMessage)
	{
		// Unlike the two-argument warning, this one continues after the dialog is answered. It
		// publishes the status, authorized only with auto-login, and opens new-entry edit.
		Handler handler = new Handler() {

			@Override
			public void handleMessage( Message message ) {

				// 自動ログイン設定
				if (loginStatus.isAutoLoginEnabled()) {
					loginStatus.setAuthorized(true);
				}
				AppMain.setLoginStatus(loginStatus);
				AuthConnector.getInstance().updateLoginStatus(LoginActivity.this, loginStatus.getStatus());
				// The call goes to the base class's gotoNextForm, so this class's override, with
				// its new-entry check that leads back here, is not run again, and finish() is not
				// called.
				LoginActivity.super.gotoNextForm(new FormItem("g-book-new-entry-edit"));
			}
		};

		DialogFactory.show(this, DialogType.INFORMATION,
				resIdMessage, handler);
	}

	/**
	 * 過去に認証情報を保持しているかどうかを調べます。
	 *  <p>
	 *  本画面では常にtrueを返します。<br>
	 * @return 保持している場合はtrue
	 */
	@Override
	protected boolean hasAuthorizedInfo() {
		// Always true on this screen.
		return true;
	}

}
