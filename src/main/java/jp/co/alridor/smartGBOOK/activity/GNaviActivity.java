/*
 * Runs one network request for a caller and reports a result string back to the caller's handler,
 * then finishes. The service name, parameter and reply handler are static fields set by
 * setActivity, which must be called before startActivity. They are shared by every instance and
 * are not cleared on finish. mFirstFlag limits the work to the first onResume after onCreate. With
 * no service set, a waiting screen is shown and a fixed code is reported after 3000 ms.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncherInterface;
import jp.co.alridor.smartGBOOK.launcher.net.GNaviAsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.HttpInfo;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class GNaviActivity extends Activity implements CallLauncherInterface {

	private static String mService = null;
	private static String mParam = null;
	private static Handler mHandler = null;
	
	private GNaviAsyncTaskManager mManager = null;
	private HttpInfo mHttpInfo = null;
	private boolean mFirstFlag = false;
	private static final int DELAY_TIME = 100;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// This guarantees the intent carries a non-null extras bundle.
		if (extras == null) {
			extras = new Bundle();
		}
		intent.putExtras(extras);
		super.onCreate(savedInstanceState);
		mFirstFlag = true;
	}
	
	@Override
	public void onResume() {
		Log4z.trace("");
		super.onResume();
		// A later onResume, such as returning from another screen, must not start a second
		// request.
		if (!mFirstFlag) {
			return;
		}
		mFirstFlag = false;
		if (mService != null) {
			// ネットワーク接続処理を実行する
			startDelayed();
		} else {
			setContentView(R.layout.form_dialog_4da_layout);
			((TextView) findViewById(R.id.TextViewTitle)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.ImageViewTitleIcon)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.TextViewMessage)).setText(getString(R.string.dlg_net_waiting_msg));
			((ProgressBar) findViewById(R.id.ProgressBar4DA)).setVisibility(View.VISIBLE);
			Button buttonL = (Button) findViewById(R.id.ButtonL);
			buttonL.setText(getString(R.string.dlg_common_ok));
			buttonL.setVisibility(View.GONE);
			Button buttonR = (Button) findViewById(R.id.ButtonR);
			buttonR.setText(getString(R.string.dlg_common_cancel));
			buttonR.setVisibility(View.GONE);
			
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (mHandler != null) {
						mHandler.sendMessage(Message.obtain(mHandler, 0, "011300010000"));
					}
					finish();
				}
			};
			// The fixed code is sent to the caller 3000 ms after the waiting screen appears, and
			// the activity then finishes.
			handler.sendMessageDelayed(Message.obtain(), 3000);
		}
	}
	
	@Override
	public void onDestroy() {
		Log4z.trace("");
		super.onDestroy();
		if (mManager != null) {
			// This cancels a request still in flight when the activity is destroyed. The reply
			// handler nulls mManager first, so a finished task is not cancelled.
			mManager.cancel(true);
		}
	}
	
	public static void startActivity(Context context) {
		Log4z.trace("");
		Intent intent = new Intent(context, GNaviActivity.class);
		context.startActivity(intent);
	}
	
	public static void setActivity(Handler handler, String service, String param) {
		Log4z.trace("");
		mHandler = handler;
		mService = service;
		mParam = param;
	}
	
	/**
	 * ネットワーク接続処理を少し遅らせる
	 */
	private void startDelayed() {
		Log4z.trace("");
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleConnect();
			}
		};
		// The connection starts DELAY_TIME (100 ms) after onResume rather than inside it.
		handler.sendMessageDelayed(Message.obtain(), DELAY_TIME);
	}
	
	/**
	 * ネットワーク接続処理
	 */
	private void handleConnect() {
		Log4z.trace("###START");
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Log4z.trace("###START");
				// Clearing mManager marks the task as done for onDestroy.
				mManager = null;
				switch (msg.what) {
				case 0:
					// For what 0, the server's string is forwarded only when the HttpInfo filled
					// by the task has result code 1. Any other code sends a fixed string instead.
					if (mHttpInfo.getResultCode() == 1) {
						String strResultCode = (String) msg.obj;
						if (mHandler != null) {
							mHandler.sendMessage(Message.obtain(mHandler, 0, strResultCode));
						}
					} else {
						if (mHandler != null) {
							mHandler.sendMessage(Message.obtain(mHandler, 0, "111300010003"));
						}
					}
					break;
				case 1:
					if (mHandler != null) {
						mHandler.sendMessage(Message.obtain(mHandler, 0, "211300010002"));
					}
					break;
				case 3:
					if (mHandler != null) {
						mHandler.sendMessage(Message.obtain(mHandler, 0, "111300010004"));
					}
					break;
				}
				// The activity finishes for every message. For a what other than 0, 1 or 3,
				// nothing is sent to the caller.
				finish();
			}
		};
		// A fresh HttpInfo is handed to the task for each request, and the handler reads it
		// afterwards.
		mHttpInfo = new HttpInfo();
		mManager = new GNaviAsyncTaskManager(this, mService, handler, false, false, mHttpInfo);
		mManager.execute(new String[] { mParam });
	}

}
