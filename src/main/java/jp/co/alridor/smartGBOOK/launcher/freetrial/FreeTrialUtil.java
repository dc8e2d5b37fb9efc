/*
 * Helpers for the navigation free trial. isNaviFreeTrial asks the navi user for the status of the
 * 365-day navigation product at the current time and returns true only for status "5".
 * getNeedsPurchaseDialog builds the dialog shown when navigation must be bought.
 */
package jp.co.alridor.smartGBOOK.launcher.freetrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.ActivityFactory;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;

public class FreeTrialUtil {
	
	public static boolean isNaviFreeTrial() {
		String status = AppMain.getNaviUser().getStatus("jp.co.alridor.smart_gbook.android.navi.365days", System.currentTimeMillis());
		if("5".equals(status)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * The positive button opens the "navi-guide" form from the given activity. The dialog is only
	 * created here, so the caller must show it.
	 */
	public static Dialog getNeedsPurchaseDialog(final Activity activity, final boolean isNeedsNaviStart) {
		// Left null when no navigation start is wanted, because an AlertDialog button with a null
		// listener only dismisses the dialog.
		DialogInterface.OnClickListener dialogListener = null;
		if (isNeedsNaviStart == true) {
			dialogListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Uses AppMain.getActivity() rather than the activity passed in to start
					// navigation after the dialog closes.
					CallNavi.request(AppMain.getActivity(), CallNaviInterface.CallNaviId.NAVI_START, null);
				}
			};
		}
		
		AlertDialog dialog = new AlertDialog.Builder(activity)
										.setMessage(activity.getResources().getString(R.string.dlg_msg_agent_need_navi))
										.setPositiveButton(R.string.dlg_btn_goto_promotion, new android.content.DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												final Bundle param = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("navi-guide"));
												ActivityFactory.getInstance().gotoNextForm(activity, param);
											}
										})
										.setNegativeButton(R.string.dlg_btn_close, dialogListener)
										.create();
		return dialog;
	}
}
