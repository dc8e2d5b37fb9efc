/*
 * Part of the service-center stand-in (see ServiceCenter): the app-store billing service
 * (61001 product list, 61002 receipt check) as launcher.net.BillingConnector calls it, the free
 * trial (13003, 15001) of launcher.freetrial.FreeTrialConnector, push registration (18001) of
 * push.DeviceRegisterConnector and the timeline (17001, 17002) of launcher.timeline.
 * Every product is unpaid unless a test calls ServiceCenter.setPaid.
 */
package servicecenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import servicecenter.Accounts.Account;
import servicecenter.ServiceCenter.Answer;
import servicecenter.ServiceCenter.Service;

/** Billing, trial, push and timeline services. */
final class StoreServices {

	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * Catalogue: app content id, product (store) id, product reference id, name. The products are
	 * the app's own (BillingConnector); the option-product screen has a picture for each of them.
	 */
	private static final String[][] PRODUCTS = {
		{ "app.navi", BillingConnector.PRODUCT_HYBRID_NAVI, BillingConnector.REFERENCE_HYBRID_NAVI, "ナビ（365日）" },
		{ "app.vics", BillingConnector.PRODUCT_VICS, BillingConnector.REFERENCE_VICS, "交通情報（365日）" },
		{ "app.cityarea", BillingConnector.PRODUCT_CITY_AREA, BillingConnector.REFERENCE_CITY_AREA, "市街地図（365日）" },
	};
	static final String TRIAL_OK = "013000";
	static final String TRIAL_REFUSED = "113003";
	static final String ANNOUNCEMENT_OK = "015000";
	static final String PUSH_OK = "018000";
	static final String TIMELINE_OK = "017000";
	private static final int TIMELINE_PAGE = 20;

	private StoreServices() {
	}

	static void register(Map<String, Service> services) {
		services.put("61001", c -> billing(c, false));
		services.put("61002", c -> billing(c, true));
		services.put("13003", c -> AuthServices.member(c, a -> trial(c, a)));
		services.put("15001", c -> AuthServices.member(c, a -> Spml.result(ANNOUNCEMENT_OK)
				.el("TRIALSTATE", trialState(a)).el("TRIALENDDATE", a.trialEndDate).end()));
		services.put("18001", c -> AuthServices.member(c, a -> push(c, a)));
		services.put("17001", c -> AuthServices.member(c, a -> timeline(c, a)));
		services.put("17002", c -> AuthServices.member(c, a -> timelineDelete(c, a)));
	}

	/**
	 * 61001/61002. The member is the Iap-System-User-Id header, proven by the SAML assertion of
	 * 01016. 61002 accepts a receipt only for a product a test has set paid.
	 */
	private static Answer billing(Call c, boolean verify) {
		Account a = Accounts.byId(c.header("Iap-System-User-Id"));
		if (a == null || !AuthServices.hasAssertion(a, c.textOr("Assertion"))) {
			return error(1001, "Authentication failed");
		}
		synchronized (a) {
			if (verify) {
				String reference = c.first("Receipt") == null ? "" : c.first("Receipt").getAttribute("ProductReferenceId");
				String[] product = null;
				for (String[] p : PRODUCTS) {
					if (p[2].equals(reference)) {
						product = p;
					}
				}
				if (product == null) {
					return error(4001, "Unknown product");
				}
				if (a.paidAt(product[1]) == null || c.textOr("Data").length() == 0) {
					return error(5001, "The receipt is not valid");
				}
			}
			Spml s = Spml.raw().xml(Spml.DECLARATION)
					.open("InAppPurchaseService", "xmlns", "http://schemas.example/InAppPurchaseService-ml/1.0")
					.open("AppContents");
			for (String[] p : PRODUCTS) {
				s.open("AppContent", "ReferenceId", p[0], "PurchaseType", "Subscription",
						"IsAvailableForPurchase", "True", "ParentReferenceId", p[0].equals("app.navi") ? "" : "app.navi");
				s.el("Name", p[3]).el("Summary", p[3]).el("Remarks", "");
				s.open("Products").open("Product", "PlatformSpecificId", p[1], "ReferenceId", p[2])
						.el("Name", p[3]).el("Summary", p[3]).el("Remarks", "").el("NumberOfDays", "365")
						.close("Product").close("Products");
				s.open("Purchases");
				Long paidAt = a.paidAt(p[1]);
				if (paidAt != null) {
					s.open("Purchase", "OriginalPurchaseDate", utc(paidAt)).open("Subscription")
							.empty("Period", "Begin", utc(paidAt), "End", utc(paidAt + 365 * DAY))
							.close("Subscription").close("Purchase");
				}
				s.close("Purchases").close("AppContent");
			}
			return Answer.xml(s.close("AppContents").close("InAppPurchaseService").toString());
		}
	}

	private static Answer error(int eventId, String message) {
		return Answer.xml(Spml.raw().xml(Spml.DECLARATION).open("InAppPurchaseService")
				.open("ErrorEvent", "EventId", String.valueOf(eventId)).el("Message", message).close("ErrorEvent")
				.close("InAppPurchaseService").toString());
	}

	private static String utc(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}

	/** "0" never started, "1" in trial, "2" navi bought, "3" trial over. */
	private static String trialState(Account a) {
		if (a.trialState.equals("1") && Spml.now("yyyy/MM/dd HH:mm:ss").compareTo(a.trialEndDate) > 0) {
			a.trialState = "3";
		}
		return a.trialState;
	}

	/** 13003: KIND 0 begins the 30-day free trial (once); KIND 1 records that navi was bought. */
	private static String trial(Call c, Account a) {
		String kind = c.textOr("KIND");
		if (kind.equals("0")) {
			if (!trialState(a).equals("0")) {
				return Spml.result(TRIAL_REFUSED).end();
			}
			a.trialState = "1";
			a.trialEndDate = Spml.format(new Date(System.currentTimeMillis() + 30 * DAY), "yyyy/MM/dd") + " 23:59:59";
		} else if (kind.equals("1")) {
			if (a.paidAt(PRODUCTS[0][1]) == null) {
				return Spml.result(TRIAL_REFUSED).end();
			}
			a.trialState = "2";
			a.trialEndDate = "";
		} else {
			return Spml.result(TRIAL_REFUSED).end();
		}
		Spml s = Spml.result(TRIAL_OK).open("TRIAL").el("TRIALSTATE", a.trialState);
		if (a.trialEndDate.length() > 0) {
			s.el("TRIALENDDATE", a.trialEndDate);
		}
		return s.close("TRIAL").end();
	}

	/** 18001: Operation 0 registers the device token, 1 removes it. */
	private static String push(Call c, Account a) {
		String token = c.textOr("DeviceToken");
		if (token.length() == 0 || !c.textOr("UserName").equals(a.id)) {
			return Spml.result("218001").end();
		}
		if (c.textOr("Operation").equals("1")) {
			a.deviceTokens.remove(token);
		} else {
			a.deviceTokens.add(token);
		}
		return Spml.result(PUSH_OK).end();
	}

	/** 17001: feeds newest first; Direction Before/After an Id pages older/newer ones. */
	private static String timeline(Call c, Account a) {
		int id = parse(c.textOr("Id"));
		boolean after = c.textOr("Direction").equals("After");
		List<Map<String, String>> page = new ArrayList<Map<String, String>>();
		for (int i = a.feeds.size() - 1; i >= 0 && page.size() < TIMELINE_PAGE; i--) {
			int feedId = parse(a.feeds.get(i).get("Id"));
			if (id <= 0 || (after ? feedId > id : feedId < id)) {
				page.add(a.feeds.get(i));
			}
		}
		Spml s = Spml.result(TIMELINE_OK).open("TimeSeriesInformation").open("LineFeeds");
		for (Map<String, String> feed : page) {
			s.open("LineFeed", "Id", feed.get("Id"));
			s.open("Provider").el("Id", "servicecenter").el("Name", "サービスセンター").close("Provider");
			s.el("DateTime", feed.get("DateTime")).el("UpdateTime", feed.get("DateTime"));
			s.open("Content").el("Title", feed.get("Title")).el("Body", feed.get("Body"));
			if (feed.containsKey("Latitude")) {
				s.open("Location").el("Latitude", feed.get("Latitude")).el("Longitude", feed.get("Longitude")).close("Location");
			}
			s.close("Content").close("LineFeed");
		}
		return s.close("LineFeeds").close("TimeSeriesInformation").end();
	}

	/** 17002: removes a feed. */
	private static String timelineDelete(Call c, Account a) {
		for (Iterator<Map<String, String>> it = a.feeds.iterator(); it.hasNext();) {
			if (it.next().get("Id").equals(c.textOr("Id"))) {
				it.remove();
				return Spml.result(TIMELINE_OK).end();
			}
		}
		return Spml.result("117002").end();
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
