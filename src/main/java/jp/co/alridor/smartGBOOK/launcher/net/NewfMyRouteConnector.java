/*
 * Fetches the saved route list (request ID 14002) and registers a new route (14003) through
 * HttpConnector, and parses the XML replies. Registration first fetches the list and lets
 * MyRouteCountParser pick the lowest unused route number. It then edits the caller's XML as text:
 * it inserts a COMMON element, that number and a plan name built from it, and rewrites every
 * latitude and longitude value before posting. MyRouteXmlParser turns a list reply into FormItems,
 * one per complete route, with its departure and via points nested under "receives". Both parsers
 * first call parseCommonResult, which needs a fresh parser and consumes the SPML/RESULT/CODE
 * header.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.freetrial.CommonXmlGenerator;
import jp.co.alridor.smartGBOOK.launcher.freetrial.IXmlGenerator;
import jp.co.alridor.smartGBOOK.launcher.freetrial.IXmlParser;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncherInterface;
import jp.co.alridor.smartGBOOK.launcher.util.GenericResultCodeParser;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * マイルート新型
 * 
 *
 */
public class NewfMyRouteConnector implements CallLauncherInterface {
	/**
	 * Result code for success. Both parsers stop early on any other code, and registration checks
	 * the 14003 reply against it.
	 */
	public static final String IF_RESULT_OK 		= "014000";

	private static final String TAG_SPML			= "SPML";
	private static final String TAG_RESULT 			= "RESULT";
	private static final String TAG_CODE			= "CODE";
	private static final String TAG_MYROUTEINFO		= "MYROUTEINFO";
	private static final String TAG_MYROUTEINFOS	= "MYROUTEINFOS";
	private static final String TAG_PLANNAME		= "PLANNAME";
	private static final String TAG_KEY_M			= "KEY_M";
	private static final String TAG_STARTPRIORITY	= "STARTPRIORITY";

	private static final String TAG_ROUTENO			= "ROUTENO";
	private static final String TAG_START_ID		= "START_ID";
	private static final String TAG_STARTNAME		= "STARTNAME";
	private static final String TAG_STARTLAT		= "STARTLAT";
	private static final String TAG_STARTLON		= "STARTLON";

	private static final String TAG_VIA1_ID			= "VIA1_ID";
	private static final String TAG_VIA2_ID			= "VIA2_ID";
	private static final String TAG_VIA3_ID			= "VIA3_ID";
	private static final String TAG_VIA4_ID			= "VIA4_ID";
	private static final String TAG_VIA5_ID			= "VIA5_ID";

	private static final String TAG_NAMEVIA1		= "NAMEVIA1";
	private static final String TAG_NAMEVIA2		= "NAMEVIA2";
	private static final String TAG_NAMEVIA3		= "NAMEVIA3";
	private static final String TAG_NAMEVIA4		= "NAMEVIA4";
	private static final String TAG_NAMEVIA5		= "NAMEVIA5";

	private static final String TAG_LATVIA1			= "LATVIA1";
	private static final String TAG_LATVIA2			= "LATVIA2";
	private static final String TAG_LATVIA3			= "LATVIA3";
	private static final String TAG_LATVIA4			= "LATVIA4";
	private static final String TAG_LATVIA5			= "LATVIA5";

	private static final String TAG_LONVIA1			= "LONVIA1";
	private static final String TAG_LONVIA2			= "LONVIA2";
	private static final String TAG_LONVIA3			= "LONVIA3";
	private static final String TAG_LONVIA4			= "LONVIA4";
	private static final String TAG_LONVIA5			= "LONVIA5";

	private static final String TAG_PRIORITY1		= "PRIORITY1";
	private static final String TAG_PRIORITY2		= "PRIORITY2";
	private static final String TAG_PRIORITY3		= "PRIORITY3";
	private static final String TAG_PRIORITY4		= "PRIORITY4";
	private static final String TAG_PRIORITY5		= "PRIORITY5";

	/**
	 * Substring looked for in a via ID; if it is present, the via header is used instead of the
	 * destination header.
	 */
	private static final String ID_PARAM_PASS		= "PASS";
	/**
	 * Route condition stored for a point that has no priority element.
	 */
	private static final String ROUTE_COND_RECOMMEND = "0";

	private static final String FORM_KEY_HEADER = "header";

	/**
	 * Pairs the server result code with the parsed routes; on failure the list is empty rather
	 * than null.
	 */
	public static class MyRouteResult {
		final String mResultCode;
		final List<FormItem> mMyRoutes;

		public MyRouteResult(String code, List<FormItem> routes) {
			mResultCode = code;
			mMyRoutes = routes;
		}

		public String getResultCode() {
			return mResultCode;
		}

		public List<FormItem> getMyRoutes() {
			return mMyRoutes;
		}
	}

	/**
	 * マイルート一覧取得IF呼び出し
	 *
	 * @param context
	 * @return String
	 */
	public static String requestGetMyRouteList(Context context) {
		// Stays empty unless requestXml returns 1; only then is the reply text copied out.
		String result = "";
		final IXmlGenerator<Void, String> xmlGen = new CommonXmlGenerator();
		StringBuilder resultXml = new StringBuilder();
		// The common generator gets null input; requestRegisterMyRouteList sends the same body for
		// its own list fetch.
		String xml = xmlGen.generate(null);
		if(1 == HttpConnector.getInstance().requestXml(resultXml, "14002", xml, context)) {
			result = resultXml.toString();
		}

		return result;
	}

	/**
	 * マイルート登録IF呼び出し
	 *
	 * @param context
	 * @param xmlString
	 * @return String
	 */
	public static String requestRegisterMyRouteList(Context context, String xmlString, StringBuilder result) {
		// Returns result codes: 011300010000 success, 111300010001 bad input or malformed XML,
		// 111300010002 missing ROUTENO or PLANNAME element, 111300010003 transport failure,
		// 111300010004 server rejection, 211300010000 list already full.
		if(context == null || xmlString == null || xmlString.isEmpty()) {
			return "111300010001";
		}
		// マイルート一覧取得を呼び出す
		final IXmlGenerator<Void, String> xmlGen = new CommonXmlGenerator();
		StringBuilder resultXml = new StringBuilder();
		String xml = xmlGen.generate(null);
		// The current list is fetched first because the new route takes the lowest route number
		// not yet in use.
		if(1 != HttpConnector.getInstance().requestXml(resultXml, "14002", xml, context)) {
			return "111300010003";
		}

		final MyRouteCountParser mrcParser = new MyRouteCountParser();
		final Integer myRouteCount = mrcParser.parse(resultXml.toString());
		if(myRouteCount == null) {
			return "111300010001";
		}

		// MAX_VALUE is MyRouteCountParser's signal that 100 routes already exist, so nothing is
		// sent.
		if(myRouteCount.equals(Integer.MAX_VALUE)) {
			return "211300010000";
		}

		// マイルート登録を呼び出す
		StringBuilder request = new StringBuilder(xmlString);

		// Each helper runs its own indexOf, so earlier insertions do not shift the positions later
		// helpers use.
		if(!putCommonTag(request)) {
			return "111300010001";
		}

		// Inserts the number right after the first <ROUTENO>, ahead of any text already there; for
		// 3, <ROUTENO></ROUTENO> becomes <ROUTENO>3</ROUTENO>.
		if(!putRouteNo(request, myRouteCount)) {
			return "111300010002";
		}

		// The plan name is the form_msg_route string formatted with the same route number.
		if(!putPlanName(context, request, myRouteCount)) {
			return "111300010002";
		}

		// Every occurrence of each tag is rewritten, not just the first.
		String tags[] = {TAG_STARTLAT, TAG_LATVIA1, TAG_LATVIA2, TAG_LATVIA3, TAG_LATVIA4, TAG_LATVIA5};
		for(String tag : Arrays.asList(tags)) {
			int index = 0;
			while(true) {
				index = request.indexOf("<" + tag + ">", index);
				if(index == -1) {
					break;
				}

				int end = request.indexOf("</" + tag + ">", index);
				if(end == -1) {
					return "111300010001";
				} else if(index + tag.length() + 2 == end) {
					++index;
					continue;
				}

				// Parsed as a float, scaled by a million and truncated to int, e.g. "35.5" gives
				// 35500000; a float keeps only about seven significant digits. Non-numeric text
				// throws NumberFormatException out of this method.
				final double lat = Float.parseFloat(request.substring(index + tag.length() + 2, end));
				request.replace(index + tag.length() + 2, end, MyLocation.getLatitudeStr(String.valueOf((int)(lat * 1000000)), false, 2));
				// Stepping one past the open tag's '<' makes the next indexOf find the following
				// occurrence, whatever the length of the replaced text.
				++index;
			}
		}

		// Longitudes go through the same loop, formatted by getLongitudeStr instead.
		tags = new String[] {TAG_STARTLON, TAG_LONVIA1, TAG_LONVIA2, TAG_LONVIA3, TAG_LONVIA4, TAG_LONVIA5};
		for(String tag : Arrays.asList(tags)) {
			int index = 0;
			while(true) {
				index = request.indexOf("<" + tag + ">", index);
				if(index == -1) {
					break;
				}

				int end = request.indexOf("</" + tag + ">", index);
				if(end == -1) {
					return "111300010001";
				} else if(index + tag.length() + 2 == end) {
					++index;
					continue;
				}

				final double lon = Float.parseFloat(request.substring(index + tag.length() + 2, end));
				request.replace(index + tag.length() + 2, end, MyLocation.getLongitudeStr(String.valueOf((int)(lon * 1000000)), false, 2));
				++index;
			}
		}

		// Only the reply's result code decides success; the caller's result builder keeps the full
		// reply either way.
		if(HttpConnector.getInstance().requestXml(result, "14003", request.toString(), context) == 1) {
			String resultCode = new GenericResultCodeParser().parse(result.toString());
			if(IF_RESULT_OK.equals(resultCode)) {
				return "011300010000";
			} else {
				return "111300010004";
			}
		} else {
			return "111300010003";
		}
	}

	/**
	 * マイルート一覧取得IF
	 *
	 */
	public static class MyRouteXmlParser implements IXmlParser<MyRouteResult> {
		/**
		 * Set at the start of every parse and used by the header lookups in getLocations, so those
		 * helpers depend on parse having run first.
		 */
		Resources mResources;

		/* (Javadoc)
		 * @see jp.co.alridor.smartGBOOK.launcher.freetrial.IXmlParser#parse(java.lang.String)
		 */
		@Override
		public MyRouteResult parse(String xmlString) {
			List<FormItem> formItemList = new ArrayList<FormItem>();
			mResources = AppMain.getApp().getResources();
			// Empty input gives code "30" and an empty list without touching the parser.
			if((xmlString == null) || xmlString.isEmpty()){
				return new MyRouteResult(String.valueOf(30), formItemList);
			}
			final XmlPullParser parser = Xml.newPullParser();
			// Stays "" if parseCommonResult throws, so the caller then gets an empty code.
			String resultCode = "";
			try {
				parser.setInput(new StringReader(xmlString));
				resultCode = parseCommonResult(parser);
				if(!resultCode.equals(NewfMyRouteConnector.IF_RESULT_OK)){
					return new MyRouteResult(resultCode, formItemList);
				}
				// parseCommonResult leaves the parser on the element after </RESULT>; if that is
				// not MYROUTEINFOS, the OK code comes back with no routes.
				final boolean inMyRouteInfos = parser.getEventType() == XmlPullParser.START_TAG && TAG_MYROUTEINFOS.equals(parser.getName());
				if(inMyRouteInfos) {
					parser.nextTag();
					// Visits every event to the end of the document; each MYROUTEINFO start hands
					// control to parseMyRouteInfo, which returns on that element's end tag, so
					// next() continues after it.
					while(parser.getEventType() != XmlPullParser.END_DOCUMENT) {
						final String tag = parser.getName();
						if(parser.getEventType() == XmlPullParser.START_TAG && TAG_MYROUTEINFO.equals(tag)) {
							final FormItem formItem = parseMyRouteInfo(parser);
							if(formItem != null) {
								formItemList.add(formItem);
							}
						}
						parser.next();
					}
				}
			} catch (XmlPullParserException e) {
				// Exceptions are only logged; routes collected before the error are still returned
				// with the code already read.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return new MyRouteResult(resultCode, formItemList);
		}

		/**
		 * マイルート情報
		 *
		 * @return FormItem
		 * @throws XmlPullParserException
		 * @throws IOException
		 */
		FormItem parseMyRouteInfo(XmlPullParser parser) throws XmlPullParserException, IOException {
			// Thirty element names in six groups (departure and via 1 to 5), each with ID, name,
			// latitude, longitude and priority; only these are read into the map.
			final String myRouteInfoTags[] = {TAG_START_ID, TAG_STARTNAME, TAG_STARTLAT, TAG_STARTLON, TAG_STARTPRIORITY};
			final String via1Tags[] = {TAG_VIA1_ID, TAG_NAMEVIA1, TAG_LATVIA1, TAG_LONVIA1, TAG_PRIORITY1};
			final String via2Tags[] = {TAG_VIA2_ID, TAG_NAMEVIA2, TAG_LATVIA2, TAG_LONVIA2, TAG_PRIORITY2};
			final String via3Tags[] = {TAG_VIA3_ID, TAG_NAMEVIA3, TAG_LATVIA3, TAG_LONVIA3, TAG_PRIORITY3};
			final String via4Tags[] = {TAG_VIA4_ID, TAG_NAMEVIA4, TAG_LATVIA4, TAG_LONVIA4, TAG_PRIORITY4};
			final String via5Tags[] = {TAG_VIA5_ID, TAG_NAMEVIA5, TAG_LATVIA5, TAG_LONVIA5, TAG_PRIORITY5};
			final Set<String> nameSet = new HashSet<String>();
			nameSet.addAll(Arrays.asList(myRouteInfoTags));
			nameSet.addAll(Arrays.asList(via1Tags));
			nameSet.addAll(Arrays.asList(via2Tags));
			nameSet.addAll(Arrays.asList(via3Tags));
			nameSet.addAll(Arrays.asList(via4Tags));
			nameSet.addAll(Arrays.asList(via5Tags));

			// Prepare map for later use.
			final Map<String, String> map = new HashMap<String, String>();

			String routeNo = null;
			String planName = null;
			FormItem myRoute = null;
			List<FormItem> locations = null;
			// Starts on the MYROUTEINFO start tag; unlisted elements are skipped, and a repeated
			// element overwrites the earlier value.
			do {
				final String tag = parser.getName();
				switch(parser.getEventType()) {
				case XmlPullParser.START_TAG:
					if(TAG_ROUTENO.equals(tag)) {
						// ROUTENO
						routeNo = parser.nextText();
					}else if(TAG_PLANNAME.equals(tag)) {
						// PLANNAME
						planName = parser.nextText();
					} else if(nameSet.contains(tag)) {
						// Location information
						map.put(tag, parser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if(TAG_MYROUTEINFO.equals(tag)) {
						// Don't continue if 1 or more of those tags below are missing,
						// which can cause later process uses empty data and sending wrong location info.
						if(routeNo == null || planName == null || map.size() == 0) {
							// An incomplete route ends here and null is returned, so the next
							// route starts with fresh values.
							return null;
						}
						locations = getLocations(routeNo, planName, map);

						// Don't continue if there is no location in the FormItem
						if(locations.size() != 0) {
							// A route with no complete location is not returned.
							myRoute = new FormItem(routeNo, planName, "", "myroute-dest", 0);
							myRoute.map.put("receives", locations);
							return myRoute;
						}
						return null;
					}
					break;
				}
			} while(!(parser.next() == XmlPullParser.END_DOCUMENT));
			// Reached only if the document ends before </MYROUTEINFO>.
			return null;
		}

		/**
		 * Builds points in fixed order, departure then via 1 to 5, skipping any point whose name,
		 * latitude or longitude is missing; a missing priority becomes "0".
		 */
		private List<FormItem> getLocations(String routeNo, String planName, Map<String, String> map) {
			final List<FormItem> locations = new ArrayList<FormItem>();
			// Departure.
			if(map.containsKey(TAG_STARTNAME) &&
					map.containsKey(TAG_STARTLAT) &&
					map.containsKey(TAG_STARTLON)) {
				locations.add(getLocationItem(routeNo, mResources.getString(R.string.form_msg_departure), 
						map.get(TAG_STARTNAME), map.get(TAG_STARTLAT), map.get(TAG_STARTLON), true,
						map.containsKey(TAG_STARTPRIORITY) ? map.get(TAG_STARTPRIORITY) 
								: ROUTE_COND_RECOMMEND));
			}
			// Via point 1.
			if(map.containsKey(TAG_NAMEVIA1) && 
					map.containsKey(TAG_LATVIA1) &&
					map.containsKey(TAG_LONVIA1)) {
				// A via ID is optional; without one, the destination header is used.
				locations.add(getLocationItem(routeNo, getHeaderStringFromId(map.get(TAG_VIA1_ID)),
						map.get(TAG_NAMEVIA1), map.get(TAG_LATVIA1), map.get(TAG_LONVIA1), false,
						map.containsKey(TAG_PRIORITY1) ? map.get(TAG_PRIORITY1) 
								: ROUTE_COND_RECOMMEND));
			}
			// Via point 2.
			if(map.containsKey(TAG_NAMEVIA2) && 
					map.containsKey(TAG_LATVIA2) &&
					map.containsKey(TAG_LONVIA2)) {
				locations.add(getLocationItem(routeNo, getHeaderStringFromId(map.get(TAG_VIA2_ID)),
						map.get(TAG_NAMEVIA2), map.get(TAG_LATVIA2), map.get(TAG_LONVIA2), false,
						map.containsKey(TAG_PRIORITY2) ? map.get(TAG_PRIORITY2) 
								: ROUTE_COND_RECOMMEND));
			}
			// Via point 3.
			if(map.containsKey(TAG_NAMEVIA3) && 
					map.containsKey(TAG_LATVIA3) &&
					map.containsKey(TAG_LONVIA3)) {
				locations.add(getLocationItem(routeNo, getHeaderStringFromId(map.get(TAG_VIA3_ID)),
						map.get(TAG_NAMEVIA3), map.get(TAG_LATVIA3), map.get(TAG_LONVIA3), false,
						map.containsKey(TAG_PRIORITY3) ? map.get(TAG_PRIORITY3) 
								: ROUTE_COND_RECOMMEND));
			}
			// Via point 4.
			if(map.containsKey(TAG_NAMEVIA4) && 
					map.containsKey(TAG_LATVIA4) &&
					map.containsKey(TAG_LONVIA4)) {
				locations.add(getLocationItem(routeNo, getHeaderStringFromId(map.get(TAG_VIA4_ID)),
						map.get(TAG_NAMEVIA4), map.get(TAG_LATVIA4), map.get(TAG_LONVIA4), false,
						map.containsKey(TAG_PRIORITY4) ? map.get(TAG_PRIORITY4) 
								: ROUTE_COND_RECOMMEND));
			}
			// Via point 5.
			if(map.containsKey(TAG_NAMEVIA5) && 
					map.containsKey(TAG_LATVIA5) &&
					map.containsKey(TAG_LONVIA5)) {
				locations.add(getLocationItem(routeNo, getHeaderStringFromId(map.get(TAG_VIA5_ID)),
						map.get(TAG_NAMEVIA5), map.get(TAG_LATVIA5), map.get(TAG_LONVIA5), false,
						map.containsKey(TAG_PRIORITY5) ? map.get(TAG_PRIORITY5) 
								: ROUTE_COND_RECOMMEND));
			}

			return locations;
		}

		/**
		 * Any ID containing PASS gets the via header; every other ID, null included, gets the
		 * destination header.
		 */
		private String getHeaderStringFromId(String id) {
			if(hasPASS(id)) {
				return mResources.getString(R.string.form_msg_via);
			} else {
				return mResources.getString(R.string.form_msg_destination);
			}
		}

		private boolean hasPASS(String id) {
			return (id != null) && id.contains(ID_PARAM_PASS);
		}

		/**
		 * Each point becomes a "myroute-detail" item keyed by the route number, holding the
		 * header, a "lat,lon" string from getLocationValue and the route condition; "type" =
		 * "depa" is set only for the departure.
		 */
		FormItem getLocationItem(String routeNo, String header, String name, String lat, String lon, boolean isDeparture, String priority) {
			FormItem item = new FormItem(routeNo, name, "", "myroute-detail", 0);
			item.map.put(FORM_KEY_HEADER, header);
			item.map.put("location", MyLocation.getLocationValue(lat, "lat") +
							"," + MyLocation.getLocationValue(lon, "lon"));
			if(isDeparture) {
				item.map.put("type", "depa");
			}
			item.map.put("itemRouteCond", priority);

			return item;
		}
	}

	/**
	 * 結果コード、ステータスを抜き出す
	 *
	 * @param parser
	 * @return String
	 */
	static String parseCommonResult(XmlPullParser parser) throws XmlPullParserException, IOException {

		// Needs a parser at START_DOCUMENT and then exactly SPML, RESULT, CODE; any other layout,
		// or non-whitespace text between tags, makes require or nextTag throw
		// XmlPullParserException.
		parser.require(XmlPullParser.START_DOCUMENT, null, null);
		parser.nextTag();

		parser.require(XmlPullParser.START_TAG, null, TAG_SPML);
		parser.nextTag();

		parser.require(XmlPullParser.START_TAG, null, TAG_RESULT);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, TAG_CODE);
		// safeNextText must leave the parser on </CODE>, which the next require checks.
		final String resultCode = Utility.safeNextText(parser);
		parser.require(XmlPullParser.END_TAG, null, TAG_CODE);
		parser.nextTag();

		parser.require(XmlPullParser.END_TAG, null, TAG_RESULT);
		// This last nextTag leaves the parser on whatever follows </RESULT>, such as MYROUTEINFOS
		// or </SPML>; both callers inspect that position.
		parser.nextTag();

		return resultCode;
	}

	/**
	 * マイルート数カウントのパース
	 * 
	 *
	 */
	static class MyRouteCountParser implements IXmlParser<Integer> {
		/*
		 * (非 Javadoc)
		 * 
		 * @see jp.co.alridor.smartGBOOK.launcher.freetrial.IXmlParser#parse(java.lang.String)
		 */
		@Override
		public Integer parse(String xmlString) {
			// Null means the count could not be read, and the caller reports 111300010001.
			if((xmlString == null) || xmlString.isEmpty()){
				return null;
			}
			List<Integer> routeNoList = new ArrayList<Integer>();
			final XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(new StringReader(xmlString));
				if(!parseCommonResult(parser).equals(NewfMyRouteConnector.IF_RESULT_OK)){
					return null;
				}
				final boolean inMyRouteInfos = parser.getEventType() == XmlPullParser.START_TAG && TAG_MYROUTEINFOS.equals(parser.getName());
				if(!inMyRouteInfos) {
					return 1; // Start from 1 if there is no tag of MyRouteList
				}
				parser.nextTag();
				while(parser.getEventType() != XmlPullParser.END_DOCUMENT) {
					final String tag = parser.getName();
					if((parser.getEventType() == XmlPullParser.START_TAG) && TAG_ROUTENO.equals(tag)) {
						// Collects every ROUTENO in document order; Integer.valueOf throws
						// NumberFormatException on non-numeric text, which is not caught here.
						routeNoList.add(Integer.valueOf(parser.nextText()));
					}
					parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			// Exactly 100 numbers means full. Otherwise the first gap is found assuming ascending
			// order: [] or [2,3] gives 1, [1,2,4] stops at i = 1 since 4 - 2 != 1 and gives 3, and
			// [1,2,3] has no gap and gives 4.
			if (routeNoList.size() == 100) {
				return Integer.MAX_VALUE;
			} else if (routeNoList.isEmpty() || routeNoList.get(0) != 1) {
				return 1;
			} else {
				for (int i = 0; i < routeNoList.size() - 1; i++) {
					if (routeNoList.get(i + 1) - routeNoList.get(i) != 1) {
						return routeNoList.get(i) + 1;
					}
				}
			}
			return routeNoList.size() + 1;
		}
	}
	
	/**
	 * 共通タグの追加
	 *
	 * @param stringBuilder
	 * @return
	 */
	private static boolean putCommonTag(StringBuilder stringBuilder) {
		// 5 + 1 is the length of "<SPML>", so COMMON goes just inside the first SPML open tag.
		final int indexSPML = stringBuilder.indexOf("<" + TAG_SPML + ">");
		if(indexSPML == -1) {
			return false;
		}

		stringBuilder.insert(indexSPML + 5 + 1, "<COMMON />");
		return true;
	}

	private static boolean putRouteNo(StringBuilder stringBuilder, int routeNo) {
		final int indexSPML = stringBuilder.indexOf("<" + TAG_ROUTENO + ">");
		if(indexSPML == -1) {
			return false;
		}

		// 8 + 1 is the length of "<ROUTENO>"; only the first ROUTENO is filled.
		stringBuilder.insert(indexSPML + 8 + 1, routeNo);
		return true;
	}

	private static boolean putPlanName(Context context, StringBuilder stringBuilder, int routeNo) {
		final int indexSPML = stringBuilder.indexOf("<" + TAG_PLANNAME + ">");
		if(indexSPML == -1) {
			return false;
		}

		// 9 + 1 is the length of "<PLANNAME>"; the resource text is inserted as is, ahead of any
		// existing content.
		stringBuilder.insert(indexSPML + 9 + 1, context.getResources().getString(R.string.form_msg_route, routeNo));
		return true;
	}
}
