/*
 * Stateless static helpers for text cleanup, input checks, number and my car log value formatting,
 * degree conversion, screen metrics and date display; the private constructor keeps the class from
 * being instantiated. The date display methods share parseDigits, which strips everything but
 * digits and reads the rest as yyyyMMddHHmmss, and format, which prints in a given zone; of these,
 * only formatDateUTC reads its input as UTC. The my car log number methods share toDecimal, whose
 * null for non-numbers makes each caller return the raw text, and formatNumber, which rounds, caps
 * and prints. The only stored state is the timeline icon size in SharedPreferences.
 */
package jp.co.alridor.smartGBOOK.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import jp.co.alridor.smartGBOOK.launcher.append.GengoSettingBean;

/**
 * 共通ユーティリティ（文字列・数値・日時の整形と入力チェック）
 */
public class Utility {

	/** 日本時間 */
	private static final TimeZone TZ_JST = TimeZone.getTimeZone("Asia/Tokyo");
	/** 協定世界時 */
	private static final TimeZone TZ_UTC = TimeZone.getTimeZone("UTC");
	/** サーバ日時の形式（数字のみ） */
	private static final String PATTERN_SERVER = "yyyyMMddHHmmss";
	/** タイムライン設定の保存先 */
	private static final String PREF_TIMELINE = "PrefTimeLineInfo";
	/**
	 * Read and written only by the icon size getter and setter below, under the PREF_TIMELINE
	 * file.
	 */
	private static final String KEY_ICON_SIZE = "iconSize";
	/** メールアドレス */
	private static final Pattern MAIL_ADDRESS = Pattern.compile(
			"^[A-Za-z0-9!#$%&'*+/=?^_`{|}~.-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

	private Utility() {
	}

	//==========================================================
	// 文字列
	//==========================================================
	/**
	 * 前後の半角・全角空白を取り除く（nullは空文字）
	 */
	public static String trim(Context context, String str) {
		if (str == null) {
			return "";
		}
		int start = 0;
		int end = str.length();
		while (start < end && isSpace(str.charAt(start))) {
			start++;
		}
		while (end > start && isSpace(str.charAt(end - 1))) {
			end--;
		}
		return str.substring(start, end);
	}

	/**
	 * DCM本人確認項目の空白除去（前後と途中の半角・全角空白を取り除く、nullは空文字）
	 */
	public static String dcmTrim(Context context, String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			if (!isSpace(str.charAt(i))) {
				sb.append(str.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Treats every char up to U+0020 as blank, so tabs, newlines and other control characters too,
	 * plus the ideographic space U+3000.
	 */
	private static boolean isSpace(char c) {
		return c <= ' ' || c == '\u3000';
	}

	/**
	 * 先頭が指定文字のとき、その1文字を置き換える（"05" → "5"）
	 */
	public static String replaceStr(String str, char target, String replacement) {
		// Only the first character is replaced, so "005" becomes "05"; null, empty and
		// non-matching strings come back as given.
		if (str == null || str.length() == 0 || str.charAt(0) != target) {
			return str;
		}
		return replacement + str.substring(1);
	}

	/**
	 * XML/HTMLの特殊文字をエスケープする
	 */
	public static String escape(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			// Each character is looked at once and the output is not rescanned, so calling escape
			// twice turns "&" into "&amp;amp;".
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
	 * 改行・タブを空白にする（表示・送信用の1行化）
	 */
	public static String escape2(String str) {
		if (str == null) {
			return "";
		}
		// "\r\n" is replaced first so a Windows line break becomes one space, not two.
		return str.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
	}

	/**
	 * 文字実体参照・改行タグを元の文字に戻す
	 */
	public static String decode(String str) {
		if (str == null) {
			return "";
		}
		// &amp; is decoded last so "&amp;lt;" yields the literal "&lt;" rather than "<"; a br tag
		// in any case, with or without a slash, becomes a newline.
		return str.replaceAll("(?i)<br\\s*/?>", "\n")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&apos;", "'").replace("&nbsp;", " ")
				.replace("&amp;", "&");
	}

	/**
	 * URLエンコード（UTF-8）
	 */
	public static String urlEncode(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * 次のテキストを取得し、終了タグまで進める（子要素があっても例外にしない）
	 */
	public static String safeNextText(XmlPullParser parser) throws XmlPullParserException, IOException {
		String result = parser.nextText();
		// If nextText leaves the parser somewhere other than an END_TAG, nextTag moves it to the
		// next tag so the caller's loop continues from a tag.
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.nextTag();
		}
		return result;
	}

	/**
	 * POI名称の整形（前後の空白と改行を除く）
	 */
	public static String poiNameFormat(String name) {
		// escape2 runs first so line breaks become spaces, which trim then removes at the ends:
		// "\nA " becomes "A".
		return trim(null, escape2(name));
	}

	/**
	 * POI住所の整形（前後の空白と改行を除く）
	 */
	public static String poiAddressFormat(String address) {
		return trim(null, escape2(address));
	}

	/**
	 * 氏名の一部（姓・名）の整形（前後の空白を除き、途中の半角空白を全角にする）
	 */
	public static String formatNamePart(Context context, String name) {
		// Only half-width spaces become U+3000; runs of spaces stay runs, unlike formatName.
		return trim(context, name).replace(' ', '\u3000');
	}

	/**
	 * 氏名の整形（前後の空白を除き、連続する空白を全角空白1つにする）
	 */
	public static String formatName(Context context, String name) {
		return trim(context, name).replaceAll("[ \u3000]+", "\u3000");
	}

	/**
	 * 電話番号の整形（数字以外を除く。国番号+81は0に戻す）
	 */
	public static String formatTelephoneNumber(String tel) {
		if (tel == null) {
			return "";
		}
		// +81 is swapped for 0 before stripping, so "+81-3-1111" becomes "0-3-1111" and then
		// "031111"; a +81 anywhere else keeps its digits.
		String digits = tel.startsWith("+81") ? "0" + tel.substring(3) : tel;
		return digits.replaceAll("[^0-9]", "");
	}

	/**
	 * 電話番号として使える文字列を返す（数字・ハイフン以外を含む、または数字が無い場合は空文字）
	 */
	public static String isValidtelNo(String tel) {
		if (tel == null) {
			return "";
		}
		String t = tel.trim();
		// Only digits and hyphens with at least one digit pass; "--" or "12a" give "", and the
		// trimmed text is what is returned.
		if (!t.matches("[0-9\\-]*[0-9][0-9\\-]*")) {
			return "";
		}
		return t;
	}

	//==========================================================
	// 入力チェック
	//==========================================================
	/**
	 * 半角数字のみか
	 */
	public static boolean isNum(String str) {
		return str != null && str.length() > 0 && str.matches("[0-9]+");
	}

	/**
	 * ログインパスワードに使える文字（半角英数記号）のみか
	 */
	public static boolean isValidLoginPassword(String password) {
		if (password == null || password.length() == 0) {
			return false;
		}
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			// 0x21 to 0x7e is printable ASCII without the space; anything else, including
			// full-width characters, fails.
			if (c < 0x21 || c > 0x7e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * メールアドレスの形式か
	 */
	public static boolean isValidEmailAddress(String address) {
		// The domain needs at least one dot, so "user@host" is rejected.
		return address != null && MAIL_ADDRESS.matcher(address).matches();
	}

	/**
	 * 全角文字のみか（空文字はtrue）
	 */
	public static boolean chkZen(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (isHankaku(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 全角カタカナ（長音・全角空白を含む）のみか
	 */
	public static boolean chkZenkakuKana(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Accepts U+30A1 to U+30F6 (small and voiced katakana included), the long mark U+30FC,
			// the middle dot U+30FB and U+3000; an empty string passes.
			if (!((c >= '\u30a1' && c <= '\u30f6') || c == '\u30fc' || c == '\u30fb' || c == '\u3000')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 全角文字を含むか
	 */
	public static boolean isZenkakuIncluded(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!isHankaku(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isHankaku(char c) {
		// Half-width means every char up to '~' (ASCII, controls included) or the half-width
		// katakana block U+FF61 to U+FF9F; everything else counts as full-width.
		return c <= '\u007e' || (c >= '\uff61' && c <= '\uff9f');
	}

	/**
	 * 存在しない日付か（数値でない場合も含む）
	 */
	public static boolean isInvalidDate(String year, String month, String day) {
		if (!isNum(year) || !isNum(month) || !isNum(day)) {
			return true;
		}
		Calendar cal = Calendar.getInstance();
		// Non-lenient mode makes getTime throw for out-of-range fields, so month 2 day 30 or month
		// 13 is reported invalid; clear drops the current time so only the three given fields
		// matter.
		cal.setLenient(false);
		cal.clear();
		try {
			cal.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
			cal.getTime();
		} catch (IllegalArgumentException e) {
			return true;
		}
		return false;
	}

	/**
	 * バージョン文字列（"1.2.10"）の比較
	 * @return v1が小さければ負、等しければ0、大きければ正
	 */
	public static int compareTo(String v1, String v2) {
		String[] a = (v1 == null ? "" : v1).split("\\.");
		String[] b = (v2 == null ? "" : v2).split("\\.");
		int n = Math.max(a.length, b.length);
		for (int i = 0; i < n; i++) {
			// Missing parts count as 0 and each part goes through parseInt, so "1.2" equals
			// "1.2.0", "1.10" is above "1.9", and a non-numeric part counts as 0.
			int x = i < a.length ? parseInt(a[i]) : 0;
			int y = i < b.length ? parseInt(b[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	//==========================================================
	// 数値
	//==========================================================
	/**
	 * 整数へ変換（変換できない場合は0、小数は切り捨て）
	 */
	public static int parseInt(String str) {
		if (str == null) {
			return 0;
		}
		String s = str.trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				// Fallback for decimal or exponent text: "3.7" gives 3, "-3.7" gives -3, "1e3"
				// gives 1000; a value past the int range is clamped to Integer.MAX_VALUE or
				// MIN_VALUE by the cast.
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/**
	 * 実数へ変換（変換できない場合は0）
	 */
	public static double parseDouble(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 緯度経度の文字列化（小数点以下6桁）
	 */
	public static String formatDouble(double value) {
		// Locale.US keeps '.' as the decimal separator whatever the device locale.
		return String.format(Locale.US, "%.6f", value);
	}

	/**
	 * 3桁ごとにカンマを入れる（"1234567" → "1,234,567"）
	 */
	public static String insertComma(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		String sign = "";
		String s = str;
		if (s.startsWith("-") || s.startsWith("+")) {
			sign = s.substring(0, 1);
			s = s.substring(1);
		}
		// Anything but plain digits after the sign, such as "1234.5", is returned unchanged.
		if (!isNum(s)) {
			return str;
		}
		StringBuilder sb = new StringBuilder(s);
		// Commas go in from the right: "1234567" gets one at 4 then at 1, giving "1,234,567"; i >
		// 0 stops a leading comma when the length is a multiple of 3.
		for (int i = sb.length() - 3; i > 0; i -= 3) {
			sb.insert(i, ',');
		}
		return sign + sb.toString();
	}

	/**
	 * マイカーログの数値表示
	 * @param value 値
	 * @param comma 3桁カンマを入れる
	 * @param limit 整数部が桁数を超えたら上限値（9の並び）にする
	 * @param digits 整数部の桁数
	 * @param decimals 小数部の桁数（四捨五入）
	 */
	public static String formatMycarLogNumber(String value, boolean comma, boolean limit, int digits, int decimals) {
		BigDecimal number = toDecimal(value);
		if (number == null) {
			// Non-numeric text is shown as is, null as an empty string.
			return value == null ? "" : value;
		}
		return formatNumber(number, comma, limit, digits, decimals);
	}

	/**
	 * マイカーログの比較値表示（正の値に"+"を付ける）
	 */
	public static String formatMycarLogComparison(String value, boolean comma, boolean limit, int digits, int decimals) {
		BigDecimal number = toDecimal(value);
		if (number == null) {
			return value == null ? "" : value;
		}
		String text = formatNumber(number, comma, limit, digits, decimals);
		// The sign test uses the value before rounding, so 0.04 at one decimal prints "+0.0".
		return number.signum() > 0 ? "+" + text : text;
	}

	/**
	 * マイカーログの時間表示（分の値を時間で表示、上限を超えたら上限の文字列）
	 * @param value 時間（分）
	 * @param digits 整数部の桁数
	 * @param max 上限の表示（小数桁・カンマの形式もこれに合わせる）
	 */
	public static String formatMycarLogTime(String value, int digits, String max) {
		BigDecimal number = toDecimal(value);
		if (number == null) {
			return value == null ? "" : value;
		}
		int point = max.indexOf('.');
		// Decimal places come from max: "999.9" gives 1, while "9,999" gives 0 and also turns on
		// commas below.
		int decimals = point < 0 ? 0 : max.length() - point - 1;
		BigDecimal maxValue = toDecimal(max.replace(",", ""));
		// Minutes become hours rounded half-up: 125 minutes at one decimal is 2.0833 and so 2.1.
		number = number.divide(new BigDecimal(60), decimals, RoundingMode.HALF_UP);
		// The max string is shown either when the hours exceed max or when the integer part has
		// more than digits digits.
		if ((maxValue != null && number.compareTo(maxValue) > 0)
				|| number.abs().toBigInteger().toString().length() > digits) {
			return max;
		}
		return formatNumber(number, max.indexOf(',') >= 0, false, digits, decimals);
	}

	private static BigDecimal toDecimal(String value) {
		if (value == null) {
			return null;
		}
		try {
			// Commas and surrounding whitespace are removed before parsing, so " 1,234.5 " gives
			// 1234.5.
			return new BigDecimal(value.trim().replace(",", ""));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String formatNumber(BigDecimal number, boolean comma, boolean limit, int digits, int decimals) {
		BigDecimal rounded = number.setScale(decimals, RoundingMode.HALF_UP);
		// Rounding comes before the digit check: with digits 3 and decimals 1, 999.96 rounds to
		// 1000.0, which has four integer digits and so becomes 999.9.
		if (limit && rounded.abs().toBigInteger().toString().length() > digits) {
			StringBuilder nines = new StringBuilder();
			for (int i = 0; i < digits; i++) {
				nines.append('9');
			}
			if (decimals > 0) {
				nines.append('.');
				for (int i = 0; i < decimals; i++) {
					nines.append('9');
				}
			}
			rounded = new BigDecimal(nines.toString());
		}
		// E.g. comma true with decimals 2 gives "#,##0.00"; US symbols keep '.' and ',' fixed.
		StringBuilder pattern = new StringBuilder(comma ? "#,##0" : "0");
		if (decimals > 0) {
			pattern.append('.');
			for (int i = 0; i < decimals; i++) {
				pattern.append('0');
			}
		}
		DecimalFormat format = new DecimalFormat(pattern.toString(),
				java.text.DecimalFormatSymbols.getInstance(Locale.US));
		return format.format(rounded);
	}

	/**
	 * 度（10進）を度分秒（"D.M.S.sss"）に変換
	 * @param degree 度
	 * @param type "lat" / "lon"
	 */
	public static String convertDegreeToDMS(String degree, String type) {
		BigDecimal value = toDecimal(degree);
		if (value == null) {
			return "";
		}
		long millis = value.abs().multiply(new BigDecimal(3600000)).setScale(0, RoundingMode.HALF_UP).longValue();
		long d = millis / 3600000;
		long m = (millis / 60000) % 60;
		long s = (millis / 1000) % 60;
		long ms = millis % 1000;
		return String.format(Locale.US, "%s%d.%02d.%02d.%03d", value.signum() < 0 ? "-" : "", d, m, s, ms);
	}

	/**
	 * 度分秒（"D.M.S.sss"）を度（10進）に変換
	 * @param dms 度分秒
	 * @param type "lat" / "lon"
	 */
	public static String convertDMSToDegree(String dms, String type) {
		if (dms == null || dms.length() == 0) {
			return "";
		}
		boolean minus = dms.startsWith("-");
		String[] parts = (minus ? dms.substring(1) : dms).split("\\.");
		if (parts.length < 3) {
			// Text with fewer than three dot-separated parts is returned unchanged.
			return dms;
		}
		double degree = parseInt(parts[0]) + parseInt(parts[1]) / 60.0
				+ (parseInt(parts[2]) + (parts.length > 3 ? parseInt(parts[3]) / 1000.0 : 0)) / 3600.0;
		return formatDouble(minus ? -degree : degree);
	}

	//==========================================================
	// 画面
	//==========================================================
	/**
	 * 画面の幅（ピクセル）
	 */
	public static int getDisplayWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/**
	 * dipをピクセルに変換
	 */
	public static int dip2px(int dip, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to nearest: 3 dip at density 1.5 is
		// 4.5 + 0.5, so 5 px.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * タイムラインのアイコンサイズ（未設定はnull）
	 */
	public static String getTimeLineIconSize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_TIMELINE, Context.MODE_PRIVATE);
		return prefs.getString(KEY_ICON_SIZE, null);
	}

	/**
	 * タイムラインのアイコンサイズを保存
	 */
	public static void setTimeLineIconSize(Context context, String size) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_TIMELINE, Context.MODE_PRIVATE);
		prefs.edit().putString(KEY_ICON_SIZE, size).commit();
	}

	//==========================================================
	// 日時
	//==========================================================
	/**
	 * 現在時刻（UTC、"HHmmss"）
	 */
	public static String getNowTimeStringUTC() {
		return format(new Date(), "HHmmss", TZ_UTC);
	}

	/**
	 * 現在日時（UTC、"yyyyMMddHHmmss"）
	 */
	public static String getNowDatetimeStringUTC() {
		return format(new Date(), PATTERN_SERVER, TZ_UTC);
	}

	/**
	 * 現在日時（UTC、ISO 8601 "yyyy-MM-dd'T'HH:mm:ss'Z'"）
	 */
	public static String getNowDatetimeStringUTCwithZ() {
		return format(new Date(), "yyyy-MM-dd'T'HH:mm:ss'Z'", TZ_UTC);
	}

	/**
	 * 日時の表示（"yyyy/MM/dd HH:mm"）
	 */
	public static String formatDateGLink(String date) {
		Date d = parseDigits(date, TZ_JST);
		// Text parseDigits cannot read is shown as given, null as an empty string.
		return d == null ? (date == null ? "" : date) : format(d, "yyyy/MM/dd HH:mm", TZ_JST);
	}

	/**
	 * 日付の表示（"yyyy/MM/dd"）
	 */
	public static String formatDateDateGLink(String date) {
		Date d = parseDigits(date, TZ_JST);
		return d == null ? (date == null ? "" : date) : format(d, "yyyy/MM/dd", TZ_JST);
	}

	/**
	 * 日時の表示（月・日・時の先頭の0を空白にする："yyyy/ M/ d  H:mm"）
	 */
	public static String formatDateSpacePadding(String date) {
		Date d = parseDigits(date, TZ_JST);
		if (d == null) {
			return date == null ? "" : date;
		}
		Calendar c = Calendar.getInstance(TZ_JST);
		c.setTime(d);
		// %2d pads with a space, so month 3 shows as " 3" and hour 9 as " 9"; minutes keep their
		// zero.
		return String.format(Locale.US, "%d/%2d/%2d %2d:%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	/**
	 * 日時の表示（"yyyy/MM/dd HH:mm"）
	 */
	public static String formatDate(String date) {
		return formatDateGLink(date);
	}

	/**
	 * UTCの日時を日本時間で表示（"yyyy/MM/dd HH:mm"）
	 */
	public static String formatDateUTC(String date) {
		Date d = parseDigits(date, TZ_UTC);
		// Input is read as UTC and printed in Japan time, nine hours ahead: 15:00 UTC shows as
		// 00:00 of the next day.
		return d == null ? (date == null ? "" : date) : format(d, "yyyy/MM/dd HH:mm", TZ_JST);
	}

	/**
	 * 日付（"yyyyMMdd"）を"yyyy年M月d日"で表示
	 */
	public static String formatCangeDate(String date) {
		Date d = parseDigits(date, TZ_JST);
		// M and d are not padded: month 3, day 5 print as 3月5日.
		return d == null ? (date == null ? "" : date) : format(d, "yyyy年M月d日", TZ_JST);
	}

	/**
	 * 日時を指定形式で表示
	 */
	public static String formatData(String date, String pattern) {
		Date d = parseDigits(date, TZ_JST);
		return d == null ? (date == null ? "" : date) : format(d, pattern, TZ_JST);
	}

	/**
	 * マイカーログの日時を指定形式で表示
	 */
	public static String formatMycarLogDateTime(String date, String pattern) {
		return formatData(date, pattern);
	}

	/**
	 * 日時（数字の並び）をミリ秒に変換（変換できない場合は0）
	 */
	public static long parseTimeMillis(String date) {
		Date d = parseDigits(date, TZ_JST);
		return d == null ? 0 : d.getTime();
	}

	/**
	 * 日本時間として指定形式で解析（失敗時はnull）
	 */
	public static Date getJSTDataWithFormat(String date, String pattern) {
		if (date == null) {
			return null;
		}
		// SimpleDateFormat is lenient by default and parse(String) may stop before the end, so
		// loose or trailing text can still yield a Date.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.JAPAN);
		format.setTimeZone(TZ_JST);
		try {
			return format.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 年月（"yyyyMM"）を和暦（"平成1年1月"）で表示
	 */
	public static String parseyyyyMMtoJP(String yyyyMM, List<GengoSettingBean> gengoList) {
		// Only the first six characters are used and they must be digits; anything shorter or
		// non-numeric is returned as given.
		if (yyyyMM == null || yyyyMM.length() < 6 || !isNum(yyyyMM.substring(0, 6))) {
			return yyyyMM == null ? "" : yyyyMM;
		}
		int ym = Integer.parseInt(yyyyMM.substring(0, 6));
		int month = ym % 100;
		if (gengoList != null) {
			for (GengoSettingBean gengo : gengoList) {
				Integer start = gengo.getYmStart();
				Integer end = gengo.getYmEnd();
				// The first era whose start is at or before ym, with no end or an end at or after
				// it, wins, so list order matters where ranges overlap.
				if (start != null && ym >= start && (end == null || ym <= end)) {
					return gengo.getName() + (ym / 100 - gengo.getYyyyStart()) + "年" + month + "月";
				}
			}
		}
		// With no matching era the Western year is printed, e.g. 199912 gives "1999年12月".
		return (ym / 100) + "年" + month + "月";
	}

	/**
	 * 数字以外を除いた日時（年月日[時分秒]）を解析
	 */
	private static Date parseDigits(String date, TimeZone zone) {
		if (date == null) {
			return null;
		}
		String digits = date.replaceAll("[^0-9]", "");
		// Needs at least yyyyMMdd; digits past 14 are cut, and missing time digits are padded with
		// zeros, so "yyyy/MM/dd" input means midnight.
		if (digits.length() < 8) {
			return null;
		}
		if (digits.length() > 14) {
			digits = digits.substring(0, 14);
		}
		while (digits.length() < 14) {
			digits += "0";
		}
		SimpleDateFormat format = new SimpleDateFormat(PATTERN_SERVER, Locale.US);
		format.setTimeZone(zone);
		// Non-lenient parsing rejects out-of-range fields such as month 13 or minute 60 instead of
		// rolling them over.
		format.setLenient(false);
		try {
			return format.parse(digits);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(Date date, String pattern, TimeZone zone) {
		// A new formatter per call, since SimpleDateFormat keeps mutable state and these helpers
		// are static.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.JAPAN);
		format.setTimeZone(zone);
		return format.format(date);
	}
}
