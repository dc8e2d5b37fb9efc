/*
 * Sends free-trial requests to the server through HttpConnector and turns the XML replies into
 * TrialState objects. registrationPurchaseHistory reads the cached GBookUser. It stops early when
 * the trial state is already "2" or the 365-day navigation purchase is outside its valid period.
 * Otherwise it calls registerTrial with Kind.REGIST_NAVI_HISTORY, then stores the user back with
 * state "2" and an empty end date. registerTrial and requestTrialState share one pattern: an
 * IXmlGenerator builds the request, requestXml sends it under a service key, and an IXmlParser
 * reads the reply.
 */
package jp.co.alridor.smartGBOOK.launcher.freetrial;

import android.content.Context;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.HttpConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class FreeTrialConnector {
	
	/**
	 * Service keys passed to HttpConnector.requestXml to select the server function for each
	 * request.
	 */
	private interface ServiceKey {
		static final String BEGIN_FREE_TRIAL = "13003";
		
		static final String TRIAL_STATE = "15001";
	}
	
	/**
	 * Values written into the KIND element of the registration request; both kinds go out under
	 * the same BEGIN_FREE_TRIAL service key.
	 */
	public static class Kind {
		public static final Integer BEGIN_FREE_TRIAL = 0;
		
		public static final Integer REGIST_NAVI_HISTORY = 1;
	}
	
	public FreeTrialConnector() {
	}
	
	public static void registrationPurchaseHistory(Context context) {
		final GBookUser user = AppMain.getGBookUser();
		
		// "2" equals TrialState.UNAVAILABLE_TRIAL, so a user already marked that way sends no
		// request.
		if ("2".equals(user.getTrialState())) {
			return;
		}
		
		if (!BillingConnector.getInstance().inValidPeriod("jp.co.alridor.smart_gbook.android.navi.365days", context)) {
			return;
		}
		
		final TrialState trialState = FreeTrialConnector.registerTrial(Kind.REGIST_NAVI_HISTORY, context);
		if (trialState == null || trialState.isConnectionSuccess() != true) {
			Log4z.fatal("fail regster navigation purchase history.", FreeTrialConnector.class.getName());
		}
		
		if (!"2".equals(user.getTrialState())) {
			// Fetches the user again instead of reusing user, then passes it to setGBookUser to
			// store the new state.
			final GBookUser updateUser = AppMain.getGBookUser();
			updateUser.setTrialState("2");
			updateUser.setTrialEndDate("");
			AppMain.setGBookUser(updateUser);
		}
	}
	
	public static TrialState registerTrial(Integer kind, Context context) {
		HttpConnector connector = HttpConnector.getInstance();
		
		final IXmlGenerator<Integer, String> gen = new RegTrialXmlGenerator();
		String sXmlSend = gen.generate(kind);
		
		StringBuilder sResXml = new StringBuilder();
		int result = connector.requestXml(sResXml, ServiceKey.BEGIN_FREE_TRIAL, sXmlSend, context);
		// Nothing is parsed unless requestXml reports 1, so callers of both request methods must
		// handle a null result.
		if (result != 1) {
			return null;
		}
		
		final IXmlParser<TrialState> parser = new RegTrialParser();
		return parser.parse(sResXml.toString());
	}
	
	public static TrialState requestTrialState(Context context) {
		HttpConnector connector = HttpConnector.getInstance();
		
		final IXmlGenerator<Void,  String> gen = new CommonXmlGenerator();
		String sXmlSend = gen.generate(null);
		
		StringBuilder sResXml = new StringBuilder();
		int result = connector.requestXml(sResXml, ServiceKey.TRIAL_STATE, sXmlSend, context);
		if (result != 1) {
			return null;
		}
		
		final IXmlParser<TrialState> parser = new TrialStateParser();
		return parser.parse(sResXml.toString());
	}
}
