/*
 * Part of the service-center stand-in (see ServiceCenter): vehicle customize (11011-11018) as
 * launcher.net.GCustomizeConnector calls it. The car is online: a change (11013) is carried out at
 * once and written to the history; there is never a pending reservation.
 */
package servicecenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import servicecenter.Accounts.Account;
import servicecenter.ServiceCenter.Service;

/** The customizable settings of the car and their history. */
final class Customize {

	static final String OK = "011000";
	static final String DATA_NOT_FOUND = "111018";
	static final String STATUS_INCORRECT = "111019";
	static final String INPUT_ERROR = "211001";

	/** Group id, group name, then items: item id, item name, option ids and names (id:name). */
	private static final String[][] ITEMS = {
		{ "G01", "ドアロック", "I011", "走行中のオートロック", "1:オン", "0:オフ" },
		{ "G01", "ドアロック", "I012", "キー操作での解錠", "1:運転席ドア", "2:全ドア" },
		{ "G02", "ライト", "I021", "ヘッドライト消灯までの時間", "0:0秒", "30:30秒", "60:60秒", "90:90秒" },
		{ "G03", "ワイパー", "I031", "後退時のリヤワイパー", "1:オン", "0:オフ" },
	};

	/** Item id → chosen option id. */
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	/** Changes carried out, oldest first: CUSTOMIZE_ID, SET_DATE, and item id → before/after. */
	private final List<Map<String, String>> history = new ArrayList<Map<String, String>>();
	private int version = 1;

	Customize() {
		for (String[] item : ITEMS) {
			values.put(item[2], item[4].substring(0, item[4].indexOf(':')));
		}
	}

	static void register(Map<String, Service> services) {
		services.put("11011", c -> AuthServices.member(c, a -> a.car.customize.requestStatus(a)));
		services.put("11012", c -> AuthServices.member(c, a -> a.car.customize.present()));
		services.put("11013", c -> AuthServices.member(c, a -> a.car.customize.update(c, a)));
		services.put("11014", c -> AuthServices.member(c, a -> Spml.result(DATA_NOT_FOUND).end()));
		services.put("11015", c -> AuthServices.member(c, a -> Spml.result(DATA_NOT_FOUND).end()));
		services.put("11016", c -> AuthServices.member(c, a -> explanations()));
		services.put("11017", c -> AuthServices.member(c, a -> a.car.customize.histories()));
		services.put("11018", c -> AuthServices.member(c, a -> a.car.customize.historyDetail(c)));
	}

	/**
	 * 11011: STATUS 01 (no request waiting: the online car carries a change out at once);
	 * REQUEST_STATE 05 when the member's car offers no customize (CUSTOMIZE_FLAG other than 0).
	 */
	private String requestStatus(Account a) {
		boolean offered = "0".equals(a.profile.get("CUSTOMIZE_FLAG"));
		return Spml.result(OK).el("STATUS", "01").el("REQUEST_STATE", offered ? "01" : "05")
				.el("REQUEST_STATE_STRING", offered ? "予約なし" : "設定できません").el("CUSTOMIZE_ID", customizeId()).end();
	}

	private String customizeId() {
		return "C" + String.format("%05d", version);
	}

	private String timeStamp() {
		return String.valueOf(version);
	}

	private static String name(String[] item, String optionId) {
		for (int i = 4; i < item.length; i++) {
			if (item[i].startsWith(optionId + ":")) {
				return item[i].substring(item[i].indexOf(':') + 1);
			}
		}
		return null;
	}

	private static String[] item(String itemId) {
		for (String[] item : ITEMS) {
			if (item[2].equals(itemId)) {
				return item;
			}
		}
		return null;
	}

	/** 11012: groups, their items with the present value, and the options (SET_KIND). */
	private String present() {
		Spml s = Spml.result(OK).el("TIME_STAMP", timeStamp()).el("GET_DATE", Spml.now("yyyyMMddHHmmss"));
		String group = null;
		for (String[] item : ITEMS) {
			if (!item[0].equals(group)) {
				if (group != null) {
					s.close("GROUP");
				}
				group = item[0];
				s.open("GROUP").el("GROUP_ID", item[0]).el("GROUP_NM", item[1]);
			}
			String now = values.get(item[2]);
			s.open("SINGLE").open("ITEM").el("OYAKO_FLG", "0").el("ABLED", "1").el("ITEM_ID", item[2])
					.el("ITEM_NM", item[3]).el("NOW_VALUE_ID", now).el("NOW_VALUE_NM", name(item, now))
					.el("SERVICE_KBN", "1").el("NOTE", "").close("ITEM").close("SINGLE");
			for (int i = 4; i < item.length; i++) {
				s.open("SET_KIND").el("SET_KIND_ID", item[i].substring(0, item[i].indexOf(':')))
						.el("SET_KIND_NM", item[i].substring(item[i].indexOf(':') + 1)).close("SET_KIND");
			}
		}
		return s.close("GROUP").end();
	}

	/**
	 * 11013: a TIME_STAMP, when sent, must be the one of the settings read (the present-setting
	 * screen opened from the menu sends none); every SET_ID must be an option.
	 */
	private String update(Call c, Account a) {
		String stamp = c.textOr("TIME_STAMP");
		if (stamp.length() > 0 && !stamp.equals(timeStamp())) {
			return Spml.result(STATUS_INCORRECT).end();
		}
		List<Element> sets = c.all("SET_ITEM");
		if (sets.isEmpty()) {
			return Spml.result(INPUT_ERROR).end();
		}
		for (Element set : sets) {
			String[] item = item(Call.childText(set, "ITEM_ID"));
			if (item == null || name(item, Call.childText(set, "SET_ID")) == null) {
				return Spml.result(INPUT_ERROR).end();
			}
		}
		version++;
		Map<String, String> change = new LinkedHashMap<String, String>();
		change.put("CUSTOMIZE_ID", customizeId());
		change.put("SET_DATE", Spml.now("yyyyMMddHHmmss"));
		for (Element set : sets) {
			String itemId = Call.childText(set, "ITEM_ID");
			change.put(itemId, values.get(itemId) + ">" + Call.childText(set, "SET_ID"));
			values.put(itemId, Call.childText(set, "SET_ID"));
		}
		history.add(change);
		a.addFeed("車両の設定変更", (sets.size()) + "件の設定を変更しました。", null, null);
		return Spml.result(OK).end();
	}

	private static String explanations() {
		Spml s = Spml.result(OK);
		String group = null;
		for (String[] item : ITEMS) {
			if (!item[0].equals(group)) {
				if (group != null) {
					s.close("GROUP");
				}
				group = item[0];
				s.open("GROUP").el("GROUP_ID", item[0]).el("GROUP_NM", item[1]);
			}
			s.open("ITEM").el("ITEM_NM", item[3]).el("EXPLANATION", "お車の「" + item[3] + "」を設定します。").close("ITEM");
		}
		return s.close("GROUP").end();
	}

	/** 11017: the changes carried out, newest first (REQUEST_CONTENTS 01 a change, RESULT 01 carried out). */
	private String histories() {
		Spml s = Spml.result(OK).open("HISTORIES");
		for (int i = history.size() - 1; i >= 0; i--) {
			Map<String, String> h = history.get(i);
			s.open("HISTORY").el("SETTER", "1").el("SETTER_VALUE", "スマートフォン").el("SET_DATE", h.get("SET_DATE"))
					.el("REQUEST_CONTENTS", "01").el("REQUEST_CONTENTS_VALUE", "設定変更").el("LOD_ID", h.get("CUSTOMIZE_ID"))
					.el("RESULT", "01").el("RESULT_VALUE", "OK").el("CUSTOMIZE_ID", h.get("CUSTOMIZE_ID"))
					.el("DETAIL_MESSAGE", "").el("DETAIL_FACTOR", "").close("HISTORY");
		}
		return s.close("HISTORIES").end();
	}

	/** 11018: each item of one change with its value before and after. */
	private String historyDetail(Call c) {
		for (Map<String, String> h : history) {
			if (h.get("CUSTOMIZE_ID").equals(c.textOr("CUSTOMIZE_ID"))) {
				Spml s = Spml.result(OK);
				for (Map.Entry<String, String> e : h.entrySet()) {
					String[] item = item(e.getKey());
					if (item != null) {
						String before = e.getValue().substring(0, e.getValue().indexOf('>'));
						String after = e.getValue().substring(e.getValue().indexOf('>') + 1);
						s.open("ITEM_FOR_FLAT_TABLE").el("GROUP_ID", item[0]).el("GROUP_NM", item[1]).el("ITEM_ID", item[2])
								.el("ITEM_NM", item[3]).el("SET_ID", after).el("SET_NM", name(item, after))
								.el("BEFORE_SET_ID", before).el("BEFORE_SET_NM", name(item, before)).close("ITEM_FOR_FLAT_TABLE");
					}
				}
				return s.end();
			}
		}
		return Spml.result(DATA_NOT_FOUND).end();
	}
}
