/*
 * Shows a received-notice confirmation dialog, first lifting the keyguard and waking the screen
 * when it is locked. onResume calls unlockScreen, which disables the keyguard and then holds a
 * full wake lock. The first time the window gains focus the dialog opens; its reply may start
 * LoginSplashActivity in opehistory mode, and every reply then releases the locks and finishes the
 * activity.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;

/**
 *
 * <p>遠隔経路案内情報通知を受信したことを表示する</p>
 *
 */
public class OpsReceivesNoticeActivity extends Activity {
	private KeyguardManager.KeyguardLock keyguardLock = null;
	private PowerManager.WakeLock        wakeLock     = null;
	/**
	 * Makes sure the dialog opens only once per instance, since the window can gain focus
	 * repeatedly.
	 */
	private boolean                      showedDialog = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.form_ops_receives_notice_layout);
        showedDialog = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void onResume() {
    	super.onResume();
       	unlockScreen();
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if ( hasFocus && !showedDialog ){
	        showedDialog = true;
	        openOpsReceivesForm();
		}
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseScreen();
        keyguardLock = null;
        wakeLock     = null;
    }

    /**
     * <p>受信確認ダイアログを表示し、選択に応じて遠隔経路案内情報画面を起動する</p>
     *
     */
	private void openOpsReceivesForm() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Intent i;
				// Only what 1 starts the history screen, as a new task clearing the activities
				// above it.
				switch (msg.what) {
				case 1:
					i = new Intent(OpsReceivesNoticeActivity.this, LoginSplashActivity.class);
					i.setAction(Intent.ACTION_VIEW);
					i.putExtra("mode", "opehistory");
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					break;
				}
				releaseScreen();
				finish();
			}
		};
		DialogFactory.show(OpsReceivesNoticeActivity.this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_ops_received, handler);
	}

   	/**
     * <p>スクリーン のロックを解除する</p>
     *
     */
	private void unlockScreen() {
		KeyguardManager manager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

		// Nothing happens when the keyguard is not showing. Otherwise earlier locks are released
		// first, the keyguard is disabled, and the exit callback replaces any held wake lock with
		// a new one, whatever its success flag.
		if (manager.inKeyguardRestrictedInputMode()) {
			releaseScreen();
			keyguardLock = manager.newKeyguardLock("OpsReceivesKeyLock");
			keyguardLock.disableKeyguard();

			manager.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {
				@Override
				public void onKeyguardExitResult(boolean success) {
					PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
					if ( wakeLock != null && wakeLock.isHeld() ) {
						wakeLock.release();
					}
					wakeLock = powerManager.newWakeLock(
						 PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "OpsReceivesWakeLock");
					wakeLock.acquire();
				}
			});
		}
	}

   	/**
     * <p>スクリーン のロックを設定する</p>
     *
     */
	private void releaseScreen() {
		// The wake lock is released only when a keyguard lock exists; unlockScreen always creates
		// the keyguard lock before any wake lock.
		if ( keyguardLock != null ) {
			keyguardLock.reenableKeyguard();
			if ( wakeLock != null && wakeLock.isHeld() ) {
				wakeLock.release();
			}
		}
	}
}
