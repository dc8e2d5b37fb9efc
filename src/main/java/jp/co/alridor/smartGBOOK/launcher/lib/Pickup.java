/*
 * Holds four strings (a URL, a return URL, a present URL and a filter) with plain getters and
 * setters, plus a copy constructor.
 */
package jp.co.alridor.smartGBOOK.launcher.lib;

/**
 * ピックアップデータクラス
 */
class Pickup {

    private String url;

    private String returnUrl;

    private String presentUrl;

    private String filter;

    /**
     * コンストラクタ.
     */
    public Pickup() {
    }

    /**
     * コンストラクタ.
     * @param original 設定元データ.
     */
    public Pickup(final Pickup original) {
        // Each field is read through the original's getters, so a null original throws
        // NullPointerException; the copy shares the same String objects, which cannot change.
        this.url = original.getUrl();
        this.returnUrl = original.getReturnUrl();
        this.presentUrl = original.getPresentUrl();
        this.filter = original.getFilter();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(final String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getPresentUrl() {
        return presentUrl;
    }

    public void setPresentUrl(final String presentUrl) {
        this.presentUrl = presentUrl;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(final String filter) {
        this.filter = filter;
    }
}
