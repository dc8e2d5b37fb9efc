/*
 * Serializable result handed from TimeLineConnector through TimeLineLoader to its consumers. It
 * carries the parsed feeds, the server's CODE text (resultCode) and the connector's integer return
 * (interfaceResultCode), plus the loader type that produced it and whether an error dialog should
 * show. The feed list starts empty, but TimeLineParser sets it to null when CODE is not "017000",
 * so a null list signals a failure reported by the server.
 */
package jp.co.alridor.smartGBOOK.launcher.timeline;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimeLineResultItem implements Serializable {

    private static final long serialVersionUID = 7868096596141813971L;

    private TimeLineLoader.LoaderType loaderType;

    private TimeLineCacheLoader.CacheLoaderType cacheLoaderType;

    private List<TimeLineFeed> timeLineFeeds = new ArrayList<TimeLineFeed>();

    private String resultCode;

    /**
     * Integer status returned by HttpConnector.requestXml, kept apart from the resultCode text
     * parsed from the reply body.
     */
    private int interfaceResultCode;

    /**
     * Set by TimeLineLoader: false for polling loads, true for befor and delete loads, and
     * otherwise the inverse of the header's visibility.
     */
    private boolean isShowErrorDialog;

    public TimeLineLoader.LoaderType getLoaderType() {
        return loaderType;
    }

    public void setLoaderType(TimeLineLoader.LoaderType loaderType) {
        this.loaderType = loaderType;
    }

    public TimeLineCacheLoader.CacheLoaderType getCacheLoaderType() {
        return cacheLoaderType;
    }

    public void setCacheLoaderType(TimeLineCacheLoader.CacheLoaderType cacheLoaderType) {
        this.cacheLoaderType = cacheLoaderType;
    }

    public List<TimeLineFeed> getTimeLineFeeds() {
        return timeLineFeeds;
    }

    public void setTimeLineFeeds(List<TimeLineFeed> timeLineFeeds) {
        this.timeLineFeeds = timeLineFeeds;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public int getInterfaceResultCode() {
        return interfaceResultCode;
    }

    public void setInterfaceResultCode(int interfaceResultCode) {
        this.interfaceResultCode = interfaceResultCode;
    }

    public boolean isShowErrorDialog() {
        return isShowErrorDialog;
    }

    public void setShowErrorDialog(boolean showErrorDialog) {
        isShowErrorDialog = showErrorDialog;
    }
}
