package jp.co.alridor.smartGBOOK.mycar;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost and TabSpec run under the tests: Robolectric's ShadowTabHost
 * adds every tab indicator to the host itself, over the content, and leaves the layout's
 * TabWidget empty (0 px high), while a phone puts the indicators into the TabWidget.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

	/** The framework's own TabSpec (Robolectric's keeps the indicator to itself). */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
