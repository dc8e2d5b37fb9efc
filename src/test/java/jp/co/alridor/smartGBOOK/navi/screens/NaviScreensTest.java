package jp.co.alridor.smartGBOOK.navi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.RotateDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.co.alridor.smartGBOOK.ScreenRun;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.DestinationHistoryList;
import jp.co.alridor.smartGBOOK.navi.common.activity.DebugMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.DepartureAndArrivalTimeSetting;
import jp.co.alridor.smartGBOOK.navi.common.activity.DebugRouteList;
import jp.co.alridor.smartGBOOK.navi.common.activity.DriveContentsSettings;
import jp.co.alridor.smartGBOOK.navi.common.activity.MapCacheCapacitySetting;
import jp.co.alridor.smartGBOOK.navi.common.activity.MapSetting;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviDetailSetting;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.ReRouteSetting;
import jp.co.alridor.smartGBOOK.navi.common.activity.RouteMenu;
import jp.co.alridor.smartGBOOK.navi.common.view.SwitchGroup;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.AroundGenreInquiry;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.FavoritesAddGenreInquiry;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.GenreSearchMainMenuActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryResultListActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryResultTabActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquirySimpleListActivity;
import jp.co.alridor.smartGBOOK.navi.maps.Compass;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteEdit;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteTourGuideActivity;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;

/** The navigation screens, opened from the map the way the app opens them. */
public class NaviScreensTest extends NaviScreensTestBase {

	/** J09: map menu → navigation menu → map settings, detail settings (→ map cache size), drive contents. */
	@Test
	public void menuOpensMapAndNaviSettings() {
		map.findViewById(R.id.main_menu).performClick();
		NaviMenu menu = child(NaviMenu.class);
		MapSetting mapSetting = click(menu, menu.findViewById(R.id.menu_icon_navi_setting), MapSetting.class);
		// the engine's car route condition (recommended) is chosen; "distance" chosen is kept: the
		// settings opened again show it, as the vehicle track, the volume, the colour pattern and the jam
		// display (switched on with the probe display on) changed
		assertEquals(0, ((SwitchGroup) mapSetting.findViewById(R.id.switchCarMode)).getSelected());
		((SwitchGroup) mapSetting.findViewById(R.id.switchCarMode)).getView(3).performClick();
		mapSetting.findViewById(R.id.btnSwitchTrack).performClick();
		mapSetting.findViewById(R.id.btn_seek_down).performClick();
		((SwitchGroup) mapSetting.findViewById(R.id.switchMapColorPatternButton)).getView(2).performClick();
		((ToggleButton) mapSetting.findViewById(R.id.btnSwitchDisplayProbe)).setChecked(true);
		((ToggleButton) mapSetting.findViewById(R.id.btnSwitchDisplayJam)).setChecked(true);
		mapSetting = click(menu, menu.findViewById(R.id.menu_icon_navi_setting), MapSetting.class);
		assertEquals(3, ((SwitchGroup) mapSetting.findViewById(R.id.switchCarMode)).getSelected());
		assertTrue(((ToggleButton) mapSetting.findViewById(R.id.btnSwitchTrack)).isChecked());
		assertEquals(90, ((SeekBar) mapSetting.findViewById(R.id.seek)).getProgress());
		assertEquals(2, ((SwitchGroup) mapSetting.findViewById(R.id.switchMapColorPatternButton)).getSelected());
		assertTrue(((ToggleButton) mapSetting.findViewById(R.id.btnSwitchDisplayJam)).isChecked());
		NaviDetailSetting detail = click(menu, menu.findViewById(R.id.menu_icon_system_setting), NaviDetailSetting.class);
		MapCacheCapacitySetting cache = click(detail, detail.findViewById(R.id.btn_set_map_cache_capacity),
				MapCacheCapacitySetting.class);
		assertFalse(cache.isFinishing());
		DriveContentsSettings contents = click(menu, menu.findViewById(R.id.menu_icon_around_spot),
				DriveContentsSettings.class);
		assertFalse(contents.isFinishing());
	}

	/** J01: the map's － and ＋ zoom it a level each, the scale label following; ＋ goes off at 10 m. */
	@Test
	public void zoomButtonsChangeScale() {
		// the map opens with its search top over it; "back to map" closes it (on a device the
		// child's finish() tells the map, Robolectric's does not)
		InquiryPoiTopActivity top = child(InquiryPoiTopActivity.class);
		ScreenRun.tap(top.findViewById(R.id.btnGoBack_img_btn));
		map.finishFromChild(top);
		TextView scale = ReflectionHelpers.getField(MapView.getInstance(), "txtScale");
		View in = ReflectionHelpers.getField(MapView.getInstance(), "btnZoomIn");
		assertEquals("2km", scale.getText().toString());
		ScreenRun.tap((View) ReflectionHelpers.getField(MapView.getInstance(), "btnZoomOut"));
		idle();
		assertEquals("5km", scale.getText().toString());
		for (int i = 0; i < 20 && in.isEnabled(); i++) {
			ScreenRun.tap(in);
			idle();
		}
		assertEquals("10m", scale.getText().toString());
	}

	/**
	 * J03: car route editor as the navigation menu opens it in car mode, with the five car
	 * conditions on the screen; the engine holds no route, so there is no point and OK stays off.
	 */
	@Test
	public void carRouteEditorShowsConditions() {
		Intent intent = new Intent(map, RouteEdit.class).putExtra("ROUTE_TYPE", "btnNowRoute")
				.putExtra("AddressString", "not from search");
		RouteEdit edit = Robolectric.buildActivity(RouteEdit.class, intent).setup().visible().get();
		idle();
		SwitchGroup conditions = (SwitchGroup) edit.findViewById(R.id.btnModeSearch);
		assertTrue(takesRoom(conditions.getView(4)));
		assertEquals(0, conditions.getSelected());
		assertFalse(edit.findViewById(R.id.title_area_right_text).isEnabled());
	}

	/** J03: re-route (car) with the distance condition, a choice on the screen, searches again from the map. */
	@Test
	public void reRouteSetsConditionAndReturnsToMap() {
		// as MapActivity.goReRoute opens it in car mode
		Intent intent = new Intent(map, ReRouteSetting.class)
				.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
		ReRouteSetting reroute = Robolectric.buildActivity(ReRouteSetting.class, intent).setup().visible().get();
		idle();
		SwitchGroup conditions = (SwitchGroup) reroute.findViewById(R.id.btnModeSearch);
		assertTrue(takesRoom(conditions.getView(3)));
		conditions.getView(3).performClick();
		reroute.findViewById(R.id.title_area_right_text).performClick();
		Intent back = shadowOf(reroute).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("RouteDetermination", back.getStringExtra("START_MAP_TYPE"));
		assertEquals(2, CommonLib.getManualSearchProperty());
	}

	/**
	 * J02: route menu → departure/arrival time, and J14: route tour guide, from the map's route
	 * buttons after a route from the car's position was found.
	 */
	@Test
	public void routeMenuAndTourGuideOpen() {
		gpsFix();
		searchRouteToMapPoint();
		map.goRouteMenu();
		RouteMenu menu = child(RouteMenu.class);
		DepartureAndArrivalTimeSetting times = click(menu, menu.findViewById(R.id.menu_icon1),
				DepartureAndArrivalTimeSetting.class);
		// the route takes its minutes: arrival is later than departure
		String departure = ((TextView) times.findViewById(R.id.time_modified_departure_time)).getText().toString();
		assertFalse(departure.isEmpty());
		assertNotEquals(departure, ((TextView) times.findViewById(R.id.time_modified_arrival_time)).getText().toString());
		map.goRouteTourGuide();
		idle();
		RouteTourGuideActivity guide = open(map, RouteTourGuideActivity.class);
		// the tour guide is asked for the route found (its id)
		JNIString route = new JNIString();
		NaviRun.GetNaviRunObj().JNI_DG_GetRouteID(new JNILong(), new JNILong(), route);
		assertFalse(route.getM_StrAddressString().isEmpty());
		assertEquals(route.getM_StrAddressString(), guide.getIntent().getStringExtra(RouteTourGuideActivity.PARAM_NAVI_ID));
		// the engine finds no tour guide data for the route: the "no data" dialog replaces the wait
		assertFalse(shadowOf(guide).getDialogById(RouteTourGuideActivity.DIALOG_ID_REQUESTING_ROUTE_GUIDE).isShowing());
		assertTrue(shadowOf(guide).getDialogById(RouteTourGuideActivity.DIALOG_ID_FALIED_REQUEST_ROUTE_GUIDE).isShowing());
	}

	/**
	 * J02: without a position of the car (no GPS fix yet) a route search to the point the map was
	 * moved to finds no route: the map shows the failure.
	 */
	@Test
	public void routeSearchShowsFailure() {
		searchRouteToMapPoint();
		assertFalse(shadowOf(map).getDialogById(1).isShowing());
		assertTrue(shadowOf(map).getDialogById(2).isShowing());
		// the route terms once accepted are kept (traffic information on): the next search asks no more
		shadowOf(map).getDialogById(2).findViewById(R.id.btn_1).performClick();
		idle();
		naviHere().performClick();
		idle();
		assertFalse(shadowOf(map).getDialogById(18).isShowing());
		assertTrue(shadowOf(map).getDialogById(2).isShowing());
	}

	/**
	 * J03: after the search the route editor (car mode) lists the start (the GPS position) and the
	 * destination the map set; its OK sends the route back to the map's route search.
	 */
	@Test
	public void routeEditKeepsDestinationOfSearch() {
		gpsFix();
		idle();
		searchRouteToMapPoint();
		assertEquals(2, MapView.getInstance().getMap_view_flag()); // the route found
		map.goRouteEdit();
		idle();
		RouteEdit edit = open(map, RouteEdit.class);
		View content = edit.findViewById(android.R.id.content);
		assertTrue(shows(content, edit.getString(R.string.route_start_point_name)));
		// the address search found no name for the point
		assertTrue(shows(content, edit.getString(R.string.name_null)));
		View ok = edit.findViewById(R.id.title_area_right_text);
		assertTrue(ok.isEnabled());
		ok.performClick();
		Intent back = shadowOf(edit).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("RouteDetermination", back.getStringExtra("START_MAP_TYPE"));
		// the map (top of the task: CLEAR_TOP) searches the route again and shows it
		MapView.getInstance().setMap_view_flag(0);
		ReflectionHelpers.callInstanceMethod(map, "onNewIntent", ClassParameter.from(Intent.class, back));
		idle();
		assertEquals(2, MapView.getInstance().getMap_view_flag());
	}

	/**
	 * J15: the map's display-mode choice offers turn-by-turn only while guiding; the turn-by-turn
	 * screen, opened as MapActivity.showTurnByTurnActivity opens it, gets no next guide point from
	 * the engine and shows the "getting guidance" message and the position's name, not a distance.
	 */
	@Test
	public void turnByTurnWithoutGuidePoint() throws InterruptedException {
		map.findViewById(R.id.btn_dimesions).performClick();
		idle();
		Dialog modes = shadowOf(map).getDialogById(54);
		assertTrue(modes.isShowing());
		assertFalse(modes.findViewById(R.id.btn_tbt).isEnabled());
		modes.findViewById(R.id.btn_2d).performClick();

		map.updateRemainingTime(); // as each guidance event does before
		Intent intent = new Intent(map, TurnByTurnActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityController<TurnByTurnActivity> screen = Robolectric.buildActivity(TurnByTurnActivity.class, intent);
		TurnByTurnActivity tbt = screen.setup().visible().get();
		View distance = tbt.findViewById(R.id.next_guide_point_distance);
		// the map fills the screen from its own timer thread
		for (int i = 0; i < 100 && distance.getVisibility() != View.GONE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, distance.getVisibility());
		assertTrue(shows(tbt.findViewById(android.R.id.content), tbt.getString(R.string.tbt_getting_active_guide_msg)));
		assertEquals(tbt.getString(R.string.name_null), ((TextView) tbt.findViewById(R.id.cross_name)).getText().toString());
		tbt.findViewById(R.id.location).performClick();
		assertTrue(tbt.isFinishing());
		screen.pause().stop().destroy();
	}

	/** J04/J08: destination search top → history list shows the saved destinations; a row opens the map. */
	@Test
	public void searchTopShowsDestinationHistory() throws Exception {
		File file = new File(CommonLib.getUserDataDirPath() + "destination_history.json");
		FileOutputStream out = new FileOutputStream(file);
		out.write(("{\"histories\":[{\"name\":\"Harbour Park\",\"longitude\":135.19,\"latitude\":34.68,"
				+ "\"date\":\"20260301T090000Z\",\"uploaded\":true}]}").getBytes("UTF-8"));
		out.close();
		// as the engine start loads it (NaviRun.loadHistory)
		DestinationHistoryList.getInstance().setPath(file.getPath());
		DestinationHistoryList.getInstance().read();

		map.findViewById(R.id.btn_surround).performClick();
		InquiryPoiTopActivity top = child(InquiryPoiTopActivity.class);
		InquirySimpleListActivity history = click(top, top.findViewById(R.id.btn_inquiry_history),
				InquirySimpleListActivity.class);
		// the list's row for the saved destination: date and name
		ListView list = (ListView) history.findViewById(R.id.scrollList);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(shows(list.getAdapter().getView(0, null, list), "2026/03/01 Harbour Park"));
		// the row chosen opens the map
		list.getAdapter().getView(0, null, list).findViewById(R.id.layout_body).performClick();
		toMap(history);
	}

	/**
	 * J04: the search top sends a phone number to the phone search, a postal code to the postal
	 * code search and other words to the free-word result tabs (the engine finds nothing).
	 */
	@Test
	public void searchTopChoosesSearchByWord() {
		map.findViewById(R.id.btn_surround).performClick();
		InquiryPoiTopActivity top = child(InquiryPoiTopActivity.class);
		EditText word = (EditText) top.findViewById(R.id.inquiry_edit_text);

		word.setText("0312345678");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		InquiryResultListActivity tel = open(top, InquiryResultListActivity.class);
		assertEquals(12, tel.getIntent().getIntExtra("KEY_ADAPTER_KIND", 0));
		// the engine finds nothing: the "no data" dialog
		assertTrue(shadowOf(tel).getDialogById(InquiryResultListActivity.DIALOG_ID_SEARCH_FAILED_ON_ITEM_NOT_FOUND)
				.isShowing());

		word.setText("1000001");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(13, open(top, InquiryResultListActivity.class).getIntent().getIntExtra("KEY_ADAPTER_KIND", 0));

		word.setText(" Harbour Park ");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		InquiryResultTabActivity tabs = open(top, InquiryResultTabActivity.class);
		assertEquals("Harbour Park", tabs.getIntent().getStringExtra("KEY_SEARCH_WORD"));
	}

	/** J07: destination search top → favourites list (engine My box is empty). */
	@Test
	public void searchTopShowsFavourites() {
		map.findViewById(R.id.btn_surround).performClick();
		InquiryPoiTopActivity top = child(InquiryPoiTopActivity.class);
		InquirySimpleListActivity favourites = click(top, top.findViewById(R.id.btn_inquiry_favorite),
				InquirySimpleListActivity.class);
		assertEquals(3, favourites.getIntent().getIntExtra("KEY_ADAPTER_KIND", 0));
		assertFalse(favourites.isFinishing());
	}

	/**
	 * J07: registering the map point as a favourite, the car where no point stands: no address is
	 * found, so the genre choice gets "no name".
	 */
	@Test
	public void favouriteOfMapPointHasNoName() {
		gpsFix();
		fix(35.7000, 139.7000);
		map.goFavourite();
		idle();
		FavoritesAddGenreInquiry genres = open(map, FavoritesAddGenreInquiry.class);
		assertEquals(genres.getString(R.string.name_null), genres.getIntent().getStringExtra("params_addr_from_cgi"));
		// no home point registered yet
		assertEquals(0, genres.getIntent().getIntExtra("params_myhome_record_count", -1));
	}

	/** J05: around search → gas stations around the position. */
	@Test
	public void aroundSearchOpensGenreList() {
		map.goSurroundInquiry(true);
		idle();
		GenreSearchMainMenuActivity genres = open(map, GenreSearchMainMenuActivity.class);
		AroundGenreInquiry gas = click(genres, genres.findViewById(R.id.mainmenu_1), AroundGenreInquiry.class);
		assertEquals(0, gas.getIntent().getIntExtra("params_search_genre_index", -1));
	}

	/** J24: debug menu → saved debug routes. */
	@Test
	public void debugMenuOpensRouteList() {
		map.goDebugMenu();
		idle();
		DebugMenu debug = open(map, DebugMenu.class);
		DebugRouteList list = click(debug, debug.findViewById(R.id.debug_go_save_route_list_btn), DebugRouteList.class);
		assertFalse(list.isFinishing());
	}

	/** J01: the map's compass set to bird view shows the heading-up picture turned by the angle. */
	@Test
	public void compassInBirdViewTurnsWithTheAngle() {
		Compass compass = map.findViewById(R.id.compass);
		compass.setCompassType(Compass.BIRD_VIEW);
		compass.setAngle(90);
		assertEquals(90f, ((RotateDrawable) compass.getDrawable()).getToDegrees()
				* compass.getDrawable().getLevel() / 10000f, 0f);
	}

	/** Shown with a size: a finger can reach it. */
	static boolean takesRoom(View view) {
		return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
	}

	static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.getVisibility() == View.VISIBLE;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
