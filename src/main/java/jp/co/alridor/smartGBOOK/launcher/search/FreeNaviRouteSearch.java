package jp.co.alridor.smartGBOOK.launcher.search;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 経路検索用クラス
 * 
 *
 */
public class FreeNaviRouteSearch {	
	/***** 検索条件 *****/
	/** 検索種別：車 */
	public static final String ROUTE_SEARCH_BY_CAR = "0";
	/** 検索種別：徒歩 */
	public static final String ROUTE_SEARCH_BY_WALK  = "1";
	/** 選択条件：距離優先 */
	public static final String ROUTE_CONDITION_DISTANCE  = "0";
	/** 選択条件：時間優先 */
	public static final String ROUTE_CONDITION_TIME = "1";
	/** スマートインター利用有 */
	public static final String ROUTE_SMARTIC_ENABLED = "0";
	/** スマートインター利用無 */
	public static final String ROUTE_SMARTIC_DISABLED = "1";
	/** 車種：LARGE(全長4.7m以上、全幅1.7m以上)*/
	public static final String ROUTE_CAR_TYPE_LARGE = "large";
	/** 車種：BIG(全長4.7m以上、全幅1.7m以下) */
	public static final String ROUTE_CAR_TYPE_BIG = "big";
	/** 車種：MIDDLE(全長4.7m以下、全幅1.7m以上) */
	public static final String ROUTE_CAR_TYPE_MIDDLE = "middle";
	/** 車種：LIGHT(軽自動車) */
	public static final String ROUTE_CAR_TYPE_LIGHT = "light";
	/** 車種：NORMAL(車種指定なし) */
	public static final String ROUTE_CAR_TYPE_NORMAL  = "normal";
	
	/** 経由地リスト */
	private ArrayList<JSONObject> mData = new ArrayList<JSONObject>();
	/***** 検索条件 *****/
	/** 検索種別 */
	private String mRouteType = ROUTE_SEARCH_BY_CAR;
	/** 選択条件 */
	private String mCondition = ROUTE_CONDITION_DISTANCE;
	/** スマートIC利用 */
	private String mSmartIc = ROUTE_SMARTIC_DISABLED;
	/** 車種 */
	private String mCarType = ROUTE_CAR_TYPE_NORMAL;

	/**
	 * アイテム追加
	 * JSONObject 経由地情報
	 * 
	 * @param lat 緯度
	 * @param lon 経度
	 * @return 経由地数
	 * @throws JSONException json形式例外
	 */
	public int add(String lat, String lon) throws JSONException
	{
		int result = 0;

		try
		{
			// A blank or missing latitude drops every waypoint already added, not just this one,
			// and returns 0; callers must treat 0 as "list reset".
			if ( lat == null || lat.trim().length() <= 0 )
			{
				/*緯度が未設定の場合*/
				mData.clear();
				return result;
			}
			// Same rule for longitude: one bad coordinate empties the whole route.
			if ( lon == null || lon.trim().length() <= 0 )
			{
				/*経度が未設定の場合*/
				mData.clear();
				return result;
			}

			// Coordinates are stored as the strings given, unparsed; getItem(n, "lat") returns
			// them unchanged.
			JSONObject json = new JSONObject();
			json.put("lat", lat);  	/*緯度(必須)*/
			json.put("lon", lon);  	/*経度(必須)*/
			/*経由地情報を格納*/
			mData.add(json);
			// The return value is the new waypoint count, so the first successful add returns 1.
			result = mData.size();
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			if(e.getMessage() != null)
				Log4z.error("FreeNaviRouteSearch:add", e.getMessage());
			else
				Log4z.error("FreeNaviRouteSearch:add", "JSONException");
			// The error is logged and rethrown, so the caller still sees the JSONException.
			throw e;
		}
		return result;
	}
	
	/**
	 * アイテムクリア
	 */
	public void clear()
	{
		if (mData != null)
		{
			mData.clear();
		}
		// clear() also resets every search condition to its field default (car, distance first, no
		// smart IC, normal car type), not only the waypoints.
		mRouteType = ROUTE_SEARCH_BY_CAR;
		mCondition = ROUTE_CONDITION_DISTANCE;
		mSmartIc = ROUTE_SMARTIC_DISABLED;
		mCarType = ROUTE_CAR_TYPE_NORMAL;
	}

	/**
	 * 経由地数取得
	 * 
	 * @return 経由地数
	 */
	public int size()
	{
		int size = 0;
		
		if (mData != null)
		{
			size = mData.size();
		}
		return size;
	}
	
	/**
	 * 経由地情報を取得
	 * 経由地通し番号による検索
	 * 
	 * @param n 経由地通し番号
	 *          <br>例 N=0
	 * @param key 経由地メタデータのキーワード
	 *          <br>例 "lat"
	 * @return 経由地情報
	 *          <br>例 "353654214"
	 */
	public String getItem(int n, String key)
	{
		String ret = "";
		JSONObject json = null;

		try
		{
			json = getJSONItem(n);
			// Any failure, including an out-of-range n (getJSONItem then returns null) or a
			// missing key, ends in the catch and yields "", so "" cannot be told apart from a
			// stored empty value.
			ret = json.getString(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(e.getMessage() != null)
				Log4z.error("FreeNaviSearchResult:getItem", e.getMessage());
			else
				Log4z.error("FreeNaviSearchResult:getItem", "Exception");
			return ret;
		}
		return ret;
	}
	
	/**
	 * 経由地POI情報を取得
	 * 経由地POI通し番号による検索
	 * 
	 * @param n 経由地POI通し番号
	 *          <br>例 N=0
	 * @param key 経由地POIメタデータのキーワード
	 *          <br>例 "highWayPoint"
	 * @param w 経由地POI情報の通し番号
	 *          <br>例 W=0
	 * @return 経由地POI情報
	 */
	public String getItem(int n, String key, int w)
	{
		String ret = "";
		JSONObject json = null;
 
		try 
		{
			json = getJSONItem(n);
			// Reads element w of the array under key; a missing key, non-array value or bad w all
			// yield "".
			ret = json.getJSONArray(key).getString(w);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(e.getMessage() != null)
				Log4z.error("FreeNaviSearchResult:getItem", e.getMessage());
			else
				Log4z.error("FreeNaviSearchResult:getItem", "Exception");
			return ret;
		}
		return ret;
	}
	
	/**
	 * 経由地POI情報のメタデータ値取得
	 * 経由地POI通し番号による検索
	 * 
	 * @param n 経由地通し番号
	 *          <br>例 N=0
	 * @param key 経由地POIメタデータのキーワード
	 *          <br>例 "highWayPoint"
	 * @param w 経由地POI情報の通し番号
	 *          <br>例 W=0
	 * @param key2 メタデータのキーワード
	 *          <br>例 tel
	 * @return 経由地POI情報のメタデータ値
	 */
	public String getItem(int n, String key, int w, String key2)
	{
		String ret = "";
		JSONObject json = null;
 
		try 
		{
			json = getJSONItem(n);
			// The array element must itself be an object, otherwise the cast fails and "" is
			// returned.
			ret = ((JSONObject)json.getJSONArray(key).get(w)).getString(key2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(e.getMessage() != null)
				Log4z.error("FreeNaviSearchResult:getItem", e.getMessage());
			else
				Log4z.error("FreeNaviSearchResult:getItem", "Exception");
			return ret;
		}
		return ret;
	}

	/**
	 * 経由地情報を取得
	 * 経由地通し番号による検索
	 * 
	 * @param n 経由地通し番号
	 *          <br>例 N=0
	 * @return 経由地情報
	 */
	public JSONObject getJSONItem(int n)
	{
		JSONObject json = null;

		try
		{
			// An out-of-range n is logged and gives null rather than an exception; the getItem
			// overloads rely on that null failing into their catch.
			json = mData.get(n);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(e.getMessage() != null)
				Log4z.error("FreeNaviSearchResult:getJSONItem", e.getMessage());
			else
				Log4z.error("FreeNaviSearchResult:getJSONItem", "Exception");
			return json;
		}
		return json;
	}
	
	/**
	 * 検索種別を取得
	 * 
	 * @return 検索種別 </br>
	 * 			"0"：車 </br>
	 * 			"1"： 徒歩
	 */
	public String getRouteType() 
	{
		return mRouteType;
	}

	/**
	 * 検索種別を設定
	 * 
	 * @param routeType 検索種別 </br>
	 * 					"0"：車 </br>
	 * 					"1"： 徒歩				
	 */
	public void setRouteType(String routeType) 
	{
		// The setters accept any string without checking it against the constants, including null.
		mRouteType = routeType;
	}

	/**
	 * 選択条件を取得
	 * 
	 * @return 選択条件 </br>
	 * 			"0"：距離優先 </br>
	 * 			"1"： 時間優先
	 */
	public String getCondition() 
	{
		return mCondition;
	}

	/**
	 * 選択条件を設定
	 * 
	 * @param condition 選択条件 </br>
	 * 					"0"：距離優先  </br>
	 * 					"1"： 時間優先
	 */
	public void setCondition(String condition) 
	{
		mCondition = condition;
	}

	/**
	 * スマートIC利用の有無を取得
	 * 
	 * @return スマートIC利用 "0"：利用する
	 * 						"1"：利用しない
	 */
	public String getSmartIc() 
	{
		return mSmartIc;
	}

	/**
	 * スマートIC利用の有無を設定
	 * 
	 * @param smartIc スマートIC利用 "0"：利用する
	 * 						"1"：利用しない
	 */
	public void setSmartIc(String smartIc) 
	{
		mSmartIc = smartIc;
	}

	/**
	 * 車種を取得
	 * 
	 * @return 車種 LARGE(全長4.7m以上、全幅1.7m以上) BIG(全長4.7m以上、全幅1.7m以下) MIDDLE(全長4.7m以下、全幅1.7m以上) LIGHT(軽自動車) NORMAL(車種指定なし)
	 */
	public String getCarType() 
	{
		return mCarType;
	}

	/**
	 * 車種を設定
	 * 
	 * @param carType 車種 LARGE(全長4.7m以上、全幅1.7m以上) BIG(全長4.7m以上、全幅1.7m以下) MIDDLE(全長4.7m以下、全幅1.7m以上) LIGHT(軽自動車) NORMAL(車種指定なし)
	 */
	public void setCarType(String carType) 
	{
		mCarType = carType;
	}
}
