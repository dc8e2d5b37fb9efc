/*
 * Holds one user's account, contract, vehicle and device data as Serializable string fields. The
 * fields are filled either one by one through setters or all at once by the many-argument
 * constructor, which passes every value through its setter. Most fields hold short digit codes
 * that match the constants at the top. The derived checks compare fields against those codes:
 * getUserClassfication combines preFlag, naviStatus, naviPlan, userType and telemaType, while
 * isDCMUser and isDCMSimpleUser combine dcmType with the comma-delimited servicePlanIds. The
 * operator-center phone numbers are kept together as one JSON string in opsCenterTelNo and are
 * extracted by key on each call.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.json.JSONObject;

public class GBookUser implements Serializable {

	/** シリアルバージョンID: 8206595785071063919L */
	private static final long serialVersionUID = 8206595785071063919L;

	// 共通部
	public static final String USER_TYPE_GAZOO_OR_GBOOK = "0";								// ログイン時のスマートG-BOOKユーザー種別 : Gazooユーザー or スマートG-BOOKユーザー
	/**
	 * The two userType codes: getUserClassfication sends "1" users to the T-Connect branches and
	 * "0" users to the G-BOOK branches, and a new instance starts as "0".
	 */
	public static final String USER_TYPE_TUNAGARU = "1";									// ログイン時のスマートG-BOOKユーザー種別 : テレマユーザー

	/**
	 * Most *_ENABLED codes here are "0" and most *_DISABLED codes are "1", but DCM_TYPE and
	 * NAVI_STATUS use the reverse, so compare against the named constant rather than assuming a
	 * digit means on or off.
	 */
	public static final String CUSTOMIZE_ENABLED = "0";										// 情報カスタマイズ機能の有効無効(0：有効)
	public static final String CUSTOMIZE_DISABLED = "1";									// 情報カスタマイズ機能の有効無効(1：無効)

	public static final String MEMBER_REGULAR = "0";										// ユーザータイプ(0：正規会員)
	public static final String MEMBER_PRE = "1";											// ユーザータイプ(1：プレユーザー)

	public static final String G_SECURITY_ENABLED = "0";									// 車載装置の設定状態取得 G-SECURITYの使用有効無効(0：使用可)
	public static final String G_SECURITY_DISABLED = "1";									// 車載装置の設定状態取得 G-SECURITYの使用有効無効(1：使用不可)

	public static final String ESPO_ENABLED = "0";											// 車載装置の設定状態取得 どこダレ(ESPO)の使用有効無効(0：使用可)
	public static final String ESPO_DISABLED = "1";											// 車載装置の設定状態取得 どこダレ(ESPO)の使用有効無効(1：使用不可)

	public static final String ECO_DRIVE_ADVICE_ENABLED = "0";								// 車載装置の設定状態取得 ECOドライブアドバイスの使用有効無効(0：使用可)
	public static final String ECO_DRIVE_ADVICE_DISABLED = "1";								// 車載装置の設定状態取得 ECOドライブアドバイスの使用有効無効(1：使用不可)

	public static final String MYCARFINDER_ENABLED = "0";									// マイカーファインダーの使用有効無効(0：使用可)
	public static final String MYCARFINDER_DISABLED = "1";									// マイカーファインダーの使用有効無効(1：使用不可)

	public static final String OPS_NAVI_ENABLED = "0";										// OPSNAVIの使用有効無効(0：使用可)
	public static final String OPS_NAVI_DISABLED = "1";										// OPSNAVIの使用有効無効(1：使用不可)

	public static final String PDS_COORPERATION_ENABLED = "0";								// PDS連携
	public static final String PDS_COORPERATION_DISABLED = "1";								// PDS連携

	public static final String TELEMA_TYPE_GBOOK = "0";										// テレマ契約種別：G-BOOK
	public static final String TELEMA_TYPE_TCONNECT = "1";									// テレマ契約種別：T-Connect

	/**
	 * These codes are not contiguous ("3" is followed by "9"), so they should not be treated as a
	 * numeric range.
	 */
	public static final String USE_START_STATUS_VEHICLE_NOTYET = "1";						// 車載機使用開始ステータス：車載機未登録
	public static final String USE_START_STATUS_IDENTIFICATION_NOTYET = "2";				// 車載機使用開始ステータス：車載機賭登録(未本人確認)
	public static final String USE_START_STATUS_START_NOTYET = "3";							// 車載機使用開始ステータス：使用開始(未D/C確認)
	public static final String USE_START_STATUS_START_DONE = "9";							// 車載機使用開始ステータス：使用開始済

	/**
	 * isDCMUser and isDCMSimpleUser return false straight away unless dcmType equals this "1".
	 */
	public static final String DCM_TYPE_ENABLED = "1";										// 使用可能携帯種別：DCM携帯
	public static final String DCM_TYPE_DISABLED = "0";										// 使用可能携帯種別：DCM携帯なし

	/**
	 * A naviStatus of "0" short-circuits getUserClassfication into the two SMARTPHONE results
	 * before naviPlan or telemaType is looked at.
	 */
	public static final String NAVI_STATUS_DISABLED = "0";									// ナビステータス区分(0：無効)
	public static final String NAVI_STATUS_ENABLED = "1";									// ナビステータス区分(1：有効)
	public static final String NAVI_STATUS_PRE_CONTRACT = "2";								// ナビステータス区分(2：プレ契約)

	/**
	 * getUserClassfication picks a *_DCM result only for an exact "0"; any other naviPlan value,
	 * including the default empty string, gives a *_MOBILE result.
	 */
	public static final String NAVI_PLAN_DCM = "0";											// ナビプラン (0：DCM)
	public static final String NAVI_PLAN_SMARTPHONE = "1";									// ナビプラン (1：スマートフォン)

	public static final String HELPNET_STATUS_DISABLED = "0";								// 車載機のHELPNETステータス区分(0：無効)
	public static final String HELPNET_STATUS_PREPARED = "1";								// 車載機のHELPNETステータス区分(有効、HELPNETIDなし)
	public static final String HELPNET_STATUS_ENABLED = "2";								// 車載機のHELPNETステータス区分(2：有効)

	public static final String HEALTH_CHECK_REPORT_ENABLED = "0";							// 車両アラート機能「ｸﾙﾏﾄﾞｯｸ」の使用有効無効(0：使用可)
	public static final String HEALTH_CHECK_REPORT_DISABLED = "1";							// 車両アラート機能「ｸﾙﾏﾄﾞｯｸ」の使用有効無効(1：使用不可)

	/**
	 * These two-digit codes are the return values of getCatalystTelemaType and are separate from
	 * the one-digit TELEMA_TYPE codes that the method reads.
	 */
	public static final String CATALYST_TELEMA_TYPE_GBOOK = "10";							// テレマ契約種別 G-BOOK
	public static final String CATALYST_TELEMA_TYPE_TCONNECT = "11";						// テレマ契約種別 TConnect
	public static final String CATALYST_TELEMA_TYPE_OTHER = "12";							// テレマ契約種別 その他
	public static final String CATALYST_TELEMA_TYPE_UNKNOWN = "13";							// テレマ契約種別 不明

	// セキュリティチェック用 USER_ID
	public static final String USER_ID_FOR_TOS = "GB#S0000000000000001";					// TOS同意確認用 USER_ID
	public static final String PASSWORD_FOR_TOS = "YOUR_TOS_PASSWORD";						// TOS同意確認用 PASSWORD
	public static final String USER_ID_FOR_TOS_SMART_G_BOOK_APP = "GB#S0000000000000000";	// ログインしていない場合のTOS送信用USERID
	/**
	 * USER_ID_FOR_TOS, USER_ID_FOR_TOS_SMART_G_BOOK_APP and this ID are the only three values that
	 * make hasNoAgreementPreEntryTOS return true.
	 */
	public static final String USER_ID_FOR_PASSWORD_RESET = "GB#S0000000000000002";			// パスワードリセット「お問い合わせ」チェック用ID

	// G-BOOKオペレータ電話番号
	public static final String PARAM_JSON_OPS_CENTER_TEL_NO_HYBRINAVI_TEL = "hybridnavi_tel"; // 電話番号(json):HybridNavi用
	/**
	 * These keys are looked up by exact name in the JSON text held in opsCenterTelNo, so each must
	 * match that JSON's key spelling character for character.
	 */
	public static final String PARAM_JSON_OPS_CENTER_TEL_NO_VA_TEL = "va_tel";				// 電話番号(json):VA音声用
	public static final String PARAM_JSON_OPS_CENTER_TEL_NO_ZENRYOKU_TEL = "znnryoku_tel";	// 電話番号(json):全旅用

	// フォン-番号保存用
	public static final String TELNO_DEFAULT = "";											// 初期値(不正値)
	/**
	 * isTelNoDisabled requires exactly this many characters, and that count includes the leading
	 * "0".
	 */
	public static final int TELNO_LENGTH = 11;												// 電話番号長さ補正用
	public static final String TELNO_PREFIX = "0";											// 電話番号先頭文字
	/**
	 * A number that starts with "1" makes isTelNoUnregistered true, and the same number also fails
	 * the "0" prefix check in isTelNoDisabled.
	 */
	private static final String TELNO_PREFIX_UNREGISTERED = "1";							// 電話番号先頭文字：未登録

	// 利用可能サービスプランID
	private static final String SERVICE_PLAN_ID_60 = "GB60";								// もっと安心プラン定額制プランID
	/**
	 * The plan IDs are searched inside servicePlanIds with a comma on each side, so they must not
	 * contain commas themselves.
	 */
	public static final String SERVICE_PLAN_ID_61 = "GB61";									// もっと安心プラン定額制+パケ優プランID
	public static final String SERVICE_PLAN_ID_62 = "GB62";									// もっと安心かしこプランID

	// T3ユーザプレフィクス
	private static final String[] TS3_PREFIX = {
		"TS3#",
		"FSS#",
	};

	// 基本
	private String naviStatus = "0";			// ナビステータス区分
	private String naviPlan = "";				// ナビプラン
	private String userId = "";
	private String cardId = "";
	private String password = "";
	private String userType = USER_TYPE_GAZOO_OR_GBOOK;
	/**
	 * Because the default is the empty TELNO_DEFAULT, isTelNoDisabled reports true until a valid
	 * number is set.
	 */
	private String telNo = TELNO_DEFAULT;
	private String mailAddress = "";

	// 同意
	private String agreementContent = "";		// 同意内容

	// インフォトレ関連
	private String helpNetStatus = HELPNET_STATUS_DISABLED;	// 車載機のHELPNETステータス区分
	private String helpNetId = "";
	private String opsCenterTelNo = "";
	private String opsNaviFlag = OPS_NAVI_DISABLED;			// OPSNAVIマーク表示制御
	private String gSecurityFlag = G_SECURITY_DISABLED;
	private String espoUse = ESPO_DISABLED;
	private String eco_drive_advice_Use = ECO_DRIVE_ADVICE_DISABLED;
	private String preFlag = MEMBER_REGULAR;
	private String carName = "";
	private String regNo = "";
	private String healthCheckReportFlag = HEALTH_CHECK_REPORT_DISABLED;
	private String customizeFlag = CUSTOMIZE_DISABLED;
	private String mycarFinderUseFlag = MYCARFINDER_DISABLED;
	private String expirationDate = "";
	private String mapVersion = "";
	private String mapUrl = "";
	private String mapUpdateFlag = "0";
	// PUSH配信
	private ArrayList<Map<String, String>> pushOutDeviceList = new ArrayList<Map<String, String>>();	// プッシュ配信端末情報リスト GBOOKトユーザのみ有効
	private String assertion = "";

	// 新着情報
	private ArrayList<Map<String, String>> newInfoList = new ArrayList<Map<String, String>>();	// 新着情報リスト

	// PDS連携
	private String pdsCoorperation = "";

	// スマートG-BOOKアプリ関連
	private String trialEndDate = "";
	private String trialState = "";

	// T-Connectアプリ関連
	private String telemaType = "";
	private String telemaContractStartDate = "";
	/**
	 * This ISO-8601 UTC default only matters for instances built with the no-argument constructor,
	 * because the full constructor always overwrites it.
	 */
	private String naviFreeLimitDate = "2017-11-30T14:59:59Z";	// ナビ先進機能の無料期間(GBookクラウドナビ無料期間)

	/**
	 * Holds comma-separated plan IDs with commas at both ends, for example ",GB60,GB61,". A bare
	 * "GB60" never matches the ",GB60," search in the DCM checks.
	 */
	private String servicePlanIds = "";			// 契約中のプランID
	private String dcmType = DCM_TYPE_DISABLED;	// 使用可能携帯種別
	private String useStartStatus = "";			// 車載機使用開始ステータス

	// DCM関連
	private String vin = "";
	private String licenseText = "";
	private String landTransCode = "";
	private String groupNumber = "";
	private String kana = "";
	private String serialNumber = "";
	private String firstRegYm = "";
	private String dcmSerial = "";

	/* CHECKSTYLE:OFF Requires many arguments */
	public GBookUser() {
	}

	/**
	 * Passes each argument through its setter, so any change to a setter also changes
	 * construction. Both list arguments must be non-null because the trace below calls size() on
	 * them. The lists are stored by reference and not copied.
	 */
	public GBookUser(String naviStatus, String naviPlan, String userId, String cardId, String password, String userType,
			String telNo, String mailAddress, String agreementContent, String helpNetStatus, String helpNetId, String opsCenterTelNo,
			String opsNaviFlag, String gSecurityFlag, String espoUse, String ecoDriveAdviceUse, String preFlag, String carName, String regNo,
			String healthCheckReportFlag, String customizeFlag, String mycarFinderUseFlag, String assertion, ArrayList<Map<String, String>> pushOutDeviceList,
			ArrayList<Map<String, String>> newInfoList, String expirationDate, String pdsCoorperation, String trialState, String trialEndDate,
			String telemaType, String telemaContractStartDate, String naviFreeLimitDate, String servicePlanIds, String dcmType,
			String useStartStatus, String vin, String licenseText, String landTransCode, String groupNumber, String kana, String serialNumber,
			String firstRegYm, String dcmSerial) {
		// The trace masks password and assertion, and it leaves out agreementContent altogether.
		Log4z.trace("### new GBookUser: naviStatus " + naviStatus
				+ ", naviPlan " + naviPlan
				+ ", userId " + userId
				+ ", cardId " + cardId
				+ ", password ****"
				+ ", userType " + userType
				+ ", telNo " + telNo
				+ ", mailAddress " + mailAddress
				+ ", helpNetStatus " + helpNetStatus
				+ ", helpNetId " + helpNetId
				+ ", opsCenterTelNo " + opsCenterTelNo
				+ ", opsNaviFlag " + opsNaviFlag
				+ ", gSecurityFlag " + gSecurityFlag
				+ ", espoUse " + espoUse
				+ ", eco_drive_advice_Use " + ecoDriveAdviceUse
				+ ", preFlag " + preFlag
				+ ", carName " + carName
				+ ", regNo " + regNo
				+ ", healthCheckReportFlag " + healthCheckReportFlag
				+ ", customizeFlag " + customizeFlag
				+ ", mycarFinderUseFlag " + mycarFinderUseFlag
				+ ", assertion ****"
				+ ", pushOutDeviceList.size " + Integer.toString(pushOutDeviceList.size())
				+ ", newInfoList.size " + Integer.toString(newInfoList.size())
				+ ", expirationDate " + expirationDate
				+ ", pdsCoorperation " + pdsCoorperation
				+ ", trialState " + trialState
				+ ", trialEndDate " + trialEndDate
				+ ", telemaType " + telemaType
				+ ", telemaContStartDate" + telemaContractStartDate
				+ ", naviFreeLimitDate" + naviFreeLimitDate
				+ ", servicePlanIds" + servicePlanIds
				+ ", dcmType" + dcmType
				+ ", useStartStatus" + useStartStatus
				+ ", vin" + vin
				+ ", licenseText" + licenseText
				+ ", landTransCode" + landTransCode
				+ ", groupNumber" + groupNumber
				+ ", kana" + kana
				+ ", serialNumber" + serialNumber
				+ ", firstRegYm" + firstRegYm
				+ ", dcmSerial" + dcmSerial);

		// ナビステータス区分
		setNaviStatus(naviStatus);

		// ナビプラン
		setNaviPlan(naviPlan);

		setUserId(userId);
		setCardId(cardId);
		setPassword(password);
		setUserType(userType);
		setTelNo(telNo);
		setMailAddress(mailAddress);
		setAgreementContent(agreementContent);

		setHelpNetStatus(helpNetStatus);
		setHelpNetId(helpNetId);
		setOpsCenterTelNo(opsCenterTelNo);
		setOpsNaviFlag(opsNaviFlag);
		setGSecurityFlag(gSecurityFlag);
		setEspoUse(espoUse);
		setEcoDriveAdviceUse(ecoDriveAdviceUse);
		setPreFlag(preFlag);
		setCarName(carName);
		setRegNo(regNo);
		setHealthCheckReportFlag(healthCheckReportFlag);
		setCustomizeFlag(customizeFlag);
		setMycarFinderUseFlag(mycarFinderUseFlag);

		// 地図情報は固定値.
		setMapVersion("0");

		// No constructor argument feeds the three map fields, so they stay "0" until their setters
		// are called.
		setMapUrl("0");
		setMapUpdateFlag("0");

		setAssertion(assertion);
		// The caller's list object itself is kept here (the same applies to newInfoList), so later
		// changes made by either side are visible to both.
		setPushOutDevices(pushOutDeviceList);

		setNewInfo(newInfoList);

		setExpirationDate(expirationDate);
		// pdsCoorperation is written through setPdsContractFlag and read back through
		// getPdsContractFlag.
		setPdsContractFlag(pdsCoorperation);
		setTrialState(trialState);
		setTrialEndDate(trialEndDate);
		setTelemaType(telemaType);
		setTelemaContractStartDate(telemaContractStartDate);
		setNaviFreeLimitDate(naviFreeLimitDate);
		setServicePlanIds(servicePlanIds);
		setDcmType(dcmType);
		setUseStartStatus(useStartStatus);

		setVin(vin);
		setLicenseText(licenseText);
		setLandTransCode(landTransCode);
		setGroupNumber(groupNumber);
		setKana(kana);
		setSerialNumber(serialNumber);
		setFirstRegYm(firstRegYm);
		setDcmSerial(dcmSerial);
	}
	/* CHECKSTYLE:ON */

	public void setNaviStatus(String naviStatus) {
		this.naviStatus = naviStatus;
	}

	public String getNaviStatus() {
		return this.naviStatus;
	}

	public void setNaviPlan(String naviPlan) {
		this.naviPlan = naviPlan;
	}

	public String getNaviPlan() {
		return naviPlan;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardId() {
		return cardId;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserType() {
		return userType;
	}

	/**
	 * Returns true only for an exact, case-sensitive match with one of the three fixed IDs. userId
	 * must be non-null here because equals is called on it, unlike in isTS3User.
	 */
	public boolean hasNoAgreementPreEntryTOS() {
		return ( (userId.equals(USER_ID_FOR_TOS))
				|| (userId.equals(USER_ID_FOR_TOS_SMART_G_BOOK_APP))
				|| (userId.equals(USER_ID_FOR_PASSWORD_RESET)) );
	}

	/**
	 * Upper-cases userId before matching, so the prefixes match regardless of case. For example,
	 * "fss#123" becomes "FSS#123" and returns true. A null userId returns false.
	 */
	public boolean isTS3User() {
		if (null ==  userId) {
			return false;
		}

		for (int i = 0, length = TS3_PREFIX.length; length > i; ++i) {
			if (userId.toUpperCase().startsWith(TS3_PREFIX[i])) {
				return true;
			}
		}

		return false;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}

	public String getTelNo() {
		return telNo;
	}

	/**
	 * Returns true at the first check that fails and false only if all four checks pass. For
	 * example, "0" followed by ten digits is valid, "0123" fails on length, and an 11-digit number
	 * starting with "1" fails on the prefix.
	 */
	public boolean isTelNoDisabled() {
		// telNoが未設定の場合は, 電話番号無効.
		if ( (null == telNo)
				|| (this.telNo.equals(TELNO_DEFAULT)) ) {
			return true;
		}
		// telNoが数字でない場合は, 電話番号無効.
		if (!Utility.isNum(this.telNo)) {
			return true;
		}
		// telNoが0始まりでない場合は, 電話番号無効.
		if (!this.telNo.startsWith(TELNO_PREFIX)) {
			return true;
		}
		// telNoの長さ
		if (this.telNo.length() != TELNO_LENGTH) {
			return true;
		}
		// 全て問題なければ, 電話番号が有効.
		return false;
	}

	/**
	 * Looks only at the first character, so null, the empty default, or any number not starting
	 * with "1" returns false, whatever its length or content.
	 */
	public boolean isTelNoUnregistered() {
		// telNoが1始まり(登録なし, ユーザ設定で0から1へなっている.)
		if ( (null != telNo)
				&& (this.telNo.startsWith(TELNO_PREFIX_UNREGISTERED)) ) {
			return true;
		}
		return false;
	}

	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	public String getMailAddress() {
		return mailAddress;
	}

	public void setAgreementContent(String agreementContent) {
		this.agreementContent = agreementContent;
	}

	public String getAgreementContent() {
		return agreementContent;
	}

	public void setHelpNetStatus(String helpNetStatus) {
		this.helpNetStatus = helpNetStatus;
	}

	public String getHelpNetStatus() {
		return this.helpNetStatus;
	}

	public void setHelpNetId(String helpNetId) {
		this.helpNetId = helpNetId;
	}

	public String getHelpNetId() {
		return this.helpNetId;
	}

	public void setOpsCenterTelNo(String opsCenterTelNo) {
		this.opsCenterTelNo = opsCenterTelNo;
	}

	public String getOpsCenterTelNo() {
		return this.opsCenterTelNo;
	}

	public String getOpsCenterTelNoForZenryokuTel() {
		return getOpsCenterTelNoByParam(opsCenterTelNo, PARAM_JSON_OPS_CENTER_TEL_NO_ZENRYOKU_TEL);
	}

	public String getOpsCenterTelNoForHybridnaviTel() {
		return getOpsCenterTelNoByParam(opsCenterTelNo, PARAM_JSON_OPS_CENTER_TEL_NO_HYBRINAVI_TEL);
	}

	public String getOpsCenterTelNoForVaTel() {
		return getOpsCenterTelNoByParam(opsCenterTelNo, PARAM_JSON_OPS_CENTER_TEL_NO_VA_TEL);
	}

	/**
	 * Parses the whole JSON string again on every call. Any exception, whether from malformed JSON
	 * or a missing key, is turned into an empty string. For example, with {"va_tel":"x"}, the key
	 * "va_tel" gives "x" and "hybridnavi_tel" gives "".
	 */
	private String getOpsCenterTelNoByParam(String json, String key) {
		String result = "";
		try {
			JSONObject jobj = new JSONObject(json);
			result = jobj.getString(key);
			if (null == result) {
				result = "";
			}
		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	public void setOpsNaviFlag(String opsNaviFlag) {
		this.opsNaviFlag = opsNaviFlag;
	}

	public String getOpsNaviFlag() {
		return this.opsNaviFlag;
	}

	public void setGSecurityFlag(String gSecurityFlag) {
		this.gSecurityFlag = gSecurityFlag;
	}

	public String getGSecurityFlag() {
		return this.gSecurityFlag;
	}

	public void setEspoUse(String espoUse) {
		this.espoUse = espoUse;
	}

	public String getEspoUse() {
		return this.espoUse;
	}

	public void setEcoDriveAdviceUse(String eco_drive_advice_Use) {
		this.eco_drive_advice_Use = eco_drive_advice_Use;
	}

	public String getEcoDriveAdviceUse() {
		return this.eco_drive_advice_Use;
	}

	public void setPreFlag(String preFlag) {
		this.preFlag = preFlag;
	}

	public String getPreFlag() {
		return this.preFlag;
	}

	/**
	 * Only an exact "1" counts as a pre member. preFlag must be non-null, since equals is called
	 * on it.
	 */
	public boolean isPreMember() {
		if (this.preFlag.equals(MEMBER_PRE)) {
			return true;
		} else {
			return false;
		}
	}
	public String getCarName() {
		return this.carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getRegNo() {
		return this.regNo;
	}

	public void setRegNo(String regNo) {
		this.regNo = regNo;
	}

	public String getHealthCheckReportFlag() {
		return this.healthCheckReportFlag;
	}

	public void setHealthCheckReportFlag(String healthCheckReportFlag) {
		this.healthCheckReportFlag = healthCheckReportFlag;
	}

	public String getCustomizeFlag() {
		return customizeFlag;
	}

	public void setCustomizeFlag(String customizeFlag) {
		this.customizeFlag = customizeFlag;
	}

	public String getMycarFinderUseFlag() {
		return mycarFinderUseFlag;
	}

	public void setMycarFinderUseFlag(String mycarFinderUseFlag) {
		this.mycarFinderUseFlag = mycarFinderUseFlag;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getExpirationDate() {
		return this.expirationDate;
	}

	public void setMapVersion(String mapVersion) {
		this.mapVersion = mapVersion;
	}

	public String getMapVersion() {
		return mapVersion;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	public void setMapUpdateFlag(String mapUpdateFlag) {
		this.mapUpdateFlag = mapUpdateFlag;
	}

	public String getMapUpdateFlag() {
		return mapUpdateFlag;
	}

	public void setAssertion(String assertion) {
		this.assertion = assertion;
	}

	public String getAssertion() {
		return this.assertion;
	}

	public void setPushOutDevices(ArrayList<Map<String, String>> pushOutDeviceList) {
		this.pushOutDeviceList = pushOutDeviceList;
	}

	public ArrayList<Map<String, String>> getPushOutDevices() {
		return pushOutDeviceList;
	}

	/**
	 * Returns 0 when the list has been set to null, so callers do not need their own null check.
	 */
	public int getPushOutDevicesCount() {
		int count = 0;

		if (null != pushOutDeviceList) {
			count = pushOutDeviceList.size();
		}

		return count;
	}

	/**
	 * Scans the whole list without stopping early, so when several devices share the number, the
	 * last match wins. If nothing matches, it returns "". The telNo argument must be non-null, and
	 * maps without "TEL_NO" never match.
	 */
	public String searchPushOutDeviceInternalDeviceIdByTelNo(String telNo) {
		String internalDeviceId = "";

		if (null == pushOutDeviceList) {
			return internalDeviceId;
		}

		for (Map<String, String> pushOutDevice : pushOutDeviceList) {
			if (telNo.equals(pushOutDevice.get("TEL_NO"))) {
				internalDeviceId = pushOutDevice.get("INTERNAL_DEVICE_ID");
			}
		}

		return internalDeviceId;
	}

	/**
	 * Appends to the list currently held, which may be the same list the caller passed to the
	 * constructor or to setNewInfo.
	 */
	public void addInfo(Map<String, String> info) {
		newInfoList.add(info);
	}

	public ArrayList<Map<String, String>> getNewInfo() {
		return newInfoList;
	}

	public void setNewInfo(ArrayList<Map<String, String>> newInfo) {
		this.newInfoList = newInfo;
	}

	public String getPdsContractFlag() {
		return this.pdsCoorperation;
	}

	public void setPdsContractFlag(String pdsContractFlag) {
		this.pdsCoorperation = pdsContractFlag;
	}

	public String getTrialEndDate() {
		return this.trialEndDate;
	}

	public void setTrialEndDate(String trialEndDate) {
		this.trialEndDate = trialEndDate;
	}

	public String getTrialState() {
		return this.trialState;
	}

	public void setTrialState(String trialState) {
		this.trialState = trialState;
	}

	public String getTelemaType() {
		return telemaType;
	}

	public void setTelemaType(String telemaType) {
		this.telemaType = telemaType;
	}

	public String getTelemaContractStartDate() {
		return telemaContractStartDate;
	}

	public void setTelemaContractStartDate(String telemaContractStartDate) {
		this.telemaContractStartDate = telemaContractStartDate;
	}

	/**
	 * The checks run in a fixed order, and the first match wins, so a pre member is a guest
	 * whatever the other fields say. Example: preFlag "0", naviStatus "1", naviPlan "1", userType
	 * "1", telemaType "1" skips the first three checks and returns TCONNECT_MOBILE.
	 */
	public UserClassfication getUserClassfication() {
		// 1)スマートフォンユーザーの場合
		if (isPreMember()) {
			return UserClassfication.SMARTPHONE_TCONNECT_GUEST;
		}

		// NAVI_STATUS_DISABLE(0:無効)の場合
		if ( naviStatus.equals(NAVI_STATUS_DISABLED) ) {
			if ( getUserType().equals(USER_TYPE_TUNAGARU) ) {
				return UserClassfication.SMARTPHONE_TCONNECT;
			} else {
				return UserClassfication.SMARTPHONE_GAZOO;
			}
		}

		// NAVI_STATUS_PRE_CONTRACT(2:プレ契約)の場合
		if ( naviPlan.equals(NAVI_STATUS_PRE_CONTRACT) ) {
			return UserClassfication.UNDEFINED;
		}

		// 2)テレマユーザーの場合
		if ( (userType.equals(USER_TYPE_TUNAGARU)) && (telemaType.equals(TELEMA_TYPE_TCONNECT)) ) {
			if ( naviPlan.equals(NAVI_PLAN_DCM) ) {
				return UserClassfication.TCONNECT_DCM;
			} else {
				return UserClassfication.TCONNECT_MOBILE;
			}
		}

		// 3)Gazooユーザー or スマートG-BOOKユーザーの場合
		if ( (userType.equals(USER_TYPE_GAZOO_OR_GBOOK)) || ((userType.equals(USER_TYPE_TUNAGARU)) && (telemaType.equals(TELEMA_TYPE_GBOOK))) ) {
			if ( naviPlan.equals(NAVI_PLAN_DCM) ) {
				return UserClassfication.G_BOOK_DCM;
			} else {
				return UserClassfication.G_BOOK_MOBILE;
			}
		}

		// This is reached, for example, when userType is "1" and telemaType is empty or an unknown
		// code, or when userType is neither "0" nor "1".
		return UserClassfication.UNDEFINED;
	}

	/**
	 * An empty userId takes precedence over telemaType. Any telemaType other than "0" or "1",
	 * including the empty default, gives the OTHER code "12".
	 */
	public String getCatalystTelemaType() {
		if (userId.isEmpty()) {
			return CATALYST_TELEMA_TYPE_UNKNOWN;
		} else if (getTelemaType().equals(TELEMA_TYPE_GBOOK)){
			return CATALYST_TELEMA_TYPE_GBOOK;
		} else if (getTelemaType().equals(TELEMA_TYPE_TCONNECT)){
			return CATALYST_TELEMA_TYPE_TCONNECT;
		} else {
			return CATALYST_TELEMA_TYPE_OTHER;
		}
	}

	public String getNaviFreeLimitDate() {
		return naviFreeLimitDate;
	}

	public void setNaviFreeLimitDate(String naviFreeLimitDate) {
		this.naviFreeLimitDate = naviFreeLimitDate;
	}

	public String getServicePlanIds() {
		return servicePlanIds;
	}

	public void setServicePlanIds(String servicePlanIds) {
		this.servicePlanIds = servicePlanIds;
	}

	public String getDcmType() {
		return dcmType;
	}

	public void setDcmType(String dcmType) {
		this.dcmType = dcmType;
	}

	public String getUseStartStatus() {
		return useStartStatus;
	}

	public void setUseStartStatus(String useStartStatus) {
		this.useStartStatus = useStartStatus;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getLicenseText() {
		return licenseText;
	}

	public void setLicenseText(String licenseText) {
		this.licenseText = licenseText;
	}

	public String getLandTransCode() {
		return landTransCode;
	}

	public void setLandTransCode(String landTransCode) {
		this.landTransCode = landTransCode;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public String getKana() {
		return kana;
	}

	public void setKana(String kana) {
		this.kana = kana;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getFirstRegYm() {
		return firstRegYm;
	}

	public void setFirstRegYm(String firstRegYm) {
		this.firstRegYm = firstRegYm;
	}

	public String getDcmSerial() {
		return dcmSerial;
	}

	public void setDcmSerial(String dcmSerial) {
		this.dcmSerial = dcmSerial;
	}

	/**
	 * True only for a DCM user whose plan list contains GB60 and neither GB61 nor GB62. For
	 * example, ",GB60," gives true, ",GB60,GB62," gives false, and ",GB61," fails at the GB60
	 * check.
	 */
	public boolean isDCMSimpleUser() {
		// DCMユーザではない.
		if (false == dcmType.equals(DCM_TYPE_ENABLED)) {
			return false;
		}
		// もっと安心定額制ではない.
		if (0 > servicePlanIds.indexOf("," + SERVICE_PLAN_ID_60 + ",")) {
			return false;
		}
		// もっと安心定額制+パケ優である.
		if (0 <= servicePlanIds.indexOf("," +SERVICE_PLAN_ID_61 + ",")) {
			return false;
		}
		// もっと安心かしこである.
		if (0 <= servicePlanIds.indexOf("," +SERVICE_PLAN_ID_62 + ",")) {
			return false;
		}
		// DCMユーザかつもっと安心定額制のみ.
		return true;
	}

	/**
	 * True for a DCM user holding any one of GB60, GB61 or GB62. The checks differ only in which
	 * plan they find first; for example, ",GB62," returns true at the last check.
	 */
	public boolean isDCMUser() {
		// DCMユーザではない.
		if (false == dcmType.equals(DCM_TYPE_ENABLED)) {
			return false;
		}
		// DCM定額である.
		if (0 <= servicePlanIds.indexOf("," + SERVICE_PLAN_ID_60 + ",")) {
			return true;
		}
		// DCMパケ優である.
		if (0 <= servicePlanIds.indexOf("," + SERVICE_PLAN_ID_61 + ",")) {
			return true;
		}
		// DCMかしこである.
		if (0 <= servicePlanIds.indexOf("," + SERVICE_PLAN_ID_62 + ",")) {
			return true;
		}
		// いずれのプランでもない.
		return false;
	}
}
