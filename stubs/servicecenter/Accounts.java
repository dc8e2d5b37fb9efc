/*
 * Part of the service-center stand-in (see ServiceCenter): the accounts it knows, their sessions
 * (passports) and what each account has saved.
 */
package servicecenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Accounts, sessions and per-account state, in memory. */
final class Accounts {

	private static final Map<String, Account> BY_ID = new LinkedHashMap<String, Account>();
	private static final Map<String, Account> BY_PASSPORT = Collections.synchronizedMap(new HashMap<String, Account>());
	private static final Account MEMBER;

	static {
		MEMBER = new Account(ServiceCenter.ACCOUNT_ID, ServiceCenter.ACCOUNT_PASSWORD, ServiceCenter.ACCOUNT_GPIN, false);
		add(MEMBER);
		// The service accounts the app itself logs in with, under the IDs and passwords the code
		// names. They hold no member data: the terms-of-service user answers "terms of service
		// needed" (101006) with the terms, the password-reset user lets 01017 be called.
		service("GB#S0000000000000001", "<LOGIN_PASSWORD>", "GB#S0000000000000001", AuthServices.TOS_NEEDED);
		service("LOGIN_ID_PLACEHOLDER", "LOGIN_PASSWORD_PLACEHOLDER", "GB#S0000000000000001", AuthServices.TOS_NEEDED);
		service("YOUR_GBOOK_ID", "YOUR_GBOOK_PASSWORD", "GB#S0000000000000001", AuthServices.TOS_NEEDED);
		service("GB#S0000000000000002", "YOUR_PRE_AUTH_CARD_ID", "GB#S0000000000000002", AuthServices.OK);
	}

	private Accounts() {
	}

	private static void service(String id, String password, String userId, String loginCode) {
		Account account = new Account(id, password, null, true);
		account.profile.put("USER_ID", userId);
		account.profile.put("LOGIN_CODE", loginCode);
		add(account);
	}

	private static void add(Account account) {
		BY_ID.put(account.id, account);
	}

	/** @return the member account of ServiceCenter.ACCOUNT_ID */
	static Account member() {
		return MEMBER;
	}

	/** @return the account with this login ID or card ID (the app signs in with either), or null */
	static synchronized Account byId(String id) {
		for (Account a : BY_ID.values()) {
			if (a.id.equals(id) || a.cardId.equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** @return a new member account */
	static synchronized Account register(String id, String password) {
		Account account = new Account(id, password, null, false);
		add(account);
		return account;
	}

	/** @return every account */
	static synchronized Account[] all() {
		return BY_ID.values().toArray(new Account[0]);
	}

	/** @return the account with this G-PIN, or null */
	static synchronized Account byGpin(String gpin) {
		for (Account a : BY_ID.values()) {
			if (a.gpin != null && a.gpin.equals(gpin)) {
				return a;
			}
		}
		return null;
	}

	/** @return the account a passport was issued to, or null */
	static Account byPassport(String passport) {
		return passport == null || passport.length() == 0 ? null : BY_PASSPORT.get(passport);
	}

	/** @return a new passport for the account */
	static String issuePassport(Account account) {
		String passport = UUID.randomUUID().toString().replace("-", "");
		BY_PASSPORT.put(passport, account);
		return passport;
	}

	/** One account and everything saved under it. */
	static final class Account {
		final String id;
		volatile String password;
		final String gpin;
		/** A service account: it may log in, but holds no member data. */
		final boolean service;
		final String cardId;
		/** Member data the login answer carries, in answer order; 01003/01002 update it. */
		final Map<String, String> profile = new LinkedHashMap<String, String>();

		/** Saved spots (02xxx): MEM_NO → fields. */
		final Map<String, Map<String, String>> spots = new LinkedHashMap<String, Map<String, String>>();
		int nextSpotNo = 1;
		/** Operator sessions: each informed position (04001) becomes a received destination list. */
		final List<Map<String, String>> opsReceives = new ArrayList<Map<String, String>>();
		/** My routes (14003): ROUTENO → MYROUTEINFO XML. */
		final Map<Integer, String> routes = new HashMap<Integer, String>();
		/** Destination history (22xxx): newest first. */
		final List<Map<String, String>> destinations = new ArrayList<Map<String, String>>();
		/** Timeline feeds, oldest first. */
		final List<Map<String, String>> feeds = new ArrayList<Map<String, String>>();
		int nextFeedId = 1;
		/** Push device tokens (18001). */
		final Set<String> deviceTokens = new HashSet<String>();
		/** Products a test has set paid, with the time they were paid. */
		final Map<String, Long> paid = new HashMap<String, Long>();
		/** Free trial: state and end date (yyyy/MM/dd HH:mm:ss); "0" = never started. */
		String trialState = "0";
		String trialEndDate = "";
		/** SAML assertions issued by 01016. */
		final Set<String> assertions = new HashSet<String>();
		/** Pending password-reset tokens (01017 → 01018). */
		final Set<String> resetTokens = new HashSet<String>();
		/** Car-side settings and log (11xxx, 16xxx). */
		final CarServices.Car car = new CarServices.Car();

		Account(String id, String password, String gpin, boolean service) {
			this.id = id;
			this.password = password;
			this.gpin = gpin;
			this.service = service;
			this.cardId = service ? id : "CID" + Integer.toHexString(id.hashCode()).toUpperCase();
			if (!service) {
				AuthServices.initProfile(this);
			}
		}

		synchronized void setPaid(String productId, boolean isPaid) {
			if (isPaid) {
				paid.put(productId, System.currentTimeMillis());
			} else {
				paid.remove(productId);
			}
		}

		/** @return when the product was paid, or null when it is unpaid */
		synchronized Long paidAt(String productId) {
			return paid.get(productId);
		}

		/** Adds a timeline feed about something the account did. */
		synchronized void addFeed(String title, String body, String lat, String lon) {
			Map<String, String> feed = new HashMap<String, String>();
			feed.put("Id", String.valueOf(nextFeedId++));
			feed.put("DateTime", Spml.now("yyyy/MM/dd HH:mm:ss"));
			feed.put("Title", title);
			feed.put("Body", body);
			if (lat != null && lon != null && lat.length() > 0 && lon.length() > 0) {
				feed.put("Latitude", degrees(lat));
				feed.put("Longitude", degrees(lon));
			}
			feeds.add(feed);
		}

		/** A feed's Location is in decimal degrees: "+35.39.29.160" / "N35.39.29.160" become 35.658100. */
		private static String degrees(String dms) {
			String[] p = dms.replaceAll("^[NSEW+-]", "").split("\\.");
			if (p.length != 4) {
				return dms;
			}
			double d = Integer.parseInt(p[0]) + Integer.parseInt(p[1]) / 60.0 + Double.parseDouble(p[2] + "." + p[3]) / 3600.0;
			return String.format(java.util.Locale.US, "%.6f", dms.startsWith("-") || dms.startsWith("S") || dms.startsWith("W") ? -d : d);
		}
	}
}
