/*
 * Holds screen size, density scale, orientation and status-bar height in static fields, so any
 * code can read them without a Context. init or initScreenSize must run first; until then width
 * and height are 0 and scale is 1.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.content.res.Configuration;

import jp.co.alridor.smartGBOOK.navi.common.Constants;

/**
 * Auto change compose for the direction of the screen.
 */
public class ScreenAdapter {
	private static float scale = 1.0f;
	private static int width;
	private static int height;
	private static int orientation;
	private static int statusBarHeight;

	public static void init(int screenWidth, int screenHeight, float density) {
		scale = density;
		initScreenSize(screenWidth, screenHeight);
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}

	/**
	 * Also publishes the centre point into Constants and derives orientation, with a square screen
	 * counted as portrait. Example: 800x480 gives centre (400, 240) and landscape.
	 */
	public static void initScreenSize(int screenWidth, int screenHeight) {
		width = screenWidth;
		height = screenHeight;
		Constants.SCREEN_CENTER_X = width / 2;
		Constants.SCREEN_CENTER_Y = height / 2;
		orientation = width <= height ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isVga() {
		// True when the shorter side exceeds 400 px, for example 480x800.
		return Math.min(width, height) > 400;
	}

	public static boolean isLandMode() {
		return width > height;
	}

	public static float getScale() {
		return scale;
	}

	public static int getOrientation() {
		return orientation;
	}

	public static int getStatusBarHeight() {
		return statusBarHeight;
	}

	public static void setStatusBarHeight(int height) {
		ScreenAdapter.statusBarHeight = height;
	}
}
