/*
 * Debug screen with three buttons, dispatched by view ID in onClick. The debug button copies each
 * text field into the StubControl singleton and then starts LoginSplashActivity. The clear button
 * asks AuthConnector to clear the user. The Bluetooth button sends fixed sample strings through
 * MyBluetooth and reports the boolean result in a dialog.
 */
package jp.co.alridor.smartGBOOK.launcher.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.LoginSplashActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.bluetooth.MyBluetooth;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class DebugActivity extends Activity implements View.OnClickListener
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log4z.trace("##### onCreate: " + this);
		setContentView(R.layout.form_debug_layout);

		// Each of these IDs must exist in form_debug_layout; a missing one makes findViewById
		// return null and setOnClickListener throw.
		Button button = (Button)findViewById(R.id.ButtonClearGBookUser);
		button.setOnClickListener(this);

		button = (Button)findViewById(R.id.ButtonDebug);
		button.setOnClickListener(this);

		button = (Button)findViewById(R.id.ButtonBluetooth);
		button.setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Runs on every return to the foreground, not just on first creation, so the flag is
		// switched off again whenever this screen reappears.
		AppMain.setTerminateEnabled(false);
	}

	/*==============/
	/	ON CLICK
	/==============*/
	public void onClick(View view)
	{
		int vId = view.getId();
		if (vId == R.id.ButtonDebug) {
			EditText editText;
			// Each field is looked up again on every click, so current text is read at the moment
			// the button is pressed.
			editText = (EditText)findViewById(R.id.EditTextZenryokuStatus);
			EditText editTextZenryokuStatus = editText;

			editText = (EditText)findViewById(R.id.EditTextLoginStatus);
			EditText editTextLoginStatus = editText;

			editText = (EditText)findViewById(R.id.EditTextSimFlag);
			EditText editTextSimFlag = editText;

			editText = (EditText)findViewById(R.id.EditTextCode);
			EditText editTextCode = editText;

			editText = (EditText)findViewById(R.id.EditTextCodeEntry);
			EditText editTextCodeEntry = editText;

			editText = (EditText)findViewById(R.id.EditTextNaviStatus);
			EditText editTextNaviStatus = editText;

			editText = (EditText)findViewById(R.id.EditTextNaviPlan);
			EditText editTextNaviPlan = editText;

			editText = (EditText)findViewById(R.id.EditTextUserId);
			EditText editTextUserId = editText;

			editText = (EditText)findViewById(R.id.EditTextTelNo);
			EditText editTextTelNo = editText;

			editText = (EditText)findViewById(R.id.EditTextHelpNetStatus);
			EditText editTextHelpNetStatus = editText;

			editText = (EditText)findViewById(R.id.EditTextOPSCenterTelNo);
			EditText editTextOPSCenterTelNo = editText;

			editText = (EditText)findViewById(R.id.EditTextOPSNaviFlag);
			EditText editTextOPSNaviFlag = editText;

			editText = (EditText)findViewById(R.id.EditTextGSecurityFlag);
			EditText editTextGSecurityFlag = editText;

			editText = (EditText)findViewById(R.id.EditTextEspoUse);
			EditText editTextEspoUse = editText;

			editText = (EditText)findViewById(R.id.EditTextPreFlag);
			// The field with ID EditTextPreFlag is held as editTextBouhanFlag and later passed to
			// setPreFlag.
			EditText editTextBouhanFlag = editText;

			// Login status gets a guard first and falls back to an empty string, so setLoginStatus
			// is not given a null from this branch.
			if (editTextLoginStatus.getText() != null && !editTextLoginStatus.getText().equals("")) {
				StubControl.getInstance().setLoginStatus(editTextLoginStatus.getText().toString());
			} else {
				StubControl.getInstance().setLoginStatus("");
			}

			// A null SIM flag text is stored as an empty string instead of calling toString on
			// null.
			if (editTextSimFlag.getText() == null) {
				StubControl.getInstance().setSimFlag("");
			} else {
				StubControl.getInstance().setSimFlag(editTextSimFlag.getText().toString());
			}

			// The remaining fields have no null guard, so each of these EditText IDs must be
			// present in the layout.
			StubControl.getInstance().setZenryokuStatus(editTextZenryokuStatus.getText().toString());
			StubControl.getInstance().setCode(editTextCode.getText().toString());
			StubControl.getInstance().setCodeEntry(editTextCodeEntry.getText().toString());
			StubControl.getInstance().setNaviStatus(editTextNaviStatus.getText().toString());
			StubControl.getInstance().setNaviPlan(editTextNaviPlan.getText().toString());
			StubControl.getInstance().setUserId(editTextUserId.getText().toString());
			StubControl.getInstance().setTelNo(editTextTelNo.getText().toString());
			StubControl.getInstance().setHelpNetStatus(editTextHelpNetStatus.getText().toString());
			StubControl.getInstance().setOpsCenterTelNo(editTextOPSCenterTelNo.getText().toString());
			StubControl.getInstance().setOpsNaviFlag(editTextOPSNaviFlag.getText().toString());
			StubControl.getInstance().setgSecurityFlag(editTextGSecurityFlag.getText().toString());
			StubControl.getInstance().setEspoUse(editTextEspoUse.getText().toString());
			StubControl.getInstance().setPreFlag(editTextBouhanFlag.getText().toString());
			// Every StubControl value is stored before the splash activity is started.
			Toast.makeText(this, "Debug Mode", Toast.LENGTH_LONG).show();

			Intent intent = new Intent(this, LoginSplashActivity.class);
			startActivity(intent);
		}
		else if (vId == R.id.ButtonClearGBookUser) {
			// Passes this activity as the context for the clear operation.
			AuthConnector.getInstance().clearGBookUser(this);
		}
		else if (vId == R.id.ButtonBluetooth) {
			// Fixed sample strings, passed in the order the MyBluetooth constructor takes them.
			String d1 = "35.681383";
			String d2 = "139.766082";
			String s1 = "spot name";
			String s2 = "spot address";
			String s3 = "052-000-0000";
			MyBluetooth task = new MyBluetooth(d1, d2, s1, s2, s3, this);
			// send() is called directly inside the click handler, and its boolean alone picks the
			// "success" or "failed" dialog text.
			if (task.send()) {
				DialogFactory.showSimple(this, "success");
			} else {
				DialogFactory.showSimple(this, "failed");
			}
		}
	}
}
