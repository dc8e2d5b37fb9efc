/*
 * Shows the user's G-MEMORY list. It fetches the list with request "02001" on create and replaces
 * formData with the received items. A "g-item" row opens its detail screen with the item, Edit
 * passes the whole list, and the MY ROUTE tab opens registration for pre-members or MY ROUTE
 * itself. When onActivityResult sees request 4 with result 102, the result the detail screen sets
 * after a delete, the list is fetched again. An empty list shows a help dialog that the
 * "gmyUnnecessary" preference can suppress.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryConnector;

/**
 * ＜概 要＞<br>
 * G-MEMORY一覧画面を表示する。<br>
 * ＜備 考＞<br>
 */
public class GMemoryListActivity extends BaseFormActivity {

    /*
     * (非 Javadoc)
     *
     * @see
     * android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fetch starts on every creation, and the handler replaces formData when the reply
        // arrives.
        super.onCreate(savedInstanceState);
        // G-MEMORY情報取得
        this.getGMemoryList();
    } // end onCreate


    /*
     * (非 Javadoc)
     *
     * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#prepareNextFormParams(jp.co.alridor.smartGBOOK.launcher.form.FormItem)
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem formItem) {
        // "g-item" carries the tapped item, and edit carries the whole current list. "myroute"
        // passes paramCaller on only for navi calls, and "gazoo-entry" records "myroute" as
        // lastAction.
        Bundle bundle = super.prepareNextFormParams(formItem);
        // G-MEMORYの場合
        if (formItem.getAction().equals("g-item")) {
            // アイテム情報をセット
            bundle.putSerializable("formItem", formItem);
        } else if (formItem.getAction().equals("g-memory-edit")) {
            // 編集アイテム情報をセット
            bundle.putSerializable("formItemList", this.formData);
        } else if ("myroute".equals(formItem.getAction())) {
            if (this.isCallFromNavi()) {
                // 呼び出し元を引き継ぐ
                bundle.putString("paramCaller", this.formParams.getString("paramCaller"));
            }
        } else if ("gazoo-entry".equals(formItem.getAction())) {
            // 戻り先のアクションを設定
            bundle.putString("lastAction", "myroute");
        }
        return bundle;
    } // end prepareNextFormParams

    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.alridor.smartGBOOK.activity.BaseFormActivity#resetControls()
     */
    @Override
    protected void resetControls() {
        super.resetControls();
        // 編集ボタン
        Button button = (Button) this.findViewById(R.id.ButtonEdit);
        button.setOnClickListener(this);
        button.setVisibility(Button.VISIBLE);
        // MY ROUTEのイベント
        View myRouteView = this.findViewById(R.id.RadioMyRoute);
        // The MY ROUTE radio button is a click target here rather than a tab switch; onClick opens
        // the next screen from it.
        myRouteView.setOnClickListener(this);
    } // end resetControls

    @Override
    public void onResume() {
        super.onResume();
        // RadioGroupの選択をG-MEMORYに設定する。
        RadioGroup tabGroup = (RadioGroup) this.findViewById(R.id.radioGroupMyData);
        // The G-MEMORY tab is re-selected on every resume, so returning from MY ROUTE shows this
        // tab as checked.
        tabGroup.check(R.id.RadioGMemory);
    }
    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.alridor.smartGBOOK.activity.BaseFormActivity#gotoNextForm(jp.co
     * .alridor.smartGBOOK.launcher.form.FormItem)
     */
    @Override
    protected void gotoNextForm(FormItem formItem) {
        String kind = formItem.getAction();
        // The bundle is built for every action, even those handed to the base class, which ignores
        // this one.
        Bundle bundle = this.prepareNextFormParams(formItem);
        if (kind.equals("g-item")) {
            // G-ITEM
            ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
        } else if (kind.equals("g-memory-edit")) {
            // 編集
            ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
        } else if ("myroute".equals(kind)) {
            // MY ROUTE
            ActivityFactory.getInstance().gotoNextForm(this, bundle, false, true);
        } else {
            super.gotoNextForm(formItem);
        }
    } // end gotoNextForm
    
    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.alridor.smartGBOOK.activity.BaseFormActivity#onActivityResult
     * (int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 4 with result 102 reloads the list. Other results are ignored, and super is
        // not called.
        if (requestCode == 4) {
            if (resultCode == 102) {
                getGMemoryList();
            }
        }
    } // end onActivityResult


    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.alridor.smartGBOOK.activity.BaseFormActivity#onClick(android
     * .view.View)
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ButtonEdit) { // 編集ボタン
            FormItem formItem = new FormItem("g-memory-edit");
            gotoNextForm(formItem);
        } else if (id == R.id.RadioMyRoute) { // MyRoute
            // Pre-members are sent to the registration entry screen instead of MY ROUTE.
            if (AppMain.getGBookUser().isPreMember()) {
                gotoNextForm(new FormItem("gazoo-entry"));
            } else {
                gotoNextForm(new FormItem("myroute"));
            }
        }
        // The base click handling runs after every click, including the two handled above.
        super.onClick(view);
    } // end onClick

    /**
     * ＜概　要＞<br>
     * G-MEMORY一覧を取得して表示する<br>
     * ＜備　考＞<br>
     */
    private void getGMemoryList() {
        /*
         * AsyncTaskManagerへ引き渡す為のハンドラを生成。
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // 正常
                case 0:
                    ArrayList<FormItem> tmpList = new ArrayList<FormItem>();
                    String jSessionId = (String) msg.obj;
                    GMemoryConnector gMemoryCon = GMemoryConnector.getInstance();
                    // receiveGetList fills tmpList and returns the result code. On any code other
                    // than "002000" the old formData is kept.
                    String code = gMemoryCon.receiveGetList(jSessionId, tmpList);
                    if (code.equals("002000")) {
                        // 結果コードが"002000"の場合
                        // formData の差し替え
                        GMemoryListActivity.this.formData = tmpList;
                        // updateData
                        GMemoryListActivity.this.updateData();
                        // The empty-list dialog is checked after the screen is updated, so the
                        // empty list is already shown behind it.
                        if(tmpList.size() == 0){
                            GMemoryListActivity.this.handleCheck(R.string.dlg_msg_g_my_not_found);
                        }
                    } else {
                        GMemoryListActivity.this.handleError(R.string.dlg_msg_error_default);
                    }
                    break;
				// Unlike the detail screen, these outcomes leave the screen open. They act only
				// for navi calls.
				case 1:
				case 3:
                    // ナビ連携対応
                    if (GMemoryListActivity.this.isCallFromNavi()) {
                        // ナビ呼び出しだった場合ナビの最終画面表示
                        GMemoryListActivity.this.startNaviLastScreen();
                    }
                    break;
                default:
                    break;
                }
            }
        };

        // 一覧取得リクエストを生成
        AsyncTaskManager taskMgr = new AsyncTaskManager(this, "02001", handler);

        // 引数無しで実行
        taskMgr.execute();
    } // end getGMemoryList

    /**
     * ＜概　要＞<br>
     * G-MEMORYが無い場合のチェックダイアログを表示する。<br>
     * ＜備　考＞<br>
     * 
     * @param msgId 表示したいメッセージ
     */
    private void handleCheck(int msgId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 1 opens the help screen. -1 carries the checkbox state in obj, and other values
                // are ignored.
                if (msg.what == 1) {
                    // ヘルプ画面を開く
                    FormItem formItem = new FormItem("g-my-help");
                    GMemoryListActivity.this.gotoNextForm(formItem);
                } else if (msg.what == -1) {
                    // チェックボックスの状態を取得
                    boolean state = (Boolean) msg.obj;
                    // 次回から表示しない場合
                    SharedPreferences pref = GMemoryListActivity.this.getSharedPreferences("PrefAppOtherFlags", MODE_PRIVATE);
                    // The state is stored inverted: a checked box stores false, and the dialog is
                    // then skipped. Unset defaults to true, so the dialog is shown.
                    SharedPreferences.Editor editor = pref.edit();
                    // フラグを保存
                    editor.putBoolean("gmyUnnecessary", !state);
                    // データをコミット
                    editor.commit();
                }
            }
        };
        // check
        SharedPreferences pref = this.getSharedPreferences("PrefAppOtherFlags", MODE_PRIVATE);
        // 表示するかどうかの状態を取得
        boolean state = pref.getBoolean("gmyUnnecessary", true);
        if (state) {
            DialogFactory.show(this, DialogFactory.DialogType.HELP_GUIDE, msgId, handler);
        }
    } // end handleCheck
    
    /**
     * ＜概　要＞<br>
     * エラーダイアログを表示する<br>
     * ＜備　考＞<br>
     * 
     * @param msgId 表示したいエラーメッセージ
     */
    private void handleError(int msgId) {
        // Any dialog reply returns to navi's last screen, but only for navi calls; otherwise the
        // list stays open.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // ナビ連携対応
                if (GMemoryListActivity.this.isCallFromNavi()) {
                    // ナビ呼び出しだった場合ナビの最終画面表示
                    GMemoryListActivity.this.startNaviLastScreen();
                }
            }
        };
        // ダイアログ表示
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId, handler);
    } // end handleError
    
} // end GMemoryListActivity
