/*
 * Runs the provisional member registration screen, which shows the issued account and then signs
 * that account in before leaving. onCreate sets a pending flag in the "PrefTempPreMemberInfo"
 * preferences, and updateData loads gazooUser from the form params and displays its ID and
 * password. The confirm and return buttons each open a confirmation dialog, and confirming starts
 * a chain of callbacks: loginRegular, handleLoginResponse, entrySmartGBook, getNaviUserInfo,
 * getIssueSAML, getProductList and then gotoNextFormProc. Each step starts the next from inside
 * its Handler. Every step reads the gazooUser field, so it must have been loaded by updateData
 * before a button is pressed.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory.DialogType;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.lib.GbmoInterface;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.GazooUser;
import jp.co.alridor.smartGBOOK.launcher.net.LoginStatus;
import jp.co.alridor.smartGBOOK.launcher.sns.SnsShared;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.vc.ValuesChainCooperation;

/**
 * 仮会員登録画面
 */
public class PreEntryActivity extends BaseFormActivity {

  /**
   * Action sentinel for the return button; gotoNextFormProc compares against it, and any other
   * action string is treated as a form id for gotoNextForm.
   */
  private static final String RETURN_VC = "return-vc";

  /**
   * 仮会員のGazooユーザ情報を保持
   */
  private GazooUser gazooUser = null;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // 仮会員登録済のフラグをセットする
    SharedPreferences preferencesTemp = getSharedPreferences("PrefTempPreMemberInfo", MODE_PRIVATE);
    Editor editpr = preferencesTemp.edit();
    // The flag is written on every creation and is cleared only inside entrySmartGBook's callback,
    // so it stays true if the user leaves before login and SAML issue finish.
    editpr.putBoolean("NeedPreEntryCompleted", true);
    editpr.commit();
  }
  
  @Override
  protected void resetControls() {
    super.resetControls();

    // 仮会員登録済みボタン
    Button btnPreEntryCompleted = (Button) findViewById(R.id.ButtonPreEntryCompleted);
    if (btnPreEntryCompleted != null) {
      btnPreEntryCompleted.setOnClickListener(this);
    }
    
    // メール送信ボタン
    Button btnPreEntrySendMail = (Button) findViewById(R.id.ButtonPreEntrySendMail);
    if (btnPreEntrySendMail != null) {
      btnPreEntrySendMail.setOnClickListener(this);
    }
    
    // V&Cアプリケーション起動ボタン
    Button btnLaunchVCApplication = (Button) findViewById(R.id.ButtonLaunchVCApplication);
    if (btnLaunchVCApplication != null) {
      // The button stays hidden unless the app was launched from the other application; in that
      // case its caption comes from the stored callback info.
      int visibility = View.GONE; 
      if (AppMain.isLaunchFromVCApplication()) {
        visibility = View.VISIBLE;
      }
      if (AppMain.isLaunchFromVCApplication()) {
        btnLaunchVCApplication.setText(AppMain.getCallbackInfo().getButtonCaption());
      }
      btnLaunchVCApplication.setVisibility(visibility);
      btnLaunchVCApplication.setOnClickListener(this);
    }
  }

  @Override
  protected void updateData() {
    super.updateData();
    
    String formId = formParams.getString("formId");
    
    // Only the "pre-entry-completed" form loads the user; for any other formId, gazooUser stays
    // null.
    if (formId.equals("pre-entry-completed")) {
      gazooUser = (GazooUser) formParams.getSerializable("gazooUser");
      // A missing user opens an error dialog whose handler finishes this activity, and the return
      // skips filling the text views.
      if (gazooUser == null) {
        handleError(R.string.dlg_msg_error_default);
        return;
      }
      // Gazoo IDを表示
      TextView textViewPreEntryId = (TextView) findViewById(R.id.TextViewPreEntryId);
      if (textViewPreEntryId != null) {
        textViewPreEntryId.setText(gazooUser.getUserId());
      }
      // Gazooパスワードを表示
      TextView textViewPreEntryPw = (TextView) findViewById(R.id.TextViewPreEntryPw);
      if (textViewPreEntryPw != null) {
        textViewPreEntryPw.setText(gazooUser.getPassword());
      }
    }
  }
  
  @Override
  protected Bundle prepareNextFormParams(FormItem formItem) {
    Bundle params = super.prepareNextFormParams(formItem);
    String actionId = formItem.getAction();
    // Forwards the same user object under the "gazooUser" key, which is the key updateData reads
    // on the next screen.
    if (actionId.equals("pre-entry-completed")) {
      params.putSerializable("gazooUser", gazooUser);
    }
    return params;
  }
  
  @Override
  protected void gotoNextForm(FormItem formItem) {
    String actionId = formItem.getAction();
    if (actionId.equals("pre-entry-completed")) {
      Bundle params = prepareNextFormParams(formItem);
      // This action skips the base navigation and calls ActivityFactory directly with the prepared
      // params; all other actions use the base behaviour.
      ActivityFactory.getInstance().gotoNextForm(this, params, false, true);
    } else {
      super.gotoNextForm(formItem);
    }
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    this.gazooUser = null;
  }
  
  // ////////////////////////////////////////////////////////////
  //  イベントハンドラ
  // ////////////////////////////////////////////////////////////
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      String formId = formParams.getString("formId");
      // On the completed form the back key is consumed and does nothing, so the user must leave
      // through a button; on other forms it closes the activities.
      if (formId.equals("pre-entry-completed")) {
        return true;
      }
      closeActivities();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onClick(View v) {
    super.onClick(v);

    // Declared final so the anonymous Handlers can capture it; each case assigns it exactly once
    // before showing the dialog.
    final String action;
    
    int viewId = v.getId();
    switch (viewId) {
    case R.id.ButtonPreEntryCompleted:
      // smart GBOOKトップへ遷移
      action = "tconnect-home";
      DialogFactory.show(this, DialogType.CONFIRMATION, R.string.dlg_msg_pre_entry_warn_id_forget,
                         new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what) {
          // The confirmation dialog reports its result in msg.what; only 1 starts the login, and
          // every other value leaves the screen unchanged.
          case 1:
            loginRegular(action);
            break;
          default:
            break;
          }
        }});
      break;
    case R.id.ButtonLaunchVCApplication:
      // V&Cアプリケーションへ戻る
      action = RETURN_VC;
      DialogFactory.show(this, DialogType.CONFIRMATION, R.string.dlg_msg_pre_entry_warn_id_forget,
                         new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what) {
          case 1: 
            loginRegular(action);
            break;
          default:
            break;
          }
        }});
      break;
    case R.id.ButtonPreEntrySendMail:
      // The string resource is formatted with the user ID and password as its two arguments, so
      // the mail carries the same credentials shown on screen.
      SnsShared.sendToMail(this,
                           getString(R.string.mail_msg_pre_entry_subject),
                           getString(R.string.mail_msg_pre_entry_body,
                                     gazooUser.getUserId(),
                                     gazooUser.getPassword()));
      break;
    default: break;
    }
  }

  // ////////////////////////////////////////////////////////////
  //  ユーティリティ
  // ////////////////////////////////////////////////////////////
  private void loginRegular(final String action) {
    Handler hndl = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
        // Only what 0 goes on, with msg.obj holding the response XML; other results end the chain
        // silently.
        case 0: // OK
          handleLoginResponse((String) msg.obj, action);
          break;
        default:
          break;
        }
      }
    };
    
    AsyncTaskManager asyncTaskManager =
        new AsyncTaskManager(this, "serviceLoginRegular", hndl, true, false);
    
    // 通常ログイン実行
    String userId = gazooUser.getUserId();
    String password = gazooUser.getPassword();
    // In stub mode the stub is preloaded with login state and the same credentials, so the stubbed
    // reply matches this user.
    if (Constants.STUB_ENABLED) {
      StubControl.getInstance().setLoginStatus("3");
      StubControl.getInstance().setNaviStatus("0");
      StubControl.getInstance().setTelNo("19012345678");
      StubControl.getInstance().setUserId(userId);
      StubControl.getInstance().setPassword(password);
      StubControl.getInstance().setPreFlag("1");
    }
    
    // The task receives the user ID, the password and "true" as string arguments, in that order.
    asyncTaskManager.execute(userId, password, "true");
  }
  
  private void handleLoginResponse(String responseXml, String action) {
    GBookUser user = new GBookUser();
    // receiveLogin fills the new user from the XML and returns a status string; the user is stored
    // in AppMain even when the status is a failure.
    String status = AuthConnector.getInstance().receiveLogin(responseXml, user);
    AppMain.setGBookUser(user);
    // On "001000" the login status is marked authorized and saved, and the auto-login time, user
    // and status are persisted before the flow continues.
    if (status.equals("001000")) {
      LoginStatus loginStatus = AppMain.getLoginStatus();
      loginStatus.setAuthorized(true);
      AuthConnector.getInstance().saveLastAutoLogin(this);
      AuthConnector.getInstance().saveGBookUser(this, user);
      AppMain.setLoginStatus(loginStatus);
      AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());
      entrySmartGBook(action);
    } else {
      // A status equal to "30" shows the connection warning and any other status shows the default
      // warning; neither finishes the activity, so the button can be pressed again.
      if (status.equals(Integer.toString(30))){
        handleWarning(R.string.dlg_msg_error_connection_failed);
      } else {
        handleWarning(R.string.dlg_msg_error_default);
      }
    }
  }
  
  private void entrySmartGBook(final String action) {
    // 設定値を初期化する
    SharedPreferences sharedPreferences = getSharedPreferences("PrefSettings", MODE_PRIVATE);
    Editor editor = sharedPreferences.edit();
    // These settings are overwritten before the first use after registration; commit writes them
    // synchronously before the next step runs.
    editor.putInt("settingsReceiveMail", R.layout.form_first_time_layout);    
    if (AppMain.isBluetoothTargetDevice()) {
      editor.putInt("settingsBluetooth", -1);
      editor.putInt("settingsBluetoothTarget", -1);
    } else {
      editor.putInt("settingsBluetooth", -1);
      editor.putInt("settingsBluetoothTarget", -1);
    }
    editor.commit();
    
    AuthConnector.getInstance().setTConnectFirstAuthFlag(this, true);
    
    // The handler ignores msg.what, so any reply from getNaviUserInfo clears the whole temporary
    // preference file and goes on to SAML issue.
    Handler hndl = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        // 仮会員登録済フラグをクリアする
        SharedPreferences preferencesTemp = getSharedPreferences("PrefTempPreMemberInfo", MODE_PRIVATE);
        Editor editpr = preferencesTemp.edit();
        editpr.clear();
        editpr.commit();
        
        getIssueSAML(action);
      }
    };
    getNaviUserInfo(this, hndl);
  }

  /**
   * Unlike handleWarning, this variant passes a handler that finishes the activity once the dialog
   * is dismissed, which ends the flow.
   */
  private void handleError(int messageId) {
    Handler hndl = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        finish();
      }};
    DialogFactory.show(this, DialogType.ERROR, messageId, hndl);
  }
  
  private void handleWarning(int messageId) {
    DialogFactory.show(this, DialogType.ERROR, messageId);
  }
  
  private void handleWarning(int messageId, int detailMessageId) {
    DialogFactory.show(this, DialogType.ERROR, messageId, detailMessageId);
  }
  
  /**
   * SAMLを発行します。
   */
  private void getIssueSAML(final String action) {
    Handler hndl = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
          StringBuilder assertion = new StringBuilder();
          // SAML発行応答の解析
          String status = AuthConnector.getInstance().receiveIssueSAML((String) msg.obj, assertion);
          // Success still needs a non-empty assertion; an empty builder is treated the same as a
          // failed status.
          if (status.equals("001000")) {
            // 正常応答の場合
            // 「ＳＡＭＬ」が空の場合は異常応答とみなす
            String samlInfo = assertion.toString();
            if (samlInfo == null || samlInfo.equals("")) {
              handleError(R.string.dlg_msg_error_default);
              return;
            }
            // AppMainへユーザー情報を退避
            GBookUser user = AppMain.getGBookUser();
            // The assertion is attached to the user stored by handleLoginResponse, then saved
            // again so the persisted copy includes it.
            user.setAssertion(samlInfo);
            AppMain.setGBookUser(user);
            // 会員情報を永続化
            AuthConnector.getInstance().saveGBookUser(PreEntryActivity.this, user);
            // 商品一覧リスト取得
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
    
    // ＳＡＭＬ発行
    AsyncTaskManager asyncTaskManager =
        new AsyncTaskManager(this, "01016", hndl, true, false);
    asyncTaskManager.execute();
  }
  
  private void gotoNextFormProc(final String action) {
    // For the return action the other application is launched with the user ID, passport and
    // callback info, and terminate is enabled; otherwise the callback info is dropped and the
    // action is opened as a form. Both paths finish this activity.
    if (RETURN_VC.equals(action)) {
      // V&Cアプリケーションへ戻る
      ValuesChainCooperation.launchVCApplication(this, "boot",
                                                 gazooUser.getUserId(),
                                                 GbmoInterface.getPassport(),
                                                 AppMain.getCallbackInfo());
      AppMain.setTerminateEnabled(true);
    } else {
      AppMain.removeCallbackInfo();
      gotoNextForm(new FormItem(action));
    }
    finish();
  }
  
  private void getProductList(final String action) {
    Handler hndl = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
          // A null msg.obj becomes an empty string, which fails the "OK" check and leads to the
          // error dialog.
          String result = "";
          if (msg.obj != null) {
            result = (String) msg.obj;
          }
          String methodName = "getProductList";
          Log4z.trace(methodName + ":" + ">>>Param.result:" + result);
          if (result.equals("OK")) { // 商品一覧取得成功
            gotoNextFormProc(action);
          } else {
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
      List<BillingConnector.AppContentRecord> productList =
          BillingConnector.getInstance().getProductListInDevice(this);
      // A local list holding at least one record skips the network fetch; a null or empty list
      // starts task "61001" instead.
      if (null != productList && 1 <= productList.size()) {
        // 端末DB内にある商品リストを使用
        gotoNextFormProc(action);
      } else {
        // 端末DB内にある商品リストが有効でない場合
        AsyncTaskManager manager =
            new AsyncTaskManager(this, "61001",
                                 hndl, true, false);
        // 商品一覧取得
        manager.execute();
      }
    } catch (Exception e) {
      // Any exception from the local lookup or from starting the task is logged and ends the flow
      // through handleError.
      Log4z.fatal(e);
      handleError(R.string.dlg_msg_error_default);
    }
  }

  @Override
  public boolean onCreateOriginalOptionMenu(Menu menu) {
    // Returns true without adding any items.
    return true;
  }

  @Override
  protected boolean hasAuthorizedInfo() {
    // Always reports that authorized info is present.
    return true;
  }
}
