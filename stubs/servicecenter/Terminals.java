/*
 * Part of the service-center stand-in (see ServiceCenter): the phones (terminals) registered for
 * an account, as the sign-in (99001) reports them in PUSH_OUT_DEVICE and the entry (01002) of
 * launcher.net.AuthConnector.requestEntry registers them.
 */
package servicecenter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import servicecenter.Accounts.Account;

/**
 * Terminals per account. A phone names itself by the Serial and Tel fields of its X-Smartgbook
 * header; only a phone that sends a serial is registered and checked, so an account stays without
 * terminals until such a phone registers.
 */
final class Terminals {

	/** Sign-in codes: the serial of the phone is not registered / its number changed. */
	static final String SERIAL_UPDATED = "101008";
	static final String TELNO_UPDATED = "101009";

	private static final Map<Account, List<Map<String, String>>> TERMINALS = new IdentityHashMap<Account, List<Map<String, String>>>();
	private static int nextId = 1;

	private Terminals() {
	}

	private static synchronized List<Map<String, String>> of(Account a) {
		List<Map<String, String>> list = TERMINALS.get(a);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			TERMINALS.put(a, list);
		}
		return list;
	}

	/** Registers a phone for the account (as a test's own setup or an entry does). */
	static synchronized void add(Account a, String serial, String tel) {
		Map<String, String> t = new LinkedHashMap<String, String>();
		t.put("INTERNAL_DEVICE_ID", "DEV" + (nextId++));
		t.put("TEL_NO", tel);
		t.put("SERIAL", serial);
		of(a).add(t);
	}

	/**
	 * @return the sign-in code for the phone of the call: OK unless the account has terminals and
	 *         the phone sends a serial that is not one of them (101008) or is one of them under
	 *         another number (101009)
	 */
	static synchronized String loginCode(Account a, Call call) {
		String serial = field(call, "Serial");
		if (serial.length() == 0 || of(a).isEmpty()) {
			return AuthServices.OK;
		}
		for (Map<String, String> t : of(a)) {
			if (t.get("SERIAL").equals(serial)) {
				return t.get("TEL_NO").equals(field(call, "Tel")) ? AuthServices.OK : TELNO_UPDATED;
			}
		}
		return SERIAL_UPDATED;
	}

	/** Writes the account's terminals as PUSH_OUT_DEVICE elements. */
	static synchronized void write(Spml s, Account a) {
		for (Map<String, String> t : of(a)) {
			s.open("PUSH_OUT_DEVICE").el("INTERNAL_DEVICE_ID", t.get("INTERNAL_DEVICE_ID")).el("TEL_NO", t.get("TEL_NO"))
					.close("PUSH_OUT_DEVICE");
		}
	}

	/**
	 * 01002: the phone of the call becomes (or stays) a terminal of the account, in place of the
	 * terminal PUSH_OUT_INTERNAL_DEVICE_ID names.
	 */
	static synchronized void register(Account a, Call call) {
		String serial = field(call, "Serial");
		if (serial.length() == 0) {
			return;
		}
		String tel = call.textOr("DEVICE_TEL").length() > 0 ? call.textOr("DEVICE_TEL") : field(call, "Tel");
		String pushOut = call.textOr("PUSH_OUT_INTERNAL_DEVICE_ID");
		of(a).removeIf(t -> t.get("SERIAL").equals(serial) || t.get("INTERNAL_DEVICE_ID").equals(pushOut));
		add(a, serial, tel);
	}

	private static String field(Call call, String name) {
		String value = call.headerField("X-Smartgbook", name);
		return value == null ? "" : value;
	}
}
