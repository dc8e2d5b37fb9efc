package jp.co.alridor.smartGBOOK.launcher.timeline;

import java.util.List;

/**
 * Told when a pull-to-refresh of the timeline list has finished, with the rows then shown.
 */
public interface PullToRefreshInterface {

	/**
	 * Implementers override this exact name, capital O included.
	 */
	void OnRefreshComplete(List<TimeLineItem> list);
}
