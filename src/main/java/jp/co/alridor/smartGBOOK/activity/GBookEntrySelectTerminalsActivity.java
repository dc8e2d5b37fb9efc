/*
 * Runs a two-step screen, chosen by the formId parameter, that picks one of the user's push-out
 * devices to register. Only the first three devices are used. The edit form lists the devices
 * beside radio buttons. The confirm form shows the devices that were not chosen and the new
 * telephone number. The selected device list travels between the two forms in a Bundle, is rebuilt
 * by checkInput, and must hold exactly one entry before confirming. Confirming starts a chain of
 * asynchronous requests, each started from the previous one's Handler: login with the chosen
 * internal device ID, navi user info, SAML issue, then the product list before the completion
 * form.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class GBookEntrySelectTerminalsActivity extends BaseFormActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Both lists are created before delegating to the base class, because resetControls adds
        // to mRadioButtonGroupItems and the display code reads mPushOutDevices.
        mPushOutDevices = new ArrayList<Map<String, String>>();
        mRadioButtonGroupItems = new ArrayList<RadioButton>();
        ArrayList<Map<String, String>> allPushOutDevices = AppMain.getGBookUser().getPushOutDevices();
        int count = 0;
        // Keeps only the first three devices in their original order, matching the three text
        // fields and radio buttons on the edit layout; for example, five devices A to E leave A,
        // B, C.
        for (Map<String, String> device : allPushOutDevices) {
            if (count < 3) {
                mPushOutDevices.add(device);
                count++;
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view and device references once the activity is gone; any later callback
        // reading these fields would see null.
        mRadioButtonGroupItems.clear();
        mRadioButtonGroupItems = null;
        mPushOutDevices = null;
        mSelectedPushOutDeviceList = null;
    }

    public void resetControls() {
        super.resetControls();

        // The same two buttons serve both forms; onClick tells them apart by the current formId.
        Button targetButton = null;
        targetButton = (Button) findViewById(R.id.ButtonSelect);
        if (targetButton != null) {
            targetButton.setOnClickListener(this);
        }
        targetButton = (Button) findViewById(R.id.ButtonCancel);
        if (targetButton != null) {
            targetButton.setOnClickListener(this);
        }
        String newTelphoneNo = AppMain.getTelephoneNumber();
        String currentFormId = formParams.getString("formId");

        // Only the edit form fills mRadioButtonGroupItems, so on the confirm form every radio
        // helper below loops over an empty list and does nothing.
        if (currentFormId.equals("g-book-select-terminals-edit")) {
            EditText telNoEditText1 = (EditText) findViewById(R.id.EditTextPushOutDeviceTelNo1);
            EditText telNoEditText2 = (EditText) findViewById(R.id.EditTextPushOutDeviceTelNo2);
            EditText telNoEditText3 = (EditText) findViewById(R.id.EditTextPushOutDeviceTelNo3);
            mRadioButtonGroupItems.add(((RadioButton) findViewById(R.id.RadioPushOutDeviceTelNo1)));
            mRadioButtonGroupItems.add(((RadioButton) findViewById(R.id.RadioPushOutDeviceTelNo2)));
            mRadioButtonGroupItems.add(((RadioButton) findViewById(R.id.RadioPushOutDeviceTelNo3)));
            TextView textViewNewTelNo = (TextView) findViewById(R.id.TextViewNewTelNo);

            // count maps the n-th device to the n-th text field, so device index 0, 1, 2 fills
            // fields 1, 2, 3.
            int count = 0;
            // 配信先を選択する画面を描画する。
            telNoEditText1.setEnabled(false);
            // The fields are disabled so the numbers are display only; selection happens through
            // the radio buttons alone.
            telNoEditText2.setEnabled(false);
            telNoEditText3.setEnabled(false);
            // Starts with nothing checked; updateData may then re-check the radio matching a
            // selection passed back from the confirm form.
            setCheckedForRadioButtonGroup(false);

            // Radio clicks reach onClick's final branch, which keeps at most one checked.
            for (RadioButton targetItem : mRadioButtonGroupItems) {
                targetItem.setOnClickListener(this);
            }

            // メール配信可能な端末を画面に表示する。
            for (Map<String, String> targetDeviceInfo : mPushOutDevices) {
                if (count == 0) {
                    telNoEditText1.setText(targetDeviceInfo.get("TEL_NO"));
                } else if (count == 1) {
                    telNoEditText2.setText(targetDeviceInfo.get("TEL_NO"));
                } else if (count == 2) {
                    telNoEditText3.setText(targetDeviceInfo.get("TEL_NO"));
                }
                count++;
            }
            // Shows the number returned by AppMain.getTelephoneNumber, which is also sent as the
            // first login parameter.
            textViewNewTelNo.setText(newTelphoneNo);
        } else if (currentFormId.equals("g-book-select-terminals-confirm")) {
            TextView textViewNewTelNo = (TextView) findViewById(R.id.TextViewNewTelNo);
            textViewNewTelNo.setText(newTelphoneNo);
        }
    }
    public void onClick(View target) {
        super.onClick(target);

        int targetId = target.getId();
        if (targetId == R.id.ButtonSelect) {
            // 選択
            Log4z.trace("### onClick ButtonSelect");
            // On the edit form Select validates and moves on; on the confirm form it sends the
            // registration request.
            String currentFormId = formParams.getString("formId");
            if (currentFormId.equals("g-book-select-terminals-edit")) {
                if (checkInput()) {
                    gotoNextForm(new FormItem("g-book-select-terminals-confirm"));
                }
            } else if (currentFormId.equals("g-book-select-terminals-confirm")) {
                // 本体内端末のIDを取得
                String strInternalDeviceId = "";
                // checkInput only lets the flow reach confirm with exactly one entry; if the size
                // is anything else the request is sent with an empty internal device ID.
                if (mSelectedPushOutDeviceList.size() == 1) {
                    strInternalDeviceId = mSelectedPushOutDeviceList.get(0).get("INTERNAL_DEVICE_ID");
                }
                entryForPushOutInternalDevice(strInternalDeviceId);
            }
        } else if (targetId == R.id.ButtonCancel) {
            // キャンセル
            Log4z.trace("### onClick ButtonCancel");
            // Cancel returns to the edit form; prepareNextFormParams passes the current selection
            // so updateData can re-check its radio.
            gotoNextForm(new FormItem("g-book-select-terminals-edit"));
        } else {
            // 配信先端末更新
            boolean isSelectedNewItem = hasIdForRadioButtonGroup(targetId);
            // Radio buttons are made mutually exclusive by hand: clear all, then check the clicked
            // one. Clicks on other views that are not in the group are ignored here.
            if (isSelectedNewItem) {
                setCheckedForRadioButtonGroup(false);
                setCheckedForRadioButtonGroup(targetId, true);
            }
        }
    }

    @Override
    protected void updateData() {
        super.updateData();

        String currentFormId = formParams.getString("formId");

        if (currentFormId.equals("g-book-select-terminals-edit")) {
            // A selection passed in from the confirm form's Cancel is restored by matching each
            // selected TEL_NO against the text already placed in the three fields.
            mSelectedPushOutDeviceList = (ArrayList<Map<String, String>>) formParams
                    .getSerializable("_PARAM_SELECTED_PUSH_OUT_DEVICE_LIST");
            if (mSelectedPushOutDeviceList != null) {
                // 前の画面から引数で配信先として選択された台数を取得し、ラジオボタンに反映させる。
                EditText telNoEditText1 = (EditText) findViewById(R.id.EditTextPushOutDeviceTelNo1);
                EditText telNoEditText2 = (EditText) findViewById(R.id.EditTextPushOutDeviceTelNo2);
                EditText telNoEditText3 = (EditText) findViewById(R.id.EditTextPushOutDeviceTelNo3);
                setCheckedForRadioButtonGroup(false);
                for (Map<String, String> targetDeviceInfo : mSelectedPushOutDeviceList) {
                    String pushOutTelNo = targetDeviceInfo.get("TEL_NO");
                    // Each field is compared separately, so a TEL_NO equal to two fields' text
                    // checks both radios.
                    if (pushOutTelNo
                            .equals(telNoEditText1.getText().toString())) {
                        setCheckedForRadioButtonGroup(R.id.RadioPushOutDeviceTelNo1, true);
                    }
                    if (pushOutTelNo
                            .equals(telNoEditText2.getText().toString())) {
                        setCheckedForRadioButtonGroup(R.id.RadioPushOutDeviceTelNo2, true);
                    }
                    if (pushOutTelNo
                            .equals(telNoEditText3.getText().toString())) {
                        setCheckedForRadioButtonGroup(R.id.RadioPushOutDeviceTelNo3, true);
                    }
                }
            } else {
                // With no passed selection an empty list is kept, so prepareNextFormParams never
                // puts a null list from this form.
                mSelectedPushOutDeviceList = new ArrayList<Map<String,String>>();
            }
        } else if (currentFormId.equals("g-book-select-terminals-confirm")) {
            mSelectedPushOutDeviceList = (ArrayList<Map<String, String>>) formParams.getSerializable("_PARAM_SELECTED_PUSH_OUT_DEVICE_LIST");
            if (mSelectedPushOutDeviceList != null) {
                // Collects the devices whose TEL_NO differs from the selected one. With the single
                // selection checkInput guarantees, devices A, B, C and selected B give A, C.
                ArrayList<Map<String, String>> pushOutDeviceList = new ArrayList<Map<String, String>>();
                for (Map<String, String> targetDeviceInfo : mPushOutDevices) {
                    for (Map<String, String> pushOutDeviceInfo : mSelectedPushOutDeviceList) {
                        if (!targetDeviceInfo.get("TEL_NO").equals(pushOutDeviceInfo.get("TEL_NO"))) {
                            pushOutDeviceList.add(targetDeviceInfo);
                        }
                    }
                }
                TextView textViewTelNo1 = (TextView) findViewById(R.id.TextViewTelNo1);
                TextView textViewTelNo2 = (TextView) findViewById(R.id.TextViewTelNo2);
                int count = 0;
                // Only the first two remaining devices are shown, in TextViewTelNo1 and
                // TextViewTelNo2; any further entries are counted but not displayed.
                for (Map<String, String> targetDevice : pushOutDeviceList) {
                    if (count == 0) {
                        textViewTelNo1.setText(targetDevice.get("TEL_NO"));
                    } else if (count == 1) {
                        textViewTelNo2.setText(targetDevice.get("TEL_NO"));
                    }
                    count++;
                }
            }
        }
    }

    protected Bundle prepareNextFormParams(FormItem nextForm) {
        Bundle nextFormParams = super.prepareNextFormParams(nextForm);

        String action = nextForm.getAction();

        // Both internal transitions carry the same selected list under the same key, so the edit
        // and confirm forms can read it back in updateData.
        if (nextForm.getAction().equals("g-book-select-terminals-edit")) {
            nextFormParams.putSerializable("_PARAM_SELECTED_PUSH_OUT_DEVICE_LIST", mSelectedPushOutDeviceList);
        } else if (action.equals("g-book-select-terminals-confirm")) {
            nextFormParams.putSerializable("_PARAM_SELECTED_PUSH_OUT_DEVICE_LIST", mSelectedPushOutDeviceList);
        }
        return nextFormParams;
    }

    protected void gotoNextForm(FormItem nextForm) {
        ActivityFactory factory = ActivityFactory.getInstance();
        String action = nextForm.getAction();
        if (action.equals("g-book-select-terminals-edit")) {
            // 遷移先の画面に表示するに必要となる引数を取得する。
            Bundle nextFormParams = prepareNextFormParams(nextForm);

            // Edit and confirm forms are opened through ActivityFactory with the prepared Bundle
            // instead of the base class path.
            factory.gotoNextForm(this, nextFormParams, false, true);
        } else if (action.equals("g-book-select-terminals-confirm")) {
            // 遷移先の画面に表示するに必要となる引数を取得する。
            Bundle nextFormParams = prepareNextFormParams(nextForm);

            factory.gotoNextForm(this, nextFormParams, false, true);
            // Moving to confirm also finishes the current activity, so the edit screen does not
            // stay on the back stack beneath it.
            super.finish();
        }  else {
            // Other targets, such as the completion form, take the base class navigation and its
            // default parameters.
            super.gotoNextForm(nextForm);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here, so the base class never sees it on this screen.
            closeActivities();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    private boolean checkInput() {
        EditText telNoEditText1 = (EditText) findViewById(R.id.EditTextPushOutDeviceTelNo1);
        EditText telNoEditText2 = (EditText) findViewById(R.id.EditTextPushOutDeviceTelNo2);
        EditText telNoEditText3 = (EditText) findViewById(R.id.EditTextPushOutDeviceTelNo3);

        // リストを一旦初期化する。
        if (mSelectedPushOutDeviceList == null) {
            mSelectedPushOutDeviceList = new ArrayList<Map<String, String>>();
        }
        mSelectedPushOutDeviceList.clear();

        // A device is selected when its radio slot is checked and the slot's field text equals the
        // device's TEL_NO. For example, radio 2 checked with field 2 showing B selects only device
        // B.
        for (Map<String, String> targetDeviceInfo : mPushOutDevices) {
            String strTelNo = targetDeviceInfo.get("TEL_NO");
            String strTelNoInput1 = telNoEditText1.getText().toString();
            if (isCheckedForRadioButtonGroup(R.id.RadioPushOutDeviceTelNo1) && strTelNo.equals(strTelNoInput1)) {
                mSelectedPushOutDeviceList.add(targetDeviceInfo);
            }
            String strTelNoInput2 = telNoEditText2.getText().toString();
            if (isCheckedForRadioButtonGroup(R.id.RadioPushOutDeviceTelNo2) && strTelNo.equals(strTelNoInput2)) {
                mSelectedPushOutDeviceList.add(targetDeviceInfo);
            }
            String strTelNoInput3 = telNoEditText3.getText().toString();
            if (isCheckedForRadioButtonGroup(R.id.RadioPushOutDeviceTelNo3) && strTelNo.equals(strTelNoInput3)) {
                mSelectedPushOutDeviceList.add(targetDeviceInfo);
            }
        }

        // ちょうど１台選択していないとき、再選択を促す
        if (mSelectedPushOutDeviceList.size() != 1) {
            // 異常処理
            handleWarning(R.string.dlg_msg_error_no_item_selected,
                    R.string.form_msg_g_book_entry_select_edit_content2);
            return false;
        }
        return true;
    }

   /**
     * 配信端末選択[確認]の「選択」ボタン決定後の処理
     * @param internalDeviceId  本体内端末のID
     */

    private void entryForPushOutInternalDevice(String internalDeviceId) {
        // The Handler is created on the calling thread, the UI thread from onClick, so its
        // callbacks can update views and show dialogs. Messages other than what == 0 are ignored.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                GBookUser gBookUser = AppMain.getGBookUser();
                if (msg.what == 0) {
                    // receiveLogin parses the response text into gBookUser and returns the result
                    // code; "001000" is treated as success.
                    String resultCd = AuthConnector.getInstance().receiveLogin((String) msg.obj, gBookUser);
                    if (resultCd.equals("001000")) {
                        AppMain.setGBookUser(gBookUser);
                        // The updated user is both set in memory and saved before preferences are
                        // written and the next request starts.
                        AuthConnector.getInstance().saveGBookUser(GBookEntrySelectTerminalsActivity.this, gBookUser);
                      //設定情報を保存する。
                        SharedPreferences sharedPref = getSharedPreferences("PrefSettings", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
                        // Stores the layout resource ID itself as the receive-mail setting value.
                        sharedPrefEditor.putInt("settingsReceiveMail", R.layout.form_first_time_layout);
                        if (AppMain.isBluetoothTargetDevice()) {
                            sharedPrefEditor.putInt("settingsBluetooth", -1);
                            sharedPrefEditor.putInt("settingsBluetoothTarget", -1);
                        } else {
                            sharedPrefEditor.putInt("settingsBluetooth", -1);
                            sharedPrefEditor.putInt("settingsBluetoothTarget", -1);
                        }
                        // commit writes synchronously, so the settings are on disk before the navi
                        // info request is started.
                        sharedPrefEditor.commit();

                        // ナビ連携情報取得完了後の処理
                        Handler handler = new Handler(){
                            public void handleMessage(Message msg){
                                // Runs after the navi info request completes; clearing the
                                // auto-login flag comes before the SAML request.
                                AppMain.setNowUnderAutoLogin(false);
                                // ＳＡＭＬ発行
                                GBookEntrySelectTerminalsActivity.this.getIssueSAML();
                            }
                        };

                        GBookEntrySelectTerminalsActivity.this.getNaviUserInfo(
                            GBookEntrySelectTerminalsActivity.this, handler);
                    } else if (resultCd.equals(Integer.toString(30))) {
                        handleError(R.string.dlg_msg_error_connection_failed);
                    } else if (resultCd.equals("203007")) {
                        // helpnet重複
                        handleError(R.string.dlg_msg_error_helpnet_duplicated);
                    } else {
                        // その他のエラー
                        handleError(R.string.dlg_msg_error_default);
                    }
                }
            }
        };

        // Request parameters in order: the device telephone number, "0", an empty string, and the
        // chosen internal device ID, which is empty when no single device was selected.
        String[] param = new String[4];
        param[0] = AppMain.getTelephoneNumber();
        param[1] = "0";
        param[2] = "";
        param[3] = internalDeviceId;
        // "01002" is the task code passed to AsyncTaskManager; its response text arrives as
        // msg.obj in the Handler above.
        AsyncTaskManager taskManager = new AsyncTaskManager(this, "01002", handler, true, false);
        taskManager.execute(param);
    }
    /**
     * ＳＡＭＬを発行し、ユーザー情報に保存する。
     *
     */
    private void getIssueSAML()
    {
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    StringBuilder assertion = new StringBuilder();
                    // receiveIssueSAML fills the StringBuilder with the assertion and returns the
                    // result code; the assertion is only used when the code is "001000".
                    String resultCd = AuthConnector.getInstance().receiveIssueSAML((String) msg.obj, assertion);
                    if (resultCd.equals("001000")) {
                        String strAssertion = assertion.toString();
                        // A success code with an empty assertion is still treated as an error, so
                        // an empty assertion is never stored.
                        if (strAssertion != null && !strAssertion.equals("")) {
                            GBookUser gBookUser = AppMain.getGBookUser();
                            gBookUser.setAssertion(strAssertion);
                            AppMain.setGBookUser(gBookUser);
                            AuthConnector.getInstance().saveGBookUser(GBookEntrySelectTerminalsActivity.this, gBookUser);
                            // The product list is requested only after the assertion has been
                            // saved to the user.
                            GBookEntrySelectTerminalsActivity.this.getProductList();
                        } else {
                            GBookEntrySelectTerminalsActivity.this.handleError(R.string.dlg_msg_error_default);
                        }
                    } else {
                        GBookEntrySelectTerminalsActivity.this.handleError(R.string.dlg_msg_error_default);
                    }
                }
            }
        };

        AsyncTaskManager taskManager = new AsyncTaskManager(this, "01016", handler, true, false);
        taskManager.execute();
    }
    /**
     * エラーを表示する。
     * @param resId     エラーメッセージのリソースID
     */
    private void handleError(int resId) {
        // The empty Handler means closing the dialog triggers nothing further; the flow simply
        // stops where the error occurred.
        final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                }
        };
        // The dialog is shown on AppMain.getActivity() rather than on this activity.
        DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ERROR, resId, handler);
    }

    /**
     * 注意を表示する。
     * @param resIdDialog     エラーダイアログ表示文言のリソースID
     * @param resIdMain       エラーメッセージのリソースID
     */
    private void handleWarning(int resIdDialog, int resIdMain)
    {
        // Unlike handleError, this shows on this activity and takes a second message resource
        // shown with the dialog text.
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, resIdDialog, resIdMain);
    }

    /**
     * Tells radio clicks apart from other clicks in onClick; the loop checks every item even after
     * a match.
     */
    private   boolean  hasIdForRadioButtonGroup(int resId) {
        boolean result = false;
        for (RadioButton targetItem : mRadioButtonGroupItems) {
            if (resId == targetItem.getId()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True only when a radio in the group has this ID and is checked; with an empty group, as on
     * the confirm form, it is always false.
     */
    private boolean isCheckedForRadioButtonGroup(int resId) {
        boolean result = false;
        for (RadioButton targetItem : mRadioButtonGroupItems) {
            if (targetItem.isChecked() && targetItem.getId() == resId) {
                result = true;
            }
        }
        return result;
    }

    private void  setCheckedForRadioButtonGroup(boolean checked) {
        for (RadioButton targetItem : mRadioButtonGroupItems) {
            targetItem.setChecked(checked);
        }
    }

    /**
     * Changes only the radio whose ID matches; callers clear the group first when they need
     * exclusivity.
     */
    private void  setCheckedForRadioButtonGroup(int resId, boolean checked) {
        for (RadioButton targetItem : mRadioButtonGroupItems) {
            if(resId == targetItem.getId()){
                targetItem.setChecked(checked);
            }
        }
    }

    /**
     * プロダクト一覧を取得する。
     */

    private void getProductList()
    {
        Handler productListHandler = new Handler() {
            public void handleMessage(Message msg) {
                String result = "";
                // Only what == 0 is handled; any other message value leaves the screen unchanged
                // and shows no dialog.
                switch (msg.what) {
                    case 0:
                        // 取得OK
                        if (null != msg.obj) {
                            result = (String) msg.obj;
                        }

                        Log4z.trace("getProductList:>>>Param.result:" + result);

                        if(result.equals("OK")){
                            gotoNextForm(new FormItem("g-book-new-entry-completed"));
                        }else{
                            Log4z.error("Param.result is not OK");
                            handleError(R.string.dlg_msg_error_default);
                        }
                        break;
                }
            }
        };

        try {
            // If products are already stored on the device, the network request is skipped and the
            // completion form opens straight away.
            List<BillingConnector.AppContentRecord> f_ProductList = BillingConnector.getInstance().getProductListInDevice(this);
            if (f_ProductList != null && f_ProductList.size() >= 1) {
                gotoNextForm(new FormItem("g-book-new-entry-completed"));
            } else {
                // Otherwise "61001" fetches the product list, and the flow moves on only when the
                // handler receives "OK".
                AsyncTaskManager taskManager = new AsyncTaskManager(this, "61001", productListHandler, true, false);
                taskManager.execute();
            }
        } catch (Exception e) {
            // Any exception from the local lookup or from starting the task is logged and shown as
            // the default error.
            Log4z.fatal(e);
            handleError(R.string.dlg_msg_error_default);
        }
    }
    @Override
    protected boolean hasAuthorizedInfo() {
        return true;
    }

    /**
     * Holds the three edit-form radios in slot order 1 to 3; filled by resetControls only on the
     * edit form.
     */
    private ArrayList<RadioButton> mRadioButtonGroupItems = null;
    /**
     * At most three device maps; the code reads their TEL_NO and INTERNAL_DEVICE_ID entries.
     */
    private ArrayList<Map<String, String>> mPushOutDevices = null;
    /**
     * Selected devices, passed between the edit and confirm forms; after checkInput passes it
     * holds exactly one entry.
     */
    private ArrayList<Map<String, String>> mSelectedPushOutDeviceList = null;
    /**
     * Same text as the key literal used with formParams and nextFormParams above.
     */
    private static final String PARAM_SELECTED_PUSH_OUT_DEVICE_LIST = "_PARAM_SELECTED_PUSH_OUT_DEVICE_LIST";

    @Override
    public boolean onCreateOriginalOptionMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

}
