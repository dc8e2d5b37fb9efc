/*
 * Serializable holder pairing a list of timeline feeds with the loader type or cache loader type
 * that produced them. It has the same three fields as TimeLineResultItem but no result codes or
 * error dialog flag. The feed list starts empty rather than null, though the setter accepts null.
 */
package jp.co.alridor.smartGBOOK.launcher.timeline;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimeLineLoadResultItem implements Serializable {

    private static final long serialVersionUID = 7868096596141813971L;

    private TimeLineLoader.LoaderType loaderType;

    private TimeLineCacheLoader.CacheLoaderType cacheLoaderType;

    private List<TimeLineFeed> timeLineFeeds = new ArrayList<TimeLineFeed>();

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
}
