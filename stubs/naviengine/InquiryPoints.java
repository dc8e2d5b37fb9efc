/*
 * Stands in for the navigation engine's POI server search (the natives JNI_NE_InquiryPoi_* of
 * jp.co.alridor.smartGBOOK.navi.data.NaviRun, answered by ShadowNaviRun): a small set of points
 * held here (name, genre, address and its code, postal code, phone number, position) and the
 * genre tree the screens browse. Each request picks the points it asks for, nearest first from
 * the position it gives (set order without one), and hands out the page (offset, count) asked.
 * Rows carry the keys the screens read (InquiryPoi.ITEM_*); a point's detail record, the XML
 * elements the detail screens read.
 */
package naviengine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;

final class InquiryPoints {

	/**
	 * The points: name, genre (big:middle[:small] codes), prefecture, city, street, address code
	 * (prefecture 2 digits + city 3), postal code, phone number, WGS84 latitude and longitude.
	 */
	private static final String[][] POINTS = {
		{"Tokyo Tower", "0200000000:0200100000", "Tokyo", "Minato-ku", "Shibakoen 4-2-8", "13103", "1050011",
				"0355550101", "35.65858", "139.74543"},
		{"Shiba Park Gas", "0400000000:0400300000", "Tokyo", "Minato-ku", "Shibakoen 1-5", "13103", "1050011",
				"0355550102", "35.65600", "139.75000"},
		{"Hamamatsucho Mart", "0600000000:0600100000", "Tokyo", "Minato-ku", "Hamamatsucho 2-4", "13103", "1050013",
				"0355550103", "35.65550", "139.75700"},
		{"Station Parking", "0400000000:0400200000:040020001k", "Tokyo", "Chiyoda-ku", "Marunouchi 1-9", "13101",
				"1000005", "0355550104", "35.68000", "139.76600"},
		{"Marunouchi Grill", "0100000000:0100900000:010090001k", "Tokyo", "Chiyoda-ku", "Marunouchi 2-7", "13101",
				"1000005", "0355550105", "35.68200", "139.76400"},
		{"Kyoto Tower", "0200000000:0200100000", "Kyoto", "Shimogyo-ku", "Higashishiokoji 721-1", "26106", "6008216",
				"0755550106", "34.98750", "135.75940"},
		{"Umeda Gas", "0400000000:0400300000", "Osaka", "Kita-ku", "Umeda 3-1", "27127", "5300001",
				"0655550107", "34.70250", "135.49590"},
	};

	/** The genre tree under the big genres: code chain and name. */
	private static final String[][] GENRES = {
		{"0200000000:0200100000", "観光"},
		{"0400000000:0400200000", "駐車場"},
		{"0400000000:0400200000:040020001k", "時間貸駐車場"},
		{"0400000000:0400300000", "ガソリンスタンド"},
		{"0600000000:0600100000", "コンビニ"},
		{"0100000000:0100900000", "レストラン"},
		{"0100000000:0100900000:010090001k", "ファミリーレストラン"},
		{"0100000000:0101000000", "ファストフード"},
		{"0100000000:0101000000:010100002k", "ハンバーガー"},
		{"0500000000:0500800000", "銀行"},
	};

	private InquiryPoints() {
	}

	/** Free word: the name holds the word, within the address code given (prefix). */
	static List<Map<String, String>> freeword(String word, String addressCode, long lat, long lon) {
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (String[] point : POINTS) {
			if (contains(point[0], word) && point[5].startsWith(addressCode == null ? "" : addressCode)) {
				hits.add(row(point));
			}
		}
		return nearestFirst(hits, lat, lon);
	}

	/** Every point as the engine's row: the points it shows on the map (its hit test). */
	static List<Map<String, String>> points() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String[] point : POINTS) {
			rows.add(row(point));
		}
		return rows;
	}

	/**
	 * The detail record of the point with the POI code: the XML elements the detail screens read
	 * (address, telNo1); "" for no such point.
	 */
	static String record(String poiCode) {
		for (String[] point : POINTS) {
			Map<String, String> row = row(point);
			if (row.get(InquiryPoi.ITEM_POICODE).equals(poiCode)) {
				return "<address>" + row.get(InquiryPoi.ITEM_ADDRESS) + "</address><telNo1>" + point[7] + "</telNo1>";
			}
		}
		return "";
	}

	/** The address of the point with the POI code, "" for no such point. */
	static String addressOf(String poiCode) {
		for (Map<String, String> row : points()) {
			if (row.get(InquiryPoi.ITEM_POICODE).equals(poiCode)) {
				return row.get(InquiryPoi.ITEM_ADDRESS);
			}
		}
		return "";
	}

	/** Address: the address holds the word, within the address code given; each row is a final level. */
	static List<Map<String, String>> address(String word, String addressCode) {
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (String[] point : POINTS) {
			Map<String, String> row = row(point);
			if (contains(row.get(InquiryPoi.ITEM_ADDRESS), word)
					&& point[5].startsWith(addressCode == null ? "" : addressCode)) {
				row.put(InquiryPoi.ITEM_ADDR_FULL, row.get(InquiryPoi.ITEM_ADDRESS));
				row.put(InquiryPoi.ITEM_ADDR_FLG, "1");
				hits.add(row);
			}
		}
		return hits;
	}

	/** Postal code or phone number (field 6 or 7), hyphens ignored. */
	static List<Map<String, String>> number(int field, String number) {
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (String[] point : POINTS) {
			if (point[field].equals(number == null ? null : number.replace("-", ""))) {
				hits.add(row(point));
			}
		}
		return hits;
	}

	/**
	 * Genre: the point's genre starts with one of the code chains given (comma separated), within
	 * the address code given.
	 */
	static List<Map<String, String>> genrePoi(String genre, String addressCode, long lat, long lon) {
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (String[] point : POINTS) {
			for (String chain : genre.split(",")) {
				if ((point[1] + ":").startsWith(chain + ":")
						&& point[5].startsWith(addressCode == null ? "" : addressCode)) {
					hits.add(row(point));
					break;
				}
			}
		}
		return nearestFirst(hits, lat, lon);
	}

	/** The middle and small genres under a big genre; a middle genre with small ones has the exist flag. */
	static List<Map<String, String>> genres(String bigCode) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String[] genre : GENRES) {
			String[] codes = genre[0].split(":");
			if (!codes[0].equals(bigCode)) {
				continue;
			}
			Map<String, String> row = new HashMap<String, String>();
			row.put(InquiryPoi.ITEM_NAME, genre[1]);
			row.put(InquiryPoi.ITEM_BIG_GENRE_CODE, codes[0]);
			row.put(InquiryPoi.ITEM_MDL_GENRE_CODE, codes[1]);
			if (codes.length > 2) {
				row.put(InquiryPoi.ITEM_SML_GENRE_CODE, codes[2]);
				row.put(InquiryPoi.ITEM_EXIST_FLAG, "0");
			} else {
				boolean hasSmall = false;
				for (String[] other : GENRES) {
					hasSmall |= other[0].startsWith(genre[0] + ":");
				}
				row.put(InquiryPoi.ITEM_EXIST_FLAG, hasSmall ? "1" : "0");
			}
			rows.add(row);
		}
		return rows;
	}

	private static boolean contains(String text, String word) {
		return word != null && text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
	}

	/** One point as the engine's row: position in engine coordinates (Tokyo datum, ms of arc). */
	private static Map<String, String> row(String[] point) {
		JNITwoLong pos = new JNITwoLong();
		CommonLib.convertWGSToDBCoordinateSystem(CommonLib.degreeToMS(Double.parseDouble(point[9])),
				CommonLib.degreeToMS(Double.parseDouble(point[8])), pos);
		Map<String, String> row = new HashMap<String, String>();
		row.put(InquiryPoi.ITEM_NAME, point[0]);
		// kind:id, as the map and the detail screen read a POI's code (a code without kind is a post)
		row.put(InquiryPoi.ITEM_POICODE, "POI:" + point[6] + point[7]);
		String[] genre = point[1].split(":");
		row.put(InquiryPoi.ITEM_BIG_GENRE_CODE, genre[0]);
		row.put(InquiryPoi.ITEM_MDL_GENRE_CODE, genre[1]);
		row.put(InquiryPoi.ITEM_TOD_NAME, point[2]);
		row.put(InquiryPoi.ITEM_SHK_NAME, point[3]);
		row.put(InquiryPoi.ITEM_ADDRESS, point[2] + " " + point[3] + " " + point[4]);
		row.put(InquiryPoi.ITEM_ADDR_CODE, point[5]);
		row.put(InquiryPoi.ITEM_ZIPCODE, point[6]);
		row.put(InquiryPoi.ITEM_TEL_NUMBER, point[7]);
		row.put(InquiryPoi.ITEM_LONGITUDE, Long.toString(pos.getM_lLong()));
		row.put(InquiryPoi.ITEM_LATITUDE, Long.toString(pos.getM_lLat()));
		return row;
	}

	/** Sorts by distance from the position (engine coordinates); no position (0) keeps the set order. */
	private static List<Map<String, String>> nearestFirst(List<Map<String, String>> hits, final long lat,
			final long lon) {
		if (lat != 0 && lon != 0) {
			Collections.sort(hits, new Comparator<Map<String, String>>() {
				@Override
				public int compare(Map<String, String> a, Map<String, String> b) {
					return Double.compare(distance(a, lat, lon), distance(b, lat, lon));
				}
			});
		}
		return hits;
	}

	private static double distance(Map<String, String> row, long lat, long lon) {
		double dLat = Long.parseLong(row.get(InquiryPoi.ITEM_LATITUDE)) - lat;
		double dLon = (Long.parseLong(row.get(InquiryPoi.ITEM_LONGITUDE)) - lon) * Math.cos(lat / 3600000.0 * Math.PI / 180);
		return dLat * dLat + dLon * dLon;
	}
}
