/*
 * Gathers the vehicle and map position from the native navigation engine and keeps static
 * snapshots of it. It builds the XML request bodies for posting, deleting and listing traffic
 * contributions, refreshes the nearby contribution list for the map on a schedule, and parses XML
 * replies. A five-second timer loop started by startScheduledUpdate and one-shot map-touch timers
 * both hand work to one lazily started handler thread, where needUpdate weighs elapsed time, map
 * scale and distance moved before updateProcess requests the list. setSubmitParam stores position,
 * speed, heading, accuracy, time and road data into one of three snapshot sets chosen by timing
 * type, and the XML builders read them back through the getCurrent* getters, so the setter must
 * run for a timing type before its values are read. All state is static; class-level locking
 * covers only the periodic timer and the first start of the main handler thread.
 */
package jp.co.alridor.smartGBOOK.navi.submit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.StringReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.MapMatchingLocationData;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_VehicleInfo_t;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SubmitTrafficIF {
	
	/**
	 * Kind values for getIconNumber. KEY_KIND_MAP_ICON_NUM_REQ has no initializer and so holds 0.
	 * Both are mutable public statics, and their current values decide which tag gets counted.
	 */
	public static int KEY_KIND_MAP_ICON_NUM_LIST = 1;
	public static int KEY_KIND_MAP_ICON_NUM_REQ;
	
	/**
	 * Tag names counted by getIconNumber: Position for the list kind and ContributionType for the
	 * request kind.
	 */
	private static String KIND_MAP_ICON_NUM_LIST = "Position";
	private static String KIND_MAP_ICON_NUM_REQ = "ContributionType";
	
	/**
	 * カウントするXMLパラメータを取得します。
	 * @param ユーザ投稿情報取得web-APIのリスクエストデータ
	 * @param ユーザ投稿情報取得のリクエストか、投稿リクエストか
	 * @return カウント数
	 */
	public static int getIconNumber(String msg, int kind)
	{
		// Counts start tags named Position, or ContributionType when kind equals
		// KEY_KIND_MAP_ICON_NUM_REQ, at any depth of msg. For example, two Contribution elements
		// with one Position each give 2. Returns 0 when no parser could be created. A parse error
		// part way through is swallowed, and the count reached so far is returned.
		XmlPullParser parser = null;
		try
		{
		    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		    factory.setNamespaceAware(true);
		    parser = factory.newPullParser();
		    parser.setInput(new StringReader(msg));
		}
		catch(XmlPullParserException e)
		{
		    e.printStackTrace();
		}
		if(parser == null)
		{
			return 0;
		}
		try 
		{
			parser.setInput(new StringReader(msg));
		} 
		catch (XmlPullParserException e) 
		{
		}
		int names = 0;
		// Any kind other than the current KEY_KIND_MAP_ICON_NUM_REQ value, including
		// KEY_KIND_MAP_ICON_NUM_LIST's 1, counts Position tags.
		String searchTagName = (kind == KEY_KIND_MAP_ICON_NUM_REQ ? KIND_MAP_ICON_NUM_REQ : KIND_MAP_ICON_NUM_LIST);
		try
		{
		    int eventType = parser.getEventType();    
		    while(eventType != XmlPullParser.END_DOCUMENT)
		    {
				switch (eventType)
				{
		            case XmlPullParser.START_TAG:
		            {
		                String name = parser.getName();
		                if(searchTagName.equals(name))
		                {
		                    // カウント加算
		                	++names;
		                }
		                break;
		            }
				}
		        eventType = parser.next();
		    }
		}
		catch(Exception e)
		{
		}
		return names;
	}
	
	/**
	 * タイマー（インターバル更新：定期実行）を開始
	 */
	public static synchronized void startScheduledUpdate(Context context)
	{
		// Stores the context that updateProcess later hands to the delegate. It is replaced on
		// every call, even when the timer is already running.
		mApplicationContext = context;
		// Only the first start creates the timer and runs an immediate update on the calling
		// thread, so repeated calls while running do not start a second loop. intarvalUpdate then
		// calls delayedUpdate, whose new Handler() needs a Looper on the calling thread.
		if(submitTrafficUpdateTimer == null)
		{
			submitTrafficUpdateTimer = new Timer();
			intarvalUpdate(); // 更新開始
		}
	}
	
	/**
	 * タイマー（インターバル更新：定期実行）を停止
	 */
	public static synchronized void stopScheduledUpdate()
	{
		// Cancelling discards any pending TimerTask. Clearing the field makes the identity check
		// in delayedUpdate refuse to schedule on the cancelled timer, so the loop ends. A later
		// startScheduledUpdate creates a fresh timer.
		if(submitTrafficUpdateTimer != null)
		{
			submitTrafficUpdateTimer.cancel();
			submitTrafficUpdateTimer = null;
		}
	}
	
	/**
	 * 
	 * 次回インターバル更新をセットします。
	 * 
	 * @param milliseconds インターバル時間（ミリ秒）
	 */
	private static synchronized void delayedUpdate(final int milliseconds)
	{
		// Chains the next periodic run. It posts to the current thread's Looper, then schedules a
		// one-shot TimerTask on the timer thread. Nothing is scheduled once the loop has been
		// stopped.
		if(submitTrafficUpdateTimer != null)
		{
			// Captures the timer current at posting time, so the posted runnable can tell whether
			// a stop or restart happened in between. Timer.schedule on a cancelled timer would
			// throw IllegalStateException.
			final Timer timer = submitTrafficUpdateTimer;
			new Handler().post(new Runnable()
			{
				public void run()
				{
					synchronized(SubmitTrafficIF.class)
					{
					// Schedule only if the timer has not been stopped or replaced since posting.
					if(timer == submitTrafficUpdateTimer)
					timer.schedule(new TimerTask() 
					{
						public void run() 
						{
							// Hands the next run to the submit handler thread, so the native and
							// network work happens there and not on the Timer thread.
							SubmitTrafficIF.postSubmitThreadHandler(new Runnable() 
							{
								public void run() 
								{
									SubmitTrafficIF.intarvalUpdate();
								}
							});
						}
					}, milliseconds);
					}
				}
			});
		}
	}
	
	/**
	 * マップスクロールによる画面更新の監視
	 */
	public static void startMapTouchSubmitUpdate()
	{
		// Cancels any pending map-touch check. A posted runnable then creates a new timer that,
		// 1000 ms later, runs needUpdate and, if it passes, updateProcess. Both run on the submit
		// handler thread shared with the periodic loop, so the two never run at the same moment.
		stopMapTouchSubmitUpdate();
		
		// new Handler() binds to the calling thread's Looper, so this method must be called from a
		// thread that has one, such as the UI thread.
		new Handler().post(new Runnable()
		{
			public void run()
			{
				mapTouchSubmitTrafficUpdateTimer = new Timer();
				mapTouchSubmitTrafficUpdateTimer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						postSubmitThreadHandler(new Runnable()
						{
							public void run()
							{
								// The same gate as the periodic loop applies. A touch still in
								// progress or an update already running suppresses this one-shot
								// check, and it is not retried.
								if(needUpdate())
								{
									updateProcess();
								}
							}
						});
					}
				}, 1000);
			}
		});
	}

	public static void stopMapTouchSubmitUpdate()
	{
		// Cancelling ends the timer's thread. A check already handed to the submit handler still
		// runs.
		if(mapTouchSubmitTrafficUpdateTimer != null)
		{
			mapTouchSubmitTrafficUpdateTimer.cancel();
			mapTouchSubmitTrafficUpdateTimer = null;
		}
	}
	
	/**
	 * マップマッチング後の現在位置を取得します.
	 * @return 取得された現在位置
	 */
	private static Location getMatchingLocation()
	{
		 // マップマッチング後の現在位置を取得
	    Location ret = null;
        // Uses the map-matched position when both its latitude and longitude are non-zero, and
        // otherwise falls back to the native vehicle position. It returns null only when that
        // position is also zero in both axes. Either way the raw values pass through
        // convertWGS84fromTKY, so the result is in converted degrees.
        MapMatchingLocationData mmData = getMapMatchingData();
        if (mmData != null)
        {
        	ret = new Location(LocationManager.GPS_PROVIDER);
            JNITwoLong result = new JNITwoLong();
            // マップマッチング情報が未設定の場合、現在位置の緯度経度を取得
            if((mmData.latitude == 0) || (mmData.longitude == 0))
            {
                // 現在位置の緯度経度を取得
            	NaviRun.GetNaviRunObj().JNI_NE_DG_getVehiclePosition(result);
            	// Both axes at zero count as no fix; a single zero axis is still accepted and
            	// converted.
            	if(result.getM_lLat() == 0 && result.getM_lLong() == 0)
            	{
            		Log.e("SubmitTrafficIF", "getMatchingLocation getVehiclePosition is invalid!!");
					ret = null;
            	}
            	else
            	{
            		Log.i("SubmitTrafficIF", "getMatchingLocation getVehiclePosition lon["+ result.getM_lLong()+"]lat["+result.getM_lLat()+"]");
            		ret = convertWGS84fromTKY(result);
            	}
            }
            else
            {
            	result.setM_lLat(mmData.latitude);
                result.setM_lLong(mmData.longitude);
            	Log.i("SubmitTrafficIF", "getMatchingLocation getMapMatchingData lon["+ result.getM_lLong()+"]lat["+result.getM_lLat()+"]");
            	ret = convertWGS84fromTKY(result);
            }
        }
        return ret;
	}
	
	/**
	 * 現在地画面の中心座標を取得します.
	 * @return 画面中心座標の現在位置
	 */
	private static Location getMapCenterLocation()
	{
		// Reads the native map centre and converts it the same way as the vehicle position.
		// convertWGS84fromTKY always returns a Location, so callers use the result without a null
		// check.
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		JNITwoLong result = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(result);
		loc = convertWGS84fromTKY(result);
		return loc;
	}
	
	/**
	 * マップスクロールをしているかを返却します.
	 * @return
	 */
	private static boolean isMapScrolledForMapView()
	{
		// Both map-view queries return false while no MapView instance exists. Without a map, the
		// code therefore uses the vehicle position and treats the map as untouched.
		return MapView.getInstance() != null && MapView.getInstance().isMapScrolled();
	}
	
	/**
	 * タッチされているかを返却します.
	 * @return
	 */
	private static boolean isNowMapTouchedForMapView()
	{
		return MapView.getInstance() != null && MapView.getInstance().isNowMapTouch();
	}
	
	/**
	 * 取得・削除が必要かを判定します.
	 * @return 取得・削除が必要か　=> true, 不要 => false
	 */
	private static boolean needUpdate()
	{
		//投稿アイコンの表示OFF（車両位置）の場合はしない
		if(!NaviRun.GetNaviRunObj().JNI_CT_GetContributionDisplayFlag())
		{
			// Gates run in order: display flag, touch in progress, update already running, engine
			// initialized, then position available. Each failure returns false before the time and
			// distance checks. The display flag is read from the native engine on every call.
			return false;
		}
		
		//地図タッチ時には更新しない
		if(isNowMapTouchedForMapView())
		{
			return false;
		}
		
		// 更新処理中は禁止にする
		if(isNowUpdate)
		{
			// isNowUpdate is set only inside updateProcess. This check blocks a second update from
			// starting while one is in progress.
			return false;
		}
		
		// 位置情報の取得可能（NAメモリ初期化完了かで判定）
		if(! NaviRun.instance().JNI_NE_IsInitialized())
		{
			return false;
		}
		Location matchingLocation = null;
		Location loc = getMatchingLocation();
		if(loc == null)
		{
			// No usable position means no update, even when five minutes have passed since the
			// last one.
			return false;
		}
		else
		{
			// マッチング出来た場合のみlocationを保持
			matchingLocation = loc;			
		}
		
		boolean isUpDist = false; // 一定距離走行していたらUPDATE
		// Within 300000 ms of the last update, the decision depends on distance. When
		// lastUpdateTime is 0 (at start or after clearTrafficData), or the last update is older
		// than that, the method returns true. For example, an update 200 s ago goes to the
		// distance branch, while one 301 s ago returns true.
		if(lastUpdateTime != 0 && (System.currentTimeMillis() - lastUpdateTime) <= 300000) // 5分以内か
		{
			// 距離を見る
			double maxdist = 0;
			JNILong api_SDist = new JNILong();
			NaviRun.GetNaviRunObj().JNI_Java_GetScaleDistance(api_SDist);
			// A scale distance up to 2000 allows a 25000 m move before refreshing, and up to 10000
			// allows 50000 m. A larger scale leaves maxdist at 0, so the method returns false
			// until five minutes have passed. Example: scale 1500 with 30000 m from the last
			// location gives true; 20000 m gives false.
			if(api_SDist.getLcount() <= 2000f)
			{
				maxdist = 25000.0f; // 縮尺2000m以下
			}
			else if(api_SDist.getLcount() <= 10000f)
			{
				maxdist = 50000.0f; // 縮尺10000m以下
			}
			
			// 新しい位置情報取得
			if(maxdist != 0)
			{
				// While the map is scrolled, distance is measured from the screen centre. This
				// matches updateProcess, which stores the centre as lastUpdateLocation in that
				// state, so the two points are comparable.
				if(isMapScrolledForMapView())
				{
					// 地図スクロール時は画面中心座標利用
					matchingLocation = getMapCenterLocation();
	            	// Location.distanceTo returns metres, so maxdist is a distance in metres. A
	            	// null last location, as after an update with no position, forces a refresh.
	            	if(lastUpdateLocation == null || 
	            			(matchingLocation.distanceTo(lastUpdateLocation) > maxdist))
	            	{
	            		isUpDist = true;
	            	}
				}
				else
				{
	            	if(lastUpdateLocation == null || 
	            			(matchingLocation.distanceTo(lastUpdateLocation) > maxdist))
	            	{
	            		isUpDist = true;
	            	}
				}
			}
			return isUpDist;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * インターバル更新（定期実行）します。
	 */
	private static void intarvalUpdate()
	{
		Log.d("SubmitTrafficIF", "intarvalUpdate_START");
		// Runs one gate-and-update cycle and then always reschedules itself 5000 ms later, whether
		// or not an update ran. The effective period is therefore five seconds plus the time the
		// work took.
		if(needUpdate())
		{
			updateProcess();
		}
		Log.d("SubmitTrafficIF", "intarvalUpdate_END");
		delayedUpdate(5000);// 次回更新セット
	}
		
	/**
	 * 投稿アイコンの取得処理を実行します。
	 * @return なし
	 */
	private static void updateProcess()
	{
		// 投稿アイコンデータ取得処理
		Context activityContext = mApplicationContext;
		
		// Set before any work so that needUpdate rejects overlapping calls. It is cleared only at
		// the end, after lastUpdateTime and lastUpdateLocation have been refreshed.
		isNowUpdate = true;
		// Rebuilds the list request XML into mListData and refreshes the Vics snapshot on the way,
		// so the stored request reflects the position at the moment of this fetch.
		syncListUpdate();
		StringBuilder buf = new StringBuilder(new String());
		// The delegate gets the stored context and an empty builder. Afterwards, buf is read as
		// the reply XML for the logged count and for updateListMapIcon.
		String sRet = SmartGbookDelegate.getListInfoSubmitTraffic(activityContext, buf);
		// Logs the number of Position tags in the reply, minus one.
		Log.d("SubmitTrafficIF", "get IconNum " + (SubmitTrafficIF.getIconNumber(buf.toString(), SubmitTrafficIF.KEY_KIND_MAP_ICON_NUM_LIST)- 1));
		// Only the result code 011300010000 updates the map icons. 111300010003 is logged as an
		// error, and any other code is passed over silently, leaving the existing icons in place.
		if("011300010000".equals(sRet))
		{
			SubmitTraffic.updateListMapIcon(activityContext, buf.toString());
			Log.d("SubmitTrafficIF", "        getListInfoSubmitTraffic is OK.");
		}
		else
		{
			// エラー処理
			if("111300010003".equals(sRet))
			{
				// ログを出す
				Log.e("SubmitTrafficIF", "        getListInfoSubmitTraffic is error code["+sRet+"]");
			}
		}
		// The time and location are recorded whatever the result. A failed request therefore still
		// holds off the next one under needUpdate's five-minute and distance rules.
		lastUpdateTime = System.currentTimeMillis();
		// Uses the same scrolled or unscrolled choice as needUpdate, so the next distance
		// comparison is like with like. The stored value may be null when no vehicle position
		// exists.
		if(isMapScrolledForMapView())
		{
			lastUpdateLocation = getMapCenterLocation();
		}
		else
		{
			lastUpdateLocation = getMatchingLocation();
		}
		isNowUpdate = false;
	}
	
	/**
	 * タイミング制御用タイマーをクリアします。
	 */
	public static void clearTrafficData()
	{
		// Resetting lastUpdateTime makes the next needUpdate skip the distance check and return
		// true once its other gates pass. The icons cleared below are then fetched again on the
		// next cycle.
		lastUpdateTime = 0;
		SubmitTraffic.clearAllTrafficIcon();
	}

	
	/**
	 * Single background thread for the update work. It is started lazily on the first post and not
	 * quit in this class, so runnables posted to it run one at a time in posting order.
	 */
	private static HandlerThread handlerThread = new HandlerThread("submitThread"); 
	private static Handler submitThreadHandler = null;
	/**
	 * synchronized stops two first callers from both calling start. The second start of the same
	 * HandlerThread would throw IllegalThreadStateException.
	 */
	public static synchronized void postSubmitThreadHandler(Runnable r) {
		if(submitThreadHandler == null) {
			handlerThread.start();
			submitThreadHandler = new Handler(handlerThread.getLooper());
		}
		submitThreadHandler.post(r);
	}
	
	/**
	 * A separate, lazily started thread with the same pattern. Work posted here runs alongside the
	 * main submit thread but serially within itself.
	 */
	private static HandlerThread handlerThreadNL08 = new HandlerThread("submitThreadNL08"); 
	private static Handler submitThreadHandlerNL08 = null;
	public static void postSubmitThreadHandlerNL08(Runnable r) {
		if(submitThreadHandlerNL08 == null) {
			handlerThreadNL08.start();
			submitThreadHandlerNL08 = new Handler(handlerThreadNL08.getLooper());
		}
		submitThreadHandlerNL08.post(r);
	}
	
	/**
	 * A third independent thread with the same lazy start; it shares no queue with the other two.
	 */
	private static HandlerThread handlerThreadNL09 = new HandlerThread("submitThreadNL09"); 
	private static Handler submitThreadHandlerNL09 = null;
	public static void postSubmitThreadHandlerNL09(Runnable r) {
		if(submitThreadHandlerNL09 == null) {
			handlerThreadNL09.start();
			submitThreadHandlerNL09 = new Handler(handlerThreadNL09.getLooper());
		}
		submitThreadHandlerNL09.post(r);
	}
	
	
	
	/**
	 * タグ名・属性からXMLデータを解析します。
	 *
	 * @param msg		XMLデータ・フォーマット
	 * @param tagName	取得したいタグ名
	 * @param attrName	取得したい属性
	 * @param nums		何件目のデータか
	 * @return 			データ
	 */
	public static String parseXmlDataWithAttr(String msg, String tagName, String attrName, int nums)
	{
		// Returns the first attribute's value from the nums-th (0-based) start tag that is named
		// tagName and whose first attribute is named attrName; only attribute 0 is checked.
		// Example: with two a tags with k="x" then k="y", tagName a, attrName k and nums 1 return
		// y. No match, a parser failure or an exception during the scan all give an empty string,
		// which looks the same as an empty value.
		XmlPullParser parser = null;
		try
		{
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        factory.setNamespaceAware(true);
	        parser = factory.newPullParser();
	        parser.setInput(new StringReader(msg));
	        
		}
		catch( XmlPullParserException e )
		{
			// parser.setInput(new StringReader(msg));で例外発生
			e.printStackTrace();
		}
		if(parser == null)
		{
			return "";
		}
		try
		{
			int names = 0;
			int eventType = parser.getEventType();		 
			while( eventType != XmlPullParser.END_DOCUMENT)
			{
				// 開始タグ発見
				if( eventType == XmlPullParser.START_TAG )
				{
					String name = parser.getName();
					// A tag with this name but no attributes makes getAttributeName(0) throw
					// IndexOutOfBoundsException. The catch below turns that into an empty result
					// for the whole search.
					if( tagName.equals( name ) && attrName.equals(parser.getAttributeName(0)))
					{
	   					if( nums == names )
	   					{
							// 属性値で返却
	   						return parser.getAttributeValue(0);
						}
					   	// The counter advances only for tags that match both the name and the
					   	// attribute, so same-named tags with a different first attribute do not
					   	// shift nums.
					   	names++;
	   					
					}
				}
				eventType = parser.next();
			}
		}
		catch(Exception e)
		{
		}
		return "";
	}
	
	/**
	 * タグ名からXMLデータを解析します。
	 *
	 * @param msg		XMLデータ・フォーマット
	 * @param tagName	取得したいタグ名
	 * @param nums		何件目のデータか
	 * @return 			データ
	 */
	public static String parseXmlData( String msg, String tagName, int nums )
	{
		// Returns the text content of the nums-th (0-based) start tag named tagName at any depth,
		// or an empty string when there is no such tag or parsing fails. nextText throws when the
		// element holds child elements, and that also ends the search with an empty result.
		// Example: in r with children v=1 and v=2, tagName v with nums 0 returns 1.
		XmlPullParser parser = null;
		try
		{
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        factory.setNamespaceAware(true);
	        parser = factory.newPullParser();
	        parser.setInput(new StringReader(msg));
	        
		}
		catch( XmlPullParserException e )
		{
			// parser.setInput(new StringReader(msg));で例外発生
			e.printStackTrace();
		}
		if(parser == null)
		{
			return "";
		}
		try
		{
			int names = 0;
			int eventType = parser.getEventType();		 
			while( eventType != XmlPullParser.END_DOCUMENT)
			{
				// 開始タグ発見
				if( eventType == XmlPullParser.START_TAG )
				{
					String name = parser.getName();
					if( tagName.equals( name ) )
					{
	   					if( nums == names )
	   					{
							// テキストを返却
							return parser.nextText();
						}
					   	names++;
					}
				}
				eventType = parser.next();
			}
		}
		catch(Exception e)
		{
		}
		return "";
	}	

	/**
	 * ボタンメニュー判定のための request Text: ENABLE=0:有効 1:無効 2:非表示 999：投稿処理エラー
	 *
	 * @param msg					XMLデータ・フォーマット
	 * @param button_id			取得したいボタン名
	 * @return 値					データ
	 */
	public static String parseXmlButtonData(String msg, String button_id)
	{
		// Uses the platform parser without namespace processing. The result defaults to 0 when the
		// button is not found or parsing fails.
		XmlPullParser 	parser 		= Xml.newPullParser();

		try
		{
			parser.setInput(new StringReader(msg));
		}
		catch(XmlPullParserException e)
		{
		}
		
		String  st_return  		 = "0";

		try
		{
			// state turns on at a BUTTON_TYPE start tag, and id_state turns on when a later text
			// node equals button_id. The next ENABLE start tag after that returns its text. The
			// end of a BUTTON_LIST clears both flags, so an ENABLE matches only within the same
			// list. Example: a BUTTON_LIST holding BUTTON_TYPE A then ENABLE 2 returns 2 for A and
			// 0 for B.
			boolean         state        = false;
			boolean         id_state     = false;
			int             eventType    = parser.getEventType();
			
			while( eventType != XmlPullParser.END_DOCUMENT)
			{
				if( ( eventType == XmlPullParser.START_TAG ) && ( "BUTTON_TYPE".equals( parser.getName() ) ) ) {
					state = true;
				}
				else
				if( ( state ) && ( eventType == XmlPullParser.TEXT ) && ( button_id.equals( parser.getText() ) ) ) {
					id_state = true;
				}
				else
				// ENABLEタグが見つかった場合、内容を取得します
				if( ( id_state ) && ( eventType == XmlPullParser.START_TAG ) && ( "ENABLE".equals( parser.getName() ) ) ) {
					st_return = parser.nextText();
					return st_return;
				}

				if( ( eventType == XmlPullParser.END_TAG ) && ( "BUTTON_LIST".equals( parser.getName() ) ) ) {
					state = false;
					id_state = false;
				}

				eventType = parser.next();
			}

		}
		catch( Exception e )
		{
		}
		return st_return;
	}

	/**
	 *	Get Map information from  Navigation web api.
	 *    1. 地図バージョンの検索   MAP_FLG
	 *    2. 地図バージョンの処理     MAP_VER
	 *    3. 地図URLの表示処理     MAP_URL
	 */
	public static String NaviXmlParse(Intent intent,  String string) {
		try {
			// Copies the text of MAP_FLG, MAP_VER and MAP_URL tags into intent extras under
			// upper-case keys; tag names are matched case-insensitively at any depth. MAP_FLG goes
			// through getTagTextAsInteger and is stored as its decimal string. A repeated tag
			// overwrites the earlier extra.
			XmlPullParser parse = XmlPullParserFactory.newInstance().newPullParser();
			parse.setInput(new StringReader(string));
			for (int eventType = parse.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parse.next())
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG: {
						String TagName = parse.getName();

						// 1. 地図バージョン解析
						if (TagName.equalsIgnoreCase("MAP_FLG"))
						{
							int MAP_FLG = CommonLib.getTagTextAsInteger(parse,TagName);
							intent.putExtra("MAP_FLG", String.valueOf(MAP_FLG));
						}else
						//地図バージョンの処理
						if (TagName.equalsIgnoreCase("MAP_VER"))
						{
							String MAP_VER = CommonLib.getTagText(parse,TagName);
							intent.putExtra("MAP_VER", MAP_VER);
						}else
						// 地図URLの表示処理
						if (TagName.equalsIgnoreCase("MAP_URL"))
						{
							String MapUrl = CommonLib.getTagText(parse,TagName);
							intent.putExtra("MAP_URL", MapUrl);
						}
						break;
					}
				}
			}

			// Returns 011300010000 after a full pass, even when none of the three tags occurred.
			return "011300010000";
		}
		catch( Exception e)
		{
			e.printStackTrace();
			// Any exception yields 111300010004. Extras already put before the failure stay on the
			// intent.
			return "111300010004";
		}
	}
	
	/**
	 * Contribution type and substitute type, set by the setters below and read by syncReqUpdate.
	 */
	private static int mType; 		// 投稿タイプ
	private static int mSubType;		// 代替投稿タイプ
	private static String mReqData=""; // リクエストデータ
	
	/**
	 * Timing types choose the snapshot set. SUBMIT uses the mSubmit fields and ICON the mIcon
	 * fields. Any other value falls to the mVics fields for lat, lon, speed and heading, but to
	 * the mIcon fields for accuracy, date, road type and road info.
	 */
	public static int SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT = 0;
	public static int SUBMIT_TRAFFIC_TIMING_TYPE_ICON = 1;
	public static int SUBMIT_TRAFFIC_TIMING_TYPE_VICS = 2;
	public static int SUBMIT_TRAFFIC_TIMING_TYPE_DELETE = 3;
	
	/**
	 * Kind values passed to setSubmitParam. They reach only getCurrentLatitude and
	 * getCurrentLongitude, whose results do not depend on them.
	 */
	public static int SUBMIT_TRAFFIC_KIND_REQUEST = 0;
	public static int SUBMIT_TRAFFIC_KIND_DELETE = 1;
	
	/**
	 * 
	 * 投稿種別を設定します。
	 * getSubmitReqData で必要です。
	 * 
	 * @param int type 投稿種別
	 */
	public static void setContributeType(int type)
	{
		mType = type;
	}
	
	/**
	 * 
	 * 代替投稿種別を設定します。
	 * getSubmitReqData で必要です。
	 * 
	 * @param int type 代替投稿種別
	 */
	public static void setSubstituteType(int type)
	{
		mSubType = type;
	}
	
	/**
	 * 
	 * リクエストデータを設定します。
	 * 
	 * @param String data リクエストデータ
	 */
	public static void setXmlReqData(String data)
	{
		mReqData = data;
	}
	
	/**
	 * 
	 * リクエストデータを取得します。
	 * 
	 * @return String リクエストデータ
	 */
	public static String getXmlReqData()
	{
		return mReqData;
	}
	
	public static void syncReqUpdate()
	{
		// Rebuilds the post request from the stored type and substitute type, so the two setters
		// must be called first; unset, both are 0. Each call produces a new Contribution Id.
		String data = getSubmitReqData(mType, mSubType);
		setXmlReqData(data);
	}
	
	/**
	 * 
	 * 依頼用リクエストデータを取得します。
	 * 依頼時は固定
	 * 現在の設定値を取得
	 * を返却します。
	 * 
	 * @param int type 投稿種別
	 * @param int subtype 代替投稿種別
	 * 
	 * @return String リクエストデータ
	 */
	public static String getSubmitReqData( int type, int subtype )
	{

		// Refreshes only the ICON snapshot. The StartUpTimingSample block reads the SUBMIT
		// snapshot, which holds whatever the last setSubmitParam with
		// SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT stored, or its defaults. Its latitude and longitude
		// are replaced by the setLonLatToSubmit values when those are positive.
		int kind = SUBMIT_TRAFFIC_KIND_REQUEST;
		StringBuilder buf = new StringBuilder();
		
		// 投稿の場合に利用（それ以外の場合は投稿以外のパラメータを取得してもしょうがない）
		setSubmitParam(SUBMIT_TRAFFIC_TIMING_TYPE_ICON, kind);
		
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buf.append("<SPML>\n");
		buf.append("<Contributions>\n");
		// A random UUID gives each generated request its own Contribution Id, so two builds of the
		// same data still differ.
		buf.append("<Contribution Id=\"" + UUID.randomUUID().toString() + "\">\n");
		buf.append("<ContributionType>"+type+"</ContributionType>\n");
		buf.append("<ContributionTypeSubstitute>"+subtype+"</ContributionTypeSubstitute>\n");

		buf.append("<StartUpTimingSample>\n");
		buf.append("<Position>\n");
		buf.append("<Latitude>" + getCurrentLat(SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT) + "</Latitude>\n");
		buf.append("<Longitude>" + getCurrentLon(SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT) + "</Longitude>\n");
		buf.append("<Heading>" + getCurrentHeading(SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT) + "</Heading>\n");
		buf.append("<Speed>" + getCurrentSpeed(SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT) + "</Speed>\n");
		buf.append("<Timestamp>" + getCurrentDate(SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT) + "</Timestamp>\n");
		buf.append("</Position>\n");
		
		int cRoadType = getCurrentRoadType(SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT);
		buf.append("<RoadType>" + cRoadType + "</RoadType>\n");
		
		String cRoadInfo = getCurrentRoadInfo(SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT);
		buf.append("<ContributionRoadInformation>" + cRoadInfo + "</ContributionRoadInformation>\n");
		buf.append("</StartUpTimingSample>\n\n");
		
		// 投稿用
		buf.append("<ContributionTimingSample>\n");
		// The ContributionTimingSample reads the ICON snapshot captured at the start of this
		// method, so it describes the position at build time.
		buf.append("<Position>\n");
		buf.append("<Latitude>" + getCurrentLat(SUBMIT_TRAFFIC_TIMING_TYPE_ICON) + "</Latitude>\n");
		buf.append("<Longitude>" + getCurrentLon(SUBMIT_TRAFFIC_TIMING_TYPE_ICON) + "</Longitude>\n");
		buf.append("<Heading>" + getCurrentHeading(SUBMIT_TRAFFIC_TIMING_TYPE_ICON) + "</Heading>\n");
		buf.append("<Speed>" + getCurrentSpeed(SUBMIT_TRAFFIC_TIMING_TYPE_ICON) + "</Speed>");
		buf.append("<Timestamp>" + getCurrentDate(SUBMIT_TRAFFIC_TIMING_TYPE_ICON) + "</Timestamp>\n");
		buf.append("</Position>\n");
		
		// (0:不明,1:首都高速,2:都市高速,3:有料道路,4:無料国道,5:無料都道府県道,6:一般道)
		int aRoadType = getCurrentRoadType(SUBMIT_TRAFFIC_TIMING_TYPE_ICON);
		buf.append("<RoadType>" + aRoadType + "</RoadType>\n");
		String aRoadInfo = getCurrentRoadInfo(SUBMIT_TRAFFIC_TIMING_TYPE_ICON);
		buf.append("<ContributionRoadInformation>" + aRoadInfo + "</ContributionRoadInformation>\n");
		buf.append("</ContributionTimingSample>\n");
		// The Comment element is added only for a non-empty comment; a null or empty comment
		// leaves it out entirely.
		String comment = getComment();
		if(comment != null && comment.length() > 0)
		{
			// 入力されたコメントはXMLエスケープして埋め込む
			buf.append("<Comment>"+ TextUtils.htmlEncode(comment) +"</Comment>\n");
		}
		buf.append("</Contribution>\n");
		buf.append("</Contributions>\n");
		buf.append("</SPML>");
		// The whole request, including the comment and positions, is written to the debug log.
		Log.d("SubmitTrafficIF", "postSubmitXML >>>>>>>>>>>>>>>>>>");
		Log.d("SubmitTrafficIF", buf.toString());
		Log.d("SubmitTrafficIF", "postSubmitXML <<<<<<<<<<<<<<<<<<");
		return buf.toString();
	}
	
	/**
	 * The last delete request built by syncDelUpdate, held apart from mReqData.
	 */
	private static String mDelData=""; // 削除データ
	/**
	 * 
	 * 削除データを設定します。
	 * 
	 * @param String data リクエストデータ
	 */
	public static void setXmlDelData(String data)
	{
		mDelData = data;
	}
	
	/**
	 * 
	 * 削除データを取得します。
	 * 
	 * @return String 削除データ
	 */
	public static String getXmlDelData()
	{
		return mDelData;
	}
	
	public static void syncDelUpdate(int type, int subtype, String deleteId)
	{
		// Unlike syncReqUpdate, the type and substitute type come from the arguments, not from the
		// stored fields.
		String data = getSubmitDelData(type, subtype, deleteId);
		setXmlDelData(data);
	}
	
	/**
	 * 
	 * 削除用リクエストデータを取得します。
	 * 依頼時は固定
	 * 現在の設定値を取得
	 * を返却します。
	 * 
	 * @param int type 投稿種別
	 * @param int subtype 代替投稿種別
	 * @param String deleteId 削除ID
	 * @return String リクエストデータ
	 */
	public static String getSubmitDelData( int type, int subtype, String deleteId )
	{
		// XML設定
		int kind = SUBMIT_TRAFFIC_TIMING_TYPE_ICON;
		// Refreshes the ICON snapshot, then builds a Contribution with the type and the ICON
		// sample. A ContributedInformations block follows, whose single entry carries deleteId in
		// its Id attribute.
		StringBuilder buf = new StringBuilder();
		
		// 投稿の場合に利用（それ以外の場合は投稿以外のパラメータを取得してもしょうがない）
		setSubmitParam(SUBMIT_TRAFFIC_TIMING_TYPE_ICON, kind);
		
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
		.append("<SPML>\n")
		.append("<Contributions>\n")
		.append("<Contribution Id=\"" + UUID.randomUUID().toString() + "\">\n")
		.append("<ContributionType>"+type+"</ContributionType>\n")
		// 投稿時と同じデータを使う
		.append("<ContributionTimingSample>\n")
		.append("<Position>\n")
		.append("<Latitude>" + getCurrentLat(SUBMIT_TRAFFIC_TIMING_TYPE_ICON) + "</Latitude>\n")
		.append("<Longitude>" + getCurrentLon(SUBMIT_TRAFFIC_TIMING_TYPE_ICON) + "</Longitude>\n")
		.append("<Heading>" + getCurrentHeading(SUBMIT_TRAFFIC_TIMING_TYPE_ICON) + "</Heading>\n")
		.append("<Speed>" + getCurrentSpeed(SUBMIT_TRAFFIC_TIMING_TYPE_ICON) + "</Speed>\n")
		.append("<Timestamp>" + getCurrentDate(SUBMIT_TRAFFIC_TIMING_TYPE_ICON) + "</Timestamp>\n")
		.append("</Position>\n");
		
		// (0:不明,1:首都高速,2:都市高速,3:有料道路,4:無料国道,5:無料都道府県道,6:一般道)
		int aRoadType = getCurrentRoadType(SUBMIT_TRAFFIC_TIMING_TYPE_ICON);
		buf.append("<RoadType>" + aRoadType + "</RoadType>\n");
		String aRoadInfo = getCurrentRoadInfo(SUBMIT_TRAFFIC_TIMING_TYPE_ICON);
		buf.append("<ContributionRoadInformation>" + aRoadInfo + "</ContributionRoadInformation>\n");
		buf.append("</ContributionTimingSample>\n");
		
		buf.append("</Contribution>\n")
		.append("</Contributions>\n")
		.append( "<ContributedInformations>\n")
		.append( "<ContributedInformation Id=\"" + deleteId + "\" />\n")
		.append( "</ContributedInformations>\n")
		.append("</SPML>");
		
		return new String(buf);
	}
	
	/**
	 * mListData holds the last list request from syncListUpdate. mListResultData is only stored
	 * and returned by its accessors.
	 */
	private static String mListData=""; // リストデータ
	private static String mListResultData=""; // リストデータ
	
	/**
	 * 
	 * リストデータを設定します。
	 * 
	 * @param String data リクエストデータ
	 */
	public static void setXmlListData(String data)
	{
		mListData = data;
	}
	
	/**
	 * 
	 * リストデータを取得します。
	 * 
	 * @return String リストデータ
	 */
	public static String getXmlListData()
	{
		return mListData;
	}

	/**
	 * 
	 * 結果リストデータを設定します。
	 * 
	 * @param String data リクエストデータ
	 */
	public static void setXmlListResultData(String data)
	{
		mListResultData = data;
	}
	
	/**
	 * 
	 * リストデータを取得します。
	 * 
	 * @return String リストデータ
	 */
	public static String getXmlListResultData()
	{
		return mListResultData;
	}
	
	public static void syncListUpdate()
	{
		// Called by updateProcess before each fetch, so the stored request reflects the position
		// at that moment.
		String data = getSubmitListData();
		setXmlListData(data);
	}
	
	/**
	 * 
	 * 取得用リクエストデータを取得します。
	 * 依頼時は固定
	 * 現在の設定値を取得
	 * を返却します。
	 * 
	 * @return String リクエストデータ
	 */
	public static String getSubmitListData()
	{
		// Refreshes only the Vics snapshot, because setSubmitParam stops after lat, lon, speed and
		// heading for that timing type. No date or road data are sent in the list request.
		int kind = SUBMIT_TRAFFIC_KIND_REQUEST;
		
		StringBuilder buf = new StringBuilder();
		
		// 検索の場合に利用
		setSubmitParam(SUBMIT_TRAFFIC_TIMING_TYPE_VICS, kind);
		
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
		.append("<SPML>\n")
		.append("<ContributedInformations>\n")
		.append("<Position>\n");

		double lat = getCurrentLat(SUBMIT_TRAFFIC_TIMING_TYPE_VICS);
		double lon = getCurrentLon(SUBMIT_TRAFFIC_TIMING_TYPE_VICS);
		// マップスクロール中の場合は中心座標にする
		if(isMapScrolledForMapView())
		{
			// While the map is scrolled, the search centre is the converted screen centre, used
			// unrounded in place of the six-decimal vehicle position.
			Location loc = getMapCenterLocation();
            lat = loc.getLatitude();
            lon = loc.getLongitude();
		}
		// The search radius of 50000 and the cap of 100 records are fixed in the request.
		buf.append("<Latitude>" + lat + "</Latitude>\n")
		.append("<Longitude>" + lon + "</Longitude>\n")
		.append("<Heading>" + getCurrentHeading(SUBMIT_TRAFFIC_TIMING_TYPE_VICS) + "</Heading>\n")
		.append("<Speed>" + getCurrentSpeed(SUBMIT_TRAFFIC_TIMING_TYPE_VICS) + "</Speed>\n")
		.append("</Position>\n")
		.append("<Distance>50000</Distance>\n")
		.append("<MaxRecordCount>100</MaxRecordCount>\n")
		.append("</ContributedInformations>\n")
		.append("</SPML>");
		return new String(buf);
	}
	
	/**
	 * 投稿データをセットします。
	 * 
	 * @param timingType	タイミングタイプ
	 * @param kind		投稿種別
	 */
	public static void setSubmitParam(int timingType, int kind)
	{ 
		// ロケーション
		setCurrentLat(timingType, kind);
		// Each setter queries the native engine separately, so the values are read one after
		// another and not as one atomic snapshot. For the Vics timing type, only these four
		// location values are refreshed.
		setCurrentLon(timingType, kind);
		setCurrentSpeed(timingType);
		setCurrentHeading(timingType);
		
		// Vics Listはこれ以降のデータ不要
		if(timingType != SUBMIT_TRAFFIC_TIMING_TYPE_VICS)
		{
			// For any timing type other than SUBMIT these four go to the mIcon fields. For
			// example, type 3 overwrites the ICON accuracy, date and road data.
			setCurrentAccuracy(timingType);
			setCurrentDate(timingType);
			
			setCurrentRoadType(timingType);
			setCurrentRoadInfo(timingType);
		}
		
	}
	
	/**
	 * マップマッチング情報を取得します．
	 * @return　マップマッチング情報クラス
	 */
	private static MapMatchingLocationData getMapMatchingData()
	{
		// Returns a new object filled in place by the native call. Callers treat a zero latitude
		// or longitude, or a zero timestamp, as missing.
		MapMatchingLocationData mmData = new MapMatchingLocationData();
		NaviRun.GetNaviRunObj().JNI_VP_GetMatchingData(mmData);
		return mmData;
	}

	/**
	 * 現在地情報を取得します．
	 * @return 現在地情報
	 */
	private static Location getCurrentLocation()
	{
		// Position source used only for accuracy. It comes from SubmitTraffic and not from the
		// native engine.
		return SubmitTraffic.getLocation();
	}
		
	/**
	 * 現在地座標（緯度）を取得します．
	 * @param タイミングタイプ
	 * @return　緯度（小数点以下6桁に丸め、取得できない場合は0）
	 */
	private static double getCurrentLatitude(int timingType)
	{
		double lat = 0; 
		// Uses the same source choice as getMatchingLocation: map-matched values when both are
		// non-zero, otherwise the vehicle position. It returns 0 when the vehicle position is zero
		// in both axes.
		MapMatchingLocationData mmData = getMapMatchingData();
        if (mmData != null)
        {
        	Location loc = new Location(LocationManager.GPS_PROVIDER);
            JNITwoLong result = new JNITwoLong();
            // マップマッチング情報が未設定の場合、現在位置の緯度経度を取得
            if((mmData.latitude == 0) || (mmData.longitude == 0))
            {
                // 現在位置の緯度経度を取得
            	NaviRun.GetNaviRunObj().JNI_NE_DG_getVehiclePosition(result);
	            if(result.getM_lLat() == 0 && result.getM_lLong() == 0)
	            {
					Log.e("SubmitTrafficIF", "getCurrentLatitude getVehiclePosition is invalid!!");
					return 0;
	            }
	            else
	            {
					Log.i("SubmitTrafficIF", "getCurrentLatitude getVehiclePosition lon["+result.getM_lLong()+"]lat["+result.getM_lLat()+"]");
					loc = convertWGS84fromTKY(result);
	            }
            }
            else
            {
            	result.setM_lLat(mmData.latitude);
                result.setM_lLong(mmData.longitude);
				Log.i("SubmitTrafficIF", "getCurrentLatitude getMapMatchingData lon["+result.getM_lLong()+"]lat["+result.getM_lLat()+"]");
				loc = convertWGS84fromTKY(result);
            }
            
            if(loc != null)
            {
            	lat = loc.getLatitude();
            	BigDecimal bigdecimal = new BigDecimal(String.valueOf(lat)); 
            	// Rounds to six decimals with ROUND_HALF_DOWN through the decimal string of the
            	// double. So 35.0032859465 becomes 35.003286, and an exact tie such as 35.0000005
            	// becomes 35.000000.
            	lat = bigdecimal.setScale(6,BigDecimal.ROUND_HALF_DOWN).doubleValue(); 
            } 
		}
		return lat;
	}
	
	/**
	 * 現在地座標（経度）を取得します．
	 * @param タイミングタイプ
	 * @return　経度（小数点以下6桁に丸め、取得できない場合は0）
	 */
	private static double getCurrentLongitude(int timingType)
	{
		double lon = 0;
		MapMatchingLocationData mmData = getMapMatchingData();
        if (mmData != null)
        {
        	// Mirrors getCurrentLatitude for longitude, with the same fallback and rounding. The
        	// two methods query the engine independently, so a latitude and longitude pair can
        	// come from different moments.
        	Location loc = new Location(LocationManager.GPS_PROVIDER);
            JNITwoLong result = new JNITwoLong();
            // マップマッチング情報が未設定の場合、現在位置の緯度経度を取得
            if((mmData.latitude == 0) || (mmData.longitude == 0))
            {
                // 現在位置の緯度経度を取得
            	NaviRun.GetNaviRunObj().JNI_NE_DG_getVehiclePosition(result);
            	if(result.getM_lLat() == 0 && result.getM_lLong() == 0)
            	{
            		Log.e("SubmitTrafficIF", "getCurrentLongitude getVehiclePosition is invalid!!");
            		return 0;
            	}
            	else
            	{
            		Log.i("SubmitTrafficIF", "getCurrentLongitude getVehiclePosition lon["+result.getM_lLong()+"]lat["+result.getM_lLat()+"]");
            		loc = convertWGS84fromTKY(result);
            	}
            }
            else
            {
            	result.setM_lLat(mmData.latitude);
                result.setM_lLong(mmData.longitude);
				Log.i("SubmitTrafficIF", "getCurrentLongitude getMapMatchingData lon["+result.getM_lLong()+"]lat["+result.getM_lLat()+"]");
				loc = convertWGS84fromTKY(result);
            }
            
            if(loc != null)
            {
            	lon = loc.getLongitude();
            	BigDecimal bigdecimal = new BigDecimal(String.valueOf(lon)); 
            	lon = bigdecimal.setScale(6,BigDecimal.ROUND_HALF_DOWN).doubleValue(); 
            }
		}
		return lon;
	}	
	
	/**
	 * 現在の走行速度を取得します。
	 * @return 現在の走行速度（m/s）
	 */
	private static double getCurrentSpeed()
	{
		double speed = 0;
		MapMatchingLocationData mmData = getMapMatchingData();
        if (mmData != null)
        {
        	// Multiplies by 0.2777778, about 1/3.6, to give the m/s unit in the method's contract;
        	// a stored 36 becomes about 10.0.
        	speed = mmData.speed * 0.2777778f;
        }
		return speed;
	}

	/**
	 * 取得時間を取得します。
	 * @return 取得時間
	 */
	@SuppressLint("SimpleDateFormat")
	private static String getCurrentDate()
	{
		String ret = new String();
		long time = 0;
		MapMatchingLocationData mmData = getMapMatchingData();
        if (mmData != null)
        {
        	// The native timestamp is scaled by 1000, and the 1000L literal makes this a long
        	// multiply. A zero timestamp falls back to the current system time.
        	time = mmData.timestamp * 1000L;
        }
        if(time == 0)
        {
        	time = System.currentTimeMillis();
        	Log.i("SubmitTrafficIF", "getCurrentDate System.currentTimeMillis timestamp["+time+"]");
        }
        else
        {
        	Log.i("SubmitTrafficIF", "getCurrentDate getMapMatchingData timestamp["+time+"]");
        }
        Date date = new Date(time);
		// Formats in UTC to whole seconds with a literal Z, dropping milliseconds. A new
		// SimpleDateFormat is made per call; instances of that class are not meant for use by
		// several threads at once.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); 
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		ret = sdf.format(date);
		return ret;
	}

	/**
	 * 位置の精度を取得します。
	 * @return 位置の精度（m）
	 */
	private static double getCurrentAccuracy()
	{
		double ret = 0;
		// Accuracy in metres from Location.getAccuracy, or 0 when SubmitTraffic has no location.
		Location loc = getCurrentLocation();
        if (loc != null)
        {
        	ret = loc.getAccuracy();
        }
		return ret;
	}
	

	/**
	 * 進行角度（0-360）を360から引いた値を取得します。
	 * @return 360から現在の進行角度を引いた値
	 */
	private static double getCurrentHeading()
	{
		double heading = 0;
		MapMatchingLocationData mmData = getMapMatchingData();
		if(mmData != null)
		{
			// Only directions in (0, 360] are used: 90 becomes 270 and 360 becomes 0. A direction
			// of 0 or any out-of-range value also yields 0, so a result of 0 does not separate a
			// real heading from a missing one.
			if(mmData.direction > 0 && mmData.direction <= 360)
			{
				// 取得した車両の方向を360から引き算する。
				double d = mmData.direction;
				heading = 360 - d;
			}
		}
		return heading;
	}

	/**
	 * 現在走行している道路の種別を返却する
	 * @return (0:不明,1:首都高速,2:都市高速,3:有料道路,4:無料国道,5:無料都道府県道,6:一般道)
	 */
	private static int getCurrentRoadType()
	{
    	ZNE_VehicleInfo_t vInfo = new ZNE_VehicleInfo_t();
    	NaviRun.GetNaviRunObj().JNI_DG_getVehiclePosInfo(vInfo);
		
    	// The raw road type is read from getRoadType().getM_iSizeX() and combined with the toll
    	// flag in convertRoadType.
    	int type = vInfo.getRoadType().getM_iSizeX();
    	int toll = vInfo.getTollFlag(); // 1 有料道路なら
    	
    	return convertRoadType(type, toll);
	}
	
	/**
	 * 現在走行している道路名を返却する
	 * @return 道路名称
	 */
	private static String getCurrentRoadInfo()
	{
		JNIString jString = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_CT_DG_GetRoadNameString(jString);
		String roadName = jString.getM_StrAddressString();
		if(roadName != null)
		{
			// Surrounding whitespace is removed; a null name is returned as null.
			roadName = roadName.trim(); // 前後の空白を削除
		}
        return roadName;
	}
	
	/**
	 * Snapshot written by setSubmitParam with SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT and read by the
	 * StartUpTimingSample block of getSubmitReqData. The date starts as null and the road info as
	 * empty.
	 */
	private static double mSubmitLat = 0;
	private static double mSubmitLon = 0;
	private static double mSubmitSpeed = 0;
	private static double mSubmitHeading = 0;
	private static double mSubmitAccuracy = 0;
	private static String mSubmitDate;
	private static int mSubmitRoadType = 0;
	private static String mSubmitRoadInfo = "";
	
	/**
	 * Snapshot for the ICON timing type; it also receives accuracy, date and road data for every
	 * non-SUBMIT type. Read by the ContributionTimingSample blocks of the post and delete
	 * requests.
	 */
	private static double mIconLat = 0;
	private static double mIconLon = 0;
	private static double mIconSpeed = 0;
	private static double mIconHeading = 0;
	private static double mIconAccuracy = 0;
	private static String mIconDate;
	private static int mIconRoadType = 0;
	private static String mIconRoadInfo = "";

	/**
	 * Location-only snapshot filled for the Vics timing type and read by getSubmitListData.
	 */
	private static double mVicsLat = 0;
	private static double mVicsLon = 0;
	private static double mVicsSpeed = 0;
	private static double mVicsHeading = 0;
	
	private static String mComment = "";
	/**
	 * Stored and returned only through getIconArray and setIconArray.
	 */
	private static SubmitIconArray [] mIconArray = null;
	
	/**
	 * Time and place of the last list fetch, which needUpdate compares against to decide the next
	 * one. A time of 0 means no fetch since start or since clearTrafficData.
	 */
	private static long lastUpdateTime = 0;
	private static Location lastUpdateLocation = null;
	
	private static Context mApplicationContext;
	/**
	 * Non-null exactly while the periodic loop runs. It is changed only under the class lock in
	 * the start, stop and reschedule paths.
	 */
	private static Timer submitTrafficUpdateTimer = null;
	/**
	 * True while updateProcess is running, on whichever thread called it.
	 */
	private static boolean isNowUpdate = false;
	/**
	 * Override coordinates in degrees, set by setLonLatToSubmit; 0 means no override.
	 */
	private static double sdLon = 0.0;
	private static double sdLat = 0.0;
	
	/**
	 * One-shot timer for the map-touch check, replaced on each startMapTouchSubmitUpdate.
	 */
	private static Timer mapTouchSubmitTrafficUpdateTimer = null;

	/**
	 * 
	 * 現在の緯度を取得します。
	 * 種別に投稿と投稿以外で二通り用意しています。
	 * 投稿の場合は、経過情報をとって丸めたものを返却しています。
	 * 
	 * @param String timingType 投稿・投稿以外
	 * 
	 * @return double 緯度
	 */
	public static double getCurrentLat(int type)
	{
		double value = 0.0;
		// SUBMIT returns the override from setLonLatToSubmit when it is positive, and otherwise
		// the stored snapshot. The other types return their stored values without querying the
		// engine, so setSubmitParam must have run for that type first, or the initial 0 comes
		// back.
		if(type == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			// 外部からセットされている場合はその値を利用する
			value = sdLat > 0.0 ? sdLat : mSubmitLat;
		}
		else if(type == SUBMIT_TRAFFIC_TIMING_TYPE_ICON)
		{
			value = mIconLat;
		}
		else
		{
			value = mVicsLat;
		}
		return value;
	}
	
	/**
	 * 
	 * 現在の緯度を設定します。
	 * 投稿種類が投稿以外の場合は、数値をそのまま保持します。
	 * 投稿の場合は、経過情報を用いて丸めたのち保持します。
	 * 
	 * @param int timingType 投稿・投稿以外
	 * @param int kind は経度から値を取り出す際に必要な要素ですが、特に意味は無い
	 * 
	 */
	public static void setCurrentLat(int timingType, int kind)
	{
		// Queries the engine now and stores the six-decimal latitude in the set chosen by
		// timingType; kind is only passed along.
		double lat = getCurrentLatitude(kind);
		
		if(timingType == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			mSubmitLat = lat;
		}
		else if(timingType == SUBMIT_TRAFFIC_TIMING_TYPE_ICON)
		{
			mIconLat = lat;
		}
		else
		{
			mVicsLat = lat;
		}
	}
	
	/**
	 * 
	 * 現在の経度を取得します。
	 * 種別に投稿と投稿以外で二通り用意しています。
	 * 投稿の場合は、経過情報をとって丸めたものを返却しています。
	 * 
	 * @param String timingType 投稿・投稿以外
	 * 
	 * @return double 経度
	 */
	public static double getCurrentLon(int type)
	{
		// Same dispatch and override rule as getCurrentLat, applied to longitude; the override is
		// tested on sdLon alone.
		double value = 0.0;
		if(type == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			// 外部からセットされている場合はその値を利用する
			value = sdLon > 0.0 ? sdLon : mSubmitLon;
		}
		else if(type == SUBMIT_TRAFFIC_TIMING_TYPE_ICON)
		{
			value = mIconLon;
		}
		else
		{
			value = mVicsLon;
		}
		return value;
	}

	/**
	 * 
	 * 現在の経度を設定します。
	 * 投稿種類が投稿以外の場合は、数値をそのまま保持します。
	 * 投稿の場合は、経過情報を用いて丸めたのち保持します。
	 * 
	 * @param int timingType 投稿・投稿以外
	 * @param int kind は経度から値を取り出す際に必要な要素ですが、特に意味は無い
	 * 
	 */
	public static void setCurrentLon(int timingType, int kind)
	{
		double lon = getCurrentLongitude(kind);
		
		if(timingType == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			mSubmitLon = lon;
		}
		else if(timingType == SUBMIT_TRAFFIC_TIMING_TYPE_ICON)
		{
			mIconLon = lon;
		}
		else
		{
			mVicsLon = lon;
		}
	}
	
	/**
	 * 
	 * 日付情報を取得します。
	 * 種別に投稿と投稿以外で二通り用意しています。
	 * 投稿の場合は、経過情報をとって丸めたものを返却しています。
	 * 
	 * @param String timingType 投稿・投稿以外
	 * 
	 * @return String 日付
	 */
	public static String getCurrentDate(int type)
	{
		String date;
		// Only SUBMIT has its own date. Every other type, Vics included, returns the ICON date,
		// which stays null until setSubmitParam runs with a type other than SUBMIT or Vics.
		if(type == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			date = mSubmitDate;
		}
		else
		{
			date = mIconDate;
		}
		return date;
	}
	
	/**
	 * 
	 * 日付情報を設定します。
	 * 投稿種類が投稿以外の場合は、数値をそのまま保持します。
	 * 投稿の場合は、経過情報を用いて丸めたのち保持します。
	 * 
	 * @param int timingType 投稿・投稿以外
	 * 
	 */
	public static void setCurrentDate(int timingType)
	{
		String date = getCurrentDate();
		
		if(timingType == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			mSubmitDate = date;
		}
		else
		{
			mIconDate = date;
		}
	}

	/**
	 * 
	 * スピードを取得します。
	 * 種別に投稿と投稿以外で二通り用意しています。
	 * 投稿の場合は、経過情報をとって丸めたものを返却しています。
	 * 
	 * @param String timingType 投稿・投稿以外
	 * 
	 * @return double スピード
	 */
	public static double getCurrentSpeed(int type)
	{
		double value;
		if(type == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			value = mSubmitSpeed;
		}
		else if(type == SUBMIT_TRAFFIC_TIMING_TYPE_ICON)
		{
			value = mIconSpeed;
		}
		else
		{
			value = mVicsSpeed;
		}
		return value;
	}
	
	/**
	 * 
	 * スピードを設定します。
	 * 投稿種類が投稿以外の場合は、数値をそのまま保持します。
	 * 投稿の場合は、経過情報を用いて丸めたのち保持します。
	 * 
	 * @param int timingType 投稿・投稿以外
	 * 
	 */
	public static void setCurrentSpeed(int timingType)
	{
		double speed = getCurrentSpeed();
		
		// Three-way dispatch like the latitude setter, so an unknown timing type lands in the Vics
		// speed.
		if(timingType == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			mSubmitSpeed = speed;
		}
		else if(timingType == SUBMIT_TRAFFIC_TIMING_TYPE_ICON)
		{
			mIconSpeed = speed;
		}
		else
		{
			mVicsSpeed = speed;
		}
	}

	/**
	 * 
	 * 精度を取得します。
	 * 種別に投稿と投稿以外で二通り用意しています。
	 * 投稿の場合は、経過情報をとって丸めたものを返却しています。
	 * 
	 * @param String timingType 投稿・投稿以外
	 * 
	 * @return double 精度
	 */
	public static double getCurrentAccuracy(int type)
	{
		double value;
		if(type == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			value = mSubmitAccuracy;
		}
		else
		{
			value = mIconAccuracy;
		}
		return value;
	}
	
	/**
	 * 
	 * 精度を設定します。
	 * 投稿種類が投稿以外の場合は、数値をそのまま保持します。
	 * 投稿の場合は、経過情報を用いて丸めたのち保持します。
	 * 
	 * @param int timingType 投稿・投稿以外
	 * 
	 */
	public static void setCurrentAccuracy(int timingType)
	{
		double acc = getCurrentAccuracy();
		
		// Two-way dispatch: SUBMIT, or the ICON accuracy for every other type.
		if(timingType == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			mSubmitAccuracy = acc;
		}
		else
		{
			mIconAccuracy = acc;
		}
	}

	/**
	 * 
	 * 進行方向を取得します。
	 * 種別に投稿と投稿以外で二通り用意しています。
	 * 投稿の場合は、経過情報をとって丸めたものを返却しています。
	 * 
	 * @param String timingType 投稿・投稿以外
	 * 
	 * @return double 進行方向
	 */
	public static double getCurrentHeading(int type)
	{
		double value;
		if(type == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			value = mSubmitHeading;
		}
		else if(type == SUBMIT_TRAFFIC_TIMING_TYPE_ICON)
		{
			value = mIconHeading;
		}
		else
		{
			value = mVicsHeading;
		}
		return value;
	}
	
	/**
	 * 
	 * 進行方向を設定します。
	 * 投稿種類が投稿以外の場合は、数値をそのまま保持します。
	 * 投稿の場合は、経過情報を用いて丸めたのち保持します。
	 * 
	 * @param int timingType 投稿・投稿以外
	 * 
	 */
	public static void setCurrentHeading(int timingType)
	{
		double h = getCurrentHeading();
		
		if(timingType == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			mSubmitHeading = h;
		}
		else if(timingType == SUBMIT_TRAFFIC_TIMING_TYPE_ICON)
		{
			mIconHeading = h;
		}
		else
		{
			mVicsHeading = h;
		}
	}

	/**
	 * 
	 * 道路タイプを取得します。
	 * 種別に投稿と投稿以外で二通り用意しています。
	 * 投稿の場合は、経過情報をとって丸めたものを返却しています。
	 * 
	 * @param String timingType 投稿・投稿以外
	 * 
	 * @return int 道路タイプ
	 */
	public static int getCurrentRoadType(int type)
	{
		int value;
		// Two-way dispatch like the date: SUBMIT, or the ICON road type for every other type.
		if(type == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			value = mSubmitRoadType;
		}
		else
		{
			value = mIconRoadType;
		}
		return value;
	}
	
	/**
	 * 
	 * 道路タイプを設定します。
	 * 投稿種類が投稿以外の場合は、数値をそのまま保持します。
	 * 投稿の場合は、経過情報を用いて丸めたのち保持します。
	 * 
	 * @param int timingType 投稿・投稿以外
	 * 
	 */
	public static void setCurrentRoadType(int timingType)
	{
		int t = getCurrentRoadType();
		
		if(timingType == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			mSubmitRoadType = t;
		}
		else
		{
			mIconRoadType = t;
		}
	}

	private static final int ROADTYPE_CONVERTED_TYPE_UNKNOWN = 0;
	private static final int ROADTYPE_CONVERTED_TYPE_EXPWY = 1;
	private static final int ROADTYPE_CONVERTED_TYPE_CITY_EXPWY = 2;
	private static final int ROADTYPE_CONVERTED_TYPE_TOLLROAD = 3;
	private static final int ROADTYPE_CONVERTED_TYPE_NATIONAL_ROAD = 4;
	private static final int ROADTYPE_CONVERTED_TYPE_PREF_ROAD = 5;
	private static final int ROADTYPE_CONVERTED_TYPE_GENERAL_ROAD = 6;
	
	/**
	 * 道路種別を判定します。
	 * @param type	道路種別
	 * @param flg	有料フラグ
	 * @return 		対応種別（不明0/首都高速1/都市高速2/有料道路3/国道4/都道府県道5/一般道6）
	 */
	private static int convertRoadType(int type, int flg)
	{
		// Maps raw type 0 to 1, 1 to 2, 2 to 4, 3 and 4 to 5, and 5 through 9 to 6; anything else
		// stays 0.
		int rtype = ROADTYPE_CONVERTED_TYPE_UNKNOWN;
		switch(type)
		{
			case 0:
				rtype = ROADTYPE_CONVERTED_TYPE_EXPWY;
				break;
			case 1:
				rtype = ROADTYPE_CONVERTED_TYPE_CITY_EXPWY;
				break;
			case 2:
				rtype = ROADTYPE_CONVERTED_TYPE_NATIONAL_ROAD; // 国道
				break;
			case 3:
			case 4:
				rtype = ROADTYPE_CONVERTED_TYPE_PREF_ROAD; // 県道
				break;
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				rtype = ROADTYPE_CONVERTED_TYPE_GENERAL_ROAD; // 一般道
				break;
			default:
				break;	
		}
		// A toll flag of 1 turns only the ordinary-road results 4 to 6 into 3; expressways and
		// unknown stay as they are. Example: raw 3 with flag 1 gives 5, then 3. Raw 0 with flag 1
		// stays 1, and raw 12 with flag 1 stays 0.
		if(flg == 1
				&& (rtype >= ROADTYPE_CONVERTED_TYPE_NATIONAL_ROAD 
				&& rtype <= ROADTYPE_CONVERTED_TYPE_GENERAL_ROAD))
		{
			rtype = ROADTYPE_CONVERTED_TYPE_TOLLROAD;
		}
		return rtype;
	}
	
	/**
	 * 
	 * 道路名称を取得します。
	 * 種別に投稿と投稿以外で二通り用意しています。
	 * 投稿の場合は、経過情報をとって丸めたものを返却しています。
	 * 
	 * @param String timingType 投稿・投稿以外
	 * 
	 * @return String 道路名称
	 */
	public static String getCurrentRoadInfo(int type)
	{
		String info;
		if(type == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			info = mSubmitRoadInfo;
		}
		else
		{
			info = mIconRoadInfo;
		}
		return info;
	}
	
	
	/**
	 * 
	 * 道路名称を設定します。
	 * 
	 * @param int timingType 投稿・投稿以外
	 * 
	 */
	public static void setCurrentRoadInfo(int timingType)
	{
		// Two-way dispatch: SUBMIT, or the ICON road info for every other type.
		String info = getCurrentRoadInfo();
		if(timingType == SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT)
		{
			mSubmitRoadInfo = info;
		}
		else
		{
			mIconRoadInfo = info;
		}
	}
	
	
	/**
	 * 
	 * コメントを設定します。
	 * 
	 * @param String cmt コメント
	 * 
	 */
	public static void setComment(String cmt)
	{
		// Stored as given. getSubmitReqData escapes it, and leaves it out when it is null or
		// empty.
		mComment = cmt;
	}
	
	/**
	 * 
	 * コメントを取得します。
	 * 
	 * @return cmt コメント
	 * 
	 */
	public static String getComment()
	{
		return mComment;
	}
	
	/**
	 * 投稿アイコンの配列データを取得します。
	 * @return 投稿アイコンの配列データ
	 */
	public static SubmitIconArray[] getIconArray()
	{
		return mIconArray;
	}
	
	/**
	 * 投稿アイコンの配列データを設定します。
	 * @param iconArray 投稿アイコンの配列データ
	 */
	public static void setIconArray(SubmitIconArray [] iconArray)
	{
		mIconArray = iconArray;
	}
	
	/**
	 * Coefficients of the linear shift in convertWGS84fromTKY. Each output coordinate depends on
	 * both the input latitude and the input longitude.
	 */
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT1 = 0.00010695;
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT2 = 0.000017464;
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT3 = 0.0046017;
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON1 = 0.000046038;
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON2 = 0.000083043;
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON3 = 0.01004;
	
	/**
	 * 日本測地系の座標を世界測地系に変換したLocationを返却します.
	 * @param twoLong twolong
	 * @return Location GPS位置 
	 */
	private static Location convertWGS84fromTKY( JNITwoLong twoLong )
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		
		double wgsLat = 0.0d;
		double wgsLon = 0.0d;
		
		// Raw native values are turned into degrees with CommonLib.MSToDegree before the shift is
		// applied.
		double tkyLat = CommonLib.MSToDegree( twoLong.getM_lLat() );
		double tkyLon = CommonLib.MSToDegree( twoLong.getM_lLong() );
		
		// Latitude is lat - lat*LAT1 + lon*LAT2 + LAT3. Example with 35 and 139 degrees: 35 -
		// 0.00374325 + 0.002427496 + 0.0046017 = 35.003285946.
		wgsLat = tkyLat - tkyLat * CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT1
		+ tkyLon * CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT2
		+ CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT3;
		
		// Longitude is lon - lat*LON1 - lon*LON2 + LON3. For 35 and 139 degrees this gives 139 -
		// 0.00161133 - 0.011542977 + 0.01004 = 138.996885693.
		wgsLon = tkyLon - tkyLat * CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON1
		- tkyLon * CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON2
		+ CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON3;
		
		location.setLatitude(wgsLat);
		location.setLongitude(wgsLon);
		
		// Only latitude and longitude are set; the other Location fields keep their defaults.
		return location;
	}
	
	/**
	 * 外部から経度・緯度情報をセット（0以下の場合はクリア）
	 * @param Lon
	 * @param Lat
	 */
	public static void setLonLatToSubmit(long Lon, long Lat)
	{
		// Both raw values must be positive to set an override; otherwise both are cleared, so
		// passing 0 and 0 removes it. The override affects only the SUBMIT latitude and longitude
		// getters.
		if(Lon > 0 && Lat > 0){
			sdLon = CommonLib.MSToDegree( Lon );
			sdLat = CommonLib.MSToDegree( Lat );
		}else{
			sdLon = 0.0;
			sdLat = 0.0;
		}
	}

	/**
	 * 定期更新タイマーを取得します。
	 * @return 定期更新タイマー
	 */
	public static Timer getSubmitTrafficUpdateTimer() {
		// Non-null while the periodic loop is running.
		return submitTrafficUpdateTimer;
	}
	
	/**
	 * Carries launch options for the submit screens between intents. The constructor reads them,
	 * with defaults of false, 0 or null, and setToIntent writes the same keys back, so reading
	 * then writing round-trips the values.
	 */
	public static class SubmitCommonParams {
		
		private static final String EXTRA_KEY_STR_SNS_BODY = "EXTRA_KEY_STR_SNS_BODY";
		private static final String EXTRA_KEY_STR_SNS_TAGNAME = "EXTRA_KEY_STR_SNS_TAGNAME";
		public static final String EXTRA_KEY_STR_SNS_ADDRESS = "EXTRA_KEY_STR_SNS_ADDRESS";
		private static final String EXTRA_KEY_SNS_TYPE = "EXTRA_KEY_SNS_TYPE";
		
		/**
		 * Values for mSnsType, which defaults to 0 when the extra is missing.
		 */
		public static final int SNS_TYPE_T_CONNECT = 0;
		public static final int SNS_TYPE_T_CONNECT_FOR_AU = 1;
		public static final int SNS_TYPE_SMARTGLINK = 2;
		public static final int SNS_TYPE_FACEBOOK = 3;
		public static final int SNS_TYPE_TWITTER = 4;
		
		private static final String EXTRA_DISABLE_DEFAULT_GOTO_SPOT1 = "EXTRA_DISABLE_DEFAULT_GOTO_SPOT1";
		public static final String EXTRA_NORMAL_PLACE_LON = "EXTRA_NORMAL_PLACE_LON";
		public static final String EXTRA_NORMAL_PLACE_LAT = "EXTRA_NORMAL_PLACE_LAT";
		private static final String EXTRA_KEY_TYPE_ARRAY = "EXTRA_KEY_TYPE_ARRAY";
		
		/**
		 * Public mutable fields; callers may change them between construction and setToIntent.
		 */
		public boolean mIsFromLauncher;
		public boolean mIsGoMap;
		public boolean mIsDisableDefaultGotoSpot1;
		public long mOtherPlace_Lon;
		public long mOtherPlace_Lat;
		public long mNormalPlace_Lon;
		public long mNormalPlace_Lat;
		public String mSnsAddress;
		public String mSnsTagName;
		public String mSnsTagBody;
		public int mSnsType;
		public int[] mSnsTypeArray;

		public SubmitCommonParams(Intent startIntent) {
			mIsGoMap = startIntent.getBooleanExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", false);
			mIsDisableDefaultGotoSpot1 = startIntent.getBooleanExtra(EXTRA_DISABLE_DEFAULT_GOTO_SPOT1, false);
			mOtherPlace_Lon = startIntent.getLongExtra("key_lon_for_submit_to_other_place", 0);
			mOtherPlace_Lat = startIntent.getLongExtra("key_lat_for_submit_to_other_place", 0);
			mNormalPlace_Lon = startIntent.getLongExtra(EXTRA_NORMAL_PLACE_LON, 0);
			mNormalPlace_Lat = startIntent.getLongExtra(EXTRA_NORMAL_PLACE_LAT, 0);
			mSnsAddress = startIntent.getStringExtra(EXTRA_KEY_STR_SNS_ADDRESS);
			mSnsTagName = startIntent.getStringExtra(EXTRA_KEY_STR_SNS_TAGNAME);
			mSnsTagBody = startIntent.getStringExtra(EXTRA_KEY_STR_SNS_BODY);
			mSnsType = startIntent.getIntExtra(EXTRA_KEY_SNS_TYPE, 0);
			mSnsTypeArray= startIntent.getIntArrayExtra(EXTRA_KEY_TYPE_ARRAY);
			String str= startIntent.getStringExtra("LUNCHER_OPERATION");
			// True only for the exact value startSubmitFromLauncher; null, empty or any other
			// value gives false.
			mIsFromLauncher = (str != null && str.length() > 0 && str.equals("startSubmitFromLauncher"));
		}

		public void setToIntent(Intent startIntent) {
			startIntent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", mIsGoMap);
			startIntent.putExtra(EXTRA_DISABLE_DEFAULT_GOTO_SPOT1, mIsDisableDefaultGotoSpot1);
			startIntent.putExtra("key_lon_for_submit_to_other_place", mOtherPlace_Lon);
			startIntent.putExtra("key_lat_for_submit_to_other_place", mOtherPlace_Lat);

			startIntent.putExtra(EXTRA_NORMAL_PLACE_LAT, mNormalPlace_Lat);
			startIntent.putExtra(EXTRA_NORMAL_PLACE_LON, mNormalPlace_Lon);

			startIntent.putExtra(EXTRA_KEY_STR_SNS_ADDRESS, mSnsAddress);
			startIntent.putExtra(EXTRA_KEY_STR_SNS_TAGNAME, mSnsTagName);
			startIntent.putExtra(EXTRA_KEY_STR_SNS_BODY, mSnsTagBody);
			startIntent.putExtra(EXTRA_KEY_SNS_TYPE, mSnsType);
			startIntent.putExtra(EXTRA_KEY_TYPE_ARRAY, mSnsTypeArray);
			// The launcher marker is always written back, either as that exact string or as an
			// empty string. A later constructor read therefore sees false in the empty case.
			if(mIsFromLauncher){
				startIntent.putExtra("LUNCHER_OPERATION", "startSubmitFromLauncher");
			}else{
				startIntent.putExtra("LUNCHER_OPERATION", "");
			}
		}

		public String toLogString(){
			StringBuffer sb = new StringBuffer(1024);
			sb.append("SubmitCommonParams[");
			sb.append(" /mIsFromLauncher:"+mIsFromLauncher);
			sb.append(" /mIsGoMap:"+mIsGoMap);
			sb.append(" /mIsDefaultGotoSpot1:"+mIsDisableDefaultGotoSpot1);
			sb.append(" /mSnsType:"+mSnsType);
			sb.append(" /mOtherPlace_Lat:"+mOtherPlace_Lat);
			sb.append(" /mOtherPlace_Lon:"+mOtherPlace_Lon);
			sb.append(" /mNormalPlace_Lat:"+mNormalPlace_Lat);
			sb.append(" /mNormalPlace_Lon:"+mNormalPlace_Lon);
			sb.append(" /mSnsAddress:"+mSnsAddress);
			sb.append(" /mSnsTagName:"+mSnsTagName);
			sb.append(" /mSnsTagBody:"+mSnsTagBody);
			// The SNS type array is logged by its count only, or as NULL when absent.
			sb.append(" /mSnsTypeArray:"+(mSnsTypeArray != null ? ("EXIST count:" + String.valueOf(mSnsTypeArray.length )): "NULL"));
			sb.append("]");
			return sb.toString();
		}
	}
}
