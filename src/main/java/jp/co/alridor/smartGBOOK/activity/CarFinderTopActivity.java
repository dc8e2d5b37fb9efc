/*
 * Fetches the vehicle-finder status from the server under the key "11022" and arranges the screen
 * from it: the position button, the date and position area, the remote (hazard lamp) panel and an
 * error text. The fetch handler reads two parallel lists filled by MyCarSettingConnector. Entries
 * 0 are result codes, and the later entries are a remote flag, a send flag, then the date,
 * latitude and longitude. The stored date and coordinates feed the "car-position" FormItem built
 * in onClick and sent on through gotoNextForm. A first-use help dialog is controlled by two
 * preference files: one marks that the dialog was answered once, and the other holds the "do not
 * show again" choice.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarSettingConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * 車載端をさがす(クルマをさがす)
 *
 */
public class CarFinderTopActivity extends BaseFormActivity
{

    /**
     * carLat, carLon and datetime stay null until the fetch handler takes the branch where info is
     * "011000" and the send flag is "1". A click on the position button before then builds the
     * location "null,null".
     */
    private String carLat = null;

    private String carLon = null;

    private String datetime = null;

    /** 車載端を探す状況検出 リモートフラグ(リモートON/OFF状態) * */
    private static final String STATUS_CAR_FINDER_FLG_VISIBLE = "1";

    /** 車両種別 送信可(OKチェック) * */
    private static final String STATUS_CAR_TYPE_VISIBLE = "1";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        AppMain.setLaunchAppPush(false);
        super.onCreate(savedInstanceState);

        this.getMyCarFinderInfo();
    }

    @Override
    protected void resetControls()
    {
        // The three buttons all use this activity as their listener, and onClick tells them apart
        // by view id.
        super.resetControls();

        ImageButton questionButton = (ImageButton) findViewById(R.id.ButtonQuestionFinder);
        questionButton.setOnClickListener(this);

        Button button = (Button) findViewById(R.id.ButtonCarPosition);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.ButtonHazardLampOn);
        button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        //２度押し対応
        if(isProcessing)
        {
            // Returning before super.onClick leaves the click fully ignored while isProcessing is
            // set.
            return;
        }
        super.onClick(v);
        FormItem formItem = null;

        switch (v.getId())
        {
        case R.id.ButtonQuestionFinder:
            formItem = new FormItem("car-finder-explain");
            break;

        case R.id.ButtonCarPosition:
            formItem = new FormItem("car-position");

            String location = this.carLat + "," + this.carLon;
            formItem.map.put("location", location);
            formItem.map.put("datetime", this.datetime);
            break;

        case R.id.ButtonHazardLampOn:
            formItem = new FormItem("hazard-lamp-on");
            break;
        }

        // Any other view id leaves formItem null, so nothing happens.
        if (formItem != null)
        {
            this.gotoNextForm(formItem);
        }
    }

    /**
     * 車をさがす情報をサーバから取得する
     *
     */
    private void getMyCarFinderInfo()
    {
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Only what == 0 is handled, and there is no default branch. Any other value
                // leaves the screen as laid out, with no dialog and no finish.
                switch (msg.what)
                {
                case 0:
                    // Both lists start empty and are read only after receiveGetCarFinder, so their
                    // contents come from that call. Index 0 of each holds a result code that
                    // decides the branches below.
                    ArrayList<String> statusList = new ArrayList<String>();
                    ArrayList<String> infoList = new ArrayList<String>();
                    String response = (String) msg.obj;
                    MyCarSettingConnector.getInstance().receiveGetCarFinder(response, statusList, infoList);
                    String status = "";
                    String info = "";

                    // If a list comes back empty, its code stays "". That matches no branch, so
                    // the default warning is shown.
                    if (statusList.size() > 0)
                    {
                        status = statusList.get(0);
                    }
                    if (infoList.size() > 0)
                    {
                        info = infoList.get(0);
                    }

                    // Views are changed only when the status code is "011000". Any other status,
                    // including "", just shows the default warning.
                    if (status.equals("011000"))
                    {
                        // 正常処理
                        Button carpositionButton = (Button) CarFinderTopActivity.this.findViewById(R.id.ButtonCarPosition);

                        RelativeLayout relativeLayout = (RelativeLayout) CarFinderTopActivity.this.findViewById(R.id.RelativeLayoutHazardLamp);
                        //初期状態非表示
                        relativeLayout.setVisibility(View.INVISIBLE);

                        // These four views are first reset to a default (date, position and hint
                        // shown, error text gone). The branches below change them afterwards.
                        LinearLayout linearLayout = (LinearLayout) CarFinderTopActivity.this.findViewById(R.id.LinearLayoutDateTime);
                        RelativeLayout relativeLayoutPosition = (RelativeLayout) CarFinderTopActivity.this.findViewById(R.id.RelativeLayoutCarPosition);
                        TextView hintPosition = (TextView) CarFinderTopActivity.this.findViewById(R.id.TextViewCarPositionHint3);
                        TextView textViewMessage = (TextView) CarFinderTopActivity.this.findViewById(R.id.TextViewErrorMessage);

                        //クルマをさがすは常時表示
                        linearLayout.setVisibility(View.VISIBLE);
                        relativeLayoutPosition.setVisibility(View.VISIBLE);
                        hintPosition.setVisibility(View.VISIBLE);
                        textViewMessage.setVisibility(View.GONE);

                        // Only these two info codes go on. Both read index 1 of each list:
                        // statusList[1] is the remote flag and infoList[1] is the send flag.
                        if (info.equals("011000") || info.equals("111020"))
                        {
                            //リモートフラグ取得
                            String carFinderFlg = statusList.get(1);
                            //最新車両位置状態取得
                            boolean isVisible = infoList.get(1).equals(STATUS_CAR_TYPE_VISIBLE);

                            // The first-use check runs before the visibility branches and uses the
                            // same isVisible. For simple users it is skipped entirely.
                            if (!AppMain.getGBookUser().isDCMSimpleUser())
                            {
                                // iGBOOKユーザの場合のみ初回利用案内が必要か確認する
                                CarFinderTopActivity.this.handleCheck(R.string.dlg_msg_first_time_use, isVisible);
                            }
                            // Outcomes: if the flag is visible and info is "011000", the date and
                            // coordinates are stored and the remote panel is shown when the remote
                            // flag is "1". If the flag is visible and info is "111020", a warning
                            // is shown, the button is disabled and the panel is hidden. If the
                            // flag is not visible, the button is disabled and the panel is shown
                            // only for remote flag "1" with info "011000".
                            if (isVisible)
                            {
                                if (info.equals("011000"))
                                {
                                    if (carFinderFlg.equals(STATUS_CAR_FINDER_FLG_VISIBLE))// 「1」 	有効
                                    {
                                        //リモートボタン表示
                                        relativeLayout.setVisibility(View.VISIBLE);
                                    }

                                    //日時・緯度・経度を取得
                                    CarFinderTopActivity.this.datetime = infoList.get(2);
                                    // infoList[2] to [4] are read as the date, latitude and
                                    // longitude, in that order. These fields are what onClick
                                    // later joins into the location.
                                    CarFinderTopActivity.this.carLat = infoList.get(3);
                                    CarFinderTopActivity.this.carLon = infoList.get(4);

                                    String date = CarFinderTopActivity.this.datetime;
                                    // A null or empty date is shown as it is. Any other value is
                                    // reformatted by Utility.formatDateGLink before display.
                                    if (date == null || date == "")
                                    {
                                    }
                                    else
                                    {
                                        //GLink形式に整形
                                        date = Utility.formatDateGLink(date);
                                    }
                                    //日時を画面に表示
                                    ((TextView) CarFinderTopActivity.this.findViewById(R.id.TextViewDateTime)).setText(date);

                                    //緯度・経度チェック
                                    boolean isRetCarLat = CarFinderTopActivity.this.checkCoordinatesFormat(CarFinderTopActivity.this.carLat);
                                    // Both values must pass checkCoordinatesFormat to enable the
                                    // button. If either fails, a warning is shown and the button
                                    // is disabled, so an unusable "car-position" request cannot be
                                    // started.
                                    boolean isRetCarLon = CarFinderTopActivity.this.checkCoordinatesFormat(CarFinderTopActivity.this.carLon);

                                    if (isRetCarLat && isRetCarLon)
                                    {
                                        // 正常処理
                                        carpositionButton.setEnabled(true);
                                    }
                                    else
                                    {
                                        // 異常処理
                                        CarFinderTopActivity.this.handleWarning(R.string.dlg_msg_error_default);
                                        carpositionButton.setEnabled(false);
                                    }
                                }
                                else if (info.equals("111020"))
                                {
                                    // 完結エラー
                                    CarFinderTopActivity.this.handleWarning(R.string.dlg_msg_no_info_remote_operation);
                                    // Along with the disabled button, the panel is forced
                                    // invisible even if the remote flag is "1".
                                    carpositionButton.setEnabled(false);
                                    //リモートボタン非表示
                                    relativeLayout.setVisibility(View.INVISIBLE);

                                }
                            }
                            else
                            {
                                // 送信可以外で無効化
                                carpositionButton.setEnabled(false);
                                if (carFinderFlg.equals(STATUS_CAR_FINDER_FLG_VISIBLE) &&
                                        info.equals("011000"))// 「1」 	有効
                                {
                                    //リモートボタン表示
                                    relativeLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            // This runs after the branches above and overrides them for simple
                            // users. The date, position and hint areas are removed with GONE, so
                            // they take no space. The remote panel is decided again from the
                            // remote flag and info "011000", and when the panel is not shown the
                            // error text takes its place.
                            if (AppMain.getGBookUser().isDCMSimpleUser())
                            {
                                linearLayout.setVisibility(View.GONE);
                                relativeLayoutPosition.setVisibility(View.GONE);
                                hintPosition.setVisibility(View.GONE);

                                if (carFinderFlg.equals(STATUS_CAR_FINDER_FLG_VISIBLE) &&
                                        info.equals("011000"))// 「1」 	有効
                                {
                                    //リモートボタン表示
                                    relativeLayout.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    //リモートボタン非表示
                                    relativeLayout.setVisibility(View.GONE);
                                    //メッセージ表示
                                    textViewMessage.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                        else
                        {
                            // 異常時の案内
                            CarFinderTopActivity.this.handleWarning(R.string.dlg_msg_error_default);
                        }
                    }
                    else
                    // 異常処理
                    {
                        // 異常時の案内
                        CarFinderTopActivity.this.handleWarning(R.string.dlg_msg_error_default);
                    }

                    break;
                }
            }
        };

        // The handler above was created in this method on the onCreate thread, so the task's reply
        // can update views.
        AsyncTaskManager task = new AsyncTaskManager(this, "11022", handler);
        task.execute();
    }

    /**
     * 各利用状況による初回利用メッセージの判断
     *
     * @param msgid
     * @param isVisible
     */
    private void handleCheck(int msgid, boolean isVisible)
    {
        //shared取得
        SharedPreferences pref = getSharedPreferences("PrefDispFirstTimeUseMessage",
                MODE_PRIVATE);

        // The value stays 0 until showHelpDialog's handler writes 1 after the user first answers
        // the dialog.
        int check = pref.getInt("CarFinderFirstTimeUseCheckStatus", 0);

        SharedPreferences state = getSharedPreferences("PrefAppOtherFlags", MODE_PRIVATE);
        // Defaults to true. It changes only when the user answers the dialog with -1, which stores
        // the inverse of their choice.
        boolean isShowDialog = state.getBoolean("isShowCarFinderDialog", true);
        Log4z.debug("checkStatus=" + check + " isShowDialog=" + isShowDialog + " isVisible=" + isVisible);

        // The dialog is skipped only when it was answered before and either the user chose "do not
        // show again" or isVisible is true. For example, check 0 always shows it. Check 1 with
        // isShowDialog true and isVisible false shows it again.
        if (check == 1 && (!isShowDialog || isVisible))
        {
        }
        else
        {
            this.showHelpDialog(msgid);
        }
    }

    /**
     * ダイアログを表示してヘルプ画面に遷移するかどうかを確認する
     *
     * @param msgid メッセージID
     */
    private void showHelpDialog(int msgid)
    {
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // In every case the dialog marks itself as answered first. Result 1 then opens the
                // explanation screen, result -1 stores the opt-out choice, and any other result
                // does nothing further.
                int resultId = msg.what;
                Boolean isNotDisplayed = false;

                // 一度でも案内を通過済みの場合は案内を表示しない
                SharedPreferences pref = CarFinderTopActivity.this.getSharedPreferences("PrefDispFirstTimeUseMessage",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("CarFinderFirstTimeUseCheckStatus", 1);
                // commit writes synchronously, so the flag is saved before the possible screen
                // change below.
                editor.commit();

                if (resultId == 1)
                {
                    // 解説へ選択時の遷移処理
                    FormItem explainItem = new FormItem("car-finder-explain");
                    CarFinderTopActivity.this.gotoNextForm(explainItem);
                }
                else if(resultId == -1)
                {
                    // 次回表示しない　選択時の遷移処理
                    isNotDisplayed  = (Boolean) msg.obj;
                    SharedPreferences state = getSharedPreferences("PrefAppOtherFlags", MODE_PRIVATE);
                    SharedPreferences.Editor editFlag = state.edit();
                    editFlag.putBoolean("isShowCarFinderDialog", !isNotDisplayed);

                    editFlag.commit();
                }
            }
        };
        DialogFactory.show(CarFinderTopActivity.this, DialogFactory.DialogType.HELP_GUIDE, msgid, handler);
    }

    /**
     * 警告ウィンドウを表示して何もしない ・画面遷移しない
     *
     * @param msgid メッセージID
     */
    private void handleWarning(int msgid)
    {
        // No handler is passed, so closing the dialog leaves the screen and its state unchanged.
        DialogFactory.show(CarFinderTopActivity.this, DialogFactory.DialogType.INFORMATION, msgid);
    }

    @Override
    protected Bundle prepareNextFormParams(FormItem item)
    {
        Bundle bundle = super.prepareNextFormParams(item);
        String action = item.getAction();

        // Only "car-position" carries the whole FormItem under "formItem". CarPositionActivity
        // reads its "location" and "datetime" from that key.
        if (action.equals("car-position"))
        {
            bundle.putSerializable("formItem", item);
        }

        return bundle;
    }

    @Override
    protected void gotoNextForm(FormItem item)
    {
        String action = item.getAction();

        // "car-position" goes straight through ActivityFactory with the prepared bundle. Every
        // other action uses the base class navigation.
        if (action.equals("car-position"))
        {
            Bundle bundle = this.prepareNextFormParams(item);
            ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
        }
        else
        {
            super.gotoNextForm(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 4 with result 101 acts here, by closing the activities. Any other code
        // or result is ignored.
        switch (requestCode)
        {
        case 4:
            if (resultCode == 101)
            {
                this.closeActivities();
            }

            break;

        }
    }

    /**
     * クルマをさがすの最新位置用
     * 座標表記チェック
     *
     * @param target 座標文字列
     * @return 結果
     */
    private boolean checkCoordinatesFormat(String target)
    {
        if (target == null || target.equals(""))
        {
            return false;
        }

        String lat = target.replace("+", "");
        lat = lat.replace("-", "");
        String[] format = lat.split("\\.");

        if (format.length != 4)
        {
            return false;
        }

        for (int idx = 0; idx < format.length; idx++)
        {
            try
            {
                Integer.parseInt(format[idx]);
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // These fields are cleared after the base teardown.
        this.carLat = null;
        this.carLon = null;
        this.datetime = null;
    }

}
