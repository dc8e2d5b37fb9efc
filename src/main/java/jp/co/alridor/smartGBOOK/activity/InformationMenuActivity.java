/*
 * Builds the information menu list and, when the app was opened from a notification, forwards
 * straight to a sub-screen before the base form is set up. onCreate first stores the list from
 * prepareFormData in the intent extras under "formData". It then checks the AppMain launch flags
 * in a fixed order. Each flag that causes a forward is reset before gotoNextForm, so the forward
 * happens once. The base onCreate and the drawer setup run in every case, whether or not a forward
 * happened.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class InformationMenuActivity extends BaseFormActivity {

    /**
     * WhatsNew画面のintent設定値
     */
    public static final int launchInfomationWhatsNewAppPushflg = 1;
    /**
     * Written back to AppMain after a push forward. It matches neither destination constant, so a
     * later onCreate does not forward again.
     */
    public static final int launchInfomationInitAppPushflg = 0;

    /**
     * Eco-DriveAdvice画面のintent設定値
     */
    public static final int launchInfomationEcoDriveAppPushflg = 2;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Extend FormParams to have form data needed for MenuActivity.super(action)
	    Intent intent = getIntent();
	    // When the intent has no extras, no form data is attached and the base form gets none.
	    Bundle extras = intent.getExtras();
	    if (extras != null) {
		    extras.putSerializable("formData", prepareFormData());
		    intent.putExtras(extras);
	    }

		// A push launch takes priority over the my-car-log flag. If the push destination is
		// neither 1 nor 2, no flag is reset and the menu opens normally.
		if (AppMain.isLaunchAppPush()) {
            if (AppMain.isInfomationLaunchAppPush() == launchInfomationWhatsNewAppPushflg) {
               	Log4z.debug(new String[]{"> >" + "プッシュ通知から起動されてきたため、What'sNewに遷移する："});
               	AppMain.setLaunchAppPush(false);
                AppMain.setInfomationLaunchAppPush(launchInfomationInitAppPushflg);
                FormItem formItem = new FormItem("whats-new");
                gotoNextForm(formItem);
            } else if (AppMain.isInfomationLaunchAppPush() == launchInfomationEcoDriveAppPushflg) {
               	Log4z.debug(new String[]{"> >" + "プッシュ通知から起動されてきたため、エコドライブアドバイスに遷移する："});
               	AppMain.setLaunchAppPush(false);
                AppMain.setInfomationLaunchAppPush(launchInfomationInitAppPushflg);
               	FormItem formItem = new FormItem("eco_drive_advice_slidemenu");
               	gotoNextForm(formItem);
          	}
		} else if (AppMain.isLaunchEcoDriveFromMyCarlog()) {
           	Log4z.debug(new String[]{"> >" + "マイカーログの通知から起動されてきたため、エコドライブアドバイスに遷移する："});

           	AppMain.setLaunchEcoDriveFromMyCarlog(false);
           	FormItem formItem = new FormItem("eco_drive_advice_mycarlog");
        	gotoNextForm(formItem);
		} else {
        	Log4z.debug(new String[]{"> >" + "インフォメーションメニュー：通常起動"});
		}

        // Runs after any forward, so the menu still initialises with the form data attached above.
        super.onCreate(savedInstanceState);

		super.setActionBarToggleAndDrawer(); // For Drawer
	}

	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> formDatas = new ArrayList<FormItem>();
		int i_res = 0;
    	String titles[] = null;
    	String actions[] = null;
		// Any EcoDriveAdviceUse value other than "0" leaves the eco-drive entry out of the menu.
		if (AppMain.getGBookUser().getEcoDriveAdviceUse().equals("0")) {
        	// EcoDriveAdviceUseが"0"の場合はWhat's new, News, Eco-Drive Adviceのメニューを表示する
        	titles = new String[]{
        			getString(R.string.form_title_whats_new),
        			getString(R.string.form_title_news),
        			getString(R.string.form_title_eco_drive_advice)
        	};
        	actions = new String[]{
        			"whats-new",
        			"news",
        			"eco_drive_advice_slidemenu"
    		};
		} else {
			titles = new String[]{
					getString(R.string.form_title_whats_new),
					getString(R.string.form_title_news)
			};
			actions = new String[]{
					"whats-new",
					"news"
			};
		}

        // titles and actions are matched by index and must have the same length. Ids follow
        // position: with EcoDriveAdviceUse "0" the entries are id0 whats-new, id1 news and id2
        // eco_drive_advice_slidemenu.
        for (i_res = 0; i_res < actions.length; i_res++) {
        	formDatas.add(new FormItem("id" + i_res, titles[i_res], "", actions[i_res], 0));
        }

		return formDatas;
	}
}
