/*
 * Start screen with three choices. The entry button runs a background login and, on an accepted
 * return code, moves to the pre-entry terms form. The member button clears stored callback info
 * and opens the first-time login form. The promotion button opens a page through browse. The login
 * reply comes back through a Handler to handleLoginResponse, which stores the user in AppMain
 * before choosing the next form or an error dialog.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;

public class FirstTimeActivity extends BaseFormActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void resetControls() {
		super.resetControls();
		
		Button btn = (Button)findViewById(R.id.ButtonGazooEntry);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.ButtonGazooMember);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.ButtonGBookPromotion);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		int viewId = v.getId();
		
		if (viewId == R.id.ButtonGazooEntry) {
			getPreEntryTOS();
		} else if (viewId == R.id.ButtonGazooMember) {
			AppMain.removeCallbackInfo();
			gotoNextForm(new FormItem("login-first-time"));
		} else if (viewId == R.id.ButtonGBookPromotion) {
			browse("http://promo.example/detail/3288006", true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so closeActivities runs instead of the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivities();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		// Returns true without adding any items to the menu.
		return true;
	}

	private void getPreEntryTOS() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 0 is treated as a reply; any other message code is dropped and no
				// dialog appears.
				if (msg.what == 0) {
					handleLoginResponse((String)msg.obj);
				}
			}
		};
		// The task runs asynchronously, so this method returns at once and the outcome is known
		// only when the handler receives the reply.
		new AsyncTaskManager(this, "serviceLoginRegular", handler, true, false).execute(
				"GB#S0000000000000001", "<LOGIN_PASSWORD>", "false");

	}

	private void handleLoginResponse(String jsonString) {
		GBookUser gbookUser = new GBookUser();
		// receiveLogin fills gbookUser from the JSON and returns the code; the user is stored in
		// AppMain even when the code is a failure.
		String returnCode = AuthConnector.getInstance().receiveLogin(jsonString, gbookUser);
		AppMain.setGBookUser(gbookUser);
		
		// Either of two codes counts as success. The code "30" (built from the int 30) gets the
		// connection-failure message, and any other code gets the generic error.
		if (returnCode.equals("001000") || returnCode.equals("101006")) {
			gotoNextForm(new FormItem("pre-entry-tos"));
		} else if(returnCode.equals(Integer.toString(30))) {
			handleError(R.string.dlg_msg_error_connection_failed);
		} else {
			handleError(R.string.dlg_msg_error_default);
		}
	}
	
	private void handleError(int resId) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resId);
	}

	/**
	 * Always returns true, so whatever check the base class makes with this passes on this screen.
	 */
	@Override
	protected boolean hasAuthorizedInfo() {
		return true;
	}
}
