/*
 * Mutable holder for one service entry: its key, connection URL, retry count and retry interval,
 * all kept as text.
 */
package jp.co.alridor.smartGBOOK.launcher.debug;

/**
 * One service key of the stub service list (SERVICEKEY/LIST/ServiceKey).
 */
class ServiceInfo {

    private String svc; // サービスキー

    private String url; // 接続URL

    /**
     * Stored as a String. Nothing here parses or checks it as a number, and the interval is
     * handled the same way.
     */
    private String count; // リトライ回数

    private String interval; // リトライのインターバル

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
        // Copies the four field values through the getters, so later setter calls on either object
        // leave the other unchanged.
        this.svc = original.getSvc();
        this.url = original.getUrl();
        this.count = original.getCount();
        this.interval = original.getInterval();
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
}
