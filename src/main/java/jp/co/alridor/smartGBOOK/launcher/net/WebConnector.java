/*
 * Single shared helper that loads pages into WebViews through the shared HttpConnector and sizes
 * them for layout. getWebView builds a new view and returns it only when the connector's request
 * returns 1. getFreeNaviWebView prepares a view the caller passes in and leaves its id and size
 * unchanged on any other result.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class WebConnector 
{
	private static WebConnector wc = new WebConnector();
	private HttpConnector httpConnecotr = null;
	
	
	public static WebConnector getInstance()
	{	
		return wc;
	}
	
	private WebConnector()
	{
		// The connector is fetched once here and reused for every request.
		httpConnecotr = HttpConnector.getInstance();
	}
	
	public WebView getWebView(String url,Context context)
	{
		WebView ret = new WebView(context);
        String path = url;
        
        int load = httpConnecotr.requestWeb(ret, path, context);
        
        // Any result other than 1 discards the new WebView, so callers must handle a null return.
        if(1 == load){	
        	// viewIDを付与する
        	ret.setId(R.id.formWebView);
        	// 幅は親に合わせ、高さは内容に合わせる
        	ret.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return ret;
        }else{
            return null;
        }      
	}
	// フリーナビ用のWebViewを取得
	public void getFreeNaviWebView(WebView ret, String url, Context context, String param)
	{
		Log4z.trace("param: " + param);
		int load = httpConnecotr.requestFreeNavi(ret, url, context, param);
        
        if(1 == load){	
        	// viewIDを付与する
        	ret.setId(R.id.formWebView);
        	// 親の全体サイズに合わせる
        	ret.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }	     
	}
}
