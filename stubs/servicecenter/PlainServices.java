/*
 * Part of the service-center stand-in (see ServiceCenter): web pages (web login 99003 and the web
 * service keys the app opens in its WebView), the plain text files the app fetches by URL
 * (AppEnd.txt, GengoSetting.txt, the number-plate kana master) and the emergency-call packet
 * server that launcher.net.HelpNetConnector posts to.
 */
package servicecenter;

import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import servicecenter.Accounts.Account;
import servicecenter.ServiceCenter.Answer;
import servicecenter.ServiceCenter.Service;

/** Web pages, text files and the emergency-call server. */
final class PlainServices {

	/** Web page keys of GBService.xml (opened through 99003 or loaded directly). */
	private static final String[] WEB_KEYS = {
		"05001", "05004", "05005", "05007", "05008", "05015", "05101", "05102", "05103", "05201", "05501",
		"05601", "05701", "05801", "05802", "05803", "06001", "06101", "06201", "06202", "06203", "06205",
		"06207", "06209", "06210", "06312", "06401", "10002", "10003", "20002", "61005", "70001", "70002",
		"70003", "80002", "80003", "80010", "99005", "99006", "99007", "99008", "99011",
	};

	private static final Map<String, String> FILES = new ConcurrentHashMap<String, String>();
	private static Map<String, Service> services;

	static {
		// No termination notice is due: the one notice ran in the past.
		FILES.put("AppEnd.txt", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><APPEND><NOTICE_INF>"
				+ "<MESSAGE_NO>0001</MESSAGE_NO><S_DAY>2020/01/01 00:00:00</S_DAY><E_DAY>2020/01/31 23:59:59</E_DAY>"
				+ "<DISPLAY_NUM>1</DISPLAY_NUM><TITLE>メンテナンス</TITLE><MESSAGE>メンテナンスのためサービスを停止しました。</MESSAGE>"
				+ "<CONTROL><BUTTON><TITLE>OK</TITLE><POSITION>1</POSITION><ACTION_A></ACTION_A><ACTION_I></ACTION_I></BUTTON></CONTROL>"
				+ "</NOTICE_INF></APPEND>\n");
		// Japanese eras (first and last year-month of each).
		FILES.put("GengoSetting.txt", "<SMGBML>\n"
				+ era("186801", "191207", "明治") + era("191207", "192612", "大正") + era("192612", "198901", "昭和")
				+ era("198901", "201904", "平成") + era("201905", "299912", "令和") + "</SMGBML>\n");
		// Number-plate offices (office name, plate text, show flag) and the plate kana.
		FILES.put("rikuun-kana.txt", "{\"tblTBLBRNMSR2\":["
				+ office("01", "1", "品川", "品川") + "," + office("01", "1", "練馬", "練馬") + ","
				+ office("02", "1", "横浜", "横浜") + "," + office("05", "1", "大阪", "大阪") + ","
				+ office("09", "0", "旧事務所", "旧") + "],\"kana\":[\"あ\",\"い\",\"う\",\"え\",\"か\",\"き\","
				+ "\"く\",\"け\",\"こ\",\"さ\",\"す\",\"せ\",\"そ\",\"た\",\"ち\",\"つ\",\"て\",\"と\",\"な\",\"に\","
				+ "\"ぬ\",\"ね\",\"の\",\"は\",\"ひ\",\"ふ\",\"ほ\",\"ま\",\"み\",\"む\",\"め\",\"も\",\"や\",\"ゆ\","
				+ "\"よ\",\"ら\",\"り\",\"る\",\"ろ\",\"れ\",\"わ\"]}\n");
	}

	private PlainServices() {
	}

	private static String era(String start, String end, String name) {
		return "<GENGO><YM_ST>" + start + "</YM_ST><YM_EN>" + end + "</YM_EN><NAME>" + name + "</NAME></GENGO>\n";
	}

	private static String office(String area, String show, String name, String text) {
		return "{\"TSPBRNLAGCLF\":\"" + area + "\",\"TSPDVS\":\"1\",\"TBLBRNNME\":\"" + name
				+ "\",\"LSNTXT\":\"" + text + "\",\"SHWGONFLG\":\"" + show + "\"}";
	}

	static void register(Map<String, Service> all) {
		services = all;
		all.put("99003", PlainServices::webLogin);
		// The XML dispatchers: a call reaches a service by its X-Servicekey header.
		all.put("99002", fallback());
		all.put("000000", fallback());
		for (String key : WEB_KEYS) {
			// Each web page here holds only its key as the title and the request path as the text,
			// unlike the portal's pages, which have their own content.
			all.put(key, c -> Answer.html(page("ページ " + key, c.path)));
		}
		for (String file : FILES.keySet()) {
			all.put(file, PlainServices::file);
		}
		all.put("emg_packet_isp.asp", PlainServices::emergencyCall);
	}

	/** @return the service keys this stand-in answers (those of GBService.xml) */
	static TreeSet<String> keys() {
		TreeSet<String> keys = new TreeSet<String>();
		for (String key : services.keySet()) {
			if (key.matches("\\d+")) {
				keys.add(key);
			}
		}
		return keys;
	}

	/** Replaces (or adds) a text file the app fetches by URL, e.g. AppEnd.txt. */
	static void putFile(String name, String text) {
		FILES.put(name, text);
		services.put(name, PlainServices::file);
	}

	/** @return the service for keys no service claims: a 404 */
	static Service fallback() {
		return c -> Answer.status(404, "text/plain", "no such service: " + c.key);
	}

	private static Answer file(Call c) {
		String text = FILES.get(c.key);
		return text == null ? Answer.status(404, "text/plain", "no such file: " + c.key) : Answer.text(text);
	}

	/** 99003: the web login posts the passport and the page (sendURL) it wants. */
	private static Answer webLogin(Call c) throws Exception {
		if (Accounts.byPassport(c.form("X-Passport")) == null) {
			return Answer.html(page("ログインが必要です", "セッションが終了しました。もう一度ログインしてください。"));
		}
		String url = c.form("sendURL");
		String name = url.replaceAll("[?#].*$", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		return Answer.html(page("ページ " + name, url));
	}

	static String page(String title, String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + Spml.esc(title)
				+ "</title></head><body><h1>" + Spml.esc(title) + "</h1><p>" + Spml.esc(text) + "</p></body></html>";
	}

	/**
	 * The emergency-call packet server: E_ID 00 is an emergency call, 11 a test call. It knows
	 * the member by the emergency-service ID (U_ID) and answers the number to call.
	 */
	private static Answer emergencyCall(Call c) {
		String judge = "NG";
		String reason = "unknown emergency-service ID";
		String tel = "";
		for (Account a : Accounts.all()) {
			if (!a.service && c.form("U_ID").length() > 0 && c.form("U_ID").equals(a.profile.get("HELPNET_ID"))) {
				if (!c.form("E_ID").equals("00") && !c.form("E_ID").equals("11")) {
					reason = "unknown call type";
				} else if (c.form("P_TIM1").length() == 0) {
					reason = "no position time";
				} else {
					judge = "OK";
					reason = "";
					tel = c.form("E_ID").equals("00") ? "0120119119" : "0120119000";
				}
			}
		}
		return Answer.xml(Spml.DECLARATION + "<Response><Result><Judge>" + judge + "</Judge><Reason>" + Spml.esc(reason)
				+ "</Reason><Detail></Detail><TelNo>" + tel + "</TelNo></Result></Response>");
	}
}
