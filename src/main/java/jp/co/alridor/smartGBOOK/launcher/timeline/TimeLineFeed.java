/*
 * Serializable data holder for one timeline entry: provider, posting and update times, title and
 * body, subsets, and the link, location or URL-scheme target that goes with its type. Times are
 * held as strings. The Date overloads of the setters format through format into Japan time, while
 * the String overloads store their value unchanged, so a caller passing a string must already
 * match the display form.
 */
package jp.co.alridor.smartGBOOK.launcher.timeline;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One LineFeed of the timeline (17001): provider, posting and update time, content with its
 * subsets, and the action a tap runs (link, map, my car log or a partner app).
 * The times are kept as display strings ("yyyy/MM/dd HH:mm", Japan time), which also sort in
 * time order in the cache.
 */
public class TimeLineFeed implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 日時の表示形式 */
	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm";

	/**
	 * タイムラインの種別（タップ時の動作）
	 * The ordinal is stored in the cache (TimeLineCacheHelper), so the order must not change.
	 */
	public enum TimeLineType {
		TimeLine_Link, TimeLine_Map, TimeLine_MyCarLog, TimeLine_MyCarLog_NoAction, TimeLine_NoAction, TimeLine_Not_Setting, TimeLine_UrlSchemes
	}

	private String id;
	private String providerId;
	private String providerName;
	private String providerIconUrl;
	private String dateTime;
	private String updateTime;
	private String contentTitle;
	private String contentBody;
	private String myCarLogDate;
	/**
	 * The list is stored as passed, with no copy, so later changes by the caller show through
	 * here.
	 */
	private List<TimeLineSubSet> subSets;
	private TimeLineLink link;
	private TineLineLocation location;
	private TimeLineUrlSchemes urlSchemes;
	/**
	 * Feeds start as TimeLine_Not_Setting until a type is set explicitly.
	 */
	private TimeLineType timeLineType = TimeLineType.TimeLine_Not_Setting;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getProviderIconUrl() {
		return providerIconUrl;
	}

	public void setProviderIconUrl(String providerIconUrl) {
		this.providerIconUrl = providerIconUrl;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * A null Date gives a null field, since format passes null through.
	 */
	public void setDateTime(Date dateTime) {
		this.dateTime = format(dateTime);
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = format(updateTime);
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getContentBody() {
		return contentBody;
	}

	public void setContentBody(String contentBody) {
		this.contentBody = contentBody;
	}

	public String getMyCarLogDate() {
		return myCarLogDate;
	}

	public void setMyCarLogDate(String myCarLogDate) {
		this.myCarLogDate = myCarLogDate;
	}

	public List<TimeLineSubSet> getSubSets() {
		return subSets;
	}

	public void setSubSets(List<TimeLineSubSet> subSets) {
		this.subSets = subSets;
	}

	public TimeLineLink getLink() {
		return link;
	}

	public void setLink(TimeLineLink link) {
		this.link = link;
	}

	public TineLineLocation getLocation() {
		return location;
	}

	public void setLocation(TineLineLocation location) {
		this.location = location;
	}

	public TimeLineUrlSchemes getUrlSchemes() {
		return urlSchemes;
	}

	public void setUrlSchemes(TimeLineUrlSchemes urlSchemes) {
		this.urlSchemes = urlSchemes;
	}

	public TimeLineType getTimeLineType() {
		return timeLineType;
	}

	public void setTimeLineType(TimeLineType timeLineType) {
		this.timeLineType = timeLineType;
	}

	/**
	 * 日時を表示用文字列に変換（nullはnull）
	 */
	private static String format(Date date) {
		if (date == null) {
			return null;
		}
		// A new SimpleDateFormat per call because the class is not thread-safe; the zone is fixed
		// to Asia/Tokyo whatever the device zone, so a Date at 00:00 UTC prints with 09:00 as its
		// time.
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.JAPAN);
		format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		return format.format(date);
	}
}
