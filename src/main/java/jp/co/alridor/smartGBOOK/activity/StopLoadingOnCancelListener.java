/*
 * Dialog cancel listener that stops the activity's WebView from loading when the dialog is
 * cancelled, for example through CancelOnClickListener.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.DialogInterface;

/**
 * <p>
 * WebViewの読み込みをStopさせるためのリスナーです。
 * </p>
 */
class StopLoadingOnCancelListener implements DialogInterface.OnCancelListener {
	final SpotMap2Activity activity;

	StopLoadingOnCancelListener(SpotMap2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.webView.stopLoading();
	}
}
