/*
 * Base FragmentActivity that holds a per-instance map from five lower-case 365-day item
 * identifiers to counterparts in another naming form.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.annotation.SuppressLint;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Silences lint's warning about Handler classes that may leak the activity.
 */
@SuppressLint("HandlerLeak")
public class BaseActivity extends FragmentActivity {
	private static final String CLASS_NAME = "BaseActivity";
	/**
	 * The double-brace initializer builds an anonymous HashMap subclass with no serialVersionUID,
	 * which this suppression covers.
	 */
	@SuppressWarnings("serial")
	private Map<String, String> mBillingIdMap = new HashMap<String, String>()
	{{
		put("jp.co.alridor.smart_gbook.android.navi.365days",
			"jp.co.toyota-ms.smartGBOOK.Android.Navi.365Days");
		put("jp.co.alridor.smart_gbook.android.vics.365days",
			"jp.co.toyota-ms.smartGBOOK.Android.Vics.365Days");
		put("jp.co.alridor.smart_gbook.android.city_area.365days",
			"jp.co.toyota-ms.smartGBOOK.Android.CityArea.365Days");
		put("jp.co.alridor.smart_gbook.android.gas_station.365days",
			"jp.co.toyota-ms.smartGBOOK.Android.GasStation.365Days");
		put("jp.co.alridor.smart_gbook.android.orbis.365days",
			"jp.co.toyota-ms.smartGBOOK.Android.ORBIS.365Days");
	}};
}
