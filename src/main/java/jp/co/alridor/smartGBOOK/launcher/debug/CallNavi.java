/*
 * Stands in for the navigation calls and returns the same fixed result string from every public
 * method, without doing any navigation work. Most calls hand their input text to
 * gotoDebugActivity, which opens DebugNaviActivity to show it. The map-version call instead copies
 * text from the StubNaviControl singleton into the caller's builder. Two calls return at once
 * without touching their arguments.
 */
package jp.co.alridor.smartGBOOK.launcher.debug;

import android.content.Context;
import android.content.Intent;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;

/**
 * CallNaviのStubクラス
 * 
 */
public class CallNavi implements CallNaviInterface
{
	/**
	 * Returned by each public method whatever the input, so callers always see the success path.
	 */
	private static final String RESULT_FUNC_SUCCESS_CODE = "011300020000";

	public static String startNaviFromLauncher(Context context, String destinationXml)
	{
		gotoDebugActivity(context, destinationXml);
		return RESULT_FUNC_SUCCESS_CODE;
	}

	public static String setDestinationFromLauncher(Context context, String destinationXml)
	{
		gotoDebugActivity(context, destinationXml);
		return RESULT_FUNC_SUCCESS_CODE;
	}

	public static String dispPointFromLauncher(Context context, String destinationXml)
	{
		gotoDebugActivity(context, destinationXml);
		return RESULT_FUNC_SUCCESS_CODE;
	}

	public static String getMapVersionFromLauncher(Context context, StringBuilder mapVersionXml)
	{
		// Appends to whatever the caller's builder already holds rather than replacing it, so the
		// builder must be non-null.
		mapVersionXml.append(StubNaviControl.getInstance().getMapVersionFromLauncher());
		return RESULT_FUNC_SUCCESS_CODE;
	}

	public static String startSubmitFromLauncher(Context context, String destinationXml)
	{
		gotoDebugActivity(context, destinationXml);
		return RESULT_FUNC_SUCCESS_CODE;
	}

	public static String startNaviLastScreenFromLauncher(Context context)
	{
		// No XML exists for this call, so the debug screen is given an empty string to show.
		gotoDebugActivity(context, "");
		return RESULT_FUNC_SUCCESS_CODE;
	}

	private static void gotoDebugActivity(Context context, String xml)
	{
		boolean isSetAppFlg = false;
		// A null context falls back to the application context.
		if (context == null) {
			isSetAppFlg = true;
			context = AppMain.getApp().getApplicationContext();
		}
		Intent intent = new Intent(context, DebugNaviActivity.class);
		if (isSetAppFlg) {
			// Only set on the fallback path: an application context is not an Activity, and
			// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
			// context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	// NEW ACTIVITY
		}
		// The key "xml" must match the getStringExtra call in DebugNaviActivity.onCreate, or the
		// screen shows an empty string.
		intent.putExtra("xml", xml);
		context.startActivity(intent);
	}

	public static String startNaviDisasterFromLauncher(Context context)
	{
		// There is no XML for this call, so a marker text is shown to tell which entry point was
		// hit.
		gotoDebugActivity(context, "call startNaviDisasterFromLauncher");
		return RESULT_FUNC_SUCCESS_CODE;
	}

	public static String getDestinationInfoFromLauncher(Context context, StringBuilder infoXml)
	{
		return RESULT_FUNC_SUCCESS_CODE;
	}

	public static String startNaviJamPushFromLauncher(Context context, String destinationXml)
	{
		return RESULT_FUNC_SUCCESS_CODE;
	}

}
