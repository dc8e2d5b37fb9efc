/*
 * Part of the service-center stand-in (see ServiceCenter): the car-side services: my-car
 * information (10004-10011), my-car settings and remote control (11001-11010, 11020-11022), the
 * vehicle customize (11011-11018, see Customize), the my-car log (16001-16004, see CarLog) and the DCM identity check (30001, 30002) as
 * launcher.net.MyCarInfoConnector, MyCarSettingConnector, AuthConnector and DcmConnector call them.
 * The car is a small model: its doors, windows and hazard lamps change with the remote
 * operations, and what it reports is read from that state.
 */
package servicecenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import servicecenter.Accounts.Account;
import servicecenter.ServiceCenter.Service;

/** Car-side services. */
final class CarServices {

	static final String INFO_OK = "010000";
	static final String NO_NOTICE_HISTORY = "110002";
	static final String NO_SECURITY_DETAIL = "110003";
	static final String SETTING_OK = "011000";
	/** The operator's number (11021, 11002 and the operator service's 04003). */
	static final String OPERATOR_TEL = "0120111222";
	static final String REMOTE_NOW_OPERATION = "111005";
	static final String CANCEL_NOT_FOUND = "111010";
	static final String INPUT_ERROR = "211001";
	static final String DCM_OK = "030000";
	static final String DCM_DATA_ERROR = "130001";

	/** G-Security services the car offers, in display order, with their names. */
	private static final String[][] SECURITY = {
		{ "engine_started", "エンジン始動の通知" }, { "option_accoff", "イグニッションオフ時の通知" },
		{ "option_tenminutes", "10分後の通知" }, { "alarm_mail", "メールでの警報" },
		{ "alarm_tel", "電話での警報" }, { "careless_mail", "うっかり通知メール（ドア・窓・ランプ）" },
	};

	private CarServices() {
	}

	/** The member's car: position, door/window/lamp state, settings, history and log. */
	static final class Car {
		String homeLat = "";
		String homeLon = "";
		String lat = "+35.39.29.160";
		String lon = "+139.44.28.889";
		/** The time of the car's last report: when the stand-in set it up, then each remote operation and undo. */
		String positionTime = Spml.now("yyyyMMddHHmmss");
		boolean doorsLocked;
		boolean windowsClosed = true;
		boolean hazardOn;
		/** Odometer in km; trips of the log add to it. */
		double odometer = 12000;
		final Map<String, String> security = new LinkedHashMap<String, String>();
		/** The last remote operation: target (DL/PW/HZ) → time; empty when none or cancelled. */
		final Map<String, String> operation = new LinkedHashMap<String, String>();
		/** Reminders sent for a car left unlocked or open: id → time and state. */
		final List<Map<String, String>> careless = new ArrayList<Map<String, String>>();
		final CarLog log = new CarLog();
		final Customize customize = new Customize();

		Car() {
			for (String[] s : SECURITY) {
				security.put(s[0], "OFF");
			}
		}

		/** A trip the car reports: written to the log, its distance added to the odometer. */
		void drive(int km) {
			odometer += km;
			log.add(km);
		}

		/** Records a reminder when the parked car is left unlocked or with a window open. */
		void checkCareless() {
			if (!doorsLocked || !windowsClosed) {
				Map<String, String> h = new LinkedHashMap<String, String>();
				h.put("id", String.valueOf(careless.size() + 1));
				h.put("time", Spml.now("yyyyMMddHHmmss"));
				h.put("doors", doorsLocked ? "1" : "0");
				h.put("windows", windowsClosed ? "1" : "0");
				h.put("hazard", hazardOn ? "1" : "0");
				careless.add(0, h);
			}
		}
	}

	static void register(Map<String, Service> services) {
		services.put("10004", c -> AuthServices.member(c, CarServices::healthCheck));
		services.put("10005", c -> AuthServices.member(c, a -> remoteInfo(Spml.result(INFO_OK), a).end()));
		services.put("10007", c -> AuthServices.member(c, a -> carelessDetail(c, a)));
		services.put("10008", c -> AuthServices.member(c, a -> Spml.result(INFO_OK)
				.el("DESCRIPTION", "お車が最後に知らせたドア・窓・ハザードランプの状態です。").end()));
		services.put("10009", c -> AuthServices.member(c, CarServices::kbnExplanations));
		services.put("10011", c -> AuthServices.member(c, a -> myCar(remoteInfo(Spml.raw().xml(Spml.DECLARATION + "<SPML>"), a), a).end()));
		services.put("11001", c -> AuthServices.member(c, a -> myCar(Spml.raw().xml(Spml.DECLARATION + "<SPML>"), a).end()));
		services.put("11002", c -> AuthServices.member(c, CarServices::security));
		services.put("11003", c -> AuthServices.member(c, a -> updateSecurity(c, a)));
		services.put("11004", c -> AuthServices.member(c, a -> description("マイカーセキュリティは、お車に起きたことをお知らせします。")));
		services.put("11005", c -> AuthServices.member(c, a -> Spml.result(SETTING_OK).el("DATETIME", a.car.positionTime)
				.el("LAT", a.car.lat).el("LON", a.car.lon).end()));
		services.put("11006", c -> AuthServices.member(c, a -> remote(c, a)));
		services.put("11007", c -> AuthServices.member(c, CarServices::remoteCancelStatus));
		services.put("11008", c -> AuthServices.member(c, a -> remoteCancel(c, a)));
		services.put("11009", c -> AuthServices.member(c, a -> description("リモート操作で、ドアのロック、窓の閉鎖、ハザードランプの点灯・消灯ができます。")));
		services.put("11010", c -> AuthServices.member(c, a -> description("お車が動いていなければ、リモート操作を取り消せます。")));
		services.put("11020", c -> AuthServices.member(c, a -> description("マイカーサーチで、お車を駐車した場所がわかります。")));
		services.put("11021", c -> AuthServices.member(c, a -> operator(Spml.raw().xml(Spml.DECLARATION + "<SPML>")).end()));
		services.put("11022", c -> AuthServices.member(c, CarServices::carFinder));
		services.put("30001", c -> AuthServices.member(c, a -> dcmIdentification(c, a)));
		services.put("30002", c -> AuthServices.member(c, a -> dcmContract(c, a)));
		CarLog.register(services);
		Customize.register(services);
	}

	private static String description(String text) {
		return Spml.result(SETTING_OK).el("DESCRIPTION", text).end();
	}

	/** GETREMOTEINFO (doors, windows, lamps) and GETCARELESSHISTORYLIST. */
	private static Spml remoteInfo(Spml s, Account a) {
		Car car = a.car;
		s.open("GETREMOTEINFO").el("CODE", INFO_OK).el("DATETIME", car.positionTime).el("CAR_IMAGE_FLG", "0")
				.el("DESCRIPTION_SENSOR_FLG", "0").el("DESCRIPTION_METALTOP_FLG", "0");
		stateList(s, car.doorsLocked, car.windowsClosed, car.hazardOn);
		s.close("GETREMOTEINFO").open("GETCARELESSHISTORYLIST")
				.el("CODE", car.careless.isEmpty() ? NO_NOTICE_HISTORY : INFO_OK).open("HISTORY_LIST");
		for (Map<String, String> h : car.careless) {
			s.open("HISTORY").el("CARELESS_HIST_ID", h.get("id")).el("DATETIME", h.get("time")).close("HISTORY");
		}
		return s.close("HISTORY_LIST").close("GETCARELESSHISTORYLIST");
	}

	/** LIST of ITEM: SECURITY "caution" = needs attention, "normal" = safe. */
	private static void stateList(Spml s, boolean doors, boolean windows, boolean hazard) {
		s.open("LIST");
		item(s, 1, "ドア", doors ? "施錠" : "解錠", !doors);
		item(s, 2, "窓", windows ? "全閉" : "開", !windows);
		item(s, 3, "ハザードランプ", hazard ? "点灯" : "消灯", hazard);
		s.close("LIST");
	}

	private static void item(Spml s, int seq, String name, String data, boolean attention) {
		s.open("ITEM").el("DISP_SEQ", String.valueOf(seq)).el("TYPE_NAME", name).el("DATA_NAME", data)
				.el("SECURITY", attention ? "caution" : "normal").close("ITEM");
	}

	private static String carelessDetail(Call c, Account a) {
		for (Map<String, String> h : a.car.careless) {
			if (h.get("id").equals(c.textOr("CARELESS_HIST_ID"))) {
				Spml s = Spml.result(INFO_OK).el("DATETIME", h.get("time")).el("CAR_IMAGE_FLG", "0")
						.el("DESCRIPTION_SENSOR_FLG", "0").el("DESCRIPTION_METALTOP_FLG", "0");
				stateList(s, h.get("doors").equals("1"), h.get("windows").equals("1"), h.get("hazard").equals("1"));
				return s.end();
			}
		}
		return Spml.result(NO_SECURITY_DETAIL).end();
	}

	/** Maintenance items: KBN, name, interval in km. */
	private static final Object[][] MAINTENANCE = {
		{ "1", "エンジンオイル", 5000 }, { "2", "タイヤ", 30000 }, { "3", "バッテリー", 40000 }, { "4", "ブレーキパッド", 50000 },
	};

	/** 10004: the health check, computed from the odometer (an item is due near each interval). */
	private static String healthCheck(Account a) {
		String checked = Spml.now("yyyyMMddHHmmss");
		String today = checked.substring(0, 8);
		Spml s = Spml.result(INFO_OK).open("WARNING_LIST");
		StringBuilder report = new StringBuilder();
		for (Object[] m : MAINTENANCE) {
			int interval = (Integer) m[2];
			double sinceLast = a.car.odometer % interval;
			boolean due = sinceLast > interval * 0.9;
			String advice = due ? m[1] + "の点検をおすすめします。" : "異常はありません。";
			if (due) {
				s.open("WARNING_ITEM").el("NAME", (String) m[1]).el("ADVICE", advice).el("UPDATE_DATE", checked)
						.el("ICON_ID", (String) m[0]).close("WARNING_ITEM");
			}
			report.append(Spml.raw().open("REPORT_ITEM").el("KBN", (String) m[0]).el("KBNNAME", (String) m[1])
					.el("DECISION_RESULT", due ? "1" : "0").el("DECISION_DATE", today).el("ADVICE", advice).close("REPORT_ITEM"));
		}
		return s.close("WARNING_LIST").open("REPORT_LIST").xml(report.toString()).close("REPORT_LIST").end();
	}

	private static String kbnExplanations(Account a) {
		Spml s = Spml.result(INFO_OK).open("REPORT_LIST");
		for (Object[] m : MAINTENANCE) {
			s.open("REPORT_ITEM").el("KBN", (String) m[0]).el("EXPLANATION",
					m[1] + "は" + m[2] + "kmごとに点検してください。").close("REPORT_ITEM");
		}
		return s.close("REPORT_LIST").end();
	}

	/** The my-car block of 11001/10011: remote functions and customize availability. */
	private static Spml myCar(Spml s, Account a) {
		s.open("GETMYCAR").el("CODE", SETTING_OK).el("REMOTE_FLG", "1")
				.el("CUSTOMIZE_FLG", a.profile.get("CUSTOMIZE_FLAG")).open("RMTCTRL");
		for (String key : new String[] { "doorlock", "window", "hazard", "carfinder", "remotestart" }) {
			s.open("ITEM", "key", key).xml(key.equals("remotestart") ? "0" : "1").close("ITEM");
		}
		return s.close("RMTCTRL").close("GETMYCAR");
	}

	private static String security(Account a) {
		Spml s = Spml.result(SETTING_OK).open("LIST");
		for (String[] sec : SECURITY) {
			s.open("SERVICE").el("NAME", sec[1]).el("TYPE", sec[0]).el("VALUE", a.car.security.get(sec[0]))
					.el("RESUME_TIME", "").close("SERVICE");
		}
		return operator(s.close("LIST")).end();
	}

	/** The operator block of 11021 and 11002: the number the app calls the operator at. */
	private static Spml operator(Spml s) {
		return s.open("SPOPSIFTELINFO").el("CODE", SETTING_OK).el("OPS_TEL", OPERATOR_TEL).close("SPOPSIFTELINFO");
	}

	/** 11003: every TYPE must be a known service and VALUE one of ON/OFF/SUSPEND. */
	private static String updateSecurity(Call c, Account a) {
		List<Element> services = c.all("SERVICE");
		if (services.isEmpty()) {
			return Spml.result(INPUT_ERROR).end();
		}
		for (Element service : services) {
			String type = Call.childText(service, "TYPE");
			String value = Call.childText(service, "VALUE");
			if (!a.car.security.containsKey(type) || !value.matches("ON|OFF|SUSPEND")) {
				return Spml.result(INPUT_ERROR).end();
			}
		}
		for (Element service : services) {
			a.car.security.put(Call.childText(service, "TYPE"), Call.childText(service, "VALUE"));
		}
		return Spml.result(SETTING_OK).end();
	}

	/** 11006: DL locks the doors, PW closes the windows, HZ switches the hazard lamps on. */
	private static String remote(Call c, Account a) {
		boolean dl = "1".equals(c.textOr("DL"));
		boolean pw = "1".equals(c.textOr("PW"));
		boolean hz = "1".equals(c.textOr("HZ"));
		if (!dl && !pw && !hz) {
			return Spml.result(INPUT_ERROR).end();
		}
		Car car = a.car;
		String now = Spml.now("yyyyMMddHHmmss");
		car.positionTime = now;
		car.operation.clear();
		if (dl) {
			car.doorsLocked = true;
			car.operation.put("DL", now);
		}
		if (pw) {
			car.windowsClosed = true;
			car.operation.put("PW", now);
		}
		if (hz) {
			car.hazardOn = true;
			car.operation.put("HZ", now);
		}
		a.addFeed("リモート操作", "お車でリモート操作を実行しました：" + car.operation.keySet(), car.lat, car.lon);
		return Spml.result(SETTING_OK).el("DATETIME", now).end();
	}

	/** 11007: the last operation that can be undone. */
	private static String remoteCancelStatus(Account a) {
		Car car = a.car;
		if (car.operation.isEmpty()) {
			return Spml.result(CANCEL_NOT_FOUND).end();
		}
		Spml s = Spml.result(SETTING_OK).el("DATETIME", car.positionTime).el("LAT", car.lat).el("LON", car.lon);
		for (Map.Entry<String, String> op : car.operation.entrySet()) {
			s.open(op.getKey()).el("DATE", op.getValue()).el("STATUS", "1").close(op.getKey());
		}
		return s.end();
	}

	/** 11008: undoes the chosen parts of the last operation (unlock, open, lamps off). */
	private static String remoteCancel(Call c, Account a) {
		Car car = a.car;
		if (car.operation.isEmpty()) {
			return Spml.result(CANCEL_NOT_FOUND).end();
		}
		boolean any = false;
		for (String target : new String[] { "DL", "PW", "HZ" }) {
			if ("1".equals(c.textOr(target)) && car.operation.remove(target) != null) {
				any = true;
				if (target.equals("DL")) {
					car.doorsLocked = false;
				} else if (target.equals("HZ")) {
					car.hazardOn = false;
				}
			}
		}
		if (!any) {
			return Spml.result(CANCEL_NOT_FOUND).end();
		}
		String now = Spml.now("yyyyMMddHHmmss");
		car.positionTime = now;
		car.operation.clear();
		car.checkCareless();
		return Spml.result(SETTING_OK).el("DATETIME", now).end();
	}

	/** 11022: whether the car finder can be used, and where the car is. */
	private static String carFinder(Account a) {
		Car car = a.car;
		String flag = "0".equals(a.profile.get("MYCARFINDER_USE_FLAG")) ? "1" : "0";
		return Spml.raw().xml(Spml.DECLARATION + "<SPML>").open("CHECKCARTYPE").el("CODE", SETTING_OK)
				.el("REMOTE_FLG", "1").el("MYCARFINDER_FLG", flag).close("CHECKCARTYPE")
				.open("GETCARFINDERSTATUSANDCARPOSITION").el("CODE", SETTING_OK).el("MYCARFINDER_FLG", flag)
				.el("DATETIME", car.positionTime).el("LAT", car.lat).el("LON", car.lon)
				.close("GETCARFINDERSTATUSANDCARPOSITION").end();
	}

	/** 30001: the vehicle certificate must match the member's car (VIN). */
	private static String dcmIdentification(Call c, Account a) {
		if (!c.textOr("VIN").equals(a.profile.get("VIN")) || c.textOr("LICENSE_TEXT").length() == 0
				|| !c.textOr("FIRST_REG_YM").matches("\\d{6}")) {
			return Spml.result(DCM_DATA_ERROR).end();
		}
		for (String tag : new String[] { "LICENSE_TEXT", "LAND_TRANS_CODE", "GROUP_NUMBER", "KANA", "SERIAL_NUMBER", "FIRST_REG_YM" }) {
			a.profile.put(tag, c.textOr(tag));
		}
		if (a.profile.get("USE_START_STATUS").compareTo("3") < 0) {
			a.profile.put("USE_START_STATUS", "3");
		}
		return Spml.result(DCM_OK).end();
	}

	/** 30002: contract status of the DCM (by its serial). */
	private static String dcmContract(Call c, Account a) {
		if (!c.textOr("DCM_SERIAL").equals(a.profile.get("DCM_SERIAL"))) {
			return Spml.result(DCM_DATA_ERROR).end();
		}
		String helpNet = "2".equals(a.profile.get("HELPNET_STS")) ? "1" : "0";
		return Spml.result(DCM_OK).el("TELEMA_STATUS", "1").el("HELPNET_STATUS", helpNet).el("ECARE_STATUS", "1").end();
	}
}
