/*
 * Background task that hands network work to NaviConnector according to its task type code.
 * "21001" uploads and "21002" downloads node lists parsed from the XML in params[0], and "02003"
 * forwards params[0] as raw XML. Each call uses the application context from AppMain; upload and
 * download also pass the inherited info. Any other type returns "".
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncherInterface;
import jp.co.alridor.smartGBOOK.launcher.util.GXmlBase;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * NaviConnectorのメソッドをAsyncTaskを介して呼び出すとき用のクラスです。
 */
public class GNaviAsyncTaskManager extends AsyncTaskManager implements CallLauncherInterface {

	public GNaviAsyncTaskManager(Activity context,
			String sType,
			Handler handler, boolean visibleDialog, boolean enableCancel, HttpInfo info){
		super(context, sType, handler, visibleDialog, enableCancel, info);
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";     // 通信結果
        
		if(noService){
			return result;
		}

		// The worker thread is recorded in the inherited mThisThread before any request starts.
		mThisThread = Thread.currentThread();

		Log4z.trace(taskType);
		try{
			// アップロード
			if(taskType.equals("21001")){
		        ArrayList<String[][]> datas = GXmlBase.getXmlNode(params[0], "UP_LST");
		        // A missing or empty UP_LST list yields the fixed error code below without any
		        // network call; DOWN_LST follows the same rule.
		        if(datas == null || datas.size() < 1){
		            Log4z.error("error wrong UP_LST");
		            result = "111300010001";
		        }
		        else{
				result = NaviConnector.getInstance().requestUpload(AppMain.getApp().getApplicationContext(), "21001", datas, info);
		        }
			}
			// ダウンロード
			else if(taskType.equals("21002")){
			    ArrayList<String[][]> datas = GXmlBase.getXmlNode(params[0], "DOWN_LST");
		        if(datas == null || datas.size() < 1){
		            Log4z.error("error wrong DOWN_LST");
		            result = "111300010001";
		        }
		        else{
		            result = NaviConnector.getInstance().requestDownload(AppMain.getApp().getApplicationContext(), "21002", datas, info);
		        }
			}
			// 「Gメモリ」登録XMLの送信
			else if(taskType.equals("02003")){
			    String xml = params[0];
			    result = NaviConnector.getInstance().requestXml(AppMain.getApp().getApplicationContext(), "02003", xml);
			}
		}catch(Exception e){
			// The exception is logged, and whatever result holds is returned, which is "" if the
			// failure came before it was assigned.
			Log4z.fatal(e, "taskType: " + taskType);
		}
		return result;
	}
}
