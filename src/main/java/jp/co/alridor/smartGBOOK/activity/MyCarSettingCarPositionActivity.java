/*
 * Shows the car's position as a pin on a map, with the pin labelled by the street address.
 * onCreate reads the users from the form parameters, waits for the map and then starts the address
 * lookup. resetControls parses the form item's "location" string into carLat/carLon and geoPoint
 * and centres the map there. getAddress sends the carLat/carLon fields to a background task, so
 * they need to be set before it runs. When the task succeeds, its handler calls setMapInfo, which
 * places the pin at geoPoint.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.location.PinOverlay;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.NaviUser;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class MyCarSettingCarPositionActivity extends BaseMapActivity {

	private String		carLat				= null;
	private String		carLon				= null;
	private GeoPoint	geoPoint			= null;
	private TextView	detectDate			= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so any use of this field during base setup already sees
		// 17. resetControls applies it again through setZoom.
		INITIAL_ZOOM_LEVEL = 17;
		super.onCreate(savedInstanceState);

		gBookUser = (GBookUser) formParams.getSerializable("gBookUser");
		naviUser = (NaviUser) formParams.getSerializable("naviUser");

		// Without authorization data, the screen closes right away.
		if( !hasAuthorizedInfo() ){
			Log4z.trace("### No authorization information was found. " + this);
			finish();
		}

		waitMap();

		getAddress();
	}

	@Override
	protected void resetControls(){
		super.resetControls();

		MapController mapController = mapView.getController();
		FormItem itemData = (FormItem)formParams.getSerializable("formItem");
		String location = (String)itemData.map.get("location");

		mapView.setBuiltInZoomControls(true);

		String lat;
		String lng;

		// Expects "lat,lon". Any other number of parts, such as "a,b,c" giving 3, falls back to
		// the default point.
		String[] loc = location.split(",");
		if(loc.length == 2){
			// 緯度経度の変換
			carLat = MyLocation.getLocationValue(loc[0], "lat");
			carLon = MyLocation.getLocationValue(loc[1], "lon");
			lat = carLat;
			lng = carLon;
		} else {
			// 正常時はこの処理は入らない想定。異常時のデフォルト処理ということで東京駅
			lat = "35681383";
			lng = "139766082";
		}

		// GeoPoint takes integer microdegrees, so each string must parse as an int or parseInt
		// throws NumberFormatException.
		geoPoint = new GeoPoint(Integer.parseInt(lat), Integer.parseInt(lng));
		mapController.setCenter(geoPoint);
		mapController.setZoom(INITIAL_ZOOM_LEVEL);
		setTitle(formParams.getString("formTitle"));

	}

	public void getAddress() {
		Handler addressHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Only what == 0 is handled, with the address string in msg.obj. Any other result
				// leaves the map without a pin.
				switch(msg.what){
				case 0:
				  String address = (String)msg.obj;
				  setMapInfo(address);
				  break;
				}
			}
		};

		// 自車位置住所取得
		new AsyncTaskManager(this, "serviceGetAddress", addressHandler, true, false).execute(new String[]{carLat, carLon});
	}

	/**
	 * 一時停止
	 */
	public void onPause(){
		// Closing on pause means leaving the map ends this screen instead of keeping it on the
		// back stack.
		super.onPause();
		// 地図画面が隠れたら終わるようにする
		finish();
	}

	/**
	 * 終了
	 */
	public void onDestroy(){
		super.onDestroy();
		carLat = null;
		carLon = null;
		geoPoint = null;
		detectDate = null;
	}
	
	// =========================================================================================
	// 内部関数
	// =========================================================================================

	private void setMapInfo(String address){

		// The activity itself is passed as the gesture listener for the pin.
		GestureDetector gd = new GestureDetector(this, this);
		pinOverlay = new PinOverlay(getResources(), gd, PinOverlay.PinType.SPOT, AppMain.getScaledDensity(this));
		pinOverlay.setPoint(geoPoint);
		pinOverlay.setAddress(address);
		// The pin is added on top of any existing overlays, and invalidate forces a redraw so it
		// appears.
		mapView.getOverlays().add(pinOverlay);
		mapView.invalidate();
	}
}
