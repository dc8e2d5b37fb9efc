package jp.co.alridor.smartGBOOK.launcher.net;

/**
 * ヘルプネットユーザーデータ。
 */
public class HelpNetUser {

    /** 個人 */
    public static final String STATUS_PRIVATE = "1";
    /** 法人 */
    public static final String STATUS_CORPORATION = "2";

    /** 男 */
    public static final String GENDER_MAN = "1";
    /** 女 */
    public static final String GENDER_WOMAN = "2";
    /** 不明 */
    public static final String GENDER_UNKNOWN = "3";

    /** 日付長さ */
    public static final int BIRTHDAY_LENGTH = 8;
    /** 電話番号文字列長さ */
    public static final int TELNO_LENGTH = 11;
    /** 電話番号文字列のプレフィックス */
    public static final String TELNO_PREFIX = "0";

    /** ステータス */
    private String status = "";
    /** 名前 */
    private String name = "";
    /** カナ姓 */
    private String nameKanaFamily = "";
    /** カナ名 */
    private String nameKanaFirst = "";
    /** 性別 */
    private String gender = "";
    /** 誕生日単一文字列 */
    private String birthday = "";
    /** 電話番号 */
    private String telNo = "";

    /** コンストラクタ */
    public HelpNetUser() {
    }

    /** コンストラクタ 引数あり */
    public HelpNetUser(String name, String kanaf, String kanaFirst, String gender, String birthday, String telNo) {

        // The constructor routes through the setters so birthday and phone number get the same
        // null handling and digit stripping; status is left at its empty default.
        setName(name);
        setNameKanaFamily(kanaf);
        setNameKanaFirst(kanaFirst);
        setGender(gender);
        setBirthday(birthday);
        setTelNo(telNo);
    }

    /**
     * ステータス設定
     *
     * @param status ステータス
     */
    public void setStatus(String status) {
        // Stored as given, including null; callers compare it against STATUS_PRIVATE or
        // STATUS_CORPORATION.
        this.status = status;
    }

    /**
     * ステータス取得
     *
     * @return ステータス
     */
    public String getStatus() {
        return status;
    }

    /**
     * 名前設定
     *
     * @param name 名前
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 名前取得
     *
     * @return 名前
     */
    public String getName() {
        return name;
    }

    /**
     * カナ姓設定
     *
     * @param nameKanaFamily カナ姓
     */
    public void setNameKanaFamily(String nameKanaFamily) {
        this.nameKanaFamily = nameKanaFamily;
    }

    /**
     * カナ姓取得
     *
     * @return カナ姓
     */
    public String getNameKanaFamily() {
        return nameKanaFamily;
    }

    /**
     * カナ名設定
     *
     * @param nameKanaFirst カナ名
     */
    public void setNameKanaFirst(String nameKanaFirst) {
        this.nameKanaFirst = nameKanaFirst;
    }

    /**
     * カナ名取得
     *
     * @return カナ名
     */
    public String getNameKanaFirst() {
        return nameKanaFirst;
    }

    /**
     * 性別設定
     *
     * @param gender 性別
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * 性別取得
     *
     * @return 性別
     */
    public String getGender() {
        return gender;
    }

    /**
     * 誕生日単一文字列設定。　引数は数字8桁だが、他の文字が含まれていてもかまわない。
     *
     * @param birthdayRaw 誕生日単一文字列
     */
    public void setBirthday(String birthdayRaw) {

        // A null argument is stored as an empty string, so the getter never returns null from this
        // path.
        String birthdayTmp = birthdayRaw == null ? "" : birthdayRaw;
        // Every non-digit is stripped, so "1980/01/02" becomes "19800102"; the length is not
        // checked against BIRTHDAY_LENGTH here.
        String birthdayNum = birthdayTmp.replaceAll("[^0-9]", "");
        this.birthday = birthdayNum;
    }

    /**
     * 誕生日単一文字列取得
     *
     * @return 誕生日単一文字列
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * 電話番号設定
     * 数字以外は削除され、数字のみを取り出す。
     * @param telNo 電話番号
     */
    public void setTelNo(String telNo) {

        // Null becomes an empty string so the stored number is never null when set through this
        // method.
        String tmp = telNo == null ? "" : telNo;
        // Only digits are kept, so "090-1234-5678" becomes "09012345678"; neither TELNO_LENGTH nor
        // TELNO_PREFIX is enforced here.
        tmp = tmp.replaceAll("[^0-9]", "");

        this.telNo = tmp;
    }

    /**
     * 電話番号取得
     *
     * @return 電話番号
     */
    public String getTelNo() {
        return telNo;
    }
}
