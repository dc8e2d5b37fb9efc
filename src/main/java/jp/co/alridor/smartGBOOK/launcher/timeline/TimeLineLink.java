package jp.co.alridor.smartGBOOK.launcher.timeline;

import java.io.Serializable;

/**
 * The Url attribute of a feed's Link: the page a tap opens in the browser.
 */
public class TimeLineLink implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until a Link is set for the feed.
	 */
	private String linkUrl;

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
