/*
 * Fetches place search results from a remote local-search HTTP service, one page at a time, and
 * stores them in a SpotSearchResult. It also converts between addresses and coordinates with the
 * Android Geocoder. search turns the span strings into integers and passes them to searchLoop.
 * searchLoop calls callAjaxSearch once per page and hands each response body to
 * SpotSearchResult.add, which parses it and appends the items. Network errors are logged and then
 * rethrown to the caller. Geocoding failures are handled differently by the two lookup methods.
 */
package jp.co.alridor.smartGBOOK.launcher.search;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.net.HttpConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.json.JSONException;

/**
 * Google Ajax検索
 * 
 *
 */
public class GoogleAjaxSearch {

		/** 一度に取得する検索結果数 */
		private static final int VIEW_SEARCH_RESULT_SIZE = 8;
		/** 検索ページ数の上限値 */
		private static final int SEARCH_MAX_PAGE = 4;

		/**
		 * 呼び出しメソッド
		 * 
		 * @param context コンテキスト
		 * @param q 検索キーワード
		 * @param g 中心座標({緯度},{経度})
		 * @param searchResult SpotSearchResult
		 * @param spanLat 緯度スパン(度数E6)
		 * @param spanLon 経度スパン(度数E6)
		 * @return 検索結果数
		 * @throws UnknownHostException URLのホストを決定することができない場合
		 * @throws MalformedURLException 指定のプロトコルハンドラが存在しない場合
		 * @throws IOException URL接続、stringBuilder追加失敗
		 * @throws JSONException 検索結果→JSONObject変換失敗
		 */
		public int search(Context context, String q, String g, SpotSearchResult searchResult, String spanLat, String spanLon) throws UnknownHostException, MalformedURLException, IOException, JSONException 
		{
	        int result= 0;
	        // Spans arrive as degrees multiplied by 1E6 and stay in that integer form until
	        // callAjaxSearch divides them back into degrees.
	        int spanLatInt = Utility.parseInt(spanLat);
	        int spanLngInt = Utility.parseInt(spanLon);
	        result = searchLoop(q, g, searchResult, spanLatInt, spanLngInt);
			return result;
		}
		
		/**
		 * ページごとに検索を繰り返す
		 * 
		 * @param q 検索キーワード
		 * @param g 中心座標({緯度},{経度})
		 * @param searchResult SpotSearchResult
		 * @param spanLat 緯度スパン(度数E6)
		 * @param spanLon 経度スパン(度数E6)
		 * @return 検索結果数
		 * @throws UnknownHostException URLのホストを決定することができない場合
		 * @throws MalformedURLException 指定のプロトコルハンドラが存在しない場合
		 * @throws IOException URL接続、stringBuilder追加失敗
		 * @throws JSONException 検索結果→JSONObject変換失敗
		 */
		private int searchLoop(String q, String g, SpotSearchResult searchResult, int spanLat, int spanLon) throws UnknownHostException, MalformedURLException, IOException, JSONException 
		{
	        String txt = null;
	        int result= 0;

	        /**
	         * 一度に取得する検索結果数ごとの単体search：最大4回
	         * 取得数が上限に満たない場合は終了
	         */
			for (int start = 0; start < SEARCH_MAX_PAGE; start++) 
			{
				// The page number is passed on, and callAjaxSearch turns it into the offset of the
				// first result.
				txt = callAjaxSearch(q, g, start, spanLat, spanLon);
				// add returns the number of items appended from this page alone, or 0 when the
				// page is empty or the cursor check in SpotSearchResult rejects it.
				result = searchResult.add(start, txt);
				// A page with fewer than 8 items is taken as the last one. Example: pages of 8, 8
				// and 3 items stop after the third request with 19 items stored. Four full pages
				// make 32 items, and no fifth request is sent.
				if (result <= 0 || result < VIEW_SEARCH_RESULT_SIZE) 
				{
					break;
				}
			}
			// The return value is the whole list size, not the last page's count. It therefore
			// also includes items left from earlier calls if the caller reuses searchResult
			// without clearing it.
			result = searchResult.size();
			return result;
		}

		/**
		 * @param q 検索キーワード
		 * @param g 中心座標({緯度},{経度})
		 * @param start 検索ページ番号
		 * @param spanLat 緯度スパン(度数E6)
		 * @param spanLon 経度スパン(度数E6)
		 * @return 検索結果JSONObject文字列
		 * @throws UnknownHostException URLのホストを決定することができない場合
		 * @throws MalformedURLException 指定のプロトコルハンドラが存在しない場合
		 * @throws IOException URL接続、stringBuilder追加失敗
		 */
		private String callAjaxSearch(String q, String g, int start, int spanLat, int spanLon) throws UnknownHostException, MalformedURLException, IOException 
		{
			String ret = "";
			// The start offset is page × 8, so page 2 gives start=16. The sspn value is span / 1E6
			// × 1.5, so a spanLat of 10000 becomes 0.01 degrees and then 0.015. Only q is
			// URL-encoded; g is inserted as given and is expected to read "lat,lon".
			String urlstr = "";
			/*****検索文字列連結*****/
			urlstr =
					"http://ajax.googleapis.com/ajax/services/search/local?" +
					"v=1.0&" +

					/*****リクエストパラメータ/必須*****/
					/*****検索キーワード*****/
					"q=" + HttpConnector.getInstance().encode(q) + "&" +
					/*****リクエストパラメータ/任意*****/
					/* 一回の応答に含まれる検索結果の最大数               */
					/* 最大値は8*/
					"rsz=large&" +
					/* 言語 */
					"hl=" + AppMain.getLanguageCode() + "&" +
					/* 取得を開始する検索結果の位置（0開始）              */
					"start=" + String.valueOf(start * VIEW_SEARCH_RESULT_SIZE) + "&" +
					/* 中心座標                                           */
					"sll=" + g + "&" +
					/* 検索範囲（スパンの1.5倍、度数）                    */
					"sspn=" + (((double)spanLat / 1E06) * 1.5 + "," + ((double)spanLon / 1E06) * 1.5) + "&" +
					/* 検索結果の種別                                     */
					"mrt=blended";

			URLConnection urlConnection;
			try {
				urlConnection = new URL(urlstr).openConnection();
			
				// Every request carries the Referer header set from Constants.URL_G_BOOK.
				urlConnection.addRequestProperty("Referer", Constants.URL_G_BOOK);
			
				String lineTxt = null;
				final StringBuilder builder = new StringBuilder();
				BufferedReader reader = null;
				reader = new BufferedReader(new InputStreamReader(
						urlConnection.getInputStream()));
	            // Lines are joined without separators. The text is only parsed as JSON afterwards,
	            // and line breaks between JSON tokens carry no meaning.
	            while ((lineTxt = reader.readLine()) != null)
	            {
	                builder.append(lineTxt);//検索結果
	            }
				ret = builder.toString();

			}
			catch (UnknownHostException e)
			{
				// UnknownHostException and MalformedURLException are both subclasses of
				// IOException, so their handlers must come before the IOException one. Each
				// handler only logs the exception and rethrows the same object.
				e.printStackTrace();
				if(e.getMessage() != null)
				{
					Log4z.error("GoogleAjaxSearch:callAjaxSearch ", e.getMessage());
				}
				else
				{
					Log4z.error("GoogleAjaxSearch:callAjaxSearch ", "UnknownHostException");
				}
				throw e;
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
				if(e.getMessage() != null)
				{
					Log4z.error("GoogleAjaxSearch:callAjaxSearch ", e.getMessage());
				}
				else
				{
					Log4z.error("GoogleAjaxSearch:callAjaxSearch ", "MalformedURLException");
				}
				throw e;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				if(e.getMessage() != null)
				{
					Log4z.error("GoogleAjaxSearch:callAjaxSearch ", e.getMessage());
				}
				else
				{
					Log4z.error("GoogleAjaxSearch:callAjaxSearch ", "IOException");
				}
				throw e;
			}
			return ret;
		}



			/**
			 * 住所から座標値
			 * 
			 * @param context コンテキスト
			 * @param addressName 住所
			 * @return 座標値
			 * @throws IOException Geocoder取得失敗
			 */
			public String getQueryToPoint(Context context, String addressName) throws IOException
			{
				// The result stays "" when the geocoder finds no match. On a match it is "lat,lon"
				// in plain decimal degrees, not the degrees-E6 form that getPointToAddress
				// expects.
				String g = "";
				Geocoder geocoder = null;
				List<Address> addresses = null;
				Address address;
				try
				{
					geocoder = new Geocoder(context, Locale.getDefault());
					// Only the best single match is requested. The platform Geocoder throws
					// IOException when its backend cannot be reached; this method logs and
					// rethrows it.
					addresses = geocoder.getFromLocationName(addressName, 1);
					if(addresses != null && addresses.size() > 0)
					{
						/*住所からポイント*/
						address = addresses.get(0);
						double lat = address.getLatitude();
						double lon = address.getLongitude();
	
						g = Utility.formatDouble(lat) + "," + Utility.formatDouble(lon);
					}
				}
				catch (IOException e) {
					e.printStackTrace();
					if(e.getMessage() != null)
					{
						Log4z.error("GoogleAjaxSearch:getGeoPoint ", e.getMessage());
					}
					else
					{
						Log4z.error("GoogleAjaxSearch:getGeoPoint ", "IOException"); 
					}
					throw e;
				}
				return g;
			}


			/**
			 * 座標値から住所取得
			 * 取得できない場合は緯度経度の文字列を返す
			 * @param context コンテキスト
			 * @param lat 緯度(度数E6)
			 * @param lon 経度(度数E6)
			 * @return 住所
			 */
			public String getPointToAddress(Context context, String lat, String lon){

				Geocoder geocder = null;
				List<Address> address = null;

				int mMaxRow = 0;
				StringBuffer adstr = null;
				String returnstr = "";
				
				try {
					// The inputs are degrees E6, so "35365421" becomes 35.365421.
					double Lat = Double.parseDouble(lat) / 1E06;
					double Lon = Double.parseDouble(lon) / 1E06;

					geocder= new Geocoder(context, Locale.getDefault());
					address = geocder.getFromLocation(Lat, Lon, 1);
					
					adstr = new StringBuffer();
					String cntry_name = "";
					
					// The country name is taken from the first result only, and every address line
					// equal to it is skipped below.
					if( address != null && address.size() > 0 ){
						//国情報取得
						cntry_name = address.get(0).getCountryName();
					} 
					/*****国名を除き、複数行の住所情報を結合*/
					if( address != null )
					{
						for( Address ad2 : address )
						{
							// getMaxAddressLineIndex returns -1 when an address has no lines,
							// which gives zero iterations.
							mMaxRow = ad2.getMaxAddressLineIndex()+1;
							for( int j = 0 ; j < mMaxRow ; j++ )
							{
								// Example: the lines "Japan" and "X City" with the country name
								// "Japan" give the result "X City ". Every kept line is followed
								// by a space, so the result always ends with a trailing space.
								if( cntry_name != null && !cntry_name.equals("") && ad2.getAddressLine(j).equals(cntry_name) )
								{
									continue;
								}
								
								adstr.append(ad2.getAddressLine(j));
								adstr.append(" ");
								
							}
						}
					}
					returnstr = adstr.toString();
					
				} catch (IOException e) {
					// Geocoder I/O failures are logged and swallowed rather than rethrown. The
					// method then falls through to the coordinate fallback below.
					Log4z.fatal(e,"GoogleAjaxSearch.getPointToAddress");

				}
				
				// When no address text was built, the original E6 strings are formatted by
				// MyLocation and joined with "/".
				if(returnstr != null && returnstr.equals(""))
				{
					returnstr = MyLocation.getLatitudeStr(lat, true, 2)
					+ "/" + MyLocation.getLongitudeStr(lon, true, 2);
				}
				
				return returnstr;
			}


}
