/*
 * Abstract base combining gesture-detector callbacks with a view touch listener; subclasses supply
 * the behaviour.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.view.GestureDetector;
import android.view.View;

public abstract class MapTouchState
		extends
		GestureDetector.SimpleOnGestureListener
		implements View.OnTouchListener {
}
