package jp.co.alridor.smartGBOOK.launcher.net;

import java.io.Serializable;

/**
 * 「ガズーユーザ」情報を保持するクラスです。
 */
public class GazooUser implements Serializable {

	private static final long serialVersionUID = 932403260439381210L;
	
	// 性別：男
	public static final String GENDER_MAN = "1";
	// 性別：女
	public static final String GENDER_WOMAN = "2";
	// ユーザIDの最小文字数
	public static final int USER_ID_LENGTH_MIN = 8;
	// ユーザIDの最大文字数
	public static final int USER_ID_LENGTH_MAX = 20;
	// パスワードの最小文字数
	public static final int PASSWORD_LENGTH_MIN = 6;
	// パスワードの最大文字数
	public static final int PASSWORD_LENGTH_MAX = 20;
	// 生年月日の文字数(数字以外を除いたもの)
	public static final int BIRTHDAY_LENGTH = 8;

	// 電話番号数字の文字数(数字以外を除いたもの)
	public static final int TELNO_LENGTH = 11;
	// 電話番号の先頭文字
	public static final String TELNO_PREFIX = "0";
	
	/**
	 * Each field starts as an empty string, but the setters other than setTelNo and setBirthday
	 * store null as given.
	 */
	private String userId = "";
	private String password = "";
	private String telNo = "";
	private String mailAddress = "";
	private String nameFamily = "";
	private String nameFirst = "";
	private String nameKanaFamily = "";
	private String nameKanaFirst = "";
	private String birthday = "";
	private String gender = "";
	private String internalMemberId = "";
	private String internalDeviceId = "";

	/**
	 * コンストラクタ
	 */
	public GazooUser(){
		super();
	}

	/**
	 * フルスペックに値を設定可能なコンストラクタ
	 * @param userId ユーザID
	 * @param password パスワード
	 * @param telNo 電話番号
	 * @param mailAddress PCメールアドレス
	 * @param nameFamily 姓
	 * @param nameFirst 名
	 * @param nameKanaFamily 姓(カナ)
	 * @param nameKanaFirst 名(カナ)
	 * @param birthday 誕生日
	 * @param gender 性別
	 * @param internalMemberId ユーザの外部連携ID
	 * @param internalDeviceId デバイスの外部連携ID
	 */
	public GazooUser(String userId,
			String password,
			String telNo,
			String mailAddress,
			String nameFamily,
			String nameFirst,
			String nameKanaFamily,
			String nameKanaFirst,
			String birthday,
			String gender,
			String internalMemberId,
			String internalDeviceId){
		super();
		
		// Setting through the setters means the phone number and birthday are normalized to digits
		// here as well.
		this.setUserId(userId);
		this.setPassword(password);
		this.setTelNo(telNo);
		this.setMailAddress(mailAddress);
		this.setNameFamily(nameFamily);
		this.setNameFirst(nameFirst);
		this.setNameKanaFamily(nameKanaFamily);
		this.setNameKanaFirst(nameKanaFirst);
		this.setBirthday(birthday);
		this.setGender(gender);
		this.setInternalMemberId(internalMemberId);
		this.setInternalDeviceId(internalDeviceId);
	}

	/**
	 * ユーザIDを設定します。
	 * @param userId ユーザID
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * ユーザIDを取得します。
	 * @return ユーザID
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * パスワードを設定します。
	 * @param password パスワード
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * パスワードを取得します。
	 * @return パスワード
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 電話番号を設定します。
	 * @param telNo 電話番号
	 */
	public void setTelNo(String telNo) {
		// 数字以外の文字を取り除く
		if(telNo == null){
			// Null becomes an empty string, so getTelNo never returns null.
			telNo = "";
		}
		// Removes every character that is not an ASCII digit, including full-width digits.
		this.telNo = telNo.replaceAll("[^0-9]", "");
	}

	/**
	 * 電話番号を取得します。
	 * @return 電話番号
	 */
	public String getTelNo() {
		return telNo;
	}

	/**
	 * PCメールアドレスを設定します。
	 * @param mailAddress PCメールアドレス
	 */
	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	/**
	 * PCメールアドレスを取得します。
	 * @return PCメールアドレス
	 */
	public String getMailAddress() {
		return mailAddress;
	}

	/**
	 * 姓を設定します。
	 * @param nameFamily 姓
	 */
	public void setNameFamily(String nameFamily) {
		this.nameFamily = nameFamily;
	}

	/**
	 * 姓を取得します。
	 * @return 姓
	 */
	public String getNameFamily() {
		return nameFamily;
	}

	/**
	 * 名を設定します。
	 * @param nameFirst 名
	 */
	public void setNameFirst(String nameFirst) {
		this.nameFirst = nameFirst;
	}

	/**
	 * 名を取得します。
	 * @return 名
	 */
	public String getNameFirst() {
		return nameFirst;
	}
	
	/**
	 * 姓(カナ)を設定します。
	 * @param nameKanaFamily 姓(カナ)
	 */
	public void setNameKanaFamily(String nameKanaFamily) {
		this.nameKanaFamily = nameKanaFamily;
	}

	/**
	 * 姓(カナ)を取得します。
	 * @return 姓(カナ)
	 */
	public String getNameKanaFamily() {
		return nameKanaFamily;
	}

	/**
	 * 名(カナ)を設定します。
	 * @param nameKanaFirst 名(カナ)
	 */
	public void setNameKanaFirst(String nameKanaFirst) {
		this.nameKanaFirst = nameKanaFirst;
	}

	/**
	 * 名(カナ)を取得します。
	 * @return 名(カナ)
	 */
	public String getNameKanaFirst() {
		return nameKanaFirst;
	}

	/**
	 * 生年月日を設定します。
	 * @param birthday 生年月日
	 */
	public void setBirthday(String birthday) {
		// Null becomes an empty string, and the result is then reduced to digits only.
		if(birthday == null){
			birthday = "";
		}
		this.birthday = birthday.replaceAll("[^0-9]", "");
	}

	/**
	 * 生年月日を取得します。
	 * @return 生年月日
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * 性別を設定します。
	 * @param gender 性別
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * 性別を取得します。
	 * @return 性別
	 */
	public String getGender() {
		return gender;
	}
	
	/**
	 * ユーザの外部連携IDを設定します。
	 * @param internalMemberId ユーザの外部連携ID
	 */
	public void setInternalMemberId(String internalMemberId) {
		this.internalMemberId = internalMemberId;
	}

	/**
	 * ユーザの外部連携IDを取得します。
	 * @return ユーザの外部連携ID
	 */
	public String getInternalMemberId() {
		return internalMemberId;
	}

	/**
	 * デバイスの外部連携IDを設定します。
	 * @param internalDeviceId デバイスの外部連携ID
	 */
	public void setInternalDeviceId(String internalDeviceId) {
		this.internalDeviceId = internalDeviceId;
	}

	/**
	 * デバイスの外部連携IDを取得します。
	 * @return デバイスの外部連携ID
	 */
	public String getInternalDeviceId() {
		return internalDeviceId;
	}
}
