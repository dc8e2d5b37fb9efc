/*
 * Accumulates place search results from JSON responses, one page per add call. add reads
 * responseData.results, appends each item to mData and records one viewport per stored page in
 * mViewPort. The getItem overloads read string fields of an item by index and return "" on any
 * failure. getViewPort returns 0 on any failure. clear empties both lists, and size counts items
 * across all pages.
 */
package jp.co.alridor.smartGBOOK.launcher.search;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 検索結果を格納
 * 
 * 
 */
public class SpotSearchResult {

	public int INDEX = 0;
	/** 検索結果リスト */
	private ArrayList<JSONObject> mData = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> mViewPort = new ArrayList<JSONObject>();

	/**
	 * @param n
	 *            int
	 * @param text
	 *            String
	 * @return int
	 * @throws JSONException
	 *             Json系
	 */
	public int add(int n, String text) throws JSONException {
		int result = 0;

		try {
			if (text != null && text.trim().length() > 0) {
				JSONObject json = new JSONObject(text);
				JSONObject res, cur, view;
				JSONArray items;
				JSONObject txt;

				if (json.has("responseData")) {
					res = json.getJSONObject("responseData");
					if (res.has("results")) {
						//ページ数判定
						if (n > 0) {
							cur = res.getJSONObject("cursor");
							if (cur.has("currentPageIndex")) {
								if (cur.getInt("currentPageIndex") < n) {
									Log.d("SpotSearchResult:add",
											"ページ数が指定ページ未満");
									return result;
								}
							} else {
								Log.d("SpotSearchResult:add",
										"currentPageIndexなし");
								return result;
							}
						}
						/*****結果*****/
						items = res.getJSONArray("results");

						if (items.length() > 0) {
							for (int i = 0; i < items.length(); i++) {
								// Each item is rebuilt from its string form, so mData holds
								// separate objects. An element that is not a JSON object throws
								// JSONException here.
								txt = new JSONObject(items.get(i).toString());
								mData.add(txt);
								result++;
							}
						} else {
							Log.d("SpotSearchResult:add", "検索結果０件");
							// An empty results array returns 0 and adds no viewport slot.
							return result;
						}
						/*****viewport*****/
						if (res.has("viewport")) {
							view = res.getJSONObject("viewport");
							// One viewport slot is added per page that stored items, so mViewPort
							// index k is the k-th stored page, not an item index. The empty
							// placeholder keeps that count aligned, and getViewPort on it yields
							// 0.
							mViewPort.add(view);
						} else {
							Log.d("SpotSearchResult:add", "viewportなし");
							mViewPort.add(new JSONObject());
						}
					} else {
						Log.d("SpotSearchResult:add", "resultsなし");
					}
				} else {
					Log.d("SpotSearchResult:add", "responseDataなし");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Items appended before a failure stay in mData. Example: a viewport value that is not
			// an object fails after the items were added, so those items remain without a matching
			// viewport slot.
			if (e.getMessage() != null) {
				Log.e("SpotSearchResult:add", e.getMessage());
			} else {
				Log.e("SpotSearchResult:add", "JSONException");
			}
			throw e;
		}
		return result;
	}

	/**
	 * アイテムクリア
	 */
	public void clear() {
		// Results and viewports are cleared together so viewport indexes stay aligned by page.
		if (mData != null) {
			mData.clear();
		}
		if (mViewPort != null) {
			mViewPort.clear();
		}
	}

	/**
	 * 検索結果数取得
	 * 
	 * @return int
	 */
	public int size() {
		int size = 0;

		if (mData != null) {
			size = mData.size();
		}
		return size;
	}

	/**
	 * POI情報を取得POI通し番号による検索
	 * 
	 * 
	 * @param n
	 *            int
	 * @param key
	 *            String
	 * @return String
	 */
	public String getItem(int n, String key) {
		String ret = "";
		JSONObject json = null;

		try {
			// getJSONItem returns null for a bad index. The call on json then throws
			// NullPointerException, which the handler below catches, so the method returns "". A
			// missing key likewise ends in "".
			json = getJSONItem(n);
			ret = json.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null) {
				Log.e("SpotSearchResult:getItem", e.getMessage());
			} else {
				Log.e("SpotSearchResult:getItem", "Exception");
			}
			return ret;
		}
		return ret;
	}

	/**
	 * POI情報のメタデータ値取得 POI通し番号による検索
	 * 
	 * 
	 * @param n
	 *            int
	 * @param key
	 *            String
	 * @param m
	 *            int
	 * @return String
	 */
	public String getItem(int n, String key, int m) {
		String ret = "";
		JSONObject json = null;

		try {
			json = getJSONItem(n);
			ret = json.getJSONArray(key).getString(m);
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null) {
				Log.e("SpotSearchResult:getItem", e.getMessage());
			} else {
				Log.e("SpotSearchResult:getItem", "Exception");
			}
			return ret;
		}
		return ret;
	}

	/**
	 * POI情報のメタデータ値取得 POI通し番号による検索
	 * 
	 * 
	 * @param n
	 *            int
	 * @param key
	 *            String
	 * @param m
	 *            int
	 * @param key2
	 *            String
	 * @return String
	 */
	public String getItem(int n, String key, int m, String key2) {
		String ret = "";
		JSONObject json = null;

		try {
			json = getJSONItem(n);
			// The array element must be a JSON object. Otherwise the resulting ClassCastException
			// is caught and "" is returned.
			ret = ((JSONObject) json.getJSONArray(key).get(m))
					.getString(key2);
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null) {
				Log.e("SpotSearchResult:getItem", e.getMessage());
			} else {
				Log.e("SpotSearchResult:getItem", "Exception");
			}
			return ret;
		}
		return ret;
	}

	/**
	 * POI情報を取得POI通し番号による検索
	 * 
	 * 
	 * @param n
	 *            int
	 * @return JSONObject
	 */
	public JSONObject getJSONItem(int n) {
		JSONObject json = null;

		try {
			// An index outside 0..size()-1 throws IndexOutOfBoundsException, which is logged, and
			// null is returned.
			json = mData.get(n);
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null) {
				Log.e("SpotSearchResult:getJSONItem", e.getMessage());
			} else {
				Log.e("SpotSearchResult:getJSONItem", "Exception");
			}
			return json;
		}
		return json;
	}

	/**
	 * ViewPort情報取得
	 * 
	 * 
	 * @param n
	 *            int
	 * @param key
	 *            String
	 * @param keyOfViewport
	 *            String
	 * @return double
	 */
	public double getViewPort(int n, String key, String keyOfViewport) {
		JSONObject json = null;
		double ret = 0;
		try {
			json = mViewPort.get(n);
			// A missing slot, object or field returns 0, which callers cannot tell apart from a
			// real value of 0.
			ret = json.getJSONObject(key).getDouble(keyOfViewport);
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null) {
				Log.e("SpotSearchResult:getViewPort", e.getMessage());
			} else {
				Log.e("SpotSearchResult:getViewPort", "Exception");
			}
			return ret;
		}
		return ret;
	}
}
