/*
 * Shows one G-MEMORY entry passed in as a serialized FormItem under "formParams". It turns the
 * entry's phone number, address and memo into list rows and keeps the fields that GO HERE, free
 * navi and Bluetooth sending need. onCreate builds the rows through prepareFormData before the
 * base onCreate. When the address row has no location, getGMemoryDetail fetches it with request
 * "02002" and writes it into that row and into locationPoint. Delete sends request "02004"; on
 * result "002000" it returns result 102 and finishes. The GO HERE buttons pass "goHere" or
 * "goHere-walk" to recheckNaviUser, and doWithNaviStatus acts on those statuses by passing
 * localFormItem to callNavi.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanretix.bluetooth.opp.BTOppArgumentErrException;
import com.lanretix.bluetooth.opp.BTOppDeviceNotFoundException;
import com.lanretix.bluetooth.opp.BTOppSettingOffException;
import com.lanretix.bluetooth.opp.BluetoothOppUtil;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryConnector;
import jp.co.alridor.smartGBOOK.launcher.net.MapInfo;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.TrackingHelper;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class GMemoryDetailActivity extends BaseFormActivity {
    /** GO HERE用(画面遷移時はこちらを引数とする。) */
    private FormItem localFormItem = null;
    
    /** GMYのID */
    private String id = "";
    /** 地点名称 */
    private String locationName = "";
    /** メモ */
    private String locationText = "";
    /** latLon */
    private String locationPoint = "";
    /** 住所 */
    private String locationAddress = "";
    /** 電話番号 */
    private String locationTelNo = "";

    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.alridor.smartGBOOK.activity.BaseFormActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 画面データを事前に準備し、引数のformDataとして設定する。
        Intent launchIntent = getIntent();
        Bundle extras = launchIntent.getExtras();
        // Rows are built only when the launch intent has extras. prepareFormData also returns an
        // empty list when "formParams" or its "formItem" is absent, and then the location fields
        // keep their empty-string defaults.
        if (extras != null) {
            ArrayList<FormItem> tmpList = this.prepareFormData();
            // The rows go into the intent before super.onCreate, so the base setup done in that
            // call can find them under "formData".
            extras.putSerializable("formData", tmpList);
            launchIntent.putExtras(extras);
        }
        
        super.onCreate(savedInstanceState);

        // 地点(LatLon)が未設定の場合は詳細を取得する。
        ArrayList<FormItem> temp = this.formData;
        // The last row is the address row only when no memo row follows it. The memo row never has
        // a "location" entry, so an entry with a memo always triggers the detail request.
        FormItem tmpItem = temp.get(temp.size() - 1);
        String latLon = (String) tmpItem.map.get("location");
        if (latLon == null || latLon.equals("")) {
            // The fetch is asynchronous. The screen first shows the passed-in data, and the
            // handler updates it when the reply arrives.
            this.getGMemoryDetail();
        }
    } // end onCreate


    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.alridor.smartGBOOK.activity.BaseFormActivity#prepareFormData()
     */
    @Override
    protected ArrayList<FormItem> prepareFormData() {
        ArrayList<FormItem> formList = new ArrayList<FormItem>();

        Intent intent = getIntent();
        FormItem formItem = null;

        if (intent.getExtras() != null) {
            Bundle formParams = intent.getExtras().getBundle("formParams");
            if (formParams != null) {
                formItem = (FormItem) formParams.getSerializable("formItem");
            }
        }

        // With no source item the list stays empty and id keeps its default "", so any later
        // delete or detail request is sent with an empty id.
        if (formItem == null) {
            return formList;
        }

        this.id = formItem.getId();

        // index is never changed, so the row ids are always "id2" for the phone row, "id3" for the
        // address row and "id4" for the memo row.
        int index = 0;
        FormItem dataItem = null;
        String name = "";

        // 電話番号
        String temp = (String) formItem.map.get("telno");
        // The phone row is added only for a non-empty "telno". Its "dial" action lets a tap on it
        // start a call.
        if (temp != null && !temp.equals("")) {
            name = this.getString(R.string.form_msg_tel);
            dataItem = new FormItem(3, "id" + (index + 2), temp, "dial", true, true);
            dataItem.map.put("header", name);
            formList.add(dataItem);
        }

        // 住所
        temp = formItem.getExtra();
        // The address row is always added, with a placeholder text when the entry has no address.
        // It carries "location" and "spotName", which the map screen receives through
        // prepareNextFormParams.
        if (temp == null || temp.equals("")) {
            temp = this.getString(R.string.form_msg_no_address);
        }
        name = this.getString(R.string.form_msg_address);
        dataItem = new FormItem(3, "id" + (index + 3), temp, "g-memory-detail-map",
                true, true);
        dataItem.map.put("header", name);
        dataItem.map.put("location", (String) formItem.map.get("location"));
        dataItem.map.put("spotName", formItem.getValue());
        formList.add(dataItem);

        // テキスト
        String text = Utility.escape((String) formItem.map.get("text"));
        // The memo is passed through both escape helpers before the emptiness check. The memo row
        // has an empty action and false flags, so it is display-only.
        text = Utility.escape2(text);
        if (text != null && !text.equals("")) {
            name = this.getString(R.string.form_msg_text);
            dataItem = new FormItem(3, "id" + (index + 4), text, "", false, false);
            dataItem.map.put("header", name);
            formList.add(dataItem);
        }
        // 基本項目(GO HERE用)
        this.locationName = Utility.poiNameFormat(formItem.getValue());
        // locationText holds the escaped memo, the same value shown in the row, and that value is
        // sent as the description over Bluetooth.
        this.locationText = text;
        this.locationPoint = (String) formItem.map.get("location");
        this.locationAddress = Utility.poiAddressFormat(formItem.getExtra());
        // locationTelNo is whatever isValidtelNo returns for the raw "telno". It is passed
        // unchanged to the Bluetooth sender.
        this.locationTelNo = Utility.isValidtelNo((String) formItem.map.get("telno"));
        // フリーナビ対応
        this.localFormItem = new FormItem(formItem.getId(), locationName, locationAddress,
                "free-navi-dest", formItem.getIcon());
        // The navi destination item is built here from the data passed in. getGMemoryDetail later
        // changes locationPoint and the rows, not this item.
        MapInfo.copyMapInfo(formItem, this.localFormItem);
        return formList;
    }

    /*
     * (非 Javadoc)
     *
     * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#resetControls()
     */
    @Override
    protected void resetControls() {
        // The base controls are set up first, and this screen's buttons and title are configured
        // on top of them.
        super.resetControls();
        TextView name = (TextView) this.findViewById(R.id.TextViewName);
        name.setText(this.locationName);
        name.setTextColor(this.getResources().getColorStateList(android.R.color.white));
        // setTextSize with one argument takes scaled pixels, so the title follows the user's
        // font-size setting.
        name.setTextSize(22);
        // ボタンのイベント設定
        ((Button) this.findViewById(R.id.ButtonGoHereNaviCar)).setOnClickListener(this);
        ((Button) this.findViewById(R.id.ButtonGoHereNaviWalk)).setOnClickListener(this);
        // Free Naviボタンのイベント設定
        ((Button) this.findViewById(R.id.ButtonGoHereFreeNavi)).setOnClickListener(this);
        // G-MEMORYへ登録は隠す
        ((Button) this.findViewById(R.id.ButtonRegisterGMemory)).setVisibility(Button.GONE);
        // G-MEMORY削除ボタン
        Button button = (Button) this.findViewById(R.id.ButtonDelete);
        // The delete button is shown on this screen and routed to onClick, which starts
        // deleteGMemory.
        button.setVisibility(Button.VISIBLE);
        button.setOnClickListener(this);

        // Bluetoothボタン
        if (AppMain.isBluetoothTargetDevice()) {
            // The Bluetooth button and its hint appear only on target devices where
            // "settingsBluetooth" in "PrefSettings" has been stored. The default -1 means it was
            // never set, and onClick checks the same value again before sending.
            SharedPreferences pref = this.getSharedPreferences("PrefSettings", MODE_PRIVATE);
            int id = pref.getInt("settingsBluetooth", -1);
            if (id != -1) {
                button = (Button) this.findViewById(R.id.ButtonBluetooth);
                button.setVisibility(Button.VISIBLE);
                button.setOnClickListener(this);

                TextView BluetoothHint = (TextView) this.findViewById(R.id.TextBluetoothHint);
                BluetoothHint.setVisibility(TextView.VISIBLE);
            }
        }
    } // end resetControls

    /**
     * ＜概　要＞<br>
     * 画面遷移に受け渡すデータを準備します。<br>
     * ＜備　考＞<br>
     * 
     * @param item アプリ内の画面リストで選択された押下アイテム
     * @return 画面遷移に渡すデータを返します。
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem item) {
        // Only the map and free-navi actions get the tapped item itself under "formItem". Every
        // other action gets the base bundle unchanged.
        Bundle bundle = super.prepareNextFormParams(item);
        // 地図表示用のアイテムを設定
        if (item.getAction().equals("g-memory-detail-map")) {
            bundle.putSerializable("formItem", item);
        } else if (item.getAction().equals("free-navi-dest")) {
            // フリーナビ用のアイテムを設定
            bundle.putSerializable("formItem", item);
        }
        return bundle;
    } // prepareNextFormParams

    /**
     * ＜概　要＞<br>
     * 次の画面を開く。<br>
     * ＜備　考＞<br>
     * 
     * @param formItem 画面リストの押下アイテム
     */
    @Override
    protected void gotoNextForm(FormItem formItem) {
        // A tap on the address row opens the map with the row item. Everything else, including the
        // free-navi item, is handled by the base class.
        if (formItem.getAction().equals("g-memory-detail-map")) {
            Bundle bundle = this.prepareNextFormParams(formItem);

            ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
        } else {
            super.gotoNextForm(formItem);
        }
    } // gotoNextForm

    /*
     * (非 Javadoc)
     *
     * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#
     * onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 4 with result 101 closes the screens. The result of the Bluetooth enable
        // request (code 3) is ignored, and super is not called.
        if (requestCode == 4) {
            if (resultCode == 101) {
                // 結果コード101の場合は画面を閉じる
                this.closeActivities();
            }
        }
    } // onActivityResult

    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.alridor.smartGBOOK.activity.BaseFormActivity#onWindowFocusChanged
     * (boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // リストの描画が終了した時点で、Listの高さ(描画された個数)に合わせる。
            int childViews = mListView.getChildCount();
            int height = 0;
            int i = 0;
            // The heights of the rows currently attached to the list are added up. For example,
            // three rows of 80 px give 240, and the list height becomes 252 with the 12 px margin.
            for (i = 0; i < childViews; i++) {
                height += mListView.getChildAt(i).getHeight();
            }
            ViewGroup.LayoutParams params = mListView.getLayoutParams();

            // マージン分を加算してListViewの高さを再設定する。
            params.height = height + 12/* margin */;
            mListView.requestLayout();
        }
    } // end onWindowFocusChanged

    /*
     * (非 Javadoc)
     *
     * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fields are cleared after the base teardown. Any handler reply arriving later would
        // find locationPoint null.
        this.localFormItem = null;
        this.id = null;
        this.locationName = null;
        this.locationText = null;
        this.locationPoint = null;
        this.locationAddress = null;
        this.locationTelNo = null;
    } // end onDestroy

    /*
     * (非 Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.ButtonDelete) {
            // G-MEMORY削除
            this.deleteGMemory();
        } else if (id == R.id.ButtonBluetooth) {
            try {
            	// KDDI API(isEnabled実行)
            	Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
            	// isEnabled reports problems through exceptions. Both caught cases return early,
            	// so nothing is sent and super.onClick is skipped.
            	BluetoothOppUtil.isEnabled();
            } catch (BTOppSettingOffException e) {
            	Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");
                // Bluetooth ONの要求を表示
            	bluetoothOn();
                return;
            } catch (BTOppDeviceNotFoundException e) {
            	Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");
                // ペアリングデバイスが登録されていない警告ダイアログを表示
            	Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                    	// Only message 1 from the confirmation dialog opens the Bluetooth settings
                    	// screen; other replies just close the dialog.
                    	if (msg.what == 1) {
                            callBluetoothSetting();
                    	}
					}
            	};
            	DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION,
            			R.string.dlg_msg_bluetooth_paired_device_notfound, handler);
                return;
            }

        	// The same preference that decides the button's visibility in resetControls is re-read
        	// here in case it changed while the screen was open.
        	SharedPreferences pref = this.getSharedPreferences("PrefSettings", MODE_PRIVATE);
            int settingsBluetooth = pref.getInt("settingsBluetooth", -1);
            
            if (settingsBluetooth == -1) {
                // サービスが有効になっていない
                handleWarning(R.string.dlg_msg_bluetooth_not_available);
                return;
            }

            String strLat = "";
            String strLon = "";
            // locationPoint holds integers divided by 1,000,000. For example, "35681236,139767125"
            // gives 35.681236 and 139.767125 for formatDouble. An empty locationPoint splits into
            // one element, so both values stay "" and the error dialog is shown.
            String[] latLon = this.locationPoint.split(",");
            if (latLon != null && latLon.length == 2) {
                // 緯度
                strLat = Utility.formatDouble((double) Utility.parseInt(latLon[0]) / 1000000);
                // 経度
                strLon = Utility.formatDouble((double) Utility.parseInt(latLon[1]) / 1000000);
            }

            // 緯度・経度がセットされていなければ、エラーを表示し、送信しない
            if (strLat.equals("") || strLon.equals("")) {
                // This dialog has no handler, so unlike handleError it leaves the screen open.
                DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
            } else {
            	// KDDI API 送信処理
                BluetoothOppUtil util = new BluetoothOppUtil
                ("01", "00", "1", "1", "0",
                strLat, strLon, Utility.escape(locationName),	// 緯度、経度、地点名称
                Utility.escape(locationAddress), locationTelNo,	// 住所、電話番号
                locationText,									// 説明
                "spotinfo",
                this);	
                try {//KDDI API 
                	Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(send).");
                	// Name and address are escaped here; the memo was already escaped in
                	// prepareFormData. A NameNotFoundException is only logged, while the other
                	// failures also show the send-error dialog.
                	util.send();
				} catch (PackageManager.NameNotFoundException e) {
					Log4z.trace("##### SpotDetailActivity.sendBluetooth:NameNotFoundException has occurred "
									+ " at KDDI API.");
				} catch (BTOppArgumentErrException e) {
					DialogFactory.show(this, DialogFactory.DialogType.ERROR,R.string.dlg_msg_bluetooth_send_error);
                	Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppArgumentErrException has occurred "
									+ " at KDDI API.");
				} catch (Exception e) {
					DialogFactory.show(this, DialogFactory.DialogType.ERROR,R.string.dlg_msg_bluetooth_send_error);
                	Log4z.trace("##### SpotDetailActivity.sendBluetooth:Exception has occurred "
									+ " at KDDI API.");
				} 
            }
        } else if (id == R.id.ButtonGoHereNaviCar) {
            // 自車でGO HEREナビボタン押下
            TrackingHelper.trackNaviRun2("GmemoryDetail");
            // ナビロケーション起動
            this.recheckNaviUser("goHere", "");
        } else if (id == R.id.ButtonGoHereNaviWalk) {
            // 歩行でGO HEREナビボタン押下
            TrackingHelper.trackNaviRun2("GmemoryDetail");
            // ナビロケーション起動
            this.recheckNaviUser("goHere-walk", "");
        } else if (id == R.id.ButtonGoHereFreeNavi) {
            // フリーナビ用GO HEREナビボタン押下
            this.gotoNextForm(this.localFormItem);
        }

        // The base click handling runs after every branch above, except the three early returns in
        // the Bluetooth branch.
        super.onClick(view);
    } // end OnClick


    /**
     * ＜概　要＞<br>
     * G-MEMORYを削除する。<br>
     * ＜備　考＞<br>
     */
    private void deleteGMemory() {
        // Message 0 means the request succeeded and carries the session id in obj. All other
        // messages are ignored here.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // 削除処理
                    String jSessionId = (String) msg.obj;
                    GMemoryConnector gMemoryCon = GMemoryConnector.getInstance();
                    String code = gMemoryCon.receiveDelete(jSessionId);
                    // On "002000" the result 102 tells the list screen to reload. Any other code
                    // shows the error dialog, which then closes this screen.
                    if (code.equals("002000")) {
                        // 結果コードが"002000"の場合
                        // 削除完了
                        GMemoryDetailActivity.this.setResult(102);
                        GMemoryDetailActivity.this.finish();
                    } else {
                        // 結果コードが"002000"以外の場合はエラーを表示する。
                        GMemoryDetailActivity.this.handleError(R.string.dlg_msg_error_default);
                    }
                }
            }
        };
        // 削除リクエストを生成
        AsyncTaskManager taskMgr = new AsyncTaskManager(this, "02004", handler, true, false);

        // 引数をパラメータとして渡す
        StringBuffer buff = new StringBuffer();
        // The entry id is the only request parameter.
        buff.append(this.id);
        // リクエストの実行
        taskMgr.execute(buff.toString());
    } // end deleteGMemory
    
    /**
     * ＜概　要＞<br>
     * G-MEMORYの詳細を取得する。<br>
     * ＜備　考＞<br>
     */
    private void getGMemoryDetail() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 0 is success with the session id in obj. 1 and 3 close the screen, and any other
                // value is ignored.
                switch (msg.what) {
                case 0:
                    // 詳細取得
                    String jSessionId = (String) msg.obj;
                    StringBuilder location = new StringBuilder();
                    GMemoryConnector gMemoryCon = GMemoryConnector.getInstance();
                    // On success receiveGetDetail fills location. It is written into the address
                    // row, which the map screen reads, and into locationPoint, so GO HERE and
                    // Bluetooth use the fetched point.
                    String code = gMemoryCon.receiveGetDetail(jSessionId, location);
                    if (code.equals("002000")) {
                        // Every row with the map action gets the fetched location. Only the
                        // address row has that action, so one row is updated.
                        for (FormItem tmpItem : GMemoryDetailActivity.this.formData) {
                            if ("g-memory-detail-map".equals(tmpItem.getAction())) {
                                tmpItem.map.put("location", location.toString());
                            }
                        }
                        // GOHEREに必要なデータ
                        GMemoryDetailActivity.this.locationPoint = location.toString();
                        // 画面更新
                        GMemoryDetailActivity.this.updateData();
                    } else {
                        // 結果コードが"002000"以外の場合はエラーを表示する。
                        GMemoryDetailActivity.this.handleError(R.string.dlg_msg_error_default);
                    }
                    break;
                // Unlike the list screen, these outcomes always close the detail screen.
                case 1:
                case 3:
                    // 前画面へ制御を戻す
                    GMemoryDetailActivity.this.finish();
                    break;
                default:
                    break;
                }
            }
        };

        // 詳細取得リクエストを生成
        AsyncTaskManager taskMgr = new AsyncTaskManager(this, "02002", handler);

        // 引数をパラメータとして渡す
        StringBuffer buff = new StringBuffer();
        buff.append(this.id);
        // リクエストの実行
        taskMgr.execute(buff.toString());
    } // end getGMemoryDetail

    /**
     * ＜概　要＞<br>
     * エラーダイアログを表示する<br>
     * ＜備　考＞<br>
     * 
     * @param msgId 表示したいエラーメッセージ
     */
    private void handleError(int msgId) {
        // Any message from the dialog finishes the screen, so a failed fetch or delete always
        // returns to the previous screen.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 前画面へ戻る
                GMemoryDetailActivity.this.finish();
            }
        };
        // ダイアログ表示
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId, handler);
    } // end handleError
    
    /**
     * ＜概　要＞<br>
     * 警告ダイアログを表示する<br>
     * ＜備　考＞<br>
     * 
     * @param msgId  表示したい警告メッセージ
     */
    private void handleWarning(int msgId) {
        // ダイアログ表示
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId);
    } // end handleWarning

    /**
     * ＜概　要＞<br>
     * Bluetoothの制御を行う<br>
     */
	private void bluetoothOn() {
		// Bluetooth ONダイアログ表示
    	startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
        		3);
	} // end bluetoothOn

    /**
     * ＜概　要＞<br>
     * Bluetoothの制御を行う<br>
     */
	private void callBluetoothSetting() {
        // Bluetooth設定をコール
        Intent intentBlueToothSetting = new Intent(Intent.ACTION_MAIN);
        // The settings app's Bluetooth screen is targeted by explicit package and class name
        // rather than by an intent action.
        intentBlueToothSetting.setClassName("com.android.settings",
                "com.android.settings.bluetooth.BluetoothSettings");
        startActivity(intentBlueToothSetting);
	} // end callBluetoothSetting
	
	
    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.alridor.smartGBOOK.activity.BaseFormActivity#doWithNaviStatus
     * (java.lang.String, java.lang.String)
     */
    @Override
    protected void doWithNaviStatus(String status, String recheckStatus) {
        // The base handling runs first. This override only adds the two GO HERE statuses, and
        // other statuses get nothing extra.
        super.doWithNaviStatus(status, recheckStatus);
        // GO HERE(自車/歩行)の場合
        if (status.equals("goHere") || status.equals("goHere-walk")) {
            // ナビを使用するかチェック
            if (!AppMain.getNaviUser().getNaviEnabled().equals("0")) {
                // ナビ利用状態が"0"以外の場合はナビガイド画面を表示
                this.gotoNextForm(new FormItem("navi-guide"));
            } else {
                // ナビで使用する地点データのセット
                if (status.equals("goHere")) {
                    // Reached only when the navi-enabled value is "0"; any other value shows the
                    // navi guide screen instead. localFormItem is the destination for both car and
                    // walk.
                    this.callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, this.localFormItem);
                } else if (status.equals("goHere-walk")) {
                    this.callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK, this.localFormItem);
                }
            }
        }
    } // end doWithNaviStatus
} // end GMemoryDetailActivity
