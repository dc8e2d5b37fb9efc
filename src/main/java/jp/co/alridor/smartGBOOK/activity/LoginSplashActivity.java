/*
 * Runs the launch sequence that decides which screen the app opens first. onCreate or onNewIntent
 * records the start-up mode and launching intent in AppMain, then checks runtime permissions. Once
 * all are granted, checkAppEndStatus fetches an app-end notice, and handleXmlResult either shows
 * the app-end form or continues through commonCheck and commonResume. checkLoginStatus or
 * checkLoginStatusForTConnectFirstAuth then picks a form from stored temporary credentials, the
 * saved GBookUser and the login status. A background login's reply goes through VersionChecker
 * back into onCompleteVersionCheck and handleLoginResponse. The loginStatus and startUpModeApplied
 * fields carry state between these steps, and dialog results arrive later through Handler
 * callbacks.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AppEndConnector;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.GazooUser;
import jp.co.alridor.smartGBOOK.launcher.net.LoginStatus;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.TrackingHelper;
import jp.co.alridor.smartGBOOK.launcher.vc.ValuesChainCooperation;
import jp.co.alridor.smartGBOOK.launcher.version.VersionChecker;
import jp.co.alridor.smartGBOOK.push.GoogleCloudMessagingUtil;

public class LoginSplashActivity extends BaseAnnouncementActivity implements VersionChecker.VersionCheckListener {
    /**
     * Every entry must be granted before start-up continues. The same array is passed to
     * requestPermissions, so the grant results come back in this order.
     */
    private static final String[] PERMISSION_ALL = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CALL_PHONE
    };
    /**
     * Request code passed with the permission request; onRequestPermissionsResult acts only on
     * results carrying this value.
     */
    private static final int CODE_REQUEST_PERMISSION = 16;
    /**
     * Delay in milliseconds used by gotoNextFormDelayed and gotoNextFormForResultDelayed, so the
     * splash form stays visible for about 2.5 seconds before most automatic transitions.
     */
    private static final int DELAY_TIME = 2500;

    /**
     * Set by checkLoginStatus or checkLoginStatusForTConnectFirstAuth and cleared in onDestroy.
     * Many dialog and response handlers return early without navigating when it is null, so those
     * callbacks do nothing unless a login check has run first.
     */
    private LoginStatus loginStatus = null;
    /**
     * Set by commonCheck when a start-up action has already chosen the next form. commonResume
     * reads it to skip the normal login check once, then sets it back to false.
     */
    private boolean startUpModeApplied = false;

    @Override
    protected boolean hasAuthorizedInfo() {
        // Always reports authorized info to the base class, even before any login has been checked
        // on this screen.
        return true;
    }

    @Override
    protected void onBeginAnnouncement() {
        // Do nothing
    }

    @Override
    public boolean onCreateOriginalOptionMenu(Menu menu) {
        // Do nothing
        return true;
    }

    /**
     * Start-up order matters here: AppMain is initialized first, and the form parameters, saved
     * user and start-up mode are all stored before super.onCreate runs. After that, the permission
     * check decides whether to continue now or wait for the permission result.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMain.initialize();

        // getExtras returns null when the launching intent has no extras, so an empty Bundle is
        // used in that case to carry the form parameters.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBundle("formParams", prepareFormParams());
        // putExtras merges the bundle back into the launching intent, so later getIntent calls see
        // the "formParams" entry.
        getIntent().putExtras(bundle);

        // A saved user is copied into AppMain only when one exists, so a null restore leaves the
        // current AppMain user unchanged.
        GBookUser gBookUser = AuthConnector.getInstance().restoreGBookUser(this);
        if (gBookUser != null) {
            AppMain.setGBookUser(gBookUser);
        }

        TrackingHelper.trackAppStart();

        // The mode extra may be null. It is stored as-is, so a launch without a mode replaces any
        // earlier start-up mode with null.
        String mode = getIntent().getStringExtra("mode");
        AppMain.setStartUpMode(mode);

        // 記録しておく
        if ((mode != null) && !mode.equals("")) {
            AppMain.setStartUpIntent( getIntent() );
            TrackingHelper.trackLaunchApp(getIntent().getStringExtra("appname"));
            if(mode.equals("navi-jam-push")) {
                AppMain.setJamPush(true);
            }
            if(mode.equals("launchapp-push")) {
                AppMain.setLaunchAppPush(true);
            }
        }

        String intentAction = getIntent().getAction();
        // A VIEW intent whose URI host matches "smartGBOOK" ignoring case overrides the
        // extra-based mode with "navigate-by-uri". For example, a host of "SMARTGBOOK" also
        // matches, while a URI without a host does not.
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String host = uri.getHost();
                if (host != null && host.toString().equalsIgnoreCase("smartGBOOK")) {
                    AppMain.setStartUpMode("navigate-by-uri");

                    // 記録しておく
                    AppMain.setStartUpIntent( getIntent() );
                }
            }
        }

        // Called after all start-up state is stored, so that state is already in place when the
        // base class's onCreate runs.
        super.onCreate(savedInstanceState);

        // The service key is installed on every creation, before the login-status checks that run
        // later in the sequence.
        AuthConnector.getInstance().installServiceKey(this);

        // 認証フラグを未チェックに戻す
        AppMain.initAuthorizationChecked();

        // パーミッションチェック
        if (isPermissionGrantedAll()) {
            // アプリ終了チェック
            checkAppEndStatus();
        } else {
            // When any permission is missing, start-up pauses here and resumes in
            // onRequestPermissionsResult with the same request code.
            ActivityCompat.requestPermissions(this, PERMISSION_ALL, CODE_REQUEST_PERMISSION);
        }
    }

    @Override
    protected Bundle prepareFormParams() {
        Bundle bundle = new Bundle();
        bundle.putString("formId", "login-splash");
        bundle.putInt("resId", R.layout.form_login_splash_layout);
        return bundle;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log4z.trace("##### onNewIntent at LoginSplash: " + this);
        super.onNewIntent(intent);

        // Replaces the stored intent so every later getIntent call, including those in
        // prepareNextFormParams and the start-up action checks, reads the new extras.
        setIntent(intent);

        // それまで走っていたバックグラウンド処理の状態をリセットする
        AppMain.setTerminateEnabled(false);
        // Clears the terminate flag and the callback info left by earlier work, so commonResume
        // does not shut the app down because of a previous failure.
        AppMain.removeCallbackInfo();

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBundle("formParams", prepareFormParams());
        getIntent().putExtras(bundle);

        String mode = getIntent().getStringExtra("mode");
        AppMain.setStartUpMode(mode);

        // 記録しておく
        if ((mode != null) && !mode.equals("")) {
            AppMain.setStartUpIntent( getIntent() );
        }

        String intentAction = getIntent().getAction();
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String host = uri.getHost();
                if (host != null && host.toString().equalsIgnoreCase("smartGBOOK")) {
                    AppMain.setStartUpMode("navigate-by-uri");

                    // 記録しておく
                    AppMain.setStartUpIntent( getIntent() );
                }
            }
        }

        // パーミッションチェック
        if (isPermissionGrantedAll()) {
            // アプリ終了チェック
            checkAppEndStatus();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_ALL, CODE_REQUEST_PERMISSION);
        }
    }

    /**
     * Runs once the app-end check allows start-up, and again when the activity result with request
     * code 4 is RESULT_OK. A handled "passport" intent ends the activity here. Otherwise the
     * start-up action is tried first, and its result tells commonResume whether a normal login
     * check is still needed.
     */
    private void commonCheck() {
        /* ValuesChainCooperationによるインテント処理 */
        if (ValuesChainCooperation.handleIntent((AppMain)this.getApplication(), this.getIntent())) {
            // Only the "passport" mode stops here. Other modes handled by ValuesChainCooperation
            // fall through to the normal routing below.
            if ("passport".equals(AppMain.getStartUpMode())) {
                /* passportモードの場合は起動モードをリセットして終了する */
                AppMain.setStartUpMode(null);

                finish();

                return;
            }
        }

        // 遷移先を決定する

        // ユーザー情報があること確認する（情報があれば既存）
        boolean bExist = AuthConnector.getInstance().getTConnectFirstAuthFlag(this);

        if (bExist) {
            // 既存ユーザー
            startUpModeApplied = gotoNextFormWithStartUpMode();
        } else {
            // 新規ユーザー
            startUpModeApplied = gotoNextFormWithStartUpModeWithFirstTime();
        }

        // アプリ評価回数をアップさせる
        AppMain.countAppRatingNumber();

        // アプリ起動処理
        commonResume();
    }

    /**
     * A terminate request set by an earlier failure dialog takes priority and closes the app.
     * Otherwise a forced update dialog blocks further routing. If neither applies, the login check
     * runs unless a start-up action already chose the next form.
     */
    private void commonResume() {

        if (AppMain.isTerminateEnabled() == false) {
            // 強制アップデートが必要な場合はダイアログを表示する
            if (VersionChecker.isNeedShowForceUpdateDialog()) {
                VersionChecker.getForceUpdateDialog(this).show();
            } else {
                if (!startUpModeApplied) {

                    // ユーザー情報があること確認する（情報があれば既存）
                    boolean bExist = AuthConnector.getInstance().getTConnectFirstAuthFlag(this);

                    if (bExist) {
                        // 既存ユーザー
                        // 自動ログイン状態を確認する
                        checkLoginStatus();
                    } else {
                        // 新規ユーザー
                        // 自動ログイン状態を確認する
                        checkLoginStatusForTConnectFirstAuth();
                    }
                } else {
                    // Consumes the one-shot flag so that a later call to this method performs the
                    // login check again.
                    startUpModeApplied = false;
                }
            }
        } else {
            // The flag is cleared before AppMain.terminate so that the next launch does not find
            // it still set.
            AppMain.setTerminateEnabled(false);

            AppMain.terminate();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the field makes late dialog and network callbacks take their null-status early
        // return instead of updating the login state.
        loginStatus = null;
    }

    /**
     * Handles the start-up action for a user without the first-auth flag. Only "gazoo-entry" is
     * handled: the user is always shown the wrong-ID error and then sent to the "login-from-vc"
     * screen. It returns true only in that case, which makes commonResume skip its login check.
     */
    private boolean gotoNextFormWithStartUpModeWithFirstTime() {
        boolean result = false;
        String action = ActivityFactory.getInstance().getStartUpAction();
        if ("gazoo-entry".equals(action)) {
            // A fresh LoginStatus built from 0 replaces the global status before the error flow
            // starts.
            AppMain.setLoginStatus(new LoginStatus(0));

            // バックグラウンド実行を停止する
            AppMain.removeCallbackInfo();

            // The dialog is posted to run about 100 ms later on this thread's looper rather than
            // shown inside the current start-up call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogFactory.show(LoginSplashActivity.this, DialogFactory
                            .DialogType.ERROR, R.string.dlg_msg_vcerr_wrong_id, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            // ログイン画面に遷移する
                            gotoNextForm(new FormItem("login-from-vc"));

                            // The splash is finished only after the user dismisses the dialog, so
                            // it stays underneath the dialog until then.
                            finish();
                        }
                    });
                }
            }, 100);

            // 起動モードをリセットする
            AppMain.setStartUpMode(null);

            result = true;
        }
        return result;
    }

    /**
     * Handles the start-up action for a user who has the first-auth flag. An empty action returns
     * false. "gazoo-entry" returns true after either continuing the login or showing an error. Any
     * other non-empty action also returns false, leaving routing to commonResume.
     */
    private boolean gotoNextFormWithStartUpMode() {
        boolean result = false;
        String action = ActivityFactory.getInstance().getStartUpAction();
        if (!action.equals("")) {
            Log4z.trace("### gotoNextFormWithStartUpMode action: " + action);
            if ("gazoo-entry".equals(action)) {
                AppMain.setLoginStatus(new LoginStatus(0));

                // 端末に保存されているGBookUser情報を取得する
                GBookUser info = AuthConnector.getInstance().restoreGBookUser(this);

                // 次処理分岐
                if (info != null && info.getCardId().equals(getIntent().getStringExtra("uid")) && info.isPreMember()) {
                    // 上記条件を満たす場合はG-BOOKログイン継続する

                    // ユーザー情報を設定する
                    AppMain.setGBookUser(info);

                    // ログイン継続
                    gotoNextForm(new FormItem(action));
                    finish();
                } else {
                    // バックグラウンド実行を停止する
                    AppMain.removeCallbackInfo();

                    // 失敗時のエラー表示の出し分け
                    boolean isAlreadyMember = false;
                    // The error text depends on the case. With a saved card id "A", a uid of "A"
                    // and a non-pre-member user, the already-member message is shown and the app
                    // finishes without opening a login screen. With a uid of "B", the wrong-ID
                    // message is shown, followed by "login-from-vc".
                    if (info != null && info.getCardId().equals(getIntent().getStringExtra("uid")) && !info.isPreMember()) {
                        // 上記条件を満たす場合は既に本会員になっている場合
                        isAlreadyMember = true;
                    }

                    // エラー表示する
                    final int resId = (isAlreadyMember) ? R.string.dlg_msg_vcerr_already_member : R.string.dlg_msg_vcerr_wrong_id;

                    // An effectively final copy is needed so the anonymous Handler can read the
                    // flag.
                    final boolean finalIsAlreadyMember = isAlreadyMember;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogFactory.show(LoginSplashActivity.this, DialogFactory.DialogType.ERROR, resId, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);

                                    // 既に本会員の場合はログイン画面に遷移しない
                                    if (!finalIsAlreadyMember) {
                                        // ログイン画面に遷移する
                                        gotoNextForm(new FormItem("login-from-vc"));
                                    }

                                    finish();
                                }
                            });
                        }
                    }, 100);
                }

                // 起動モードをリセットする
                AppMain.setStartUpMode(null);

                // The start-up mode is reset in both outcomes above, so the action is not applied
                // again on a later pass.
                result = true;
            }
        }
        return result;
    }

    /**
     * Picks the route for an existing user in priority order: temporary pre-member credentials,
     * then temporary login credentials, then the saved GBookUser. The two temporary pairs start a
     * background login, while the saved-user path chooses between auto-login and a delayed
     * navigation.
     */
    private void checkLoginStatus() {
        this.loginStatus = AuthConnector.getInstance().checkLoginStatus(this);

        Log4z.trace("### loginStatus authorized: " +
                this.loginStatus.isAuthorized() + " autologin enabled: " + this
                .loginStatus.isAutoLoginEnabled());

        // The freshly read status is published to AppMain before any branch changes its auto-login
        // flag. Later branches change the same object, so AppMain sees those changes too.
        AppMain.setLoginStatus(this.loginStatus);

        // ユーザー情報などから画面遷移先を決定する
        SharedPreferences prefs = getSharedPreferences("PrefTempPreMemberInfo", MODE_PRIVATE);
        String tmpPreMemberUserId = prefs.getString("tempPreMemberUserId", "");
        String tmpPreMemberPassword = prefs.getString("tempPreMemberPassword", "");
        SharedPreferences prefsTmpLoginInfo = getSharedPreferences("PrefTempLoginInfo",
                                                                   MODE_PRIVATE);
        String tmpLoginUserId = prefsTmpLoginInfo.getString("tempLoginUserId", "");
        String tmpLoginPassword = prefsTmpLoginInfo.getString("tempLoginPassword", "");

        // A pair counts as present when either value is non-empty. For example, a stored user id
        // "x" with an empty password still triggers a login attempt with an empty password.
        if (!(tmpPreMemberUserId.equals("") && tmpPreMemberPassword.equals(""))) {
            // プレ会員IDがある場合
            Log4z.trace("### checkLoginStatus PreMember ID was found");

            // 自動ログイン状態とする
            loginStatus.setAutoLoginEnabled(true);

            // The pre-member pair wins whenever both temporary pairs are stored; the temporary
            // login pair is read only when the pre-member pair is empty.
            loginRegularForTempInfo(tmpPreMemberUserId, tmpPreMemberPassword);
        } else {
            // プレ会員IDがない場合だけテンポラリIDを確認する
            if (!(tmpLoginUserId.equals("") && tmpLoginPassword.equals(""))) {
                // テンポラリログインID,ログインPassがある場合、フラグは true (自動ログイン)
                Log4z.trace("### checkLoginStatus Temp login ID was found");

                // 自動ログイン状態とする
                loginStatus.setAutoLoginEnabled(true);

                loginRegularForTempInfo(tmpLoginUserId, tmpLoginPassword);

            } else {
                GBookUser gBookUser = AuthConnector.getInstance().restoreGBookUser(this);

                // テンポラリログインID,ログインPassがない場合は通常ログイン
                if (gBookUser == null) {
                    Log4z.trace("### checkLoginStatus GBookUser info was not found");
                    // A device without a saved user, or a user who has not agreed to the pre-entry
                    // terms, gets the first-time screen after DELAY_TIME.
                    gotoNextFormDelayed("first-time", DELAY_TIME);
                } else if (gBookUser.hasNoAgreementPreEntryTOS()) {
                    Log4z.trace("### checkLoginStatus GBookUser info was not found (no agreement of TOS)");
                    gotoNextFormDelayed("first-time", DELAY_TIME);
                } else {
                    if (gBookUser.isPreMember()) {
                        // 自動ログイン状態とする
                        loginStatus.setAutoLoginEnabled(true);

                        // Only a pre-member whose user type is not "1" gets the upgrade notice.
                        // Execution still continues to the authorization check below after this is
                        // scheduled.
                        if (!"1".equals(gBookUser.getUserType())) {
                            // プレ会員から本会員への移行通知を出す
                            gotoNextFormDelayed("upgrade-notification-for-g-book-pre-member",
                                                DELAY_TIME);
                        }
                    }

                    // Only an authorized status with auto-login enabled reaches autoLogin. Every
                    // other combination schedules the "login" form after the delay, and both
                    // branches of the unauthorized case do the same.
                    if (loginStatus.isAuthorized()) {
                        if (loginStatus.isAutoLoginEnabled()) { // auto-login
                            autoLogin(gBookUser);
                        } else { // regular-login
                            gotoNextFormDelayed("login", DELAY_TIME);
                        }
                    } else {
                        if (gBookUser.isPreMember()) {
                            // プレ会員:再ログイン
                            gotoNextFormDelayed("login", DELAY_TIME);
                        } else {
                            // 本会員:再ログイン
                            gotoNextFormDelayed("login", DELAY_TIME);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the route for a user without the first-auth flag. It reads the same stores in the same
     * priority order as checkLoginStatus. Unlike that method, a stored pre-member pair goes
     * straight to a form without logging in. When the saved user is not a pre-member and has
     * agreed to the terms, no navigation is started here.
     */
    private void checkLoginStatusForTConnectFirstAuth() {
        this.loginStatus = AuthConnector.getInstance().checkLoginStatus(this);

        Log4z.trace("### loginStatus authorized: " +
                this.loginStatus.isAuthorized() + " autologin enabled: " + this
                .loginStatus.isAutoLoginEnabled());

        AppMain.setLoginStatus(this.loginStatus);

        // ユーザー情報などから画面遷移先を決定する
        SharedPreferences prefs = getSharedPreferences("PrefTempPreMemberInfo", MODE_PRIVATE);
        String tmpPreMemberUserId = prefs.getString("tempPreMemberUserId", "");
        String tmpPreMemberPassword = prefs.getString("tempPreMemberPassword", "");
        SharedPreferences prefsTmpLoginInfo =
                getSharedPreferences("PrefTempLoginInfo", MODE_PRIVATE);
        String tmpLoginUserId = prefsTmpLoginInfo.getString("tempLoginUserId", "");
        String tmpLoginPassword = prefsTmpLoginInfo.getString("tempLoginPassword", "");

        if (!(tmpPreMemberUserId.equals("") && tmpPreMemberPassword.equals(""))) {
            // プレ会員IDがある場合
            Log4z.trace("### checkLoginStatusForTConnectFirstAuth PreMember ID was found");

            // 自動ログイン状態とする
            loginStatus.setAutoLoginEnabled(true);

            Log4z.trace("### TConn Auth 01-14");

            // These two booleans are read from the same preferences file as the temporary
            // pre-member credentials. The completed-entry screen takes precedence over the profile
            // edit screen.
            if (prefs.getBoolean("NeedPreEntryCompleted", false)) {
                // プレ会員登録完了画面
                gotoNextForm(new FormItem("pre-entry-completed"));
            } else if (prefs.getBoolean("NeedEditProfile", false)) {
                // 登録情報の編集画面に遷移
                GBookUser gbookUser = AuthConnector.getInstance().restoreGBookUser(this);
                // The profile edit screen reads the user from AppMain, so the saved user is
                // restored there before navigating. A null restore is stored as null.
                AppMain.setGBookUser(gbookUser);
                gotoNextForm(new FormItem("gazoo-new-entry-edit"));
            } else {
                gotoNextForm(new FormItem("upgrade-notification-for-g-book-pre-member"));
            }
        } else {
            // プレ会員IDがない場合だけテンポラリIDを確認する
            if (!(tmpLoginUserId.equals("") && tmpLoginPassword.equals(""))) {
                // テンポラリログインID,ログインPassがある場合、フラグは true (自動ログイン)
                Log4z.trace("### checkLoginStatusForTConnectFirstAuth Temp login ID was found");

                Log4z.trace("### TConn Auth 01-02");

                // 自動ログイン状態とする
                loginStatus.setAutoLoginEnabled(true);

                // Only the temporary login pair triggers a background login on this path. Its
                // reply arrives through onCompleteVersionCheck.
                loginRegularForTempInfo(tmpLoginUserId, tmpLoginPassword);
            } else {
                GBookUser gBookUser = AuthConnector.getInstance().restoreGBookUser(this);

                // テンポラリログインID,ログインPassがない場合は通常ログイン
                if (gBookUser == null) {
                    Log4z.trace(
                            "### checkLoginStatusForTConnectFirstAuth GBookUser info was not " +
                                    "found");

                    // アプリ初回起動画面
                    Log4z.trace("### TConn Auth 01-01");
                    Log4z.trace("### TConn Auth 01-07");
                    Log4z.trace("### TConn Auth 01-13");
                    gotoNextFormDelayed("first-time", DELAY_TIME);
                } else if (gBookUser.hasNoAgreementPreEntryTOS()) {
                    Log4z.trace(
                            "### checkLoginStatusForTConnectFirstAuth GBookUser info was not " +
                                    "found (no agreement of TOS)");
                    Log4z.trace("### TConn Auth 01-01 (2)");
                    Log4z.trace("### TConn Auth 01-07 (2)");
                    Log4z.trace("### TConn Auth 01-13 (2)");
                    gotoNextFormDelayed("first-time", DELAY_TIME);
                } else {
                    if (gBookUser.isPreMember()) {
                        // 自動ログイン状態とする
                        loginStatus.setAutoLoginEnabled(true);
                    }
                    Log4z.trace("### checkLoginStatusForTConnectFirstAuth GBookUser info was found");

                    // プレ会員の場合
                    if (gBookUser.isPreMember() && loginStatus.isAutoLoginEnabled()) {
                        // プレ会員からアップグレード通知画面に遷移する
                        Log4z.trace("### TConn Auth 01-14");
                        gotoNextForm(new FormItem("upgrade-notification-for-g-book-pre-member"));
                    }
                }
            }
        }
    }

    /**
     * Navigates after a delay in milliseconds. The Handler is created on the calling thread, so
     * the transition runs on that thread's looper once the delay elapses.
     */
    private void gotoNextFormDelayed(final String action, int delay) {

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                gotoNextForm(new FormItem(action));
            }
        };

        handler.sendMessageDelayed(Message.obtain(), delay);
    }

    /**
     * Used for the terms-of-service routes in handleLoginResponse; it navigates immediately, the
     * same way as gotoNextForm.
     */
    private void gotoNextFormForFailure(String action) {
        gotoNextForm(new FormItem(action));
    }

    @Override
    protected Bundle prepareNextFormParams(FormItem formItem) {
        Bundle bundle = super.prepareNextFormParams(formItem);

        String action = formItem.getAction();

        if (action.equals("login")) {
            // The login form receives the whole FormItem as a serialized extra.
            bundle.putSerializable("formItem", formItem);

            if (action.equals("g-book-tos") ||
                    action.equals("g-book-tos-only") ||
                    action.equals("g-book-tos-with-entry")) {
                bundle.putBoolean("fromSplash", true);
            } else if (formItem.getAction().equals("g-book-select-terminals-edit")) {
                // do nothing
            }
        } else if (formItem.getAction().equals("spot-detail")) {
            bundle.putSerializable("formItem", formItem);
        } else if (action.equals("pre-entry-completed")) {
            SharedPreferences prefs = getSharedPreferences("PrefTempPreMemberInfo", MODE_PRIVATE);
            String tmpPreMemberUserId = prefs.getString("tempPreMemberUserId", "");
            String tmpPreMemberPassword = prefs.getString("tempPreMemberPassword", "");
            GazooUser gazooUser = new GazooUser();
            gazooUser.setUserId(tmpPreMemberUserId);
            gazooUser.setPassword(tmpPreMemberPassword);
            bundle.putSerializable("gazooUser", gazooUser);
        } else if(action.equals("login-from-vc")) {
            // 連携元から渡されたIDをログイン画面に渡す
            bundle.putString("PARAM_UID_FROM_VC", getIntent().getStringExtra("uid"));

            // バックグラウンド実行を停止する
            AppMain.removeCallbackInfo();
        } else if(formItem.getAction().equals("navi-guide")) {
            bundle.putBoolean("fromSplash", true);
        }


        return bundle;
    }

    @Override
    protected void gotoNextForm(FormItem formItem) {
        String action = formItem.getAction();
        if (action.equals("tconnect-home") ||
                action.equals("g-book-select-terminals-edit") ||
                action.equals("g-book-new-entry-edit")) {
            // For example, with DCM type "1" and use-start status "2", the next form becomes
            // "dcm-identification-confirm". Status "9" falls through to the terms check. Any other
            // status, or a DCM type other than "1" or "0", shows the default error instead.
            if (AppMain.getGBookUser().getDcmType().equals("1")) {
                FormItem dcmFormItem = null;

                String useStartStatus = AppMain.getGBookUser().getUseStartStatus();
                if (useStartStatus.equals("1")) {
                    dcmFormItem = new FormItem("dcm-identification-input");
                } else if (useStartStatus.equals("2")) {
                    dcmFormItem = new FormItem("dcm-identification-confirm");
                } else if (useStartStatus.equals("3")) {
                    dcmFormItem = new FormItem("dcm-start-use");
                } else if (useStartStatus.equals("9")) {
                    // do nothing
                } else {
                    handleError(R.string.dlg_msg_error_default);
                    return;
                }

                if (dcmFormItem != null) {
                    Bundle bundle = prepareNextFormParams(dcmFormItem);

                    // statusを設定する
                    if (loginStatus == null) {
                        return;
                    }
                    AppMain.setLoginStatus(this.loginStatus);

                    // loginStatusを記録する
                    AuthConnector.getInstance().updateLoginStatus(this, this.loginStatus.getStatus());

                    // 次画面に遷移する
                    ActivityFactory.getInstance().gotoNextForm(this, bundle);
                    return;
                }

            } else if (AppMain.getGBookUser().getDcmType().equals("0")) {
                // do nothing
            } else {
                handleError(R.string.dlg_msg_error_default);
                return;
            }

            // 利用規約同意の状態に応じて画面遷移
            if (!AppMain.isAgreementTConnect(AppMain.getGBookUser().getCardId())) {
                // The original action is saved as "lastAction" so the terms screen can continue to
                // it after the user agrees.
                Bundle bundle = prepareNextFormParams(new FormItem("tos-tconnect-2014"));
                bundle.putString("lastAction", action);
                // statusを設定する
                if (loginStatus == null) {
                    return;
                }
                AppMain.setLoginStatus(this.loginStatus);

                // loginStatusを記録する
                AuthConnector.getInstance().updateLoginStatus(this, this.loginStatus.getStatus());

                ActivityFactory.getInstance().gotoNextForm(this, bundle);
                return;
            } else {
                // When the terms are already agreed, new-entry-edit is not opened from here. The
                // warning dialog opens it after the user dismisses it.
                if (action.equals("g-book-new-entry-edit")) {
                    // アップデートされなかった場合、アラートを出す
                    handleWarning(R.string.dlg_msg_error_not_updated);
                    return;
                }
            }
        }

        super.gotoNextForm(formItem);
        finish();
    }

    /**
     * Stores the user and either logs in again in the background or continues with the session
     * that already exists. Only the REGULAR and SIMPLE login types start a background login; any
     * other type does nothing on that branch.
     */
    private void autoLogin(GBookUser gBookUser) {
        AppMain.setGBookUser(gBookUser);

        // If its necessary to login at back ground.
        if (AuthConnector.getInstance().isNeedAutoLogin(this)) {
            Log4z.trace("### LoginSplashActivity.autoLogin: login at background");

            // Login at background.
            if (loginStatus.getLoginType() == LoginStatus.LoginType.REGULAR) {
                // The auto-login flag is raised before the request starts, and the error and terms
                // branches of the response handling clear it again.
                AppMain.setNowUnderAutoLogin(true);
                loginRegular();
            } else if (loginStatus.getLoginType() == LoginStatus.LoginType.SIMPLE) {
                AppMain.setNowUnderAutoLogin(true);
                loginSimple();
            }
        } else {
            // helpnetのG-Sensorサービスを制御する
            ActivityFactory.getInstance().controlGSensorService(
                    gBookUser.getHelpNetStatus(),
                    gBookUser.getHelpNetId(),
                    gBookUser.getTelNo(),
                    this);

            // A start-up action that needs a logged-in user takes precedence; the portal home is
            // the fallback after DELAY_TIME.
            if (!gotoNextFormWithStartUpModeAfterLogin(false)) {
                gotoNextFormDelayed("tconnect-home", DELAY_TIME);
            }
        }
    }

    /**
     * Starts a background regular login. Only two message codes are handled: 0 passes the response
     * text to VersionChecker, which calls back onCompleteVersionCheck on this activity, and 3
     * shows a connection error. Any other code is ignored.
     */
    private void loginRegular() {

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    VersionChecker.handleLoginResponseWithVersionCheck((String)msg.obj, LoginSplashActivity.this);
                    break;

                case 3:
                    handleConnectionError(R.string.dlg_msg_error_connection_failed);
                    break;
                }
            }
        };

        AsyncTaskManager taskManager = new AsyncTaskManager(this,
                                                            "serviceLoginRegular",
                                                            handler,
                                                            false,
                                                            false);
        // Uses the same task name as loginRegularForTempInfo, but with null id and password
        // arguments instead of stored temporary credentials.
        taskManager.execute(null, null, "true");
    }

    /**
     * Same flow as loginRegular, but it runs the simple-login task with two arguments.
     */
    private void loginSimple() {

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    VersionChecker.handleLoginResponseWithVersionCheck((String)msg.obj, LoginSplashActivity.this);
                    break;

                case 3:
                    handleConnectionError(R.string.dlg_msg_error_connection_failed);
                    break;
                }
            }
        };

        AsyncTaskManager taskManager = new AsyncTaskManager(this,
                                                            "serviceLoginSimple",
                                                            handler,
                                                            false,
                                                            false);
        taskManager.execute(null, "true");
    }

    /**
     * Same handler as loginRegular, but the task receives the temporary id and password read from
     * preferences.
     */
    private void loginRegularForTempInfo(final String userId, final String password) {

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    VersionChecker.handleLoginResponseWithVersionCheck((String)msg.obj, LoginSplashActivity.this);
                    break;

                case 3:
                    handleConnectionError(R.string.dlg_msg_error_connection_failed);
                    break;
                }
            }
        };

        AsyncTaskManager taskManager = new AsyncTaskManager(this,
                                                            "serviceLoginRegular",
                                                            handler,
                                                            false,
                                                            false);
        taskManager.execute(userId, password, "true");
    }

    /**
     * Receives the result code string of a login after the version check. Several steps always run
     * before any branch, whatever the code: storing the user, registering for push, clearing both
     * temporary credential stores and setting the G-Sensor service. Each code then picks a screen,
     * starts a device entry, or shows a dialog that leads back to login.
     */
    private void handleLoginResponse(String responseXml, GBookUser gBookUser) {
        // メッセージIDごとの処理を行う

        AppMain.setGBookUser(gBookUser);

        // Push通知を登録する
        GoogleCloudMessagingUtil.register(this, gBookUser);

        // テンポラリのプレ会員情報削除を試みる
        SharedPreferences.Editor prefsTmp =
                getSharedPreferences("PrefTempPreMemberInfo", MODE_PRIVATE).edit();
        // Both temporary stores are cleared for every response code, so a failed attempt with
        // temporary credentials is not retried from them on the next start.
        prefsTmp.clear().commit();

        // テンポラリのログイン情報削除を試みる
        SharedPreferences.Editor prefsTmpLoginInfo =
                getSharedPreferences("PrefTempLoginInfo", MODE_PRIVATE).edit();
        prefsTmpLoginInfo.clear().commit();

        // helpnetのG-Sensorサービスを制御する
        ActivityFactory.getInstance().controlGSensorService(
                gBookUser.getHelpNetStatus(),
                gBookUser.getHelpNetId(),
                gBookUser.getTelNo(),
                this);

        // On success the user is saved and marked authorized before any navigation happens, so the
        // next screen sees an authorized status.
        if (responseXml.equals("001000")) {
            AuthConnector.getInstance().saveLastAutoLogin(this);

            AuthConnector.getInstance().saveGBookUser(this, gBookUser);

            // auth loginに成功したので状態を保存する
            if (loginStatus == null) {
                return;
            }
            loginStatus.setAuthorized(true);
            AppMain.setLoginStatus(loginStatus);

            // loginStatusを記録する
            AuthConnector.getInstance().updateLoginStatus(this, this.loginStatus.getStatus());

            // Determine if bluetooth connection.
            SharedPreferences prefs = getSharedPreferences("PrefSettings", MODE_PRIVATE);
            int valueForBluetooth = prefs.getInt("settingsBluetoothTarget", -1);

            // Both branches write -1 to both Bluetooth keys. A target device resets them only when
            // a target value is stored, and any other device does so only when the target key is
            // -1 or missing.
            if (AppMain.isBluetoothTargetDevice()) {
                // It is the bluetooth target device.
                if (valueForBluetooth != -1) {
                    Log4z.trace("### LoginSplashActivity.handleLoginResponse: Enabled bluetooth");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("settingsBluetooth", -1);
                    editor.putInt("settingsBluetoothTarget", -1);
                    editor.commit();
                }
            } else {
                // It is not bluetooth target device.
                if (valueForBluetooth == -1) {
                    Log4z.trace("### LoginSplashActivity.handleLoginResponse: Disabled bluetooth");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("settingsBluetooth", -1);
                    editor.putInt("settingsBluetoothTarget", -1);
                    editor.commit();
                }
            }

            // 端末の利用開始状態を見て画面遷移を継続する
            if (AppMain.getGBookUser().getDcmType().equals("1") && !AppMain.getGBookUser().getUseStartStatus().equals("9")) {
                // DCMの利用開始状態を見て画面遷移を継続する
                if (!gotoNextFormWithStartUpModeAfterLogin(true)) {
                    // 遷移先がない場合は、スマートG-BOOKポータル画面
                    gotoNextForm(new FormItem("tconnect-home"));
                }
            } else {
                // Naviユーザ情報取得を行う
                getNaviUserInfo(this, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Naviユーザ情報取得処理完了・SAML処理へ
                        getIssueSAML("tconnect-home");
                    }
                });

            }
        } else if (((responseXml.equals("101008")) || (responseXml.equals("101009")) || (responseXml.equals("101010"))) &&
                gBookUser.getPushOutDevicesCount() >= 3) {

            String typedTelNo = AppMain.getTelephoneNumber();
            if (typedTelNo.equals("")) {
                // go to terminal settings
                gotoNextForm(new FormItem("g-book-select-terminals-edit"));
            } else {
                String internalDeviceId = gBookUser.searchPushOutDeviceInternalDeviceIdByTelNo(typedTelNo);
                if ((internalDeviceId == null) || internalDeviceId.equals("")) {
                    // go to terminal settings
                    gotoNextForm(new FormItem("g-book-select-terminals-edit"));
                } else {
                    entry("tconnect-home", internalDeviceId);
                }
            }
        } else if (responseXml.equals(Integer.toString(30))) {
            // Restore to last card info.
            AppMain.setGBookUser(AuthConnector.getInstance().restoreGBookUser(this));

            // 状態を保存する
            if (loginStatus == null) {
                return;
            }
            loginStatus.setAuthorized(true);
            AppMain.setLoginStatus(loginStatus);
            // loginStatusを記録する
            AuthConnector.getInstance().updateLoginStatus(this, this.loginStatus.getStatus());

            gotoNextForm(new FormItem("tconnect-home"));
        } else if (responseXml.equals("101001")) { // hard locked
            handleError(R.string.dlg_msg_error_account_locked);
        } else if (responseXml.equals("101002")) { // ID unmatch
            handleError(R.string.dlg_msg_error_wrong_id);
        } else if (responseXml.equals("101004")) { // PIN unmatch
            handleError(R.string.dlg_msg_error_wrong_pin);
        } else if (responseXml.equals("101005")) {
            // For codes 101005 and 101006, pre-members get the default error instead of the
            // helpnet entry or the terms screen.
            if (gBookUser.isPreMember()) {
                handleError(R.string.dlg_msg_error_default);
            } else {
                // statusを設定する
                if (loginStatus == null) {
                    return;
                }
                AppMain.setLoginStatus(loginStatus);

                // loginStatusを記録する
                AuthConnector.getInstance().updateLoginStatus(this, this.loginStatus.getStatus());

                entry("helpnet-entry");
            }
        } else if (responseXml.equals("101006")) {
            if (gBookUser.isPreMember()) {
                handleError(R.string.dlg_msg_error_default);
            } else {
                AppMain.setNowUnderAutoLogin(false);

                // statusを設定する
                if (loginStatus == null) {
                    return;
                }
                AppMain.setLoginStatus(loginStatus);

                // loginStatusを記録する
                AuthConnector.getInstance().updateLoginStatus(this, this.loginStatus.getStatus());

                gotoNextFormForFailure("g-book-tos");
            }
        } else if (responseXml.equals("101007")) {
            AppMain.setNowUnderAutoLogin(false);

            // statusを設定する
            if (loginStatus == null) {
                return;
            }
            AppMain.setLoginStatus(loginStatus);

            // loginStatusを記録する
            AuthConnector.getInstance().updateLoginStatus(this, this.loginStatus.getStatus());

            // Worked case for code 101007: typed number "0900", stored number "0800", neither
            // unregistered nor disabled, so the numbers differ and "g-book-tos-with-entry" opens.
            // An empty typed number or an unregistered stored number opens "g-book-tos-only".
            String typedTelNo = AppMain.getTelephoneNumber();
            if (typedTelNo.equals("")) {
                gotoNextFormForFailure("g-book-tos-only");
            } else {
                if (gBookUser.isTelNoUnregistered()) {
                    gotoNextFormForFailure("g-book-tos-only");
                } else if (gBookUser.isTelNoDisabled() ||
                        !typedTelNo.equals(gBookUser.getTelNo())) {
                    gotoNextFormForFailure("g-book-tos-with-entry");
                } else {
                    gotoNextFormForFailure("g-book-tos-only");
                }
            }
        } else if (responseXml.equals("101008")) {

            // For code 101008, an empty typed number, an unregistered stored number or a matching
            // number starts the device entry. A disabled or different number opens the new-entry
            // edit screen.
            String typedTelNo = AppMain.getTelephoneNumber();
            if (typedTelNo.equals("")) {
                // entry with empty telephone number
                entry("tconnect-home");
            } else {
                if (gBookUser.isTelNoUnregistered()) {
                    entry("tconnect-home");
                } else if (gBookUser.isTelNoDisabled() ||
                           !typedTelNo.equals(gBookUser.getTelNo())) {
                    gotoNextForm(new FormItem("g-book-new-entry-edit"));
                } else {
                    entry("tconnect-home");
                }
            }
        } else if (responseXml.equals("101009")) {
            // Code 101009 checks only whether a number was typed; any typed number goes to the
            // new-entry edit screen.
            String typedTelNo = AppMain.getTelephoneNumber();
            if (typedTelNo.equals("")) {
                // entry with empty telephone number
                entry("tconnect-home");
            } else {
                gotoNextForm(new FormItem("g-book-new-entry-edit"));
            }
        } else if (responseXml.equals("101010")) {
            String typedTelNo = AppMain.getTelephoneNumber();
            if (typedTelNo.equals("")) {
                // entry with empty telephone number
                entry("tconnect-home");
            } else {
                if (gBookUser.isTelNoUnregistered()) {
                    entry("tconnect-home");
                } else if (gBookUser.isTelNoDisabled() ||
                           !typedTelNo.equals(gBookUser.getTelNo())) {
                    gotoNextForm(new FormItem("g-book-new-entry-edit"));
                } else {
                    entry("tconnect-home");
                }
            }
        } else if(responseXml.equals("201001")) {
            handleError(R.string.dlg_msg_error_wrong_id);
        } else if(responseXml.equals("301002") || responseXml.equals("301004")) {
            handleInfo(R.string.dlg_msg_beforehand);
        } else if(responseXml.equals("101003")) {
            handleError(R.string.dlg_msg_err_pin_expiration);
        } else if(responseXml.equals("101011")) {
            handleError(R.string.dlg_msg_err_auto_login_expiration);
        } else {
            handleError(R.string.dlg_msg_error_default);
        }
    }

    /**
     * Device entry without a specific device id; the task receives an empty device id.
     */
    private void entry(String action) {
        entry(action, "");
    }

    /**
     * Runs task "01002" and, on the result "001000", saves the user and device settings. It then
     * fetches navi user info and the SAML assertion, which leads to the announcement for the given
     * action. Only message code 0 is handled.
     */
    private void entry(final String action, String deviceId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The user is read from AppMain when the reply arrives, and receiveLogin fills the
                // reply into that same object.
                GBookUser gBookUser = AppMain.getGBookUser();

                switch (msg.what) {
                case 0:
                    String retval = AuthConnector.getInstance().receiveLogin((String)msg.obj,
                                                                             gBookUser);

                    if (retval.equals("001000")) {
                        AppMain.setGBookUser(gBookUser);

                        // 保存する
                        AuthConnector.getInstance().saveGBookUser(LoginSplashActivity.this,
                                                                  gBookUser);

                        // デバイスの設定をする
                        SharedPreferences prefs =
                                getSharedPreferences("PrefSettings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        // The receive-mail setting is given the value of a layout resource id, and
                        // both Bluetooth keys are set to -1 whichever branch runs. All these
                        // values are written in a single commit.
                        editor.putInt("settingsReceiveMail", R.layout.form_first_time_layout);
                        // Determine if bluetooth connection.
                        if (AppMain.isBluetoothTargetDevice()) {
                            // It is bluetooth target device.
                            editor.putInt("settingsBluetooth", -1);
                            editor.putInt("settingsBluetoothTarget", -1);
                        } else {
                            // It is not bluetooth target device.
                            editor.putInt("settingsBluetooth", -1);
                            editor.putInt("settingsBluetoothTarget", -1);
                        }
                        editor.commit();

                        // Naviユーザ情報取得
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                getIssueSAML(action);
                            }
                        };

                        getNaviUserInfo(LoginSplashActivity.this, handler);

                    } else if (retval.equals(Integer.toString(30))) {
                        // A "30" result here is shown as a connection failure, unlike
                        // handleLoginResponse, which treats "30" as a restore of the last card.
                        handleConnectionError(R.string.dlg_msg_error_connection_failed);
                    } else if (retval.equals("203007")) { // already registered the helpnet
                        handleError(R.string.dlg_msg_error_helpnet_duplicated);
                    } else {
                        handleError(R.string.dlg_msg_error_default);
                    }
                    break;
                }
            }
        };

        AsyncTaskManager taskManager = new AsyncTaskManager(this,
                                                            "01002",
                                                            handler,
                                                            false,
                                                            false);
        taskManager.execute("", "0", "0", deviceId);
    }

    /**
     * Shows the error over AppMain's current activity, which may be a different screen from this
     * splash. Dismissing it clears the auto-login flag, raises the terminate flag that
     * commonResume checks, and closes that activity.
     */
    private void handleConnectionError(int resId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AppMain.setNowUnderAutoLogin(false);

                AppMain.setTerminateEnabled(true);
                AppMain.getActivity().finish();
            }
        };

        DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ERROR, resId, handler);
    }

    /**
     * Shows an information dialog and, when the user dismisses it, sends an unauthorized status to
     * login, or closes the app for a pre-member. The saved user is read when the dialog is
     * created, not when it is dismissed.
     */
    private void handleInfo(int resId) {
        final GBookUser gBookUser = AuthConnector.getInstance().restoreGBookUser(this);

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AppMain.setNowUnderAutoLogin(false);

                // No saved user, or a full member, goes back to the login screen marked
                // unauthorized. A saved pre-member instead raises the terminate flag and closes
                // the current activity.
                if (gBookUser == null || !gBookUser.isPreMember()) {
                    if (loginStatus == null) {
                        return;
                    }
                    loginStatus.setAuthorized(false);
                    AppMain.setLoginStatus(loginStatus);

                    // loginStatusを記録する
                    AuthConnector.getInstance().updateLoginStatus(LoginSplashActivity.this, loginStatus.getStatus());

                    gotoNextForm(new FormItem("login"));
                } else {
                    AppMain.setTerminateEnabled(true);
                    AppMain.getActivity().finish();
                }
            }
        };

        DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.INFORMATION, resId, handler);
    }

    /**
     * Same flow as handleInfo, but it uses the error dialog type. Every login error message in
     * this activity ends here.
     */
    private void handleError(int resId) {
        final GBookUser gBookUser = AuthConnector.getInstance().restoreGBookUser(this);

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AppMain.setNowUnderAutoLogin(false);

                if (gBookUser == null || !gBookUser.isPreMember()) {
                    if (loginStatus == null) {
                        return;
                    }
                    loginStatus.setAuthorized(false);
                    AppMain.setLoginStatus(loginStatus);

                    // loginStatusを記録する
                    AuthConnector.getInstance().updateLoginStatus(LoginSplashActivity.this, loginStatus.getStatus());

                    gotoNextForm(new FormItem("login"));
                } else {
                    AppMain.setTerminateEnabled(true);
                    AppMain.getActivity().finish();
                }
            }
        };

        DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ERROR, resId, handler);
    }

    /**
     * Runs task "01016" to get a SAML assertion for the current user. A success with a non-empty
     * assertion stores and saves it, then shows the announcement for the action. Any other outcome
     * shows the default error.
     */
    private void getIssueSAML(String action) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                case 0:
                    StringBuilder sb = new StringBuilder();
                    // receiveIssueSAML returns a result code and writes the assertion text into
                    // the builder it is given.
                    String retval = AuthConnector.getInstance().receiveIssueSAML((String)msg.obj, sb);

                    if (retval.equals("001000")) {
                        String assertion = sb.toString();

                        if ((assertion != null) && !(assertion.equals(""))) {
                            GBookUser gBookUser = AppMain.getGBookUser();
                            gBookUser.setAssertion(assertion);
                            AppMain.setGBookUser(gBookUser);
                            // 保存する
                            AuthConnector.getInstance().saveGBookUser(LoginSplashActivity.this, gBookUser);

                            showAnnouncement(action);
                        } else {
                            handleError(R.string.dlg_msg_error_default);
                        }
                    } else {
                        handleError(R.string.dlg_msg_error_default);
                    }
                    break;
                }
            }
        };

        AsyncTaskManager taskManager = new AsyncTaskManager(this,
                                                            "01016",
                                                            handler,
                                                            false,
                                                            false);
        taskManager.execute();
    }

    @Override
    protected void onCompleteAnnouncement(String action) {
        Log4z.trace("action    :" + action);
        if (!gotoNextFormWithStartUpModeAfterLogin(false)) {
            gotoNextForm(new FormItem(action));
        }
    }

    @Override
    public void onShowDialog(Dialog dialog) {
        dialog.show();
    }

    /**
     * VersionChecker calls this listener method after a login response passes its check. This is
     * the only way handleLoginResponse is reached.
     */
    @Override
    public void onCompleteVersionCheck(String response, GBookUser gBookUser) {
        handleLoginResponse(response, gBookUser);
    }

    /**
     * Shows an information dialog; when the user dismisses it, the login status is recorded,
     * auto-login is cleared and the new-entry edit screen opens.
     */
    private void handleWarning(int resId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (loginStatus == null) {
                    return;
                }
                AppMain.setLoginStatus(loginStatus);

                // loginStatusを記録する
                AuthConnector.getInstance().updateLoginStatus(LoginSplashActivity.this, loginStatus.getStatus());

                // 自動ログイン中フラグを解除する
                AppMain.setNowUnderAutoLogin(false);

                // The base transition is called directly because this override would send
                // new-entry-edit back into the warning dialog, showing it again.
                LoginSplashActivity.super.gotoNextForm(new FormItem("g-book-new-entry-edit"));

                finish();
            }
        };

        DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.INFORMATION, resId, handler);
    }

    /**
     * Decides whether the app may start by looking at an app-end notice. A cached text is used
     * when present; otherwise the text from assets is cached first. The task then tries to fetch a
     * newer text from the web.
     */
    private void checkAppEndStatus() {
        // アプリ終了情報の取得
        String appEndTxt = AppMain.getAppEndTxt();
        // アプリ終了表示情報がない場合assetsファイルから取得
        if (appEndTxt == null || appEndTxt.equals("")) {
            appEndTxt = AppEndConnector.getInstance().requestGetAppEndTxtFromAssets(this);
            AppMain.saveAppEndTxt(appEndTxt);
        }

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Only message code 0 with non-empty text replaces the cached text.
                // handleXmlResult runs for any message, so a failed fetch falls back to the cached
                // or assets text.
                switch (msg.what) {
                    case 0:
                        // アプリ終了表示情報をAppMainに設定
                        String appEndTxt = (String) msg.obj;
                        if (appEndTxt != null && appEndTxt.length() > 0) {
                            AppMain.saveAppEndTxt(appEndTxt);
                        }
                        break;
                }
                // 取得に失敗した場合は保存済みのテキストを利用する
                handleXmlResult(AppMain.getAppEndTxt());
            }
        };

        // web取得処理
        AsyncTaskManager taskManager = new AsyncTaskManager(this,
                "serviceGetAppEndTxt",
                handler,
                false,
                false);
        taskManager.execute();
    }

    /**
     * XMLテキストから表示内容があれば内容を表示する
     */
    private void handleXmlResult(String responseTxt) {
        // checkAppEnd returns -1 when start-up may continue. Any other value is passed to the
        // app-end form as its position after the standard delay.
        int appEnd = AppEndConnector.getInstance().checkAppEnd(responseTxt, this);

        // アプリを終了させるか否か
        if (appEnd == -1) {
            commonCheck();
        } else {
            gotoNextFormForResultDelayed("app-end", DELAY_TIME, appEnd);
        }
    }

    /**
     * 指定時間後にアプリ終了画面に遷移させる。
     * @param delay 遅延時間(ミリ秒)
     * @param appContinue アプリ終了画面に渡す位置
     */
    private void gotoNextFormForResultDelayed(final String action, int delay, final int appContinue) {
        // The handler navigates to "app-end" with the position extra through ActivityFactory.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = prepareNextFormParams(new FormItem("app-end"));
                bundle.putInt("position", appContinue);
                ActivityFactory.getInstance().gotoNextForm(LoginSplashActivity.this, bundle, true);
            }
        };

        handler.sendMessageDelayed(Message.obtain(), delay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 4 and RESULT_OK resumes the start-up routing; other results
        // and cancellations are ignored here.
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                // アプリ起動
                commonCheck();
            }
        }
    }

    /**
     * Checks every permission without stopping at the first missing one, and stores the result in
     * the inherited isPermissionsGranted field before returning it.
     */
    private boolean isPermissionGrantedAll() {
        boolean bFlg = true;

        for (String permission : PERMISSION_ALL) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getApplication(), permission)) {
                bFlg = false;
            }
        }
        isPermissionsGranted = bFlg;
        return bFlg;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CODE_REQUEST_PERMISSION) {
            // The permissions are checked again directly instead of reading grantResults. If any
            // is still missing, the error dialog closes the splash when dismissed, and start-up
            // does not continue.
            if (isPermissionGrantedAll()) {
                // アプリ終了チェックから処理を続ける
                checkAppEndStatus();
            } else {
                for (int i = 0, length = Math.min(PERMISSION_ALL.length, grantResults.length); i < length
                        && (ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSION_ALL[i])
                        || grantResults[i] == PackageManager.PERMISSION_GRANTED); i++) {
                }
                // 権限の取得ができなかった場合、ダイアログ表示
                DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.form_msg_permission_all, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        LoginSplashActivity.this.finish();
                    }
                });
            }
        }
    }
}
