/*
 * Shows the explanatory text for the remote check. On create it starts an AsyncTaskManager job
 * whose handler, on message 0, fetches description strings through MyCarInfoConnector, decodes the
 * first with Utility.decode and shows it in a text view that resetControls hides. A failed fetch
 * shows an error dialog that finishes the activity, and messages 1 and 3 close it directly.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarInfoConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class MyCarInfoRemoteCheckExplanationActivity extends BaseFormActivity {
	
	private TextView descriptionTextView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		GetRemoteInfoDescription();
		
	}

	/**
	 * The text view starts INVISIBLE, so a missing or empty description leaves the area blank but
	 * keeps its space.
	 */
	protected void resetControls() {
		super.resetControls();
		// 「おもな要因や発生しやすい環境などは」の表示エリア取得
		descriptionTextView = (TextView) this.findViewById(R.id.TextViewDescription);
		if(descriptionTextView != null) {
			descriptionTextView.setVisibility(View.INVISIBLE);
		}
	}

	public void onDestroy() {
		super.onDestroy();
		
		descriptionTextView = null;
	}
	
	/*********************************************
	 *	リモートチェック「おもな要因や発生しやすい環境などは」取得(センサ)
	 ********************************************/
	private void GetRemoteInfoDescription () {
		
		Handler handler = new Handler(){ 
			public void handleMessage(Message msg) { 
				switch (msg.what) {
				case 0 :
					
					String sql = (String) msg.obj;
					String result = null;
					
					ArrayList<String> formData = new ArrayList<String>();
					
					// 「おもな要因や発生しやすい環境などは」取得
					result = MyCarInfoConnector.getInstance().receiveGetRemoteInfoDescription(
						sql, formData);
					
					// Only the first string is used. An empty list or an empty first string leaves
					// the view hidden and shows no dialog.
					if (result.equals("010000")) {
						
						if (formData.size() > 0) {
							String sDescription = formData.get(0);
							if ((sDescription != null) && (sDescription != "") &&
								(descriptionTextView != null)) {
								sDescription = Utility.decode(sDescription);
								descriptionTextView.setText(sDescription);
								descriptionTextView.setVisibility(View.VISIBLE);
							}
						}
					}
					else {
						// エラーダイアログ表示
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				case 1 :
				case 3 :
					// Messages 1 and 3 close the screen without any dialog; other values are
					// ignored.
					finish();
					break;
				}
		} 
		}; 
		
		AsyncTaskManager dialoghandler = new AsyncTaskManager(this, "10008", handler);
		dialoghandler.execute(new String[0]);
	}
	
	/**
	 * The dialog's handler finishes the activity on any message it receives.
	 */
	private void handleError(int stringId) {

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		// エラーダイアログを表示
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, stringId, handler);
	}
}
