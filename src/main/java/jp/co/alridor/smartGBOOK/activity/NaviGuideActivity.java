package jp.co.alridor.smartGBOOK.activity;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.net.WebConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;

/**
 * ナビ購入案内画面 ("navi-guide"): opened wherever the navi is needed but the navi licence is not
 * valid (no purchase, campaign or free trial). Shows the up-sell page of the service center
 * (service key 61005, Constants.SERVICE_PROMOTION_UP_SELL) with the passport, like the other web
 * screens. It opens no purchase of its own: the app has no store purchase flow.
 */
public class NaviGuideActivity extends BaseFormActivity {

	private WebView webView = null;

	@Override
	protected void updateData() {
		super.updateData();

		// Without a WebView the error dialog is shown and the screen closes when it is dismissed.
		webView = WebConnector.getInstance().getWebView(Constants.SERVICE_PROMOTION_UP_SELL, this);
		if (webView == null) {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					finish();
				}
			});
			return;
		}
		ViewGroup parentView = (ViewGroup) findViewById(R.id.WebViewParent);
		WebView currentWebView = (WebView) findViewById(R.id.formWebView);
		// The layout's placeholder WebView is replaced at the same child index, keeping the view
		// order, and is destroyed since it is no longer shown.
		int viewIndex = parentView.indexOfChild(currentWebView);
		parentView.removeView(currentWebView);
		currentWebView.destroy();
		parentView.addView(webView, viewIndex);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The scheme is matched case-insensitively, but the original URL is passed on.
				// Returning true means every other URL is loaded explicitly in this view.
				String lower = url.toLowerCase();
				if (lower.startsWith("tel:")) {
					dial(url);
				} else if (lower.startsWith("mailto:")) {
					sendMail(url);
				} else if (lower.startsWith("market:")) {
					browse(url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the WebView obtained in updateData. It is nulled so a second call does nothing.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}
}
