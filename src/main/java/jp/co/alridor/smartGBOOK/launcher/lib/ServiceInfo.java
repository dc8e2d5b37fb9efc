/*
 * Holds the settings for one service entry, including its URL, retry count and interval, a phone
 * number, a timeout and a repeat count, all as unparsed strings. A copy constructor duplicates
 * every field. getTOUT/setTOUT are the accessors for timeout, and getCNT/setCNT are the accessors
 * for repeatCount.
 */
package jp.co.alridor.smartGBOOK.launcher.lib;

/**
 * GMOサービス情報データクラス
 */
class ServiceInfo {

    private String svc; // サービス情報

    private String url; // 接続URL

    /**
     * Stored as text, so any conversion to a number, and handling of null or non-numeric values,
     * is left to the caller; the same holds for interval, timeout and repeatCount.
     */
    private String count; // リトライ回数

    private String interval; // リトライのインターバル

    private String tel; // 3Gに切り替えようとする年収機の電話番号

    private String timeout; // タイムアウト;

    private String repeatCount; // 繰り返し回数;

    /**
     * コンストラクタ.
     */
    public ServiceInfo() {
    }

    /**
     * コンストラクタ.
     * @param original 設定元データ.
     */
    public ServiceInfo(final ServiceInfo original) {
        // Timeout and repeatCount are copied along with the other fields.
        this.svc = original.getSvc();
        // Each field is read through the original's getters, so a null original fails with
        // NullPointerException before any field is copied.
        this.url = original.getUrl();
        this.count = original.getCount();
        this.interval = original.getInterval();
        this.tel = original.getTel();
        this.timeout = original.getTOUT();
        this.repeatCount = original.getCNT();
    }

    public String getSvc() {
        return svc;
    }

    public void setSvc(final String svc) {
        this.svc = svc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getCount() {
        return count;
    }

    public void setCount(final String count) {
        this.count = count;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(final String interval) {
        this.interval = interval;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(final String tel) {
        this.tel = tel;
    }

    public String getTOUT() {
        return timeout;
    }

    public void setTOUT(final String timeout) {
        this.timeout = timeout;
    }

    public String getCNT() {
        return repeatCount;
    }

    public void setCNT(final String repeatCount) {
        this.repeatCount = repeatCount;
    }

}
