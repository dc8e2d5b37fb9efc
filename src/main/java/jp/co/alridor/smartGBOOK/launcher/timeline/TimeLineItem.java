package jp.co.alridor.smartGBOOK.launcher.timeline;

/**
 * Timeline list entry kinds: which rows the timeline screen shows (its left/right radio buttons).
 */
public class TimeLineItem {

	/**
	 * 表示タイプ: TYPE_ALL every feed, TYPE_INFOMATION only the information feeds (no action,
	 * not set, partner-app link).
	 */
	public enum TimeLineItemType {
		TYPE_ALL, TYPE_INFOMATION
	}
}
