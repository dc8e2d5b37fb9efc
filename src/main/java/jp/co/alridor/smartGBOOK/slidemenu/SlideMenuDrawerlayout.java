/*
 * Changes how key events reach the drawer layout. When the back key is released while the menu
 * area is open, it enables app termination and returns false without passing the event on. Every
 * key press is consumed.
 */
package jp.co.alridor.smartGBOOK.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;

/**
 *　ドロワーメニュー用のレイアウトクラス
 */
public class SlideMenuDrawerlayout extends DrawerLayout {

	public SlideMenuDrawerlayout(Context context) {
		super(context);
	}

	public SlideMenuDrawerlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideMenuDrawerlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyUp(int pKeyCode, KeyEvent pEvent) {
		switch (pKeyCode) {

		case KeyEvent.KEYCODE_BACK:

			final View menuArea = findViewById(R.id.drawer_menu_area);
			// Looked up on each back-key release. The open check decides whether the event
			// bypasses the DrawerLayout handling.
			if (isDrawerOpen(menuArea)) {
				AppMain.setTerminateEnabled(true);
				return false;
			}

			break;
		default:
			;
		}
		return super.onKeyUp(pKeyCode, pEvent);
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event)
	{
		// Returning true consumes every key-down event, including back, before the superclass sees
		// it.
		return true;
	}
}
