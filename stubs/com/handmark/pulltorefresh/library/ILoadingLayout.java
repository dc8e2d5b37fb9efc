// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry serves:
// a small replacement written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/**
 * The header shown while the list is pulled or refreshing.
 */
public interface ILoadingLayout {

	/** Image beside the header text; null shows none. */
	void setLoadingDrawable(Drawable drawable);
}
