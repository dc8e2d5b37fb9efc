/*
 * Dialog button listener that cancels the dialog rather than dismissing it, so the dialog's cancel
 * listener, such as StopLoadingOnCancelListener, also runs.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.DialogInterface;

/**
 * <p>
 * クリックされた場合にダイアログをキャンセルします。
 * </p>
 *
 * @see {@link StopLoadingOnCancelListener}
 *
 */
class CancelOnClickListener implements DialogInterface.OnClickListener {
	final SpotMap2Activity activity;

	CancelOnClickListener(SpotMap2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
