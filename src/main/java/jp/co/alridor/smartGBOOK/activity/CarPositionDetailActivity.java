/*
 * Shows the detail of a detected car position, with address and detection-time rows, and offers
 * actions on it: navigation by car or on foot, free navigation, registering the spot in memory
 * over the network, and sending it to another device over Bluetooth. onCreate builds the row list
 * through prepareFormData before the base form starts. The same call fills the shared fields
 * locationName, locationPoint, locationAddress and localFormItem, which the click handlers read
 * later. Taps are dispatched in onClick: addGMemory sends an asynchronous request whose reply
 * comes back through a Handler, and sendBluetooth checks the adapter and settings before building
 * the transfer. The navigation buttons first recheck the navigation user, and the answer arrives
 * in doWithNaviStatus.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryConnector;
import jp.co.alridor.smartGBOOK.launcher.net.MapInfo;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.TrackingHelper;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * 車の位置詳細Activity
 * 
 */
public class CarPositionDetailActivity extends BaseFormActivity {

    // Form項目
    private FormItem localFormItem = null;

    /**
     * These three fields are filled in prepareFormData from the incoming item and are read by
     * resetControls, addGMemory and sendBluetooth. locationPoint is "lat,lon" text split on the
     * comma, so "35681236,139767125" yields two parts that each method converts in its own way.
     */
    private String locationName = "";
    private String locationPoint = "";
    private String locationAddress = "";

    /**
     * When true, addGMemory and sendBluetooth take the name and address from the EditText fields
     * instead of the stored values. prepareFormData sets it to false for the car-position-detail
     * action.
     */
    private boolean editable = false;

    /**
     * 初期処理
     * 
     * @param savedInstanceState 保存した実行状態
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 起動時パラメータにフォームデータを設定
        Intent intent = getIntent();
        // The row list is put into the launch extras under "formData" so the base class finds it
        // in the intent. When the intent has no extras, this call site is skipped and the fields
        // keep their initial values.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putSerializable("formData", prepareFormData());
            intent.putExtras(bundle);
        }
        // This runs only after the extras are updated, so anything the base class reads from the
        // intent already contains "formData".
        super.onCreate(savedInstanceState);
    }

    /**
     * 画面に表示するデータを用意する
     * 
     * @return フォームデータ
     */
    @Override
    protected ArrayList<FormItem> prepareFormData() {
        // If no "formItem" arrives inside the "formParams" bundle, the empty list is returned
        // early and localFormItem stays null. The free-navi button then passes null to
        // gotoNextForm.
        ArrayList<FormItem> formData = new ArrayList<FormItem>();
        FormItem formItem = null;
        // パラメータの取得
        if (getIntent().getExtras() != null) {
            Bundle params = getIntent().getExtras().getBundle("formParams");
            if (params != null) {
                formItem = (FormItem) params.getSerializable("formItem");
            }
        }
        if (formItem == null) {
            return formData;
        }
        // 車の位置詳細
        if (formItem.getAction().equals("car-position-detail")) {

            // editable is fixed here, before the detection-time condition below, which falls back
            // to !editable.
            editable = false;

            // The incoming item carries the address as its value, the detection time as its extra,
            // and the point under the map key "location".
            String address = formItem.getValue();
            String detectedDate = formItem.getExtra();
            String location = (String) formItem.map.get("location");
            // 住所
            if (location != null && !location.equals("")) {
                // The address row appears only when a location is present. An empty or null
                // address is then shown as the no-address message rather than dropped.
                if (address == null || address.equals("")) {
                    address = getString(R.string.form_msg_no_address);
                }
                FormItem addressItem = new FormItem(28, "id3", address, "", false, false);
                addressItem.map.put("header", getString(R.string.form_msg_address));
                formData.add(addressItem);
            }
            // 検知日時
            if (formItem.map.containsKey("from-time-line") ? !(Boolean) formItem.map
                    .get("from-time-line") : !editable) {
                // If the map has "from-time-line", the detection row is shown only when that flag
                // is false. Otherwise it depends on !editable, which is true here. For example,
                // from-time-line=true hides the row; with no key, the row shows.
                FormItem detectedDateItem = new FormItem(28, "id3", detectedDate, "", false, false);
                detectedDateItem.map.put("header", getString(R.string.form_msg_detection_time));
                formData.add(detectedDateItem);
            }
        }

        // These assignments run for every action, not only car-position-detail. A missing
        // "spotName" leaves locationName null, and the null checks in addGMemory handle that case.
        locationName = (String) formItem.map.get("spotName");
        locationPoint = (String) formItem.map.get("location");
        locationAddress = Utility.poiAddressFormat(Utility.trim(this, formItem.getValue()));

        // フリーナビ開始時に使用するFormItem
        localFormItem =
                new FormItem(formItem.getId(), locationName, locationAddress, "free-navi-dest",
                        formItem.getIcon());
        // Map data from the incoming item is copied into the new free-navi item, so free
        // navigation and callNavi work from the same position as this screen.
        MapInfo.copyMapInfo(formItem, localFormItem);

        return formData;
    }

    /**
     * 画面項目のリセットをする
     */
    @Override
    protected void resetControls() {
        // The base reset runs first. Then each action button gets this activity as its listener
        // and is made visible; onClick tells them apart by view id.
        super.resetControls();

        // '名称'
        TextView textViewName = (TextView) findViewById(R.id.TextViewName);
        textViewName.setText(locationName);

        // クルマへここへ！
        Button goHereNaviCarButton = (Button) findViewById(R.id.ButtonGoHereNaviCar);
        goHereNaviCarButton.setOnClickListener(this);
        goHereNaviCarButton.setVisibility(View.VISIBLE);
        // あるいてここへ！
        Button goHereNaviWalkButton = (Button) findViewById(R.id.ButtonGoHereNaviWalk);
        goHereNaviWalkButton.setOnClickListener(this);
        goHereNaviWalkButton.setVisibility(View.VISIBLE);
        // フリーナビここへ！
        Button goHereFreeNaviButton = (Button) findViewById(R.id.ButtonGoHereFreeNavi);
        goHereFreeNaviButton.setOnClickListener(this);
        goHereFreeNaviButton.setVisibility(View.VISIBLE);
        // 「マイメモリーに登録」ボタン
        Button registerGMemoryButton = (Button) findViewById(R.id.ButtonRegisterGMemory);
        registerGMemoryButton.setOnClickListener(this);
        registerGMemoryButton.setVisibility(View.VISIBLE);

        // Bluetooth対象端末の場合
        if (AppMain.isBluetoothTargetDevice()) {

            // 端末のBluetooth対応状況確認
            SharedPreferences prefs = getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
            // The Bluetooth button and hint are shown only on a target device whose
            // "settingsBluetooth" preference is stored. -1 is the default when the key is absent.
            // sendBluetooth checks the same preference again.
            int settingsBluetooth = prefs.getInt("settingsBluetooth", -1);
            if (settingsBluetooth != -1) {

                // 「Bluetooth送信」ボタン
                Button bluetoothButton = (Button) findViewById(R.id.ButtonBluetooth);
                bluetoothButton.setVisibility(View.VISIBLE);
                bluetoothButton.setOnClickListener(this);

                // Bluetoothヒント
                TextView textHint = (TextView) findViewById(R.id.TextBluetoothHint);
                textHint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 次画面に引き渡すパラメータを用意する
     * 
     * @return パラメータ
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem formItem) {
        // Only items whose action is "free-navi-dest" pass the whole FormItem to the next screen.
        // localFormItem is built with that action, so the free-navi button sends its data onward.
        Bundle formParams = super.prepareNextFormParams(formItem);
        // 次画面に引き渡したい場合、パラメータに設定する
        if (formItem.getAction().equals("free-navi-dest")) {
            formParams.putSerializable("formItem", formItem);
        }
        return formParams;
    }

    /**
     * ウインドウのフォーカスが変更された時の処理 inerList をinner
     * Listへセットした時、ListViewはinner Listの中身をすべて描画せず、一覧の表示領域の高さまでしか 描画しない。
     * したがって、inner Listの高さを動的に変更させる必要がある。 ただし、onCreate()やonCreateView()のタイミングでは変更しても反映されないため、
     * onWindowFocusChanged()の実行時に変更を行う。
     * 
     * @param hasFocus ウインドウのフォーカスの有無
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // With no list view there is nothing to size.
        if (mListView == null) {
            return;
        }

        if (hasFocus) {
            // inner Listの高さを動的に変更（修正）
            int sumHeight = 0;
            // The heights of the child views that currently exist are summed. For three rows of 40
            // px that gives 120, and 12 is added below for 132.
            int childCount = mListView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                sumHeight += mListView.getChildAt(i).getHeight();
            }
            ViewGroup.LayoutParams layoutParam = mListView.getLayoutParams();
            // 下にスペースを設けるため、少しだけ高さを調整
            sumHeight += 12;
            layoutParam.height = sumHeight;
            // requestLayout makes the changed height take effect on the next layout pass.
            mListView.requestLayout();
        }
    }

    /**
     * アクティビティ間の結果受け取り
     * 
     * @param requestCode 要求コード
     * @param resultCode 結果
     * @param intent 受け取った情報
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request 4 answered with 101 closes the stacked screens. Other results, including
        // request 3 from bluetoothOn, cause no action here.
        if (requestCode == 4) {
            if (resultCode == 101) {
                // 複数の画面を閉じる
                closeActivities();
            }
        }
    }

    /**
     * 終了処理
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are cleared after the base teardown, so a late callback reading these fields
        // sees null rather than stale screen data.
        localFormItem = null;
        locationName = null;
        locationPoint = null;
        locationAddress = null;
    }

    /**
     * クリック時の処理
     * 
     * @param v クリックされたビュー
     */
    @Override
    public void onClick(View v) {
        // ダブルクリック防止処理
        if (isProcessing) {
            // While isProcessing is set, the tap is ignored completely, including the base
            // handling in super.onClick.
            return;
        }

        // The base click handling runs before this class dispatches on the view id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ButtonRegisterGMemory) {
            // マイメモリーボタン
            addGMemory();
        } else if (id == R.id.ButtonBluetooth) {
            // Bluetoothにて送信
            sendBluetooth();
        } else if (id == R.id.ButtonGoHereNaviCar) {
            // クルマへここへ
            TrackingHelper.trackNaviRun2("CarPositionDetail");
            // The reply to recheckNaviUser comes back in doWithNaviStatus with the same status
            // string, "goHere" here and "goHere-walk" below.
            recheckNaviUser("goHere", "");
        } else if (id == R.id.ButtonGoHereNaviWalk) {
            // あるいてここへ
            TrackingHelper.trackNaviRun2("CarPositionDetail");
            recheckNaviUser("goHere-walk", "");
        } else if (id == R.id.ButtonGoHereFreeNavi) {
            // フリーナビここへ！
            gotoNextForm(localFormItem);
        }
    }

    /**
     * マイメモリーに登録する
     */
    private void addGMemory() {
        // The handler receives the raw response for message 0, and receiveAdd turns it into a
        // result code. "002000" shows the completion dialog, "102001" shows the limit-over error,
        // and any other code shows the default error.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // 通信後処理
                    String resultCode =
                            GMemoryConnector.getInstance().receiveAdd((String) msg.obj);
                    if (resultCode.equals("002000")) {
                        handleSuccess(R.string.dlg_msg_register_completed);
                    } else if (resultCode
                            .equals("102001")) {
                        handleError(R.string.dlg_msg_error_limit_over);
                    } else {
                        handleError(R.string.dlg_msg_error_default);
                    }
                }
            }
        };

        // AsyncTaskの実装
        final AsyncTaskManager task =
                new AsyncTaskManager(this, "02003", handler,
                        true, false);

        // 緯度・経度情報を用意
        String[] pointStr = locationPoint != null ? locationPoint.split(",") : null;
        // Empty strings remain when locationPoint is null or does not split into exactly two
        // parts. These empty values are still passed to task.execute, in the order name, lat, lon,
        // address and an empty string.
        String locationLat = "";
        String locationLon = "";
        // Both parts go through MyLocation helpers with the same flag and precision, so the
        // latitude and longitude strings are formatted alike.
        if (pointStr != null && pointStr.length == 2) {
            locationLat = MyLocation.getLatitudeStr(pointStr[0], false, 2);
            locationLon = MyLocation.getLongitudeStr(pointStr[1], false, 2);
        }

        // 確認画面の設定状況により処理を分岐する
        if (editable) {

            // EditTextからフォームパラメータを取得する
            EditText nameEdit = (EditText) findViewById(R.id.EditTextName);
            // In editable mode, a missing or blank name stops here with a warning that names the
            // spot-name field, and no request is sent.
            if (nameEdit.getText() == null) {
                handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_spot_name);
                return;
            }
            String name = Utility.trim(this, nameEdit.getText().toString());
            if (name.equals("")) {
                handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_spot_name);
                return;
            }
            // This overwrites the shared field, so a later Bluetooth send also uses the edited
            // name.
            locationName = name;

            EditText addressEdit = (EditText) findViewById(R.id.EditTextAddress);
            if (addressEdit.getText() == null) {
                // The address may be empty; unlike the name, it is not required.
                locationAddress = "";
            } else {
                locationAddress = Utility.trim(this, addressEdit.getText().toString());
            }
        } else {
            // 名称、住所の文字数が多い場合、最大長に合わせる
            if (locationName != null && locationName.length() > 50) {
                // The name is cut to its first 50 characters and the address to 100, so a
                // 60-character name keeps characters 0 to 49. The stored fields change
                // permanently, so a later Bluetooth send also uses the shortened text.
                locationName = locationName.substring(0, 50);
            }
            if (locationAddress != null && locationAddress.length() > 100) {
                locationAddress = locationAddress.substring(0, 100);
            }
        }

        // APIアクセス
        task.execute(locationName, locationLat, locationLon, locationAddress, "");
    }

    /**
     * 緯度経度情報をセットして、Bluetoothで送信する。 送信データの単位に「度」を使用しているため、緯度経度情報を送信前に変換する。
     */
    private void sendBluetooth() {
        // Both coordinates start empty, and the check after conversion rejects them if they are
        // still empty.
        String locationLat = "";
        String locationLon = "";
        int lat = 0;
        int lon = 0;

        // The adapter is checked first. If the setting is off, the user is asked to enable it; if
        // no paired device is found, a confirmation dialog is shown whose message 1 opens the
        // Bluetooth settings. Both paths return, so the user must tap the button again afterwards.
        try {
            Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
            BluetoothOppUtil.isEnabled();
        } catch (BTOppSettingOffException e) {
            Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");
            bluetoothOn();
            return;
        } catch (BTOppDeviceNotFoundException e) {
            Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        callBluetoothSetting();
                    }
                }
            };
            DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION,
                    R.string.dlg_msg_bluetooth_paired_device_notfound, handler);
            return;
        }

        // 端末未対応の場合はエラー
        SharedPreferences prefs = getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
        // Even with the adapter enabled, a missing "settingsBluetooth" preference (-1) ends with
        // the not-available error.
        int settingsBluetooth = prefs.getInt("settingsBluetooth", -1);
        if (settingsBluetooth == -1) {
            handleError(R.string.dlg_msg_bluetooth_not_available);

        } else {

            // 緯度経度を度に変換する。
            final String[] pointStr = locationPoint != null ? locationPoint.split(",") : null;
            if (pointStr != null && pointStr.length == 2) {
                // Each part is read as an integer in millionths of a degree and divided by
                // 1,000,000. For example, 35681236 becomes 35.681236 before formatting.
                lat = Utility.parseInt(pointStr[0]);
                locationLat = Utility.formatDouble(lat / 1000000.0);
                lon = Utility.parseInt(pointStr[1]);
                locationLon = Utility.formatDouble(lon / 1000000.0);
            }
            // A point that is missing or does not split into exactly two parts leaves a coordinate
            // empty and ends with the default error dialog.
            if (locationLat.equals("") || locationLon.equals("")) {
                // エラー表示
                DialogFactory.show(this, DialogFactory.DialogType.ERROR,
                        R.string.dlg_msg_error_default);
                return;
            }

            // 確認画面の設定状況により処理を分岐する
            if (editable) {
                // EditTextからフォームパラメータを取得する
                EditText nameEdit = (EditText) findViewById(R.id.EditTextName);
                // Unlike addGMemory, an empty name is accepted here and sent as an empty string.
                if (nameEdit.getText() == null) {
                    locationName = "";
                } else {
                    locationName = Utility.trim(this, nameEdit.getText().toString());
                }

                EditText addressEdit = (EditText) findViewById(R.id.EditTextAddress);
                if (addressEdit.getText() == null) {
                    locationAddress = "";
                } else {
                    locationAddress = Utility.trim(this, addressEdit.getText().toString());
                }
            }

            // 緯度・経度・名称・住所を指定して送信データを作成する
            BluetoothOppUtil bto = new BluetoothOppUtil("01", "00", "1", "1", "0", locationLat,
                    locationLon, Utility.escape(locationName), Utility.escape(locationAddress), "",
                    "", "spotinfo", this);

            // The name and address were escaped when the transfer object was built. A
            // NameNotFoundException is only logged, with no dialog, while an argument error or any
            // other Exception shows the same send-error dialog.
            try {
                Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:call KDDI API(send).");
                bto.send();

            } catch (PackageManager.NameNotFoundException e) {
                // NameNotFoundExceptionの場合はログ出力のみ
                Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:NameNotFoundException has occurred  at KDDI API.");
            } catch (BTOppArgumentErrException e) {
                // エラー表示
                DialogFactory.show(this, DialogFactory.DialogType.ERROR,
                        R.string.dlg_msg_bluetooth_send_error);
                Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:BTOppArgumentErrException has occurred  at KDDI API.");
            } catch (Exception e) {
                // エラー表示
                DialogFactory.show(this, DialogFactory.DialogType.ERROR,
                        R.string.dlg_msg_bluetooth_send_error);
                Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:Exception has occurred  at KDDI API.");
            }
        }
    }

    /**
     * エラー表示処理
     * 
     * @param id エラーメッセージのリソースID
     */
    private void handleError(int id) {
        // The error dialog takes a single message resource.
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, id);
    }

    /**
     * 成功時以降の処理(登録完了)
     * 
     * @param id 成功メッセージのリソースID
     */
    private void handleSuccess(int id) {
        // 完了画面表示
        DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, id);
    }

    /**
     * 警告を表示する
     * 
     * @param id 警告メッセージ(リソースID)
     * @param editTextId 問題の項目名(リソースID)
     */
    private void handleWarning(int id, int editTextId) {
        // This uses the same ERROR dialog type as handleError, with a second resource naming the
        // field that failed.
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, id, editTextId);
    }

    /**
     * スマートフォンのBluetooth機能をONにする
     */
    private void bluetoothOn() {
        // Request code 3 is not handled in onActivityResult, so the send does not resume once
        // Bluetooth is turned on.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, 3);
    }

    /**
     * スマートフォンのBluetoothの設定画面を開く
     */
    private void callBluetoothSetting() {
        // The system Bluetooth settings screen is opened by its explicit component name.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
        startActivity(intent);
    }

    /**
     * ナビ操作状態を受け取る
     */
    @Override
    protected void doWithNaviStatus(String status, String str) {

        // The status strings match those passed to recheckNaviUser. If naviEnabled is anything
        // other than "0", the navigation guide screen opens instead. With "0", callNavi starts car
        // or walking navigation to localFormItem.
        super.doWithNaviStatus(status, str);

        if (status.equals("goHere")
                || status.equals("goHere-walk")) {

            String naviEnabled = AppMain.getNaviUser().getNaviEnabled();
            if (!naviEnabled.equals("0")) {
                // ナビ案内画面へ遷移
                gotoNextForm(new FormItem("navi-guide"));
            } else {
                if (status.equals("goHere")) {
                    // クルマでのナビを呼び出す
                    callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR,
                            localFormItem);
                } else if (status.equals("goHere-walk")) {
                    // 徒歩でのナビを呼び出す
                    callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK,
                            localFormItem);
                }
            }
        }
    }
}
