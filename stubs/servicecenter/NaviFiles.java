/*
 * Part of the service-center stand-in (see ServiceCenter): the navigation's backup server, 21001
 * (upload a user file: favourites 01, history 02, error notice 09) and 21002 (download it again),
 * as launcher.net.NaviConnector calls them through GNaviActivity.
 */
package servicecenter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import servicecenter.Accounts.Account;
import servicecenter.ServiceCenter.Answer;
import servicecenter.ServiceCenter.Service;

/** Keeps each member's navigation files by kind; the member is known by the SAML assertion of 01016. */
final class NaviFiles {

	static final String UPLOAD_OK = "021000";
	static final String DOWNLOAD_OK = "021000";
	/** No file of that kind was uploaded ("1xx1001"). */
	static final String NOT_FOUND = "1211001";
	/** Missing or unknown argument ("2xx1010"). */
	static final String WRONG_ARGUMENT = "2211010";
	/** No valid ticket. */
	static final String NOT_AUTHORIZED = "2219999";

	/** Card ID → file kind → file data (Base64 or, for kind 09, text) as sent. */
	private static final Map<String, Map<String, String>> FILES = new ConcurrentHashMap<String, Map<String, String>>();

	private NaviFiles() {
	}

	static void register(Map<String, Service> all) {
		all.put("21001", c -> answer(c, true));
		all.put("21002", c -> answer(c, false));
	}

	private static Answer answer(Call c, boolean upload) {
		Account member = null;
		for (Account a : Accounts.all()) {
			if (AuthServices.hasAssertion(a, c.textOr("SAML_TICKET"))) {
				member = a;
			}
		}
		if (member == null) {
			return result(NOT_AUTHORIZED, null);
		}
		String kind = c.textOr("NAV_FILE_KND").trim();
		if (!kind.matches("0[129]")) {
			return result(WRONG_ARGUMENT, null);
		}
		Map<String, String> files = FILES.computeIfAbsent(member.cardId, k -> new ConcurrentHashMap<String, String>());
		if (upload) {
			String data = c.textOr("NAV_DAT");
			if (data.length() == 0) {
				return result(WRONG_ARGUMENT, null);
			}
			files.put(kind, data);
			return result(UPLOAD_OK, null);
		}
		String data = files.get(kind);
		return data == null ? result(NOT_FOUND, null) : result(DOWNLOAD_OK, data);
	}

	private static Answer result(String code, String data) {
		StringBuilder sb = new StringBuilder(Spml.DECLARATION).append("<SPML><RES_CD>").append(code).append("</RES_CD>");
		if (data != null) {
			sb.append("<NAV_DAT>").append(Spml.esc(data)).append("</NAV_DAT>");
		}
		return Answer.xml(sb.append("</SPML>").toString());
	}
}
