package jp.co.alridor.smartGBOOK.launcher.timeline;

import java.io.Serializable;

/**
 * One Subset of a feed's content: a title/body pair and whether it is shown (Type "1") or only
 * controls the feed (Type "0", e.g. OnDateTime, TimeLineType).
 */
public class TimeLineSubSet implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fields are final, so a subset can't change after the parser builds it.
	 */
	private final boolean display;
	private final String title;
	private final String body;

	/**
	 * display is false for control subsets (Type "0"); they stay in the list but are not drawn.
	 */
	public TimeLineSubSet(boolean display, String title, String body) {
		this.display = display;
		this.title = title;
		this.body = body;
	}

	public boolean isDisplay() {
		return display;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}
}
