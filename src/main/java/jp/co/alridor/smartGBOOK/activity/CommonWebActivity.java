/*
 * Hosts one web page chosen by the launching form's action inside a WebView, and steers every link
 * tapped in it. onCreate fills a table from action name to service key, and updateData uses the
 * action from the launch extras to pick a key and asks WebConnector for a ready WebView. That view
 * then takes the place of the placeholder WebView in the layout. The inner WebViewClient sends
 * each URL to one of several handlers: phone, mail, store, related app, internal commands from
 * GbmoInterface replacement, or an in-place load. It also drives the progress bar and the back and
 * forward buttons, which the chrome client shares.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.lib.GbmoInterface;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.WebConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.TrackingHelper;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;
import jp.co.alridor.smartGBOOK.launcher.vc.ValuesChainCooperation;

/**
 * Lint suppression is needed because getWebView turns JavaScript on for every page it shows.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CommonWebActivity extends BaseFormActivity {
    /**
     * Holds the view returned by WebConnector, not the layout's placeholder; getWebView replaces
     * it on each call and onDestroy clears and destroys it.
     */
    private WebView webView = null;
    private Button buttonBack = null;
    private Button buttonForward = null;
    private ProgressBar progressBar = null;
    private ViewGroup parentView = null;
    /**
     * Always taken from a value of mapServiceKey, so it refers to one of the string literals in
     * setServiceKey; the == tests against "06312" and "06209" rely on that because identical
     * literals are interned.
     */
    private String serviceKey = "";
    /**
     * Maps the action name from the launch extras to a service key; it is filled once in onCreate
     * and emptied in onDestroy.
     */
    private HashMap<String, String> mapServiceKey = new HashMap<String, String>();

    /**
     * Rebuilds the page for the current serviceKey; shouldOverrideUrlLoading posts a message here
     * instead of calling getWebView directly, so the running WebView callback returns before its
     * view is replaced.
     */
    private Handler reloadHandler = new Handler(){
    	@Override public void handleMessage(Message msg){
    		getWebView(serviceKey);
    	}
    };

    /**
     * コンストラクタ
     */
    public CommonWebActivity(){
        super();
    }

    /**
     * 画面生成
     * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#onCreate(android.os.Bundle)
     */
    public void onCreate(Bundle savedInstanceState) {
    	// The map is filled before the base onCreate runs, so any lookup started during base setup
    	// already finds the keys.
    	setServiceKey();
        super.onCreate(savedInstanceState);
    }

    /**
     * コントロールリソース設定
     * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#resetControls()
     */
    @Override
	protected void resetControls() {
        super.resetControls();

        // Back, forward and reload all go to this activity's onClick; the back and forward buttons
        // are kept in fields because onPageFinished enables them.
        buttonBack = (Button)findViewById(R.id.WebButtonBack);
        buttonBack.setOnClickListener(this);
        buttonForward = (Button)findViewById(R.id.WebButtonForward);
        buttonForward.setOnClickListener(this);
        ((Button)findViewById(R.id.WebButtonReload)).setOnClickListener(this);
        progressBar = (ProgressBar)findViewById(R.id.ProgressBarWeb);
    }

    /**
     * コントロールデータ設定
     * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#updateData()
     */
    @Override
	public void updateData() {
        // An empty action (getAction returns "" when extras or formParams are absent) ends the
        // screen at once.
        String action = getAction();
        if(action == null || action.equals("")){
            finish();
            return;
        }

        // An action with no entry in the map also closes the screen rather than loading an unknown
        // page.
        serviceKey = mapServiceKey.get(action);
        if (serviceKey == null || serviceKey.equals(""))
        {
        	finish();
        	return;
        }

		// 表示
		getWebView(serviceKey);
	}

    /**
     * 終了処理
     * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#onDestroy()
     */
    @Override
	public void onDestroy(){
        super.onDestroy();

        // clearCache(true) also removes the disk cache, so the next instance starts without cached
        // pages or history.
        if(webView != null){
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        buttonBack = null;
        buttonForward = null;
        progressBar = null;
        parentView = null;
        serviceKey = null;
        mapServiceKey.clear();
        mapServiceKey = null;
    }

    /**
     * オプションボームCallBack時処理
     * @param menu	メニュー情報を格納したクラス
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
        // For "g-my-help" the base menu setup is skipped and true is returned; for every other
        // action the base builds the menu and false is returned.
        if (getAction().equals("g-my-help")){
            return true;
        }else{
            super.onCreateOriginalOptionMenu(menu);
            return false;
        }
    }

    /**
     * 画面起動パラメータよりActionを取得
     * @return 本画面アクションID
     */
    private String getAction(){
        // The form id is read from a Bundle nested under "formParams" in the intent extras, not
        // from a top-level extra.
        String action = "";
        if(this.getIntent().getExtras() != null){
            Bundle formParams = this.getIntent().getExtras().getBundle("formParams");
            if(formParams != null){
                action = formParams.getString("formId");
            }
        }
        return action;
    }

    /*
     * イベント : ボタン（共通）
     */
    @Override
	public void onClick(View v) {
        // The base handler runs first; back and forward are guarded by canGoBack and canGoForward,
        // so a tap at either end of the history does nothing.
        super.onClick(v);
        switch(v.getId()){
        case R.id.WebButtonBack:
            if(webView.canGoBack()){
                webView.goBack();
            }
            break;
        case R.id.WebButtonForward:
            if(webView.canGoForward()){
                webView.goForward();
            }
            break;
        case R.id.WebButtonReload:
            webView.reload();
            break;
        }
    }

	/**
     * サービスキーをセット
	 */
    private void setServiceKey() {
        // Several actions share one key, for example both eco-drive actions give "05103" and
        // "faq"-style help actions reuse "80002"; the last entry is not numeric and is passed to
        // WebConnector just like the others.
        mapServiceKey.put("drivePlan", "05001");
        mapServiceKey.put("customer-support", "05004");
        mapServiceKey.put("customer-pin", "05005");
        mapServiceKey.put("myroute", "05007");
        mapServiceKey.put("whats-new", "05101");
        mapServiceKey.put("news", "05102");
        mapServiceKey.put("eco_drive_advice_mycarlog", "05103");
        mapServiceKey.put("eco_drive_advice_slidemenu", "05103");
        mapServiceKey.put("history", "05201");
        mapServiceKey.put("g-security", "05501");
        mapServiceKey.put("espo", "05601");
        mapServiceKey.put("mycar-info", "05701");
        mapServiceKey.put("email", "06001");
        mapServiceKey.put("settings-login-simple", "06101");
        mapServiceKey.put("customer-privacy", "06201");
        mapServiceKey.put("customer-statement", "06202");
        mapServiceKey.put("g-book-cancellation", "06203");
        mapServiceKey.put("g-book-cancellation-2", "06203");
        mapServiceKey.put("helpnet-cancellation", "06210");
        mapServiceKey.put("customer-contract", "06205");
        mapServiceKey.put("customer-id", "06207");
        mapServiceKey.put("smart-g-book-cancellation", "06209");
        mapServiceKey.put("faq", "05015");
        mapServiceKey.put("link", "06312");
        mapServiceKey.put("timo", "06401");
        mapServiceKey.put("supportAddress", "05004");
        mapServiceKey.put("mycar-gsecurity-careless", "05802");
        mapServiceKey.put("security_camera_paint","05801");
        mapServiceKey.put("mycar-info-remote-maintenance-tool","10002");
        mapServiceKey.put("mycar-info-car-diary","10003");
        mapServiceKey.put("13autumn-added-help","80002");
        mapServiceKey.put("dealer-news","20002");
        mapServiceKey.put("espo","99006");
        mapServiceKey.put("odekake","99007");
        mapServiceKey.put("tool-app","99008");
        mapServiceKey.put("menu-help","80002");
        mapServiceKey.put("g-my-help","80003");
        mapServiceKey.put("link-app","99011");
        mapServiceKey.put("privacy-policy","80010");
        mapServiceKey.put("hazard-lamp-on","05803");
        mapServiceKey.put("tconnectid-guide","serviceTConnectidGuide");
    }

	/**
	 * Webを取得
	 * @param serviceKey 
	 */
	private void getWebView(String serviceKey) {
        // A null view from WebConnector is treated as failure, and the error dialog closes the
        // screen.
        webView = WebConnector.getInstance().getWebView(serviceKey, this);
        if (webView == null){
            handleError(R.string.dlg_msg_error_default);
        }else{
            // 組み込みWEBViewを除去
            parentView = (ViewGroup)findViewById(R.id.WebViewParent);
            WebView currentWebView = (WebView)findViewById(R.id.formWebView);
            // The old index is kept so the new view takes the placeholder's place among its
            // siblings.
            int viewIndex = parentView.indexOfChild(currentWebView);
            
            parentView.removeView(currentWebView); 
            currentWebView.destroy();
            
            // 表示
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            // Width fills the parent and weight 1.0 makes the WebView take the height left over by
            // the other children of the LinearLayout.
            parentView.addView(webView, viewIndex, lp);
            webView.setWebViewClient(new CommonWebViewClient());
            webView.setWebChromeClient(new CommonWebChromeClient());
            webView.requestFocus(View.FOCUS_DOWN);
            // The clients and settings are applied on every call, because WebConnector supplies a
            // new view each time.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(false);
        }
	}

	/**
	 * エラー処理
	 * @param message エラーメッセージ
	 */
    private void handleError(int message){
        // The handler runs when the dialog is dismissed and finishes the activity, so an error
        // always ends the screen.
        Handler dialogHandler = new Handler(){
            @Override public void handleMessage(Message msg) {
                finish();
            }
        };

        DialogFactory.show(this, DialogFactory.DialogType.ERROR, message, dialogHandler);
    }

    /**
     * getUserInfo成功後の遷移が必要かチェック
     * 
     * @return 遷移要否
     */
    protected boolean hasAuthorizedInfo() {
    	// The "tconnectid-guide" action always reports true; every other action defers to the base
    	// class.
    	String action = getAction();
    	if (action != null && action.equals("tconnectid-guide")){
    		return true;
    	}else{
    		return super.hasAuthorizedInfo();
    	}
    }

    //-------------------------------------------------------------------------------
    /* WebViewClient */
    //-------------------------------------------------------------------------------
    private class CommonWebViewClient extends WebViewClient{

        /**
         * Some of these are compared with the URL from GbmoInterface replacement (navi, service,
         * cancel, resetsecurity, http), and the rest with the raw requested URL.
         */
        private final String URL_NAVI = "navi";
        private final String URL_SERVICE = "service";
        private final String URL_CANCEL = "cancel";
        private final String URL_TEL = "tel:";
        private final String URL_MAILTO = "mailto:";
        private final String URL_MARKET = "market:";
        private final String URL_NORMAL = "http://";
        private final String URL_AUONEMARKET = "auonemkt:";
        private final String URL_KANREN_LINK = "g-book.com/mp2/";
        private final String URL_RESET_SECURITY = "resetsecurity";
        private final String URL_ESPO = "ESPoT/MobileSite/MobiUI01_001_top.aspx";
        private final String URL_RELATION_APP = "app-api://relationapp/boot?";
        private final String URL_TEISHI_WEB = "blob.core.windows.net/senseki/startup.html";
        private final String URL_IGNORE = "pname=nothing";
        private final String PARAM_PACKAGE = "pname";
        private final String PARAM_CLASS = "class";
        private final String PARAM_PLAY_STORE = "gpurl";
        private final String URL_HELPPDF = "pages/pdf/available_car_list.pdf";



        private CommonWebViewClient() {
        	super();
        }

        /**
         * 停止の達人URL判定（ホストとパスを個別に確認）
         */
        private boolean isTeishiWebUrl(String url){
        	// The constant is split at its first slash into a host suffix and a path: for
        	// "h.net/p/q.html" i is 5, the host must end with ".h.net" and the path must equal
        	// "/p/q.html". Because the URL must also end with the constant, a URL with a query
        	// string never matches.
        	int i = URL_TEISHI_WEB.indexOf('/');
        	Uri uri = Uri.parse(url);
        	String host = uri.getHost();
        	return url.endsWith(URL_TEISHI_WEB) && host != null
        			&& host.toLowerCase().endsWith("." + URL_TEISHI_WEB.substring(0, i))
        			&& URL_TEISHI_WEB.substring(i).equals(uri.getPath());
        }

        /**
         * リクエストurl
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // URL引数に渡す値を置き換え
            String fromUrl = view.getUrl();
            // Worked out up front but only used if none of the earlier branches below take the
            // URL.
            String replacedUrl = GbmoInterface.getReplacementUrl(fromUrl,url);

            Log.d("> >", "url：" + url);


            // This check comes first, so a related-app link carrying pname=nothing is dropped
            // before it can launch anything.
            if(url.indexOf(URL_IGNORE) != -1){
            	return true;
            }

            if(url.contains("RemoteMaintenanceMailDetail.aspx")){
            	TrackingHelper.trackDelerNewsDetail2();
            }

            /* applink画面からの外部http/httpsリンクをトラッキング */
            fromUrl = view.getUrl();
            Log4z.trace("### Next Debug1 fromUrl: " + fromUrl);


            // Tracking only fires when the current page's URL contains "applink" and the target
            // contains "http" but not "apple.com"; the label is the action plus "_STORE".
            if (
            		 (null != fromUrl)
            		 && (fromUrl.indexOf("applink") != -1)
            		 && (-1 != url.indexOf("http"))
                     && (-1 == url.indexOf("apple.com"))
                     )
            {
            	Log4z.trace("### Next Debug3: ");
            	if ( -1 != url.indexOf(URL_ESPO))
            	{
            		Log4z.trace("### Next Debug4: ");
            		TrackingHelper.trackWebTapAction(getAction() + "_STORE", "ESPoT");
            	}
            	Log4z.trace("### Next Debug5: ");
            	if (-1 != url.indexOf("EcoDriveGuaranteeSite"))
            	{
            		TrackingHelper.trackWebTapAction(getAction() + "_STORE", "EcoDriveGuaranteeSite");
            	}
            }

            // The startsWith test guarantees the prefix is at index 0 when
            // executeRelationApplication cuts off the query.
            if(url.startsWith(URL_RELATION_APP)){
            	// 関連アプリ起動
            	executeRelationApplication(url);

            	return true;
            }

            // 停止の達人
            else if(isTeishiWebUrl(url)){
            	// The "?" is safe because isTeishiWebUrl only accepts URLs that end in the bare
            	// path; only the passport is URL-encoded, and the user id is added as it is.
            	String passport = Utility.urlEncode(GbmoInterface.getPassport());
            	String teisinoTatujinUrl = url+"?user_id="+AppMain.getGBookUser().getUserId()+"&app_type=1"+"&passport="+passport;
            	Log.d("> >", "停止の達人url："+url);
            	TrackingHelper.trackWebTapAction(getAction() + "_APP", "TEISINOTATUJIN");
            	try{
            		view.loadUrl(teisinoTatujinUrl);
            	}catch(Exception e){
    				e.printStackTrace();
    				DialogFactory.show(CommonWebActivity.this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
    			}
            	return true;
            }

            else if(replacedUrl != null && !replacedUrl.equals("")){
                // Replacement values are matched without regard to case; a replacement that
                // matches none of the four cases is dropped, and the URL is not loaded.
                Log4z.trace("### Next url(original) is: " + url);
                Log4z.trace("### Next url is replaced to: " + replacedUrl);

            	// 内部処理系
            	if(replacedUrl.toLowerCase().equals(URL_SERVICE)){
            		// Reloads the whole service page through reloadHandler instead of following
            		// the link.
            		reloadHandler.sendMessage(Message.obtain());
            	}
            	else if(replacedUrl.toLowerCase().equals(URL_CANCEL)){
            		// The user is cleared first, then the original URL is loaded, not the
            		// replacement.
            		AuthConnector.getInstance().clearGBookUser(CommonWebActivity.this);

            		// 元のURLへWebViewを遷移
            		view.loadUrl(url);
            	}
            	else if (replacedUrl.toLowerCase().equals(URL_RESET_SECURITY)){
            		finish();
            	}
            	else if(replacedUrl.toLowerCase().startsWith(URL_NORMAL)){
            		view.loadUrl(replacedUrl);
            	}
            } else if(url.toLowerCase().startsWith(URL_TEL)){
            	// tel, mailto and market links are handed to other apps and never loaded in the
            	// WebView.
            	dial(url);
            } else if(url.toLowerCase().startsWith(URL_MAILTO)){
            	sendMail(url);
            } else if(url.toLowerCase().startsWith(URL_MARKET)){
            	browse(url);
            } else if (url.toLowerCase().startsWith(URL_AUONEMARKET)){
                // auone market起動

                // app-installed チェック
                boolean b = AppMain.isAppInstalled("com.lanretix.market");

                // When the store app is installed the link opens in it; otherwise an information
                // dialog appears, and its handler opens the web page only when the message's what
                // is 1.
                if (b == true ){
                    Log4z.trace("### CommonWebActivity.shouldOverrideUrlLoading:Run au one app.url is: " + url);
                    browse(url);
                }else{
                    // 未インストールの場合はダイアログを表示
	                Log4z.trace("### CommonWebActivity.shouldOverrideUrlLoading:Show dialog");
                    Handler dialogHandler = new Handler() {
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) {
                            	browse("http://auone.jp");
                            }
                        }
                    };
                    DialogFactory.show(CommonWebActivity.this, DialogFactory.DialogType.INFORMATION, R.string.dlg_msg_auonemarket_app_notfound, dialogHandler);
                }
            } else if(("06312" == serviceKey) && (url.toLowerCase().indexOf(URL_KANREN_LINK) == -1)){
            	// 関連サイトでリンクを選択した場合（一部除外）
            	Log4z.trace("関連サイトでリンクを選択（二層目以降）のため、外部ブラウザ起動");
            	// Applies while the service key is "06312" and the link leads away from the
            	// related-site path, so later link levels open outside the app.
            	browse(url, false);
            } 
             else if(url.indexOf(URL_HELPPDF) != -1){
            	// 導入可能車一覧 PDF表示
            	browse(url);
            } else {
                // Any other URL loads in this same WebView, which keeps in-app history for the
                // back and forward buttons.
                view.loadUrl(url);
            }

            // Every path returns true, so the WebView never loads a URL by itself; each load here
            // is an explicit loadUrl.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The bar is reset to 0 on each new page; onProgressChanged moves it and
            // onPageFinished hides it.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            
            // onPageStarted also sees loads started by loadUrl, which skip
            // shouldOverrideUrlLoading, so for service "06209" a "cancel" replacement clears the
            // user here too.
            if("06209" == serviceKey){
            	// 解約画面の場合、cancel置換時にユーザー情報をクリア

                // URL引数に渡す値を置き換え
                String fromUrl = view.getUrl();
                String replacedUrl = GbmoInterface.getReplacementUrl(fromUrl,url);

                if (replacedUrl != null && !replacedUrl.equals(""))
                {
                	 if (replacedUrl.toLowerCase().equals(URL_CANCEL))
                	 {
                         Log4z.trace("### onPageStarted Next url(original) is: " + url);
                         Log4z.trace("### onPageStarted Next url is replaced to: " + replacedUrl);
                
                		 AuthConnector.getInstance().clearGBookUser(CommonWebActivity.this);
                	}
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The button states follow the WebView's history after each load, and the parent is
            // scrolled back to the top.
            progressBar.setVisibility(View.GONE);
            buttonBack.setEnabled(view.canGoBack());
            buttonForward.setEnabled(view.canGoForward());
            parentView.scrollTo(0, 0);
        }
        
        /**
         * 関連アプリ起動処理
         * 
         * @param url リクエストurl
         */
        private void executeRelationApplication(String url){
        	Map<String, String> params = new HashMap<String, String>();
        	int idx = url.indexOf(URL_RELATION_APP);
        	String query = url.substring(idx+URL_RELATION_APP.length());
        	String[] strs = query.split("&");

        	for(String s : strs){
        		// Only pieces with exactly one "=" are kept: "flag", "k=" and "x=1=2" are all
        		// dropped; a pair that fails to decode is skipped.
        		String[] keyValue = s.split("=");
        		if(keyValue.length == 2){
					try {
						params.put(URLDecoder.decode(keyValue[0],"UTF8"),URLDecoder.decode(keyValue[1],"UTF8"));
					} catch (UnsupportedEncodingException e) {
						continue;
					}
        		}
        	}
        	
        	// パッケージ名がある場合
        	String packagename = params.get(PARAM_PACKAGE);
        	String classname = params.get(PARAM_CLASS);
        	// Without a pname the link is consumed and nothing happens; class may be null and is
        	// passed on as it is.
        	if(packagename != null){
        		// 指定されたパッケージ名のアプリが端末にある場合
        		if(AppMain.isAppInstalled(packagename)){
        			ValuesChainCooperation.CallbackInfo callbackInfo = new ValuesChainCooperation.CallbackInfo(packagename, classname);
        			// アプリ名-Actionのサフィックス追加
                	TrackingHelper.trackWebTapAction(getAction() + "_APP", packagename);
                	
                	// The launch gets the card id and passport of the current user, along with
                	// callback info naming this package and class.
                	ValuesChainCooperation.launchVCApplication(CommonWebActivity.this, "boot", AppMain.getGBookUser().getCardId(), GbmoInterface.getPassport(), callbackInfo);
        		}
        		// 端末にない場合
        		else{
        			// gpurlがある場合はそのストアへ
        			String gpurl = params.get(PARAM_PLAY_STORE);
        			// A missing app with no gpurl, or a store intent that throws, ends in the
        			// default error dialog.
        			if(gpurl != null){
        				// アプリ名-Actionのサフィックス追加
                    	TrackingHelper.trackWebTapAction(getAction() + "_STORE", packagename);
        				try{
	        				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gpurl));
		                    startActivity(intent);
        				}catch(Exception e){
        					e.printStackTrace();
        					DialogFactory.show(CommonWebActivity.this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
        				}
        			}
        			else{
        				DialogFactory.show(CommonWebActivity.this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
        			}
        		}
        	}
        }
    }

    //-------------------------------------------------------------------------------
    /* WebChromeClient */
    //-------------------------------------------------------------------------------
    private class CommonWebChromeClient extends WebChromeClient{
        public CommonWebChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress is the WebView's 0 to 100 value, shown directly on the bar shared with
            // the view client.
            progressBar.setProgress(newProgress);
        }
    }
}
