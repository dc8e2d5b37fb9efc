/*
 * Plain holder for a feed's custom URL scheme, filled from the Url and WebUrl attributes of the
 * last UrlScheme element parsed.
 */
package jp.co.alridor.smartGBOOK.launcher.timeline;

public class TimeLineUrlSchemes {

    private String customUrl;

    private String customWebUrl;

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public String getCustomWebUrl() {
        return customWebUrl;
    }

    public void setCustomWebUrl(String customWebUrl) {
        this.customWebUrl = customWebUrl;
    }
}
