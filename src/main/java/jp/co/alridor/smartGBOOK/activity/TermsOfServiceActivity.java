/*
 * Fetches the terms-of-service text asynchronously and shows it, then acts on the agree or
 * disagree click according to the "formId" form parameter. Agreeing can start a chain of requests:
 * a login in entry(), then navi user info, a SAML assertion in getIssueSAML(), a product-list
 * check, and finally the next form. Other agree paths register a pre-member, store the returned
 * credentials in preferences, and then either log in or open the completion form. The gazooUser
 * field is filled by those registration responses and passed to "pre-entry-completed" through
 * prepareNextFormParams. The lastAction field, read from the incoming Bundle, is forwarded to
 * "gazoo-entry-edit" and is the destination in the "tos-tconnect-2014" flow.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.debug.StubControl;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.GazooUser;
import jp.co.alridor.smartGBOOK.launcher.net.LoginStatus;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * 利用規約画面 <br><br>
 *  <segment>【画面内における機能】</segment>
 *  <br><li> 　サービス内容の初期化処理を行います。</li>
 *  <br><li> 　利用規約の表示を行います。</li>
 *  <br><li> 　利用規約の同意確認を行います。</li>
 *  <br><li> 　ユーザー登録の処理を行います。</li>
 *  <li> 　戻るキーのイベント処理を行います。(強制終了用)</li>
 *  <br>
 */
public class TermsOfServiceActivity extends BaseFormActivity {

    /* 同意ボタン */
    private Button mButtonAgree;
    
    /* 不同意ボタン */
    private Button mButtonDisagree;
    
    /* ユーザー登録時利用情報 */
    private GazooUser gazooUser = null;
    
    /* 前画面ID */
    private String lastAction = "";
    
    /* ストレージ保存用利用規約 */
    private String tosForStorage;

    /**
     * 画面生成
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // formParams is read right after the base onCreate. A missing "lastAction" key comes back
        // as null and is turned into an empty string, so lastAction is never null when it is
        // forwarded in prepareNextFormParams or used as a form action.
        super.onCreate(savedInstanceState);
        
        // Bundleに保持されたアクションIDを取り出す
        lastAction = formParams.getString("lastAction");
        if (null == lastAction){
            lastAction = "";
        }
    }

    /**
     * 画面破棄
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping gazooUser releases the registration result built by a response handler, which
        // is held only for passing on to the completion form.
        gazooUser = null;
    }

    /**
     * 画面項目リセット
     * 各画面項目の初期化処理を行います。
     */
    @Override
    protected void resetControls() {
        super.resetControls();

        // The activity itself is the click listener for both buttons, so every click reaches
        // onClick below, which dispatches on the view id.
        this.mButtonAgree = (Button) this.findViewById(R.id.ButtonAgree);
        this.mButtonAgree.setOnClickListener(this);

        this.mButtonDisagree = (Button) this.findViewById(R.id.ButtonDisagree);
        this.mButtonDisagree.setOnClickListener(this);

        hideLeftBarbutton();
    }

    /**
     * データ更新
     * 利用規約を取得して表示します。
     */
    @Override
    protected void updateData() {
        super.updateData();

        // Both buttons stay disabled until the handler receives non-empty text, so agreement is
        // only possible after the terms are shown. On any failure they stay disabled and the error
        // dialog leads to the login form.
        this.mButtonAgree.setEnabled(false);
        this.mButtonDisagree.setEnabled(false);

        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A what value of 0 is taken as success, with the text in msg.obj. Any other
                // value, or a null or empty text, shows the default error, and dismissing it opens
                // "login".
                switch (msg.what) {
                    case 0:
                        String tos = (String) msg.obj;
                        if (null == tos || tos.equals("")) {
                            handleErrorGotoLogin(R.string.dlg_msg_error_default);
                        } else {
                            TextView tosTextView = (TextView) findViewById(R.id.TextViewTOS);
                            tosTextView.setBackgroundColor(getResources().getColor(R.color.detail_background));
                            tosTextView.setText(tos);                           
                            TermsOfServiceActivity.this.tosForStorage = tos;
                            
                            TermsOfServiceActivity.this.mButtonAgree.setEnabled(true);
                            TermsOfServiceActivity.this.mButtonDisagree.setEnabled(true);
                        }
                        break;
                    default:
                        handleErrorGotoLogin(R.string.dlg_msg_error_default);
                        break;
                }
            }
        };

        // The request runs asynchronously and reports back through responseHandler on this screen;
        // no arguments are passed with this action id.
        new AsyncTaskManager(this, "79790002", responseHandler, true, false).execute();
    }

    /**
     * 次画面設定
	 * 次に開く画面を準備します。
	 * 前アクションIDをBundleに設定します。
	 * @return nextParams 次画面パラメータ
	 */
    @Override
	protected Bundle prepareNextFormParams(FormItem nextForm) {
		//親クラスのメソッドを呼び出し、基本パラメータセットを取得
		Bundle nextParams = super.prepareNextFormParams(nextForm);

		// Only two destinations get extra parameters: "gazoo-entry-edit" receives lastAction, and
		// "pre-entry-completed" receives the gazooUser built by a successful registration
		// response. Every other form gets the base bundle unchanged.
		if (nextForm.getAction().equals("gazoo-entry-edit")) {
			nextParams.putString("lastAction", lastAction);
		} else if (nextForm.getAction().equals("pre-entry-completed")) {
			nextParams.putSerializable("gazooUser", gazooUser);
		}
		return nextParams;
	}

    /**
     * キーダウンのイベント定義<br>
     * 戻るキーの押下を検出し、画面によってアクティビティの終了処理(closeActivities())の実行有無を判別します。
     * @return true:成功、そうでない場合false
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // formParams must contain "formId" here, because equals is called on it directly.
            String formId = formParams.getString("formId");
            
            // On any of the three g-book forms, the back key closes the activities and the event
            // is consumed by returning true. Other forms and other keys fall through to the base
            // handler.
            if (formId.equals("g-book-tos") ||
                formId.equals("g-book-tos-only") ||
                formId.equals("g-book-tos-with-entry")) {
                this.closeActivities();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * クリックイベント定義<br>
     * 各画面項目がクリックされた場合、発生するイベントです。
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ButtonAgree:
                // formId is re-read on every click and must be present. Only the first matching
                // branch runs, and the final "tos-tconnect-2014" branch tests getFormActionId()
                // instead of formId.
                String formId = formParams.getString("formId");
                if (formId.equals("g-book-tos")) {
                    // A help-net status of "1" or "2" goes to "tconnect-home"; any other value
                    // goes to "helpnet-entry". For example, "0" leads to entry("helpnet-entry",
                    // true). Both paths log in and reset the initial settings.
                    String helpNetSetting = AppMain.getGBookUser().getHelpNetStatus();
                    if (!helpNetSetting.equals("1") && !helpNetSetting.equals("2")) {
                        entry("helpnet-entry", true);
                    }
                    else {
                        entry("tconnect-home", true);
                    }
                } else if (formId.equals("g-book-tos-only")) {
                    // This form logs in without resetting the settings preferences, which makes
                    // entry() send an empty gbookFlag.
                    entry("tconnect-home", false);
                } else if (formId.equals("g-book-tos-with-entry")) {
                    // No request is made here; the flow continues straight to the new-entry edit
                    // form.
                    gotoNextForm(new FormItem("g-book-new-entry-edit-with-agree"));
                } else if (formId.equals("pre-entry-tos")) { //簡単登録仮会員登録時
                	// The same registration method serves "pre-entry-tos" and "gazoo-entry-tos".
                	// Its response handler checks formId again to choose between logging in and
                	// the completion form.
                	registerPreTunagaruMember();
                } else if (formId.equals("pre-entry-for-gazoo-pre-member-tos")) { //クルマのサービス利用者：仮会員登録時
                	registerPreTunagaruMemberForGazooPreMember();
                } else if (formId.equals("tunagaru-id-member-tos")) {
                    gotoNextForm(new FormItem("gazoo-entry-edit"));
                	// finish() after moving on removes this terms screen from the back stack.
                	finish();
                } else if (formId.equals("gazoo-entry-tos")) { //クルマのサービス利用登録時
                    registerPreTunagaruMember();
                } else if ("tos-tconnect-2014".equals(getFormActionId())) {
                    // The agreement is recorded under the current user's card id. If lastAction is
                    // "g-book-new-entry-edit", an information dialog is shown before that form
                    // opens; any other lastAction is opened directly.
                    AppMain.agreementPreferencesUpdate(AppMain.getGBookUser().getCardId());
                    if ("g-book-new-entry-edit".equals(lastAction)) {
                        handleWarningForNewEntry();
                    } else {
                        gotoNextForm(new FormItem(lastAction));
                    }
                }
                break;

            case R.id.ButtonDisagree:
                // formId reuses the variable declared in the agree case, because all cases of a
                // switch share one scope.
                formId = formParams.getString("formId");
                if (formId.equals("g-book-tos") ||
                    formId.equals("g-book-tos-only") ||
                    formId.equals("g-book-tos-with-entry")) {
                    // "gBookPreFlag" is read from the "PrefAuth" preferences, with "0" as the
                    // default. A value of "1" shows a terminate dialog, and its handler closes the
                    // activities only when the message's what value is 0. Otherwise the screen
                    // just finishes; if it was opened from the splash screen, app termination is
                    // enabled first.
                    SharedPreferences prefs = getSharedPreferences("PrefAuth", MODE_PRIVATE);
                    String gBookPreFlag = prefs.getString("gBookPreFlag", "0");
                    if (gBookPreFlag.equals("1")) { // 仮会員の場合は終了確認ダイアログを表示
                        // アプリを終了
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 0:
                                        closeActivities();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        DialogFactory.show(this, DialogFactory.DialogType.TERMINATE, R.string.dlg_msg_tos_for_pre_member, handler);
                    } else if (formParams.getBoolean("fromSplash")) {
                        AppMain.setTerminateEnabled(true);
                        finish();
                    } else {
                        finish();
                    }
                } else if (formId.equals("pre-entry-tos") && AppMain.isLaunchFromVCApplication()) {
                    // 外部起動の場合はアプリを終了する
                    AppMain.setTerminateEnabled(true);
                    finish();
                } else if ("tos-tconnect-2014".equals(getFormActionId())) {
                    // Declining these terms returns to the login form instead of only finishing,
                    // which is what every unmatched form does.
                    gotoNextForm(new FormItem("login"));
                } else {
                    finish();
                }
                break;
           default:
        	   break;
        }
    }

    /**
     * Sends login request "01002" with four arguments: an empty idSAW, sendId "1", gbookFlag "0"
     * when needInitialize is true and "" otherwise, and an empty yahooFlag. The response is parsed
     * into AppMain's current GBookUser. A what value other than 0 is ignored.
     */
    private void entry(final String action, final boolean needInitialize) {
        Handler responseHandler = new Handler() {
            public void handleMessage(Message msg) {
                GBookUser gBookUser = AppMain.getGBookUser();
                switch (msg.what) {
                    case 0:
                        AuthConnector authConnector = AuthConnector.getInstance();
                        String errorCode = authConnector.receiveLogin((String)msg.obj, gBookUser);
                        // On "001000" the order is: store and save the user, set the first-auth
                        // flag, optionally reset the settings, and record the agreement by card
                        // id. Then the navi info request starts, and its handler continues with
                        // SAML, then the product list, and ends at action.
                        if (errorCode.equals("001000")) {
                            AppMain.setGBookUser(gBookUser);
                            
                            authConnector.saveGBookUser(TermsOfServiceActivity.this, gBookUser);
                        
                            //ログイン時に初回認証が済んだことを保持
                            authConnector.setTConnectFirstAuthFlag(TermsOfServiceActivity.this, true);
                        
                            if (needInitialize) {
                                // Resetting writes the receive-mail setting and sets both
                                // Bluetooth settings to -1. commit() writes them synchronously
                                // before the navi request starts.
                                SharedPreferences.Editor settingsEdit = getSharedPreferences("PrefSettings", 
                                                                                                MODE_PRIVATE).edit();
                                settingsEdit.putInt("settingsReceiveMail", R.layout.form_first_time_layout);

                                if(true == (AppMain.isBluetoothTargetDevice())){
                                    settingsEdit.putInt("settingsBluetooth", -1);
                                    settingsEdit.putInt("settingsBluetoothTarget", -1);
                                }else{
                                    settingsEdit.putInt("settingsBluetooth", -1);
                                    settingsEdit.putInt("settingsBluetoothTarget", -1);
                                }

                                settingsEdit.commit();
                            }

                            // ログインできた場合、同意済みの「G-BOOK」利用規約のIDを保存する
                            AppMain.agreementPreferencesUpdate(gBookUser.getCardId());
                            
                            //API呼び出し（ナビ専用API）
                            Handler naviHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    // getIssueSAML runs whatever message the navi call sends, so
                                    // the SAML step does not depend on the navi result.
                                    getIssueSAML(action);
                                }
                            };
                            getNaviUserInfo(TermsOfServiceActivity.this, naviHandler);
                        } else if (errorCode.equals(Integer.toString(30))) {
                            handleWarning(R.string.dlg_msg_error_connection_failed);
                        } else if (errorCode.equals("203007")) {
                            handleWarning(R.string.dlg_msg_error_helpnet_duplicated);
                        } else {
                            handleWarning(R.string.dlg_msg_error_default);
                        }
                        break;    
                    default:
                        break;
                }
            }
        };

        String idSAW = "";
        String sendId = "1";
        // For example, entry("tconnect-home", false) sends "" and entry("helpnet-entry", true)
        // sends "0".
        String gbookFlag = needInitialize ? "0" : "";
        String yahooFlag = "";

        new AsyncTaskManager(this, "01002", responseHandler, true, false).execute(idSAW, sendId, gbookFlag, yahooFlag); 
    }

    /**
     * エラーハンドリング本体.
     * @param errorMessageId
     */
    private void handleError(int errorMessageId) {
        // Dismissing this dialog closes the activities, for any message. By contrast,
        // handleWarning keeps the user on this screen and handleErrorGotoLogin opens the login
        // form.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                closeActivities();
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorMessageId, handler);
    }


    /**
     * エラーハンドリング本体.
     * @param errorMessageId
     */
    private void handleWarning(int errorMessageId) {
        // With no handler, dismissing the dialog leaves this screen as it is, so the user can
        // press agree again.
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorMessageId);
    }

    private void handleErrorGotoLogin(int errorMessageId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                gotoNextForm(new FormItem("login"));
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorMessageId, handler);
    }
    
    /**
     * Sends registration request "01013" with no arguments. The response fills four
     * StringBuilders. Success needs code "001000" and a non-empty user id and password; the two
     * internal ids may be empty.
     */
    private void registerPreTunagaruMember() {
		Handler responseHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					StringBuilder userId = new StringBuilder();
					StringBuilder password = new StringBuilder();
					StringBuilder internalMemberId = new StringBuilder();
					StringBuilder internalDeviceId = new StringBuilder();
					AuthConnector authConnector = AuthConnector.getInstance();
					String errorCode = authConnector
							.receiveRegisterTunagaruPreMember((String) msg.obj,
									userId, password, internalMemberId,
									internalDeviceId);
					if (errorCode.equals("001000")) {
						String stringUserId = userId.toString();
						String stringPassword = password.toString();
						String stringInternalMemberId = internalMemberId.toString();
						String stringInternalDeviceId = internalDeviceId.toString();
						if ((stringUserId == null) || stringUserId.equals("") || 
							(stringPassword == null) || stringPassword.equals("")){
	                          handleWarning(R.string.dlg_msg_error_default);
	                          return;
	                    }

						// The gazooUser assigned here is what prepareNextFormParams later passes
						// to "pre-entry-completed", and what loginRegular reads its credentials
						// from.
						gazooUser = new GazooUser();
						gazooUser.setUserId(stringUserId);
						gazooUser.setPassword(stringPassword);
						gazooUser.setInternalMemberId(stringInternalMemberId);
						gazooUser.setInternalDeviceId(stringInternalDeviceId);

						// The four values are written to "PrefTempPreMemberInfo" and committed
						// synchronously before the login status changes or navigation happens.
						SharedPreferences preferences = getSharedPreferences(
								"PrefTempPreMemberInfo", MODE_PRIVATE);
						SharedPreferences.Editor settingsEdit = preferences
								.edit();
						settingsEdit.putString("tempPreMemberUserId",
								gazooUser.getUserId());
						settingsEdit.putString("tempPreMemberPassword",
								gazooUser.getPassword());
						settingsEdit.putString("tempPreMemberInternalMemberId",
								gazooUser.getInternalMemberId());
						settingsEdit.putString("tempPreMemberInternalDeviceId",
								gazooUser.getInternalDeviceId());
						settingsEdit.commit();

						// The status becomes a regular login with auto-login enabled but not yet
						// authorized, and it is persisted through updateLoginStatus.
						LoginStatus loginStatus = AppMain.getLoginStatus();
						loginStatus.setLoginType(LoginStatus.LoginType.REGULAR);
						loginStatus.setAutoLoginEnabled(true);
						loginStatus.setAuthorized(false);
						AppMain.setLoginStatus(loginStatus);
						authConnector.updateLoginStatus(TermsOfServiceActivity.this, loginStatus.getStatus());

						// "gazoo-entry-tos" logs in right away with the new credentials. Every
						// other caller records agreement under the new user id and opens the
						// completion form.
						if (formParams.getString("formId").equals("gazoo-entry-tos")) {
							loginRegular();
                        } else {
							AppMain.agreementPreferencesUpdate(gazooUser.getUserId()); // 利用規約同意状態を保存
							gotoNextForm(new FormItem("pre-entry-completed"));
						}
						return;
					} else {
						handleWarning(R.string.dlg_msg_error_default);
						return;
					}
				default:
					break;
				}
			}
		};

		new AsyncTaskManager(
				this, 
				"01013", 
				responseHandler, 
				true,
				false).execute();
    }
    
    //クルマのサービス利用者：仮会員登録時
    private void registerPreTunagaruMemberForGazooPreMember() {
        // Follows the same steps as registerPreTunagaruMember, with three differences: request
        // "01015", parsing with responseShiftToTunagaruPreMember, and also setting the first-auth
        // flag. It always ends at "pre-entry-completed" and never logs in.
        Handler responseHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        StringBuilder userId = new StringBuilder();
                        StringBuilder password = new StringBuilder();
                        StringBuilder internalMemberId = new StringBuilder();
                        StringBuilder internalDeviceId = new StringBuilder();
                        AuthConnector authConnector = AuthConnector.getInstance();
                        String errorCode = authConnector.responseShiftToTunagaruPreMember((String) msg.obj, userId, password, internalMemberId, internalDeviceId);

                        if (errorCode.equals("001000")) {
                            String stringUserId = userId.toString();
                            String stringPassword = password.toString();
                            String stringInternalMemberId = internalMemberId.toString();
                            String stringInternalDeviceId = internalDeviceId.toString();
                            if (stringUserId == null || stringUserId.equals("") || stringPassword == null || stringPassword.equals("")) {
                                handleWarning(R.string.dlg_msg_error_default);
                                return;
                            }
                            gazooUser = new GazooUser();
                            gazooUser.setUserId(stringUserId);
                            gazooUser.setPassword(stringPassword);
                            gazooUser.setInternalMemberId(stringInternalMemberId);
                            gazooUser.setInternalDeviceId(stringInternalDeviceId);
                            SharedPreferences preferences = getSharedPreferences("PrefTempPreMemberInfo", MODE_PRIVATE);
                            SharedPreferences.Editor settingsEdit = preferences.edit();
                            settingsEdit.putString("tempPreMemberUserId", gazooUser.getUserId());
                            settingsEdit.putString("tempPreMemberPassword", gazooUser.getPassword());
                            settingsEdit.putString("tempPreMemberInternalMemberId", gazooUser.getInternalMemberId());
                            settingsEdit.putString("tempPreMemberInternalDeviceId", gazooUser.getInternalDeviceId());
                            settingsEdit.commit();

                            LoginStatus loginStatus = AppMain.getLoginStatus();
                            loginStatus.setLoginType(LoginStatus.LoginType.REGULAR);
                            loginStatus.setAutoLoginEnabled(true);
                            loginStatus.setAuthorized(false);
                            AppMain.setLoginStatus(loginStatus);
                            authConnector.updateLoginStatus(TermsOfServiceActivity.this, loginStatus.getStatus());

                            //ログイン時に初回認証が済んだことを保持
                            authConnector.setTConnectFirstAuthFlag(TermsOfServiceActivity.this, true);

                            AppMain.agreementPreferencesUpdate(gazooUser.getUserId()); // 利用規約同意状態を保存

                            gotoNextForm(new FormItem("pre-entry-completed"));
                            return;
                        } else {
                            handleWarning(R.string.dlg_msg_error_default);
                            return;
                        }
                    default:
                        break;
                }
            }
        };

        AsyncTaskManager actionTask = new AsyncTaskManager(this, "01015", responseHandler, true, false);
        actionTask.execute();
    }

    /**
     * 仮会員登録時の自動ログイン処理本体.
     */
    private void loginRegular() {
        // Requires gazooUser to be set; the only caller in this file is the registration handler
        // after it assigns gazooUser. Sends "serviceLoginRegular" with the user id, the password
        // and "true".
        Handler responseHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    handleLoginResponse((String) msg.obj);
                    break;
                default:
                    break;
                }
            }
        };

        AsyncTaskManager actionTask = new AsyncTaskManager(this, "serviceLoginRegular", responseHandler,
                true, false);

        String userId = gazooUser.getUserId();
        String password = gazooUser.getPassword();
        // When stubs are enabled, StubControl is loaded with fixed status values plus the same
        // credentials before the request runs.
        if (Constants.STUB_ENABLED) {
        	StubControl.getInstance().setLoginStatus("3");
            StubControl.getInstance().setNaviStatus("0");
            StubControl.getInstance().setTelNo("19012345678");
            StubControl.getInstance().setUserId(userId);
            StubControl.getInstance().setPassword(password);
            StubControl.getInstance().setPreFlag("1");
        }

        actionTask.execute(userId, password, "true");
    }

    /**
     * ログイン処理APIの応答データを解析し、メンバ変数などに値をセットします。
     * @param responseBody ログイン処理APIの応答データのボディ部
     */
    private void handleLoginResponse(String responseBody) {
        
        // A new GBookUser replaces AppMain's user before the error code is checked, so even a
        // failed login overwrites it.
        GBookUser gBookUser = new GBookUser(); // 取得したユーザデータを格納する場所

        // APIの応答から、ユーザデータを取り出す
        AuthConnector authConnector = AuthConnector.getInstance();
        String errorCode = authConnector.receiveLogin(responseBody, gBookUser);

        // gBookUser変数の内容をAppMainのシングルトンにセット
        AppMain.setGBookUser(gBookUser);

        // Both "001000" and "101007" count as a successful login.
        if (errorCode.equals("001000") || errorCode.equals("101007")) {
            if (formParams.getString("formId").equals("gazoo-entry-tos")) {
                // The gazoo entry path goes to the gazoo new-entry edit form and finishes. The
                // other branch follows the same navi, SAML and product-list chain as entry(),
                // ending at "tconnect-home".
                gotoNextForm(new FormItem("gazoo-new-entry-edit"));
                finish();
            } else {
                // 初回認証を処理した事を記録
                authConnector.setTConnectFirstAuthFlag(this, true);
                // ログインできた場合、同意済みの「G-BOOK」利用規約のIDを保存する
                AppMain.agreementPreferencesUpdate(gBookUser.getCardId());
                //API呼び出し（ナビ専用API）
                Handler naviHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getIssueSAML("tconnect-home");
                    }
                };
                getNaviUserInfo(this, naviHandler);
            }
        } else if (errorCode.equals(Integer.toString(30))) {
            handleWarning(R.string.dlg_msg_error_connection_failed);
        } else {
            handleWarning(R.string.dlg_msg_error_default);
        }
    }

    /**
     * SAML取得処理.
     * @param action
     */
    private void getIssueSAML(final String action) {

        // 処理終了時のハンドラ処理を予約する
        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        StringBuilder assertion = new StringBuilder();
                        AuthConnector authConnector = AuthConnector.getInstance();
                        String errorCode = authConnector.receiveIssueSAML((String) msg.obj, assertion);
                        if (errorCode.equals("001000")) {
                            String stringAssertion = assertion.toString();
                            if (stringAssertion == null || stringAssertion.equals("")) {
                                handleError(R.string.dlg_msg_error_default);
                                return;
                            }

                            GBookUser gBookUser = AppMain.getGBookUser();
                            gBookUser.setAssertion(stringAssertion);
                            AppMain.setGBookUser(gBookUser);
                            
                            // Assertionを含むユーザ情報を保存
                            authConnector.saveGBookUser(TermsOfServiceActivity.this, gBookUser);
                            
                            getProductList(action);
                        } else {
                            handleError(R.string.dlg_msg_error_default);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        new AsyncTaskManager(this, "01016", responseHandler, true, false).execute();
        
    }

    /**
     * 次のActivityを呼び出します。
     * 
     * @param action
     */
    private void gotoNextFormProc(final String action) {
        // This is the last step of the login chains: open action, then finish this screen.
        gotoNextForm(new FormItem(action));
        finish();
    }
    
    /**
     * 購入可能商品一覧取得処理.
     * @param action
     */
    private void getProductList(final String action) {

        // 処理終了時のハンドラ処理を予約する
        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 0:
                        String result = "";
                        if(msg.obj != null ){
                            result = (String)msg.obj;
                        }
                        Log4z.trace("getProductList:>>>Param.result:" + result);
                        if(result.equals("OK")){
                            gotoNextFormProc(action);
                        }else{
                            Log4z.error("Param.result is not OK");
                            handleError(R.string.dlg_msg_error_default);
                        }
                        break;

                    default:
                        break;
                }
            }
        };


        try {

            //コンテンツを取得済みかどうかを確認する
            List<BillingConnector.AppContentRecord> contentList =  BillingConnector.getInstance().getProductListInDevice(this);
            // For example, a stored list of size 0 counts as not fetched, and the request is sent.
            if((contentList == null) || (contentList.size() < 1)){
                //コンテンツが取得できていない場合は商品一覧取得APIを呼び出す
                new AsyncTaskManager(this, "61001", responseHandler, true, false).execute();                
            }
            else{
                //既にコンテンツが取得済みの場合は次画面へ遷移する
                gotoNextFormProc(action);
            }
        } catch (Exception e) {
            // Any exception while reading the stored list is logged and shown through handleError,
            // which closes the activities.
            Log4z.fatal(e);
            handleError(R.string.dlg_msg_error_default);
            return;
        } 
    }
    /**
     * New Entryフロー用の警告表示ダイアログを表示する。
     */
    private void handleWarningForNewEntry() {
        // The dialog is shown on AppMain.getActivity(). Dismissing it clears the auto-login flag
        // and opens "g-book-new-entry-edit" through the superclass gotoNextForm, without finishing
        // this screen.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AppMain.setNowUnderAutoLogin(false);
                TermsOfServiceActivity.super.gotoNextForm(new FormItem("g-book-new-entry-edit"));
            }
        };
        DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.INFORMATION, R.string.dlg_msg_error_not_updated, handler);
    }

	/** 権限が付与されているかどうか
	 * 
	 * 利用規約の画面では常に認証済みとして扱う。
	 * 
	 * @return true:認証がある場合、false:認証がない場合
	 */
	@Override
	protected boolean hasAuthorizedInfo() {
		return true;
	}

	/**
	 * オプションメニュー用メニューアイテムを追加するメソッド
	 */
	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

}
