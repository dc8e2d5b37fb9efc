/*
 * Shows the disaster menu and sends each button to its next screen. The search and route buttons
 * open their map forms. The help-net button opens a form picked from the user's membership and
 * help-net status, but only when a phone number is present. The offline-map button rechecks the
 * navi user before calling navigation. A launch flagged as coming from a push notification goes
 * straight to the route map.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.TrackingHelper;

public class DisasterControlActivity extends BaseFormActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The push flag is cleared before navigating, so a later creation of this screen shows the
        // menu instead of redirecting again.
        if (AppMain.isLaunchAppPush()) {
            Log4z.debug("> >" + "プッシュから起動されてきたため、防災・減災地図表示画面(通れた道マップ)に遷移する：");

            // リセット
            AppMain.setLaunchAppPush(false);
            FormItem formItem = new FormItem("disaster-control-route");
            gotoNextForm(formItem);
        } else {
            Log4z.debug("> >" + "防災・減災メニュー画面：通常起動");
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void resetControls() {
        super.resetControls();

        ((Button) findViewById(R.id.ButtonDisSearch)).setOnClickListener(this);
        ((Button) findViewById(R.id.ButtonDisRoute)).setOnClickListener(this);
        ((Button) findViewById(R.id.ButtonDisHelpNet)).setOnClickListener(this);
        ((Button) findViewById(R.id.ButtonNaviDisaster)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int vid = v.getId();
        FormItem formItem = null;
        if (vid == R.id.ButtonDisSearch) {
            formItem = new FormItem("disaster-control-search");
        } else if (vid == R.id.ButtonDisRoute) {
            formItem = new FormItem("disaster-control-route");
        } else if (vid == R.id.ButtonDisHelpNet) {
            TrackingHelper.trackDisasterHelp();
            String phoneNumber = AppMain.getTelephoneNumber();
            // An empty number from AppMain is treated as a missing SIM: the error dialog is shown,
            // formItem stays null and no form is opened.
            if (phoneNumber.equals("")) {
                DialogFactory.show(this, DialogFactory.DialogType.ERROR,
                        R.string.dlg_msg_sim_not_found);
            } else {
                formItem = ActivityFactory.getInstance().getFormItemHelpNet(
                        AppMain.getGBookUser().isPreMember(),
                        AppMain.getGBookUser().getHelpNetStatus());
            }
        } else if (vid == R.id.ButtonNaviDisaster) {
            TrackingHelper.trackOffLineMap();
            // No form is set here; the recheck answers through doWithNaviStatus with the action
            // "navi-disaster", and that starts the disaster navigation.
            recheckNaviUser("navi-disaster", null);
        }

        if (formItem != null) {
            gotoNextForm(formItem);
        }
    }

    @Override
    protected void doWithNaviStatus(String action, String data) {

        super.doWithNaviStatus(action, data);
        // Other actions are left to the base handling called just above.
        if ("navi-disaster".equals(action)) {
            callNavi(CallNaviInterface.CallNaviId.NAVI_DISASTER);
        }
    }

}
