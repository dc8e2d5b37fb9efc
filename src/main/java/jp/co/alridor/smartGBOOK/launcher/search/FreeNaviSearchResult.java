package jp.co.alridor.smartGBOOK.launcher.search;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Freeナビ用
 * 
 *
 */
public class FreeNaviSearchResult {	

    private ArrayList<JSONObject> mData = new ArrayList<JSONObject>();
    private String mWord = null;
	private ArrayList<JSONObject> mPinData = new ArrayList<JSONObject>();
	private JSONObject mDropData = null;
	private String mBtState = null;
    
    /**
     * @param text json形式文字列、Freeナビja形式に準拠
     * @return 検索結果数
     * @throws JSONException json形式例外
     */
	public int add(String text) throws JSONException
	{
		return add(text, false);
	}
	
    /**
     * @param text json形式文字列、Freeナビja形式に準拠
     * @param pin true=Pushピン用データ生成する
     * @return 検索結果数
     * @throws JSONException json形式例外
     */
	public int add(String text, boolean pin) throws JSONException
	{
		int result = 0;
		
		try
		{
			if ( text != null && text.trim().length() > 0 )
			{
				// Each call appends to the existing results; nothing is cleared first, so the
				// caller must call clear() before a new search.
				JSONObject json = new JSONObject(text);
				if (json.has("item"))
				{
					JSONArray items = json.getJSONArray("item");
					if (items.length() > 0)
					{
						Log4z.trace("FreeNaviSearchResult:add", "検索結果"+items.length()+"件");

						for (int i=0; i< items.length(); i++)
						{
							// Each item is re-parsed from its string form, so the stored object is
							// a separate copy from the parsed response.
							JSONObject txt = new JSONObject(items.get(i).toString());
							
							mData.add(txt);
							
							// With pin set, exactly one search pin is added per result, so
							// mPinData stays index-aligned with mData while both grow together.
							if (pin)
							{
								String lat = "";
								String lon = "";
								String poiName = "";
								String address = "";
								String tel = "";
								// Fields that are absent become "" in the pin rather than being
								// left out.
								if (txt.has("lat"))		lat = txt.getString("lat");
								if (txt.has("lon"))		lon = txt.getString("lon");
								if (txt.has("poiName"))	poiName = txt.getString("poiName");
								if (txt.has("address"))	address = txt.getString("address");
								if (txt.has("tel"))		tel = txt.getString("tel");
								
								addSearchPin(lat, lon, poiName, address, tel);
							}
							// The count covers only this call's items, not the running total;
							// size() gives the total.
							result++;
						}
					}
					else
					{
						Log4z.trace("FreeNaviSearchResult:add", "検索結果０件");
					}
				}
				else
				{
					Log4z.trace("FreeNaviSearchResult:add", "itemなし");
				}
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			if(e.getMessage() != null)
				Log4z.error("FreeNaviSearchResult:add", e.getMessage());
			else
				Log4z.error("FreeNaviSearchResult:add", "JSONException");
			throw e;
		}
		return result;
	}
	
    /**
     * 検索結果ピン格納
     * 
     * @param lat 緯度
     * @param lon 経度
     * @param name POI名
     * @param address 住所
     * @param tel 電話番号
     * @return 成功時1
     * @throws JSONException mapPin追加可否
     */
	public int addSearchPin(String lat, String lon, String name, String address, String tel) throws JSONException
	{
		int result = 0;
		try 
		{
			JSONObject json = new JSONObject();
			
			json.put("lat", lat);
			json.put("lon", lon);
			// The pin uses the key "poiname" in lower case, unlike the source key "poiName".
			json.put("poiname", name);
			json.put("address", address);
			json.put("tel", tel);
			// Search pins carry pintype "2", whereas the drop pin carries "0".
			json.put("pintype", "2");
			
			mPinData.add(json);
			result = 1;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			if(e.getMessage() != null)
				Log4z.error("FreeNaviSearchResult:addSearchPin", e.getMessage());
			else
				Log4z.error("FreeNaviSearchResult:addSearchPin", "JSONException");
			throw e;
		}
		return result;
	}
	
	/**
	 * ドロップピン格納
	 * 
	 * @param lat 緯度
	 * @param lon 経度
	 * @return 成功時1
	 * @throws JSONException mapPin追加可否
	 */
	public int putDropPin(String lat, String lon) throws JSONException
	{
		int result = 0;
		// An empty or null coordinate leaves any existing drop pin untouched and returns 0.
		if (lat == null || lat.equals("")) 
			return result;
		if (lon == null || lon.equals("")) 
			return result;
		
		try 
		{
			// Only one drop pin exists: later calls overwrite its lat and lon in place and keep
			// pintype "0".
			if (mDropData == null)
			{
				mDropData = new JSONObject();
				mDropData.put("pintype", "0");
			}
			mDropData.put("lat", lat);
			mDropData.put("lon", lon);
			result = 1;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			if(e.getMessage() != null)
				Log4z.error("FreeNaviSearchResult:putDropPin", e.getMessage());
			else
				Log4z.error("FreeNaviSearchResult:putDropPin", "JSONException");
			throw e;
		}
		return result;
	}
	
	/**
	 * アイテムクリア
	 */
	public void clear()
	{
		// clear() keeps the drop pin and button state; only clearAll() removes those too.
		if (mData != null)			mData.clear();
		if (mPinData != null)		mPinData.clear();
		mWord = null;
	}
	
	/**
	 * アイテムクリア
	 * ドロップピンデータを含む
	 */
	public void clearAll()
	{
		mDropData = null;
		mBtState = null;
		clear();
	}

	/**
	 * 検索結果数取得
	 * 
	 * @return 検索結果数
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
	 * POI情報を取得
	 * POI通し番号による検索
	 * 
	 * @param n POI通し番号
	 *          <br>例 N=0
	 * @param key POIメタデータのキーワード
	 *          <br>例 "distance"、"searchType"
	 * @return POI情報
	 *          <br>例 "353654214"
	 */
	public String getItem(int n, String key)
	{
		String ret = "";
		JSONObject json = null;

		try
		{
			json = getJSONItem(n);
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
	 * POI情報のメタデータ値取得
	 * POI通し番号による検索
	 * 
	 * @param n POI通し番号
	 *          <br>例 N=0
	 * @param key POIメタデータのキーワード
	 *          <br>例 "categoryList"
	 * @param m メタデータ値の通し番号
	 *          <br>例 N=0
	 * @return メタデータ値
	 *          <br>例 "合食"
	 */
	public String getItem(int n, String key, int m)
	{
		String ret = "";
		JSONObject json = null;
 
		try 
		{
			json = getJSONItem(n);
			ret = json.getJSONArray(key).getString(m);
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
	 * POI情報のメタデータ値取得
	 * POI通し番号による検索
	 * 
	 * @param n POI通し番号
	 *          <br>例 N=0
	 * @param key POIメタデータのキーワード
	 *          <br>例 "highWayPoint"
	 * @param m メタデータ値の通し番号
	 *          <br>例 N=0
	 * @param key2 メタデータのキーワード
	 *          <br>例 tel
	 * @return メタデータ値
	 */
	public String getItem(int n, String key, int m, String key2)
	{
		String ret = "";
		JSONObject json = null;
 
		try 
		{
			json = getJSONItem(n);
			ret = ((JSONObject)json.getJSONArray(key).get(m)).getString(key2);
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
	 * POI情報を取得
	 * POI通し番号による検索
	 * 
	 * @param n POI通し番号
	 *          <br>例 N=0
	 * @return POI情報
	 */
	public JSONObject getJSONItem(int n)
	{
		JSONObject json = null;

		try
		{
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
	 * 検索キーワード設定
	 * 
	 * @param keyword 検索キーワード
	 *          <br>例 一宮市奥町
	 */
	public void setWord(String keyword)
	{
		mWord = keyword;
	}
	
	/**
	 * 検索キーワード取得
	 * 
	 * @return 検索キーワード
	 *          <br>例 一宮市奥町
	 */
	public String getWord()
	{
		return mWord;
	}
	
	/**
	 * 検索結果ピン取得
	 * @return Freeナビpin
	 */
	public ArrayList<JSONObject> getSearchPin()
	{
		// The live list is returned, so a caller's changes affect this object and a later clear()
		// empties what the caller holds.
		return mPinData;
	}

	/**
	 * ドロップピン取得
	 * @return Freeナビpin
	 */
	public JSONObject getDropPin()
	{
		return mDropData;
	}
	
    /**
	 * ボタン表示状態格納
	 * 
	 * @param boolbtState ボタン表示状態
	 */
	public void setButtonState(String boolbtState)
	{
		mBtState = boolbtState;
	}
	
	/**
	 * ボタン表示状態取得
	 * 
	 * @return ボタン表示状態
	 */
	public String getButtonState()
	{
		return mBtState;
	}
}
