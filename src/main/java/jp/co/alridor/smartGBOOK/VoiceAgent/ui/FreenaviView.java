package jp.co.alridor.smartGBOOK.VoiceAgent.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;

/**
 * ActivityViewに作成するWebViewをカスタマイズ<br>
 * フリーナビ地図表示用
 */
public final class FreenaviView extends WebView {
    
    /**
     * js側から受け取る表示中詳細情報
     */
    public static class JsDetailInfo {
        /**
         * Filled by Gson from the JSON in callback_detailinfo; a field is null when its key is
         * missing.
         */
        public String poiName;
        public String address;
        public String tel;
        public String lat;
        public String lon;
        public String pintype;
    }
    
    /**
     * js側へ送るピン情報
     */
    public static class PinInfo {
        private String latitude;
        private String longitude;
        private String name;
        private String address;
        private String tel;
        
        /**
         * Values are put into script text unchanged apart from escaping, so the coordinates must
         * be strings the page can read.
         */
        public PinInfo(String _lat, String _lon, String _name, String _address, String _tel) {
            latitude = _lat;
            longitude = _lon;
            name = _name;
            address = _address;
            tel = _tel;
        }
    }
    
    public interface FreenaviViewCallback {
        public void onClickBalloon(JsDetailInfo info);
    }
    
    private final Handler mUiThreadHandler;
    
    /**
     * Replaced by init, not copied; later changes by the caller show up in the next putPin.
     */
    private List<PinInfo> mPinInfoList = new ArrayList<PinInfo>();
    private String mControlFlg;
    private FreenaviViewCallback mCallback;
    private boolean mIsFirstTime = true;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public FreenaviView(Context context) {
        super(context);
        // The main-looper handler lets JavaScript bridge callbacks, which run off the UI thread,
        // post their WebView work back to it.
        mUiThreadHandler = new Handler(context.getMainLooper());
        preInit();
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public FreenaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mUiThreadHandler = new Handler(context.getMainLooper());
        preInit();
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs 属性セット
     * @param defStyle デフォルト
     */
    public FreenaviView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mUiThreadHandler = new Handler(context.getMainLooper());
        preInit();
    }
    
    /**
     * 初期化呼び出し
     * @return なし
     */
    private void preInit() {
        setWebViewClient(new CommonWebViewClient());
        setWebChromeClient(new CommonWebChromeClient());
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setGeolocationEnabled(true);
        // The page calls the bridge methods through the global name "android".
        addJavascriptInterface(new JavaScriptInterface(), "android");
    }
    
    /**
     * フリーナビコールバック設定
     * @param callback コールバック
     */
    public void setFreenaviCallback(FreenaviViewCallback callback) {
        mCallback = callback;
    }
    
    /**
     * Public ファンクション<br>
     * フリーナビ地図初期化<br>
     * @param pinInfoList ピン情報リスト
     * @param now 現在地フラグ
     * @param lat 緯度
     * @param lon 経度
     * @param controlFlg コントロールフラグ
     * @param zoomlevel ズームレベル
     * @param buttonStatus ボタン状態
     * @param vics VICS情報
     */
    public void init(List<PinInfo> pinInfoList, String now,
                        String lat, String lon, String controlFlg,
                        String zoomlevel, String buttonStatus, String vics){
        String strLat = "";
        String strLon = "";
        
        mPinInfoList = pinInfoList;
        mControlFlg = controlFlg;
        
        // 緯度経度を指定フォーマットへ変換
        if (!lat.isEmpty() && !lon.isEmpty()) {
            strLat = String.format("%.6f", Double.valueOf(lat));
            strLon = String.format("%.6f", Double.valueOf(lon));
        }
        
        // The pin-drop and list flags are always sent as "0" from here.
        getWebView(now,
                "0",
                "0",
                strLat,
                strLon,
                zoomlevel,
                buttonStatus,
                vics);
    }
    
    /**
     * Protected ファンクション<br>
     * フリーナビ地図呼び出し
     * @param now 現在地フラグ
     * @param pinDrop 情報フラグ
     * @param list リストフラグ
     * @param lat 緯度
     * @param lon 経度
     * @param zoomlevel ズームレベル
     * @param buttonStatus ボタン状態
     * @param vics VICS情報
     */
    protected void getWebView(
                String now,
                String pinDrop,
                String list,
                String lat,
                String lon,
                String zoomlevel,
                String buttonStatus,
                String vics)
    {
        // mIsFirstTime is never cleared in this class, so every call reloads the page with new
        // parameters.
        if (mIsFirstTime) {
            String param = "?now="+now+
                    "&pindrop="+pinDrop+
                    "&list="+list+
                    "&lat="+lat+
                    "&lon="+lon+
                    "&zoom="+zoomlevel+
                    "&buttonstate="+buttonStatus+
                    "&vics="+vics;
            
            Log.v("js", "param: " + param);

            // The parameters are appended without URL encoding, so they must not contain '&', '#'
            // or spaces.
            loadUrl(VAData.lv01Data.Url + param);
            requestFocus(View.FOCUS_DOWN);
        } else {
            // すでに表示されている場合にはピン指示だけ
            putPin();
        }
    }

    /**
     * JSON文字列値として埋め込み、さらにjsのシングルクォート文字列内に置けるようエスケープする
     * @param value 値
     * @return エスケープ済みの値
     */
    private static String escapeForScript(String value) {
        if (value == null) {
            return null;
        }
        // The first pass makes a JSON string body. The second pass escapes again so the text can
        // sit in a single-quoted JS literal: a quote becomes \" and then \\\".
        String json = value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        return json.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * フリーナビ地図にピン指示
     * @return なし
     */
    private void putPin() {
        // The JSON is passed as one single-quoted string argument, so every inserted value must go
        // through escapeForScript.
        StringBuilder urlBuilder = new StringBuilder(
                "javascript:MultiPinDrop('{\"control\":\"" + escapeForScript(mControlFlg) + "\"," +
                "\"item\":[");
        
        // Every pin is sent with pintype "2". A null field becomes the text "null" through
        // String.format.
        for (PinInfo info : mPinInfoList) {
            urlBuilder.append(String.format(
                    "{\"lat\":\"%s\",\"lon\":\"%s\",\"poiname\":\"%s\",\"address\":" +
                    "\"%s\",\"tel\":\"%s\",\"pintype\":\"%s\"},",
                    escapeForScript(info.latitude), escapeForScript(info.longitude), escapeForScript(info.name),
                    escapeForScript(info.address), escapeForScript(info.tel), "2"));
        }
        // 末尾のカンマを除去
        if (urlBuilder.charAt(urlBuilder.length() - 1) == ',') {
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        }
        urlBuilder.append("]}')");
        final String js = urlBuilder.toString();
        Log.v("POIResultDetailActivity", js);
        
        // Call js on main thread.
        mUiThreadHandler.post(new Runnable() {
            public void run() {
                loadUrl(js);
            }
        });
    }
    
    /**
     * javascript から呼び出すコールバック<br>
     * func名「callback_xxxx」は固定
     */
    protected class JavaScriptInterface
    {
        /** メッセージ処理定義(完了) */
        final protected static int MSG_COMPLETE = 0;
        /** メッセージ処理定義(一覧表示) */
        final protected static int MSG_SEARCHLIST = 1;
        /** メッセージ処理定義 */
        final protected static int MSG_ROUTE_SEARCH_BY_CAR = 2;
        /** メッセージ処理定義 */
        final protected static int MSG_ROUTE_SEARCH_BY_WALK = 3;
        /** メッセージ処理定義(列情報) */
        final protected static int MSG_VIEW_INFO = 4;
        /** メッセージ 処理定義(詳細情報) */
        final protected static int MSG_DETAIL_INFO = 5;
        /** メッセージ処理定義(リスト選択) */
        final protected static int MSG_CLICKLIST = 6;

        /**
         * 対js用<br>
         * js側から割り込み<br>
         * @param statuscode ステータスコード
         * @return なし
         */
        @JavascriptInterface
        public void callback_complete(final String statuscode){
            Log.v("js", "##### JavaScriptInterface.callback_complete code: " + statuscode);
            // The page reports it has finished loading, and the pins are dropped then.
            putPin();
        }

        /**
         * 対js用<br>
         * js側から割り込み<br>
         * @param statuscode ステータスコード
         * @param json 戻り値JSON
         * @return なし
         */
        @JavascriptInterface
        public void callback_searchlist(final String statuscode, String json){
            Log.v("js", "##### JavaScriptInterface.callback_searchlist code: " + statuscode);
            Log.v("js", json);
        }

        /**
         * 対js用<br>
         * js側から割り込み<br>
         * @param statuscode ステータスコード
         * @param json 戻り値JSON
         * @return なし
         */
        @JavascriptInterface
        public void callback_RootSearchByCar(final String statuscode, String json){
            Log.v("js", "##### JavaScriptInterface.callback_RootSearchByCar code: " + statuscode);
            Log.v("js", json);
        }

        /**
         * 対js用<br>
         * js側から割り込み<br>
         * @param statuscode ステータスコード
         * @param json 戻り値JSON
         * @return なし
         */
        @JavascriptInterface
        public void callback_RootSearchByWalk(final String statuscode, String json){
            Log.v("js", "##### JavaScriptInterface.callback_RootSearchByWalk code: " + statuscode);
            Log.v("js", json);
        }

        /**
         * 対js用<br>
         * js側から割り込み<br>
         * @param statuscode ステータスコード
         * @param json 戻り値JSON
         * @return なし
         */
        @JavascriptInterface
        public void callback_ViewInfo(final String statuscode, String json){
            Log.v("js", "##### JavaScriptInterface.callback_ViewInfo code: " + statuscode);
            Log.v("js", json);
        }

        /**
         * 対js用<br>
         * js側から割り込み<br>
         * @param statuscode ステータスコード
         * @param json 戻り値JSON
         * @return なし
         */
        @JavascriptInterface
        public void callback_detailinfo(String statuscode, String json){
            Log.v("js", "##### JavaScriptInterface.callback_detailinfo code: " + statuscode);
            Log.v("js", json);
            
            // JSON をパースする
            Gson gson = new Gson();
            // Malformed JSON throws JsonSyntaxException on the bridge thread and no callback is
            // made.
            final JsDetailInfo jsDetailInfo = gson.fromJson(json, JsDetailInfo.class);
            
            // コールバックが存在する場合は post する
            if (mCallback != null) {
                mUiThreadHandler.post(new Runnable() {
                    public void run() {
                        mCallback.onClickBalloon(jsDetailInfo);
                    }
                });
            }
        }
        
        /**
         * 対js用<br>
         * js側から割り込み<br>
         * @return なし
         */
        @JavascriptInterface
        public void callback_clicklist(){
            Log.v("js", "##### JavaScriptInterface.callback_clicklist: ");
        }
    };
    
    /**
     * カスタムクライアント
     */
    private class CommonWebViewClient extends WebViewClient
    {
        /**
         * 画面読み込み完了
         * @param view ビュー
         * @return なし
         */
        @Override
        public void onPageFinished(WebView view, String url)
        {
        }

        /**
         * URLロード
         * @param view ビュー
         * @param url URL
         * @return 常にtrue
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true stops the WebView from following any link the page navigates to;
            // javascript: URLs from loadUrl are not affected.
            return true;
        }

        /**
         * エラーを受信した場合にコールされます。
         * @param view ビュー
         * @param errorCode エラーコード
         * @param description エラー情報
         * @param failingUrl URL
         * @return なし
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.v("FreenaviView", description);
        }
    }
    
    /**
     * Webロードクライアント
     */
    private class CommonWebChromeClient extends WebChromeClient
    {
        /**
         * ロード中
         * @param view ビュー
         * @param newProgress 状態
         * @return なし
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
        
        /**
         * ロケーション情報アクセス
         * @param origin オブジェクトURL
         * @param callback コールバック
         * @return なし
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        	// Geolocation を allow にする
        	callback.invoke(origin, true, false);
        }
    }
}
