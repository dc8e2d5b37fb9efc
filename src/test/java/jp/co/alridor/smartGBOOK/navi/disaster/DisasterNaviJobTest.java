package jp.co.alridor.smartGBOOK.navi.disaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.co.alridor.smartGBOOK.ScreenRun;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.activity.DriveContentsSettings;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.SpotData;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.highwayimage.HighwayImageIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetailsHighwayImage;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;
import jp.co.alridor.smartGBOOK.navi.screens.NaviScreensTestBase;
import servicecenter.ServiceCenter;

/** Disaster navigation (J16) and drive contents (J17), reached the way the app reaches them. */
public class DisasterNaviJobTest extends NaviScreensTestBase {

	/**
	 * J16: launcher NAVI_DISASTER → disaster menu → "update cache" → the map in mesh-select mode:
	 * two meshes tapped are chosen and downloaded; the disaster map then opens.
	 */
	@Test
	public void disasterMenuOpensMeshSelectMap() throws Exception {
		openDisasterMap();
		// the disaster map's facility button: a genre switched on is kept in the user data
		View buttons = ReflectionHelpers.getField(MapView.getInstance().getMapTopView(), "mTopViewCurrentButtons");
		// The button lives in the map's top view, which is reached through its private field.
		buttons.findViewById(R.id.disaster_poi_select).performClick();
		DisasterPOISelectListActivity poi = openScreen(map, DisasterPOISelectListActivity.class);
		ListView genres = poi.findViewById(R.id.listView);
		((ToggleButton) genres.getAdapter().getView(0, null, genres).findViewById(R.id.switch_disp_poi)).setChecked(true);
		String saved = new String(Files.readAllBytes(new File(CommonLib.getUserDataDirPath(),
				"disaster_navi_poi_setting_new").toPath()), StandardCharsets.UTF_8);
		// One genre switched on gives one line in the file.
		assertEquals(1, saved.split("\n").length);
	}

	/**
	 * J16: on the disaster map a tapped place is navigated to at once, with no route search: the
	 * route panel shows its distance and the arrival time, the distance shrinks with the car's fixes,
	 * and the guidance end stops the navigation.
	 */
	@Test
	public void disasterNaviShowsDistanceToTappedPlace() throws Exception {
		// The fix comes before the map opens, so the disaster map centres on the car.
		gpsFix();
		openDisasterMap();
		tapMap(220, 120);
		// Navigation starts from the tapped place's button with no route search in between.
		naviHere().performClick();
		idle();
		// no route was searched: the route panel offers neither the five routes nor the route guide
		assertNull(map.findViewById(R.id.five_route));
		assertNull(map.findViewById(R.id.route_tour_guide));
		TextView distance = map.findViewById(R.id.dist_info);
		assertEquals("3.9km", distance.getText().toString());
		// arrival 5 minutes on (3.9 km at 40 km/h), give or take the minute turning
		String[] time = ((TextView) map.findViewById(R.id.dest_time_info)).getText().toString().split(":");
		Calendar now = Calendar.getInstance();
		int minutes = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]) - now.get(Calendar.HOUR_OF_DAY) * 60
				- now.get(Calendar.MINUTE);
		// Adding a day before the modulo keeps the difference right across midnight; the delta of
		// 1 allows for the minute turning.
		assertEquals(5, (minutes + 24 * 60) % (24 * 60), 1);
		// Each fix brings the car nearer: 3.9 km, then 2.7 km, then 2.0 km.
		fix(35.6900, 139.7750);
		assertEquals("2.7km", distance.getText().toString());
		fix(35.6950, 139.7800);
		assertEquals("2.0km", distance.getText().toString());
		assertTrue(NaviRun.instance().JNI_CT_IsRunningDisasterNavi());
		map.findViewById(R.id.disaster_navi_exit).performClick();
		// The exit needs confirming in its dialog; only then does the disaster navigation stop.
		shadowOf(map).getDialogById(12290).findViewById(R.id.btn_1).performClick();
		assertFalse(NaviRun.instance().JNI_CT_IsRunningDisasterNavi());
	}

	/**
	 * Launcher NAVI_DISASTER → disaster menu → "update cache" → the map in mesh-select mode, two
	 * meshes tapped there downloaded → disaster menu → the disaster map at the car position.
	 */
	private void openDisasterMap() throws Exception {
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		// The launcher gets an empty answer and the disaster menu is started.
		assertEquals("", PNDNavi.startNaviDisasterFromLauncher(launcher));
		DisasterMenuActivity menu = openScreen(launcher, DisasterMenuActivity.class);
		// no disaster map cache yet: the disaster map cannot be opened
		assertFalse(menu.findViewById(R.id.disaster_navi_disp_button).isEnabled());
		menu.findViewById(R.id.disaster_cache_update_button).performClick();
		PNDNavi pnd = openScreen(menu, PNDNavi.class);
		Intent mapIntent = shadowOf(pnd).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), mapIntent.getComponent().getClassName());
		// The map is asked for its mesh-select mode through this extra.
		assertEquals(3, mapIntent.getIntExtra("DisasterNaviMode", 0));
		assertTrue(NaviRun.instance().JNI_CT_IsSelectMeshMapMode());
		// the map takes the request (it is already open), a tap selects a mesh, the cache button asks
		ReflectionHelpers.callInstanceMethod(map, "onNewIntent", ClassParameter.from(Intent.class, mapIntent));
		map.onMapUIChange(); // the map lays its buttons out again for the mesh-select mode
		idle();
		tapMap(60, 240); // two places on the map, clear of the buttons at its sides
		tapMap(160, 240);
		// Each of the two taps selects its own mesh.
		assertEquals(2, NaviRun.instance().JNI_CT_SelectedMeshCodeCount());
		Button get = map.findViewById(R.id.disaster_cache_get_button);
		assertTrue(get.isEnabled());
		get.performClick();
		// The download asks for confirmation before the service is started.
		shadowOf(map).getDialogById(40).findViewById(R.id.btn_1).performClick();
		// the service was started for the download: Android runs its start command
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		DisasterMapDataDownloadService service = ReflectionHelpers.getField(map, "mDisasterMapdataDownloadService");
		// Flags 0 and start id 1 are what a first start delivers.
		service.onStartCommand(start, 0, 1);
		idle();
		assertFalse(service.isDownloading());
		// back on the disaster menu the disaster map at the car position can now be opened
		DisasterMenuActivity again = Robolectric.buildActivity(DisasterMenuActivity.class, menu.getIntent()).setup().get();
		assertTrue(again.findViewById(R.id.disaster_navi_disp_button).isEnabled());
		again.findViewById(R.id.disaster_navi_disp_button).performClick();
		pnd = openScreen(again, PNDNavi.class);
		assertTrue(NaviRun.instance().JNI_CT_IsDisasterNavi());
		// As before, the open map takes the request through onNewIntent rather than as a new
		// activity.
		ReflectionHelpers.callInstanceMethod(map, "onNewIntent",
				ClassParameter.from(Intent.class, shadowOf(pnd).getNextStartedActivity()));
		map.onMapUIChange();
		idle();
	}

	/**
	 * J17: map menu → navigation menu → drive contents: the engine's contents are offered (the
	 * camera images only when purchased), a selection reaches the engine and is shown again.
	 */
	@Test
	public void driveContentsSelectionReachesEngine() throws Exception {
		String parking = map.getString(R.string.drive_contents_settings_displayable_parking_empty);
		String camera = map.getString(R.string.drive_contents_settings_highway_image);
		// Parking and camera are offered among the engine's contents; without the purchase the
		// camera row is left out.
		NaviMenu menu = openMenuOffering(parking, camera, "Fuel");
		menu.findViewById(R.id.menu_icon_around_spot).performClick();
		DriveContentsSettings settings = openScreen(menu, DriveContentsSettings.class);
		ListView list = settings.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount()); // no camera images without the purchase
		// getChildAt works only because openScreen made the screen visible and laid it out.
		View row = list.getChildAt(0), title = row.findViewById(R.id.title), toggle = row.findViewById(R.id.button);
		// the row's title beside its own switch, on one line
		assertTrue(title.getRight() <= toggle.getLeft() && toggle.getTop() < title.getBottom()
				&& title.getTop() < toggle.getBottom());
		ScreenRun.tap(toggle);
		idle();
		// The switched-on row becomes the engine's first selected content and turns its parking
		// display on.
		assertEquals(parking, NaviRun.instance().JNI_NE_CT_DAL_GetSelectDriveContentsItem(0));
		assertEquals(1, NaviRun.instance().JNI_NE_CT_DAL_GetDrvDispParkingEmpty());
		menu.findViewById(R.id.menu_icon_around_spot).performClick();
		settings = openScreen(menu, DriveContentsSettings.class);
		list = settings.findViewById(R.id.listView);
		// A freshly opened screen shows the saved selection.
		assertTrue(((ToggleButton) list.getAdapter().getView(0, null, list).findViewById(R.id.button)).isChecked());
	}

	/**
	 * J17: with VICS bought, camera images switched on in the drive contents make the engine search
	 * the cameras around the car (24001); a camera's detail screen downloads its image (24002).
	 */
	@Test
	public void highwayCameraImageIsShown() throws Exception {
		signIn();
		// Paid only while the product list is fetched; finally clears it so later tests start
		// unpaid.
		ServiceCenter.setPaid(BillingConnector.PRODUCT_VICS, true);
		try {
			assertEquals(BillingConnector.RESULT_OK, BillingConnector.getInstance().getProductList(map));
		} finally {
			ServiceCenter.setPaid(BillingConnector.PRODUCT_VICS, false);
		}
		gpsFix();
		String camera = map.getString(R.string.drive_contents_settings_highway_image);
		NaviMenu menu = openMenuOffering("Fuel", camera);
		menu.findViewById(R.id.menu_icon_around_spot).performClick();
		DriveContentsSettings settings = openScreen(menu, DriveContentsSettings.class);
		ListView list = settings.findViewById(R.id.listView);
		int row = 0;
		while (!camera.equals(((SpotData) list.getAdapter().getItem(row)).getTitle())) {
			row++;
		}
		list.getAdapter().getView(row, null, list).findViewById(R.id.button).performClick();
		// Going back from the settings applies them, and that starts the camera search.
		settings.findViewById(R.id.btnGoBack).performClick();
		idle();
		// The search answer comes from another thread: this waits up to 100 × 100 ms = 10 s.
		for (int i = 0; i < 100 && HighwayImageIF.getInstance().getLastResult() == null; i++) {
			Thread.sleep(100);
		}
		// two cameras lie within 10 km of the car, the third (Hakone) does not
		assertEquals(2, HighwayImageIF.getInstance().getLastResult().details.size());
		// the camera at Kyobashi tapped on the map: its detail button opens its page
		tapMapAtPlace(35.6766, 139.7706);
		View detailButton = map.findViewById(R.id.btn_submit_info);
		assertEquals(View.VISIBLE, detailButton.getVisibility());
		detailButton.performClick();
		PropertyDetailsHighwayImage detail = openScreen(map, PropertyDetailsHighwayImage.class);
		// The image is set after a main-looper step, so each wait also idles the looper.
		for (int i = 0; i < 100 && ReflectionHelpers.getField(detail, "shopImage") == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(((ImageView) detail.findViewById(R.id.imageDat)).getDrawable());
		// the camera's name and address are in the page's scrolling body
		View body = detail.findViewById(R.id.search_main_menu);
		assertEquals("1号線 京橋", ((TextView) body.findViewById(R.id.inquiry_title)).getText().toString());
		assertTrue(((TextView) body.findViewById(R.id.inquiry_title2)).getText().toString().endsWith("東京都中央区"));
	}

	/** The engine offers the given drive contents (DriveContents.txt); opens the map's menu. */
	private NaviMenu openMenuOffering(String... contents) throws Exception {
		// One content per line in UTF-8, written before the menu opens so the engine reads these.
		Files.write(new File(CommonLib.getMapDirPath(), "DriveContents.txt").toPath(), Arrays.asList(contents),
				StandardCharsets.UTF_8);
		map.findViewById(R.id.main_menu).performClick();
		idle();
		// The menu is the map's child activity under the "LocalActivity" id.
		return (NaviMenu) map.getLocalActivityManager().getActivity("LocalActivity");
	}

	/**
	 * Follows the screen that `from` started: checks its class, builds it visible and idles until
	 * its posted steps run.
	 */
	private static <T extends Activity> T openScreen(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		T screen = Robolectric.buildActivity(expected, next).setup().visible().get();
		idle();
		return screen;
	}
}
