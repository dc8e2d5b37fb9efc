/*
 * Part of the service-center stand-in (see ServiceCenter): sign-in (99001, ID/password, G-PIN and
 * passport), member registration and settings (01002-01019) and the emergency-service enrolment
 * (01004-01007) as launcher.net.AuthConnector and HelpNetConnector call them.
 */
package servicecenter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import servicecenter.Accounts.Account;
import servicecenter.ServiceCenter.Answer;
import servicecenter.ServiceCenter.Service;

/** Sign-in and account services. */
final class AuthServices {

	static final String OK = "001000";
	static final String WRONG_ID = "101002";
	static final String WRONG_PIN = "101004";
	static final String TOS_NEEDED = "101006";
	static final String AUTO_LOGIN_EXPIRED = "101011";
	static final String NO_RESET_TARGET = "101018";
	static final String TOKEN_INVALID = "201005";
	static final String WRONG_INPUT = "201001";

	/** Terms of service the sign-in and 01012 hand out. */
	static final String AGREEMENT = "会員サービスの利用規約（代用の文面）。";

	private AuthServices() {
	}

	static void register(Map<String, Service> services) {
		services.put("99001", AuthServices::login);
		services.put("01002", c -> member(c, a -> entry(c, a)));
		services.put("01003", c -> member(c, a -> update(c, a)));
		services.put("01004", c -> member(c, a -> Spml.result(OK).el("HELPNET_AGREEMENT_CONTENT",
				"緊急通報サービスの利用規約（代用の文面）。").end()));
		services.put("01005", c -> member(c, AuthServices::helpNetUserInfo));
		services.put("01006", c -> member(c, a -> helpNetEntry(c, a)));
		services.put("01007", c -> member(c, AuthServices::helpNetTested));
		services.put("01012", c -> member(c, a -> Spml.result(OK).el("AGREEMENT_CONTENT", AGREEMENT).end()));
		services.put("01013", c -> member(c, a -> registerPreMember()));
		services.put("01015", c -> member(c, a -> registerPreMember()));
		services.put("01014", c -> member(c, a -> updatePreMember(c, a)));
		services.put("01016", c -> member(c, a -> Spml.result(OK).el("ASSERTION", issueAssertion(a)).end()));
		services.put("01017", AuthServices::sendResetMail);
		services.put("01018", AuthServices::resetPassword);
		services.put("01019", c -> member(c, a -> changePassword(c, a)));
	}

	/** Body of a service that needs a session. */
	interface MemberService {
		String answer(Account account) throws Exception;
	}

	/**
	 * Runs a service for the account of the call's passport. Without a known passport the call is
	 * refused with HTTP 401, which the app reports as a communication error.
	 */
	static Answer member(Call call, MemberService service) throws Exception {
		Account account = call.account();
		if (account == null) {
			return Answer.status(401, "text/plain", "no valid passport");
		}
		synchronized (account) {
			return Answer.xml(service.answer(account));
		}
	}

	/** Fills the member data of a new account. */
	static void initProfile(Account a) {
		Map<String, String> p = a.profile;
		p.put("USER_ID", a.id);
		p.put("CARD_ID", a.cardId);
		p.put("USER_TYPE", "1");
		p.put("TELEMA_TYPE", "1");
		p.put("NAVI_STATUS", "1");
		p.put("NAVI_PLAN", "0");
		p.put("PRE_FLAG", "0");
		p.put("TEL_NO", "09012345678");
		p.put("MAIL_ADDRESS", a.id + "@example.com");
		p.put("HELPNET_STS", "0");
		p.put("HELPNET_ID", "");
		// the operator numbers per caller (full service, hybrid navi, voice agent), as JSON
		p.put("OPS_CENTER_TEL_NO", "{\"znnryoku_tel\":\"0120000001\",\"hybridnavi_tel\":\"0120000002\",\"va_tel\":\"0120000003\"}");
		p.put("OPS_NAVI_FLAG", "0");
		p.put("G_SECURITY_FLAG", "0");
		p.put("ESPO_USE", "1");
		p.put("ECODRIADVICE_USE", "0");
		p.put("HEALTH_CHECK_REPORT_FLAG", "0");
		p.put("CUSTOMIZE_FLAG", "0");
		p.put("MYCARFINDER_USE_FLAG", "0");
		p.put("PDS_CONTRACT_FLAG", "1");
		p.put("NAVI_FREE_LIMIT_DATE", "");
		p.put("DCM_TYPE", "0");
		p.put("USE_START_STATUS", "9");
		p.put("VIN", "NHP10-0012345");
		p.put("DCM_SERIAL", "DCM0012345");
		// the member's name as the center keeps it: family and given name, a full-width space between
		p.put("MEM_NAME", "試験\u3000太郎");
		p.put("MEM_NAME_KANA_SEI", "テスト");
		p.put("MEM_NAME_KANA_MEI", "タロウ");
		p.put("MEM_SEX", "1");
		p.put("MEM_BIRTHDAY", "19800101");
	}

	/** 99001: sign-in with ID/password (PIN=0), G-PIN (PIN=1) or the passport of a session. */
	static Answer login(Call call) {
		String pin = call.headerField("Authorization", "PIN");
		Account account;
		String refusal;
		boolean byPassport = false;
		if ("0".equals(pin)) {
			account = Accounts.byId(call.headerField("Authorization", "ID"));
			if (account != null && !account.password.equals(call.headerField("Authorization", "PASS"))) {
				account = null;
			}
			refusal = WRONG_ID;
		} else if ("1".equals(pin)) {
			account = Accounts.byGpin(call.headerField("Authorization", "GPIN"));
			refusal = WRONG_PIN;
		} else {
			account = call.account();
			refusal = AUTO_LOGIN_EXPIRED;
			byPassport = true;
		}
		if (account == null) {
			return Answer.xml(Spml.result(refusal).end());
		}
		String passport = byPassport ? call.header("X-Passport") : Accounts.issuePassport(account);
		Spml s;
		synchronized (account) {
			if (account.service) {
				s = Spml.result(account.profile.get("LOGIN_CODE")).el("USER_ID", account.profile.get("USER_ID"))
						.el("AGREEMENT_CONTENT", AGREEMENT);
			} else {
				s = memberData(Spml.result(Terminals.loginCode(account, call)), account, call);
				Terminals.write(s, account);
			}
		}
		s.xml(serviceKeys());
		return Answer.xml(s.end()).header("X-Set-Passport", passport);
	}

	/** Writes the member data that AuthConnector.receiveLogin reads. */
	static Spml memberData(Spml s, Account a, Call call) {
		for (Map.Entry<String, String> e : a.profile.entrySet()) {
			if (!e.getKey().startsWith("MEM_")) {
				s.el(e.getKey(), e.getValue());
			}
		}
		s.el("PASSWORD", a.password);
		s.el("AGREEMENT_CONTENT", AGREEMENT);
		s.open("CAR_INFO").el("CAR_NAME", "サンプルカー").el("REG_NO", "品川 300 あ 12-34")
				.el("TELEMA_CONTRACT_START_DATE", "20240401").el("SERVICE_PLAN_ID", "GB61").close("CAR_INFO");
		Spml info = Spml.raw().xml("<SPML><CODE>015000</CODE><NEWINFO>");
		for (Map<String, String> feed : a.feeds) {
			info.open("INFO").el("DATE", feed.get("DateTime")).el("TITLE", feed.get("Title"))
					.el("MESSAGE", feed.get("Body")).close("INFO");
		}
		info.xml("</NEWINFO>").el("TRIALSTATE", a.trialState).el("TRIALENDDATE", a.trialEndDate)
				.el("EXPIRATIONDATE", "").xml("</SPML>");
		s.el("DA_RELATION_INFO", info.toString());
		// The newest version is the one the app runs: no update is offered or forced.
		String appVersion = call.headerField("X-Smartgbook", "appver");
		if (appVersion != null && appVersion.length() > 0) {
			s.el("ANDROID_APP_VER", appVersion).el("ANDROID_COM_APP_VER", appVersion);
		}
		return s;
	}

	/**
	 * @return the SERVICEKEY document of the login answer: every key of the app's GBService.xml
	 *         asset and every key this stand-in serves, each pointing at this server
	 */
	static String serviceKeys() {
		Map<String, String> attributes = new TreeMap<String, String>();
		String pickups = "";
		File asset = new File("src/main/assets/GBService.xml");
		if (asset.isFile()) {
			try {
				String text = new String(Files.readAllBytes(asset.toPath()), StandardCharsets.UTF_8);
				Matcher m = Pattern.compile("<ServiceKey([^>]*)>([^<]*)</ServiceKey>").matcher(text);
				while (m.find()) {
					attributes.put(m.group(2).trim(), m.group(1).replaceAll("\\s*URL=\"[^\"]*\"", ""));
				}
				Matcher p = Pattern.compile("<PICKUP[^>]*>[^<]*</PICKUP>").matcher(text);
				StringBuilder sb = new StringBuilder();
				while (p.find()) {
					sb.append(p.group());
				}
				pickups = sb.toString();
			} catch (Exception e) {
				// keys of this stand-in only
			}
		}
		for (String key : PlainServices.keys()) {
			if (!attributes.containsKey(key)) {
				attributes.put(key, key.equals("04002") ? " COUNT=\"4\" INTERVAL=\"30\"" : "");
			}
		}
		Spml s = Spml.raw().xml("<SERVICEKEY>").el("VER", "1.00").open("LIST");
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			s.xml("<ServiceKey URL=\"" + ServiceCenter.getBaseUrl() + "/" + Spml.esc(e.getKey()) + "\""
					+ e.getValue() + ">" + Spml.esc(e.getKey()) + "</ServiceKey>");
		}
		return s.close("LIST").xml(pickups).el("Result", "0").close("SERVICEKEY").toString();
	}

	/** 01002: registers this phone as a terminal and agrees to the terms; answers the member data. */
	private static String entry(Call c, Account a) {
		if (c.textOr("DEVICE_TEL").length() > 0) {
			a.profile.put("TEL_NO", c.textOr("DEVICE_TEL"));
		}
		Terminals.register(a, c);
		return memberData(Spml.result(OK), a, c).end();
	}

	/** 01003: mail address and notification settings. */
	private static String update(Call c, Account a) {
		String mail = c.textOr("MAIL_ADDRESS");
		if (mail.length() > 0) {
			if (!mail.contains("@")) {
				return Spml.result(WRONG_INPUT).end();
			}
			a.profile.put("MAIL_ADDRESS", mail);
		}
		return Spml.result(OK).end();
	}

	private static String helpNetUserInfo(Account a) {
		Spml s = Spml.result(OK).el("MEM_STATUS", "1");
		for (String tag : new String[] { "MEM_NAME", "MEM_NAME_KANA_SEI", "MEM_NAME_KANA_MEI", "MEM_SEX", "MEM_BIRTHDAY", "TEL_NO" }) {
			s.el(tag, a.profile.get(tag));
		}
		return s.end();
	}

	/** 01006: emergency-service entry; issues the emergency-service ID. */
	private static String helpNetEntry(Call c, Account a) {
		String tel = c.textOr("DEVICE_TEL");
		if (c.textOr("MEM_NAME").length() == 0 || !tel.matches("0\\d{9,10}")) {
			return Spml.result(WRONG_INPUT).end();
		}
		if ("2".equals(a.profile.get("HELPNET_STS"))) {
			return Spml.result("203007").end();
		}
		for (String tag : new String[] { "MEM_NAME", "MEM_NAME_KANA_SEI", "MEM_NAME_KANA_MEI", "MEM_SEX", "MEM_BIRTHDAY" }) {
			a.profile.put(tag, c.textOr(tag));
		}
		a.profile.put("TEL_NO", tel);
		a.profile.put("HELPNET_ID", "HN" + a.cardId);
		a.profile.put("HELPNET_STS", "1");
		return Spml.result(OK).el("HELPNET_ID", a.profile.get("HELPNET_ID")).end();
	}

	/** 01007: the test call went through; the emergency service is now in use. */
	private static String helpNetTested(Account a) {
		if (a.profile.get("HELPNET_ID").length() == 0) {
			return Spml.result(WRONG_INPUT).end();
		}
		a.profile.put("HELPNET_STS", "2");
		return Spml.result(OK).end();
	}

	/** 01013/01015: issues a new pre-member account (easy registration); its login ID is its card ID. */
	private static String registerPreMember() {
		String id = "pre" + UUID.randomUUID().toString().substring(0, 8);
		String password = "p" + UUID.randomUUID().toString().substring(0, 7);
		Account pre = Accounts.register(id, password);
		pre.profile.put("PRE_FLAG", "1");
		pre.profile.put("NAVI_STATUS", "0");
		return Spml.result(OK).el("REG_USER_ID", pre.cardId).el("REG_PASSWORD", password)
				.el("REG_INTERNAL_MEMBER_ID", pre.cardId).el("REG_INTERNAL_DEVICE_ID", "D" + pre.cardId).end();
	}

	/** 01014: a pre-member becomes a member. */
	private static String updatePreMember(Call c, Account a) {
		String password = c.textOr("REG_PASSWORD");
		String mail = c.textOr("MAIL_ADDRESS");
		if (password.length() < 4 || !mail.contains("@")) {
			return Spml.result(WRONG_INPUT).end();
		}
		a.password = password;
		a.profile.put("MAIL_ADDRESS", mail);
		a.profile.put("PRE_FLAG", "0");
		a.profile.put("MEM_NAME", c.textOr("MEM_NAME_SEI") + " " + c.textOr("MEM_NAME_MEI"));
		for (String tag : new String[] { "MEM_NAME_KANA_SEI", "MEM_NAME_KANA_MEI", "MEM_SEX", "MEM_BIRTHDAY" }) {
			a.profile.put(tag, c.textOr(tag));
		}
		if (c.textOr("DEVICE_TEL").length() > 0) {
			a.profile.put("TEL_NO", c.textOr("DEVICE_TEL"));
		}
		return Spml.result(OK).end();
	}

	/** @return a new SAML assertion (an opaque token) for the account, kept as issued */
	static String issueAssertion(Account a) {
		String assertion = "SAML" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
		a.assertions.add(assertion);
		return assertion;
	}

	/** @return whether this assertion was issued to the account */
	static boolean hasAssertion(Account a, String assertion) {
		synchronized (a) {
			return a.assertions.contains(assertion.trim());
		}
	}

	/** 01017: sends a password-reset mail (here: keeps the token) when the login ID exists. */
	private static Answer sendResetMail(Call c) {
		Account a = Accounts.byId(c.textOr("TARGET_LOGIN_ID"));
		if (a == null || a.service) {
			return Answer.xml(Spml.result(NO_RESET_TARGET).end());
		}
		synchronized (a) {
			a.resetTokens.add(UUID.randomUUID().toString());
		}
		return Answer.xml(Spml.result(OK).end());
	}

	/** 01018: a new password with a token from the reset mail. */
	private static Answer resetPassword(Call c) {
		String token = c.textOr("AUTHENTICATION_TOKEN");
		for (Account a : Accounts.all()) {
			synchronized (a) {
				if (a.resetTokens.remove(token)) {
					a.password = c.textOr("PASSWORD_CHANGE");
					return Answer.xml(Spml.result(OK).end());
				}
			}
		}
		return Answer.xml(Spml.result(TOKEN_INVALID).end());
	}

	/** 01019: password change; the current password must match. */
	private static String changePassword(Call c, Account a) {
		if (!a.password.equals(c.textOr("PASSWORD_NOW"))) {
			return Spml.result(WRONG_INPUT).end();
		}
		String password = c.textOr("PASSWORD_CHANGE");
		if (password.length() < 4 || password.equals(a.password)) {
			return Spml.result(WRONG_INPUT).end();
		}
		a.password = password;
		return Spml.result(OK).end();
	}
}
