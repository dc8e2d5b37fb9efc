/*
 * Lets the user type a facility name as free text, optionally narrowed to an area, and opens the
 * result list. onCreate fills its state either from the saved Bundle or from the launching Intent,
 * builds the input view and wires the search and area buttons. doDone and doAreaSelect start child
 * screens with request codes 103 and 104, and their results come back through onActivityResult.
 * mShowDialogID records which dialog is on screen, so that onPause, onSaveInstanceState and
 * onResume can rebuild the wait dialog after recreation. searchError turns failed searches into
 * error dialogs built by createDialog.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAController;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.WaitDialog;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InputText;

/**
 * 【機能名】施設名称入力 ラッチキーボード利用クラス。
 *
 */
public class FacilityInquiry extends InquiryBase implements DialogInterface.OnCancelListener {

    String[] KEYBOARD_RIGHT = null;
    InputText oInputField;
    private Button oAreaBtn;
    private Button oDoneBtn;
    LinearLayout oFacilityField;

    private WaitDialog oWaitingDialog = null; // 探索中プログレス用ダイアログ
    /**
     * True only when onCreate restored its state from a Bundle; it gates the reapplied text and
     * the wait dialog rebuild in onResume.
     */
    private boolean hasSavedInstanceState = false; // （横竖屏时）使用保存的State
    // （横竖屏时）保存InputName
    private String restoredText = null;

    /**
     * Search text handed over by the previous screen; it fills the input field unless restored
     * text takes precedence.
     */
    private String mParamsSearchKey = null; // 前の画面からのparams_search_key
    private long mParamsListIndex = 0; // 前の画面からのparams_list_index

    private String mFromNaviSearch = null; // 検索元の種別
    private String mInputString = null; // 入力した文字列
    private String mSelectAreaString = null; // エリア選択された地域名
    /**
     * "00" stands for the all-country choice; onCreate and updateAreaButton turn a null code into
     * "00".
     */
    private String mSelectAreaCode = null; // エリア選択された地域コード
    private int mMinLimited; // 文字数制限配置
    private int mMaxLimited; // 文字数制限配置

    /**
     * -1 means no dialog; otherwise it holds the ID of the dialog last shown by createDialog. It
     * is saved across recreation and reset by closeWaitingDialog and by the error dialogs'
     * handlers.
     */
    private int mShowDialogID = -1; // dialog pauseの後show dialog
    /**
     * When true, onStart forces the soft keyboard open after a short delay; doDone sets it to
     * false.
     */
    private boolean mKeyboardShowFlg = false; // キーボード表示フラグ


    // 表示されるダイアログID
    protected static final int DIALOG_WAIT = 12320; // 待機ダイアログ
    protected static final int DIALOG_NETWORK_ERROR = 12326; // ネットエラーダイアログ
    protected static final int DIALOG_NETWORK_TIMEOUT_ERROR = 12327; // ネットタイムアウトダイアログ

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 施設名称情報とID
        if (savedInstanceState != null) {
            // 横竖屏に保存InputTextデータ
            restoredText = savedInstanceState
                    .getString("restoredText");
            // Bundleデータ
            mParamsSearchKey = savedInstanceState
                    .getString("mParamsSearchKey");

            mParamsListIndex = savedInstanceState.getLong(
                    "mParamsListIndex",
                    0L);

            mFromNaviSearch = savedInstanceState.getString("mFromNaviSearch");

            mInputString = savedInstanceState.getString("mInputString");
            mSelectAreaString = savedInstanceState
                    .getString("mSelectAreaString");

            mSelectAreaCode = savedInstanceState
                    .getString("mSelectAreaCode");

            mShowDialogID = savedInstanceState.getInt("mShowDialogID",
                    -1);

            mKeyboardShowFlg = savedInstanceState.getBoolean(
                    "mKeyboardShowFlg", false);
            // Marks the restored path so the input field and onResume use the saved values instead
            // of Intent extras.
            hasSavedInstanceState = true;
        } else {
            // Bundleに保存InputTextデータ
            Intent oIntent = this.getIntent();

            mParamsSearchKey = oIntent
                    .getStringExtra("params_search_key");

            mParamsListIndex = oIntent.getLongExtra(
                    "params_list_index",
                    0L);

            mFromNaviSearch = oIntent.getStringExtra("navi");

            // Filled from the same extra as mParamsSearchKey.
            mInputString = oIntent.getStringExtra("params_search_key");
            mSelectAreaCode = oIntent
                    .getStringExtra("param_search_area_code");
            mSelectAreaString = oIntent
                    .getStringExtra("params_search_area_key");
            mKeyboardShowFlg = oIntent.getBooleanExtra(
                    "params_keyboard_show", false);
            hasSavedInstanceState = false;
        }

        // イベントリスナの追加
        NaviRun.GetNaviRunObj().setPoiEventListener(this);

        // 施設名称入力画面を初期化
        oInputField = new InputText(this, oDoneBtn, R.layout.search_facilitylayout);
        // The search button is looked up inside the inflated input layout and starts with an empty
        // label.
        oDoneBtn = (Button) oInputField.findViewById(this, R.id.Button_search);
        oDoneBtn.setText("");
        // 検索ボタンクリック処理
        oDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Returns without searching when the base class's canNextShowing check fails.
                if (!canNextShowing()) {
                    return;
                }
                doDone();
            }
        });

        // This restored text is applied again further down, so it takes precedence over
        // mParamsSearchKey after recreation.
        if (hasSavedInstanceState && restoredText != null) {
            oInputField.getTextObj().setText(restoredText);
        }

        // 文字数制限を設定
        if (InputText.KEY.equals(mFromNaviSearch)) {
            mMinLimited = 2;
            mMaxLimited = 40;
        } else {
            mMinLimited = 2;
            mMaxLimited = 40;
        }
        // Either branch gives a range of 2 to 40 characters; InputText receives the search button
        // along with each limit.
        oInputField.setMinLimited(mMinLimited, oDoneBtn);
        oInputField.setMaxLimited(mMaxLimited, oDoneBtn);

        // ヒント設定
        oInputField.getTextObj().setHint(
                ResourceManager.getStringID(R.string.search_freeword_text));

        // 前の画面から渡された検索キーを設定
        if (hasSavedInstanceState && restoredText != null) {
            // Restored text wins over the Intent's search key; with neither, the field is set to
            // an empty string.
            oInputField.getTextObj().setText(restoredText);
        } else if (mParamsSearchKey != null) {
            oInputField.getTextObj().setText(mParamsSearchKey.toString());
        } else {
            oInputField.getTextObj().setText("");
        }
        // 施設名称検索(フリーワード)
        TextView mHint = (TextView) oInputField.findViewById(this,
                R.id.search_destination_title);
        mHint.setText(this.getResources().getString(
        		ResourceManager.getStringID(R.string.search_freeword_title)));
        mHint.setVisibility(View.VISIBLE);
        // エリヤ選択時は、施設名称の下にエリヤを表示
        TextView tipAreaLabel = (TextView) oInputField.findViewById(this,
                R.id.area_select_label);
        tipAreaLabel.setText(this.getResources().getString(
        		ResourceManager.getStringID(R.string.search_area_text)));
        tipAreaLabel.setVisibility(View.VISIBLE);
        // エリヤ初期化
        oAreaBtn = (Button) oInputField.findViewById(this,
                R.id.btn_area_select);
        // A missing code and "00" both mean the whole country. The button then shows the
        // all-country label and the code is set to "00", so doDone never sends a null area code.
        if (mSelectAreaCode != null && !mSelectAreaCode.equals("00")) {
            oAreaBtn.setText(mSelectAreaString);
        } else {
            mSelectAreaString = this.getResources().getString(
                    ResourceManager.getStringID(R.string.btn_all_country));
            oAreaBtn.setText(mSelectAreaString);
            mSelectAreaCode = "00";
        }
        oAreaBtn.setVisibility(View.VISIBLE);
        // Area_selectボタン処理追加
        oAreaBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!canNextShowing()) {
                    return;
                }
                doAreaSelect();
            }
        });

        // 施設名称入力画面追加
        setViewInWorkArea(oInputField.getView());

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        // Runs only when no dialog is waiting to be restored. It posts a task 200 ms later that
        // forces the keyboard open if mKeyboardShowFlg is set, so a pending wait dialog is never
        // covered by the keyboard.
        if (mShowDialogID == -1) {// dialogを表示しない場合のみ
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    if (mKeyboardShowFlg) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(
                                InputMethodManager.SHOW_FORCED,
                                0);
                    }
                }
            };
            handler.postDelayed(r, 200);
        }
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Display Audio LifeCycle
        DAController.getInstance().setSoftInputOn();

        // キーボードを閉じる
        AppInfo.hiddenSoftInputMethod(FacilityInquiry.this, true);

    	// After recreation, a wait dialog that was showing when state was saved is rebuilt;
    	// screenId -1 makes it cancelable with the back key.
    	if (hasSavedInstanceState) {
    		if (mShowDialogID == DIALOG_WAIT) {
				createDialog(DIALOG_WAIT,-1);
			}

    	}

        super.onResume();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {

        // 待機ダイアログを閉じる
        int showDialogID = mShowDialogID;
        // closeWaitingDialog resets mShowDialogID to -1, so the value is kept aside and put back.
        // A following onSaveInstanceState then still records the dialog that was on screen.
        closeWaitingDialog();
        mShowDialogID = showDialogID;

        // キーボードを閉じる
        AppInfo.hiddenSoftInputMethod(FacilityInquiry.this, true);

        super.onPause();
    }

    /**
     * 【機能】エリヤセレクト
     *
     */
    private void doAreaSelect() {
        // Copies the launching Intent so its extras travel on. It then overrides the search text
        // and the origin, and starts the area choice at the top level (code "00", level 0) while
        // passing the current area name. The choice returns as request 104.
        Intent oIntent = new Intent(this.getIntent());
        String ListKeyWord = oInputField.getText();

        oIntent.setClass(FacilityInquiry.this,
                AreaSelectInquiry.class);
        oIntent.putExtra("params_search_key",
                ListKeyWord);
        oIntent.putExtra("params_search_from_genre",
                "params_search_from_facility");

        oIntent.putExtra("param_search_area_code", "00");
        oIntent.putExtra("params_search_area_key", mSelectAreaString);
        oIntent.putExtra("param_search_area_level", 0);

        // 遷移
        startActivityForResult(oIntent,
                104);

        // キーボードを閉じる
        AppInfo.hiddenSoftInputMethod(FacilityInquiry.this, true);
    }

    /**
     * 【機能】実行（結果一覧画面へ）
     *
     */
    private void doDone() {
        // Cleared so that coming back from the result screen does not force the keyboard open
        // again in onStart.
        mKeyboardShowFlg = false;
        String ListKeyWord = oInputField.getText();
        Intent oIntent = new Intent(this.getIntent());

        // Get info from param and redirect to FacilityResult.

        oIntent.setClass(FacilityInquiry.this,
                FacilityResultInquiry.class);

        // The typed text goes out as both the search key and the search name, together with the
        // current area code and name; the result screen is request 103.
        oIntent.putExtra("params_search_key",
                ListKeyWord);
        oIntent.putExtra("params_search_from_genre",
                "params_search_from_facility");
        oIntent.putExtra("param_search_area_code", mSelectAreaCode);
        oIntent.putExtra("params_search_area_key", mSelectAreaString);
        oIntent.putExtra("FROM_WHICH_SEARCH_KEY",
                "Key");

        oIntent.putExtra("params_search_name", ListKeyWord);
        // 遷移
        startActivityForResult(oIntent,
                103);

        // キーボードを閉じる
        AppInfo.hiddenSoftInputMethod(FacilityInquiry.this, true);
    }

    @Override
    public Dialog createDialog(int id, int screenId) {
        // ダイアログの生成
        if (id == DIALOG_WAIT) {
            {
                // キャンセル可否
                final boolean dialogCancelable;
                final WaitDialog oDialog = new WaitDialog(this);

                // screenId -1 makes the dialog cancelable. Any other value, such as the resource
                // ID passed by searchError, makes it non-cancelable, and the back key is then
                // swallowed.
                if (screenId == -1) {
                    dialogCancelable = true;
                } else {
                    dialogCancelable = false;
                }

                // Closes any earlier wait dialog first, so oWaitingDialog refers only to the one
                // about to be shown.
                this.closeWaitingDialog();
                this.oWaitingDialog = oDialog;

                // プログレスバーを表示
                oDialog.setShowProGressBar(true);

                // バックキーの状態
                oDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                            KeyEvent event) {
                        // "Back"キーが離された場合に、処理を停止
                        if ((event.getAction() == KeyEvent.ACTION_UP)
                                && (keyCode == KeyEvent.KEYCODE_BACK)) {
                            // A released back key is consumed in every case, but onCancel runs
                            // only when the dialog is cancelable.
                            if (dialogCancelable) {
                                onCancel(dialog);
                            }
                            return true;
                        }
                        return false;
                    }
                });

                // キャンセル可否
                oDialog.setCancelable(dialogCancelable);

                // onCancel呼び出し可否
                if (dialogCancelable) {
                    oDialog.setOnCancelListener(this);
                }

                oDialog.show();
                // Recorded so that onPause and onSaveInstanceState know the wait dialog is
                // showing.
                mShowDialogID = id;

                return oDialog;
            }
        } else if (id == DIALOG_NETWORK_ERROR) {
            final CustomDialog oDialog = new CustomDialog(this);
            oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.search_result_error_title)));
            oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.search_result_error)));
            // OK removes the dialog and finishes this screen. Cancelling only dismisses it and
            // keeps the input screen open. Both paths reset mShowDialogID so nothing is rebuilt on
            // resume.
            oDialog.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    removeDialog(DIALOG_NETWORK_ERROR);
                    mShowDialogID = -1;
                    oDialog.dismiss();
                    finish();
                }
            });

            oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    removeDialog(DIALOG_NETWORK_ERROR);
                    mShowDialogID = -1;
                    oDialog.dismiss();
                }
            });

            oDialog.show();
            mShowDialogID = id;

            return oDialog;

        } else if (id == DIALOG_NETWORK_TIMEOUT_ERROR) {

            final CustomDialog oDialog = new CustomDialog(this);
            oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.search_result_error_title)));
            oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.search_result_timeout)));
            // Behaves like the network error dialog, but shows the timeout message.
            oDialog.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    removeDialog(DIALOG_NETWORK_TIMEOUT_ERROR);
                    mShowDialogID = -1;
                    oDialog.dismiss();
                    finish();
                }
            });

            oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    removeDialog(DIALOG_NETWORK_TIMEOUT_ERROR);
                    mShowDialogID = -1;
                    oDialog.dismiss();
                }
            });

            oDialog.show();
            mShowDialogID = id;

            return oDialog;

        } else {
            // Any other ID goes to the platform's onCreateDialog, and screenId is ignored.
            return super.onCreateDialog(id);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.content.DialogInterface.OnCancelListener#onCancel(android.content
     * .DialogInterface)
     */
    public void onCancel(DialogInterface dialog) {
        boolean isKeyword = InputText.KEY.equals(mFromNaviSearch);

    }

    /**
     * 【機能】待機ダイアログを閉じる
     *
     */
    public void closeWaitingDialog() {
        // Does nothing when no wait dialog is held. Otherwise it removes the managed dialog,
        // dismisses the instance, and clears both the reference and mShowDialogID.
        if (oWaitingDialog != null) {
            removeDialog(DIALOG_WAIT);
            oWaitingDialog.dismiss();
            oWaitingDialog = null;
            mShowDialogID = -1;
        }
    }

    /**
     * 検索エラー処理
     */
    @Override
    protected void searchError(int nStatus) {
        // 待機ダイアログを閉じる
        closeWaitingDialog();

        // Any other status only closes the wait dialog and shows nothing. The second argument is a
        // resource ID rather than -1, which the error dialog branches do not read.
        if (nStatus == 269090817) { // ネットワークタイムアウト
            Log.d("FacilityInquiry", "onCallBack: Network timeout.");
            this.createDialog(DIALOG_NETWORK_TIMEOUT_ERROR,
            		ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
        } else if (nStatus == 269090818) { // ネットワークエラー
            Log.d("FacilityInquiry", "onCallBack: Network error.");
            this.createDialog(DIALOG_NETWORK_ERROR,
            		ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // イベントリスナの追加
        NaviRun.GetNaviRunObj().setPoiEventListener(this);

        // A cancelled result screen hands its result code and Intent up as this screen's result. A
        // successful area selection stores the returned code and name and refreshes the button.
        // Other results for 104 leave the area unchanged, and everything else goes to the base
        // class.
        if (requestCode == 103
                && resultCode == RESULT_CANCELED) {
            setResult(resultCode, intent);
        } else if (requestCode == 104) {
            if (resultCode == RESULT_OK) {
                mSelectAreaCode = intent
                        .getStringExtra("param_search_area_code");
                mSelectAreaString = intent
                        .getStringExtra("params_search_area_key");
                updateAreaButton();
                oAreaBtn.setVisibility(View.VISIBLE);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Shows the selected area name, or the all-country label when the code is null or "00"; in
     * that case the code is set to "00".
     */
    private void updateAreaButton() {
        if (mSelectAreaCode != null && !mSelectAreaCode.equals("00")) {
            oAreaBtn.setText(mSelectAreaString);
        } else {
            oAreaBtn.setText(getResources().getString(
                    ResourceManager.getStringID(R.string.btn_all_country)));
            mSelectAreaCode = "00";
        }
    }

    /**
     * Before leaving for the map, clears the native POI search state that matches the source in
     * mFromNaviSearch. Address searches clear both key and address data. A null or unmatched
     * source clears nothing.
     */
    @Override
    protected boolean onClickGoMap() {
        {
            // 環境のクリア
            if (InputText.TEL.equals(mFromNaviSearch)) {
                // 電話番号検索 POI情報を消す
                NaviRun.GetNaviRunObj().JNI_NE_POITel_Clear();
            } else if (InputText.POSTAL.equals(mFromNaviSearch))
            {
                // 郵便番号検索 POI情報を消す
                NaviRun.GetNaviRunObj().JNI_NE_POIZip_Clear();
            } else if (InputText.GENRE.equals(mFromNaviSearch)) {
                // ジャンル検索 POI情報を消す
                NaviRun.GetNaviRunObj().JNI_NE_POIGnr_Clear();
            } else if (InputText.ADDRESS.equals(mFromNaviSearch)) {
                // 住所検索 POI情報を消す
                NaviRun.GetNaviRunObj().JNI_NE_POIAddrKey_Clear();
                NaviRun.GetNaviRunObj().JNI_NE_POIAddr_Clear();

            } else if (InputText.AROUND_GENRE
        	.equals(mFromNaviSearch) || InputText.OTHER_AROUND_GENRE
        	.equals(mFromNaviSearch)) {
                // 周辺ジャンル検索 POI情報を消す
                NaviRun.GetNaviRunObj().JNI_NE_POI_Around_Clear();
            }
            return super.onClickGoMap();
        }
    }

    /**
     * Writes the current text under "restoredText" and every field that onCreate reads back, using
     * the same keys. The saved mShowDialogID is what onResume uses to rebuild the wait dialog.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // editText.getText()はEditableを取得後、文字列型s2に変更設定する
        String s2 = new String(oInputField.getText());

        // 現在の文字列をoutState先に保存する
        outState.putString("restoredText", s2);
        outState.putString("mParamsSearchKey", mParamsSearchKey);
        outState.putLong("mParamsListIndex", mParamsListIndex);
        outState.putString("mFromNaviSearch", mFromNaviSearch);
        outState.putString("mInputString", mInputString);
        outState.putString("mSelectAreaString", mSelectAreaString);
        outState.putString("mSelectAreaCode", mSelectAreaCode);
        outState.putInt("mShowDialogID", mShowDialogID);
        outState.putBoolean("mKeyboardShowFlg", mKeyboardShowFlg);

        // superクラスのメソッドを最後に呼ぶ
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean isDaInteractive() {
        return false;
    }

}
