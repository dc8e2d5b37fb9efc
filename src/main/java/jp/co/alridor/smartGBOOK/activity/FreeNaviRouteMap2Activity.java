/*
 * Displays a free-navigation route in a WebView whose page calls back through a JavaScript
 * interface registered as "android". updateData shows progress and loads the page. When the page
 * reports completion with "000", startRootGuide runs the car or walk search script with the
 * escaped route parameters from formParams. The search result is shown in a route dialog, and
 * confirming it starts guidance through the base class's startRootGuide. The finish and recalc
 * buttons each ask for confirmation first.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.net.WebConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeNaviRouteMap2Activity extends BaseRasterMapActivity {
	/**
	 * "0" selects the car search and "1" the walk search in startRootGuide; any other value builds
	 * no script.
	 */
	private String mRouteType;
	
	/**
	 * Passed to the page script only after escaping by toJsStringContent.
	 */
	private String mRouteParams;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void resetControls() {
		super.resetControls();
		
		Bundle params = formParams;
		
		mRouteType = params.getString("route-type");
		
		mRouteParams = params.getString("route-params");
		
		Button button = (Button)findViewById(R.id.ButtonFinish);
		button.setOnClickListener(this);
		button = (Button)findViewById(R.id.ButtonRecalc);
		button.setOnClickListener(this);
	}
	
	@Override
	public void updateData() {
		
		DialogFactory.startProgress(this);
		// The app id and the "?rootsearch=1" query go to WebConnector, or in stub mode the query
		// is appended to a fixed URL.
		getWebView(this, "70003", new MyInterface(), "?rootsearch=1");
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void getWebView(Context context, String appId, JavaScriptInterface jsi, String query) {
		webView = new WebView(context);
		webView.setWebViewClient(new CommonWebViewClient());
		webView.setWebChromeClient(new CommonWebChromeClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		// Exposes jsi under the name "android", so the page's script calls the callback_ methods
		// of MyInterface.
		webView.addJavascriptInterface(jsi, "android");
		
		if (Constants.STUB_ENABLED) {
			String url = "http://www.google.com/";
			Log4z.trace("url: " + url);
			webView.loadUrl(url + query);
			webView.setId(R.id.formWebView);
			webView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			WebConnector.getInstance().getFreeNaviWebView(webView, appId, context, query);
		}

		if (webView == null) {
			handleError(R.string.dlg_msg_error_default);
		} else {
			parentView = (LinearLayout) findViewById(R.id.WebViewParent);

			// Removing and destroying the view with the formWebView id keeps a single WebView in
			// the parent after a reload.
			WebView oldWebView = ((WebView) findViewById(R.id.formWebView));
			if(oldWebView != null) {
				parentView.removeView(oldWebView);
				oldWebView.destroy();
			}
			parentView.addView(webView);
			
			webView.requestFocus(View.FOCUS_DOWN);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		int viewId = v.getId();
		
		if (viewId == R.id.ButtonFinish) {
			showRouteEnd();
		} else if (viewId == R.id.ButtonRecalc) {
			showRouteRecalc();
		}
	}
	
	private void showRouteEnd() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// In this confirmation, what 1 ends the activity; other values do nothing.
				case 1:
					finish();
					break;

				default:
					break;
				}
			}
		};
		
		DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_route_end,
				handler);
	}
	
	private void showRouteRecalc() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Ends the current guide and searches again; the new result comes back through
					// the same result dialog.
					endRootGuide();
					startRootGuide();
					break;

				default:
					break;
				}
			}
		};
		
		DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_route_recalc,
				handler);
	}
	
	private void handleWarning(int resId) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resId);
	}
	
	@Override
	protected void startRootGuide() {
		StringBuilder query = new StringBuilder();
		
		// String.valueOf turns a null value into the text "null" instead of throwing. The escaping
		// keeps the value inside the single-quoted script argument.
		String routeParams = toJsStringContent(String.valueOf(mRouteParams));
		if (mRouteType.equals("0")) {
			query.append("javascript:RootSearchByCar(" + "'"+routeParams+"')");
		} else if (mRouteType.equals("1")) {
			query.append("javascript:RootSearchByWalk(" + "'"+routeParams+"')");
		}

		webView.loadUrl(query.toString());
	}

	private static String toJsStringContent(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
					|| c == ',' || c == '.' || c == '-' || c == '_') {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private void showRouteSearchResult(String resultData) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Declining the route dialog closes the activity.
					finish();
					break;
				case 1:
					// this class's startRootGuide searches the route: the guide starts in the base
					FreeNaviRouteMap2Activity.super.startRootGuide();
					break;

				default:
					break;
				}
			}
		};
		
		// If parsing fails, the message stays empty, but the dialog is still shown. Any route type
		// other than "0" uses the walk format, which has no toll.
		String message = "";
		try {
			JSONObject jsonObject = new JSONObject(resultData);
			if (mRouteType.equals("0")) {
				message = getString(
						R.string.dlg_msg_route_bycar, 
						jsonObject.getString("distance"),
						jsonObject.getString("time"),
						jsonObject.getString("toll"));
			} else {
				message = getString(
						R.string.dlg_msg_route_bywalk, 
						jsonObject.getString("distance"),
						jsonObject.getString("time"));
			}	
		} catch (JSONException e) {
			Log4z.fatal(e);
		}
		
		DialogFactory.show(this, DialogFactory.DialogType.ROUTE, message, handler);
	}
	
	private class MyInterface extends JavaScriptInterface {
		/**
		 * Built when MyInterface is created in updateData, so it is bound to that thread's looper.
		 * Bridge callbacks post messages here, and the UI work runs on that thread.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startRootGuide();
					break;
				// Car (2) and walk (3) results share one dialog, and mRouteType picks the message
				// format.
				case 2:
				case 3:
					String result = (String) msg.obj;
					showRouteSearchResult(result);
					break;
				default:
					break;
				}
			}
		};
		
		private MyInterface() {
			super();
		}
		
		@JavascriptInterface
		@Override
		public void callback_complete(String rc) {
			super.callback_complete(rc);
			
			// "000" means the page is ready, so the route search starts; any other code shows the
			// generic error.
			if ("000".equals(rc)) {
				handler.sendMessage(Message.obtain(handler, 0, rc));
			} else {
				handleWarning(R.string.dlg_msg_error_default);
			}
		}
		
		@JavascriptInterface
		@Override
		public void callback_RootSearchByCar(String rc, String resultData) {
			super.callback_RootSearchByCar(rc, resultData);
			
			if ("000".equals(rc)) {
				handler.sendMessage(Message.obtain(handler, 2, resultData));
				
			} else if ("201".equals(rc)) {
				handleError(R.string.dlg_msg_location_out_of_service);
				
			} else {
				handleWarning(R.string.dlg_msg_error_default);
			}
		}

		@JavascriptInterface
		@Override
		public void callback_RootSearchByWalk(String rc, String resultData) {
			super.callback_RootSearchByWalk(rc, resultData);
					
			if ("000".equals(rc)) {
				handler.sendMessage(Message.obtain(handler, 3, resultData));
				
			} else if ("101".equals(rc)) {
				handleError(R.string.dlg_msg_route_bywalk_error);
				
			} else if ("201".equals(rc)) {
				handleError(R.string.dlg_msg_location_out_of_service);
				
			} else {
				handleWarning(R.string.dlg_msg_error_default);
			}
		}
	}
}
