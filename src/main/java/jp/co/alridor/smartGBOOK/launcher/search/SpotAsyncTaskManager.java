package jp.co.alridor.smartGBOOK.launcher.search;

import android.app.Activity;
import android.os.Handler;

import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * 検索AsyncTask実行マネージャクラス
 * 
 *
 */
public class SpotAsyncTaskManager extends AsyncTaskManager{

	private SpotSearchResult spotSearchResult = null;
	
	/**
	 * コンストラクタ
	 * @param activity 送信先のActivity
	 * @param task タスク種別
	 * @param handler ハンドラ
	 */
	public SpotAsyncTaskManager(Activity activity, String task, Handler handler){
		super(activity,task, handler);
		spotSearchResult = new SpotSearchResult();
	}

	/**
	 * コンストラクタ
	 * @param activity 送信先のActivity
	 * @param task タスク種別
	 * @param handler ハンドラ
	 * @param isDialog 親クラスへ渡すフラグ
	 * @param show 親クラスへ渡すフラグ
	 */
	public SpotAsyncTaskManager(Activity activity, String task, Handler handler, boolean isDialog, boolean show){
		super(activity,task, handler, isDialog, show);
		spotSearchResult = new SpotSearchResult();
	}
	
	/**
	 * タスク実行
	 * @param params タスクのパラメータ
	 */
	@Override
	protected String doInBackground(String... params){
		/*****返戻データ*****/
		String ret = "";
		int total = 0;

		// With no service, "" is returned without searching, the same value an exception gives.
		if(noService)
		{
			/*****圏外時*****/
			return ret;
		}

		/*****メイン処理*****/
		Log4z.trace("### SpotAsyncTaskManager.doInBackground: "+taskType);
		try{

			if(taskType.equals("serviceSearchSpot")) /*スポット*/
			{
				// Spot search expects params in the order: keyword, center "lat,lon", latitude
				// span, longitude span, spans in degrees times 1E6.
				String search = params[0];
				String g = params[1];
				String spanLat = params[2];
				String spanLon = params[3];
				GoogleAjaxSearch ajaxSearch = new GoogleAjaxSearch();
				total = ajaxSearch.search(context, search,
						g, spotSearchResult, spanLat, spanLon);
				ret = Integer.toString(total);
			}
			else
			{
				ret = super.doInBackground(params);
			}
		} catch(Exception exc){
			// Every failure is logged and swallowed, so the result is "" rather than a count;
			// results added before the failure stay in spotSearchResult.
			Log4z.fatal(exc,"SpotAsyncTaskManager.doInBackground: "+taskType);
		} 

		return ret;
	}

	/**
	 * スポット検索結果を取得します。
	 * @return SpotSearchResult スポット検索結果
	 */
	public SpotSearchResult getSpotSearchResult(){
		return spotSearchResult;
	}
	
}
