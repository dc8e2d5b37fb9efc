package jp.co.alridor.smartGBOOK.navi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.alridor.smartGBOOK.ScreenRun;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.FavoritesAddGenreInquiry;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryFavoriteNameEditActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryFavoriteRegistActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryFoundationActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryGenrePoiListActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryGenreTopActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryResultListActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryResultTabActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquirySimpleListActivity;
import naviengine.ShadowNaviRun;

/** J04/J07: destination searches and favourites, from the map's search and menu. */
public class NaviSearchFavouritesTest extends NaviScreensTestBase {

	/** J04: a free word names a point of the engine's set: its row; a word of no point: "no data". */
	@Test
	public void freeWordListsHitOrSaysNoData() {
		InquiryResultTabActivity tabs = search("tokyo tower", InquiryResultTabActivity.class);
		assertEquals(1, list(tabs).getAdapter().getCount());
		// no position given (whole country): the name with its prefecture and city
		assertEquals("Tokyo Tower (TokyoMinato-ku)", row(tabs, 0));

		tabs = search("Harbour Park", InquiryResultTabActivity.class);
		assertTrue(shadowOf(tabs).getDialogById(InquiryFoundationActivity.DIALOG_ID_SEARCH_FAILED_ON_ITEM_NOT_FOUND)
				.isShowing());
	}

	/**
	 * J04: a phone number finds its point; the gas-station genre's row tapped lists the stations
	 * nearest first; the phone-number hit opens the map.
	 */
	@Test
	public void phoneAndGenreFindTheirPoints() {
		gpsFix(); // Tokyo station
		InquiryResultListActivity tel = search("0355550102", InquiryResultListActivity.class);
		assertEquals(1, list(tel).getAdapter().getCount());
		assertEquals("Shiba Park Gas", row(tel, 0));

		InquiryPoiTopActivity top = child(InquiryPoiTopActivity.class);
		InquiryGenreTopActivity genres = click(top, top.findViewById(R.id.btn_inquiry_genre),
				InquiryGenreTopActivity.class);
		// the gas-station row is a finger's size with its label on it
		View gasRow = genres.findViewById(R.id.layout_around_gas);
		assertTrue(NaviScreensTest.takesRoom(gasRow) && NaviScreensTest.shows(gasRow, "ガソリンスタンド"));
		InquiryGenrePoiListActivity gas = click(genres, gasRow, InquiryGenrePoiListActivity.class);
		assertEquals(2, list(gas).getAdapter().getCount());
		assertEquals("Shiba Park Gas", row(gas, 0));
		assertEquals("Umeda Gas", row(gas, 1));
		// the phone-number hit chosen opens the map
		listRow(tel, 0).findViewById(R.id.layout_body).performClick();
		toMap(tel);
	}

	/** J04: the gas stations shown together on the map, then one of them chosen: only its icon stays. */
	@Test
	public void chosenStationReplacesTheShownStations() {
		gpsFix(); // Tokyo station
		map.findViewById(R.id.btn_surround).performClick();
		InquiryPoiTopActivity top = child(InquiryPoiTopActivity.class);
		InquiryGenreTopActivity genres = click(top, top.findViewById(R.id.btn_inquiry_genre),
				InquiryGenreTopActivity.class);
		InquiryGenrePoiListActivity gas = click(genres, genres.findViewById(R.id.layout_around_gas),
				InquiryGenrePoiListActivity.class);
		ShadowNaviRun engine = Shadow.extract(NaviRun.GetNaviRunObj());
		gas.findViewById(R.id.btn_display_around_poi).performClick();
		idle();
		assertEquals(2, engine.getGenreIcons().size());
		listRow(gas, 1).findViewById(R.id.layout_body).performClick();
		toMap(gas);
		Map<String, Object[]> icons = engine.getGenreIcons();
		assertEquals(1, icons.size());
		assertEquals("Umeda Gas", icons.values().iterator().next()[1]);
	}

	/** J07: two points registered from the map into a genre are listed under it. */
	@Test
	public void registeredFavouritesAreListed() {
		register("0355550101", "Office");
		register("0355550103", "Gym");
		map.findViewById(R.id.btn_surround).performClick();
		InquiryPoiTopActivity top = child(InquiryPoiTopActivity.class);
		InquirySimpleListActivity genres = click(top, top.findViewById(R.id.btn_inquiry_favorite),
				InquirySimpleListActivity.class);
		assertEquals("お気に入り(2)", row(genres, 0));
		listRow(genres, 0).findViewById(R.id.layout_body).performClick();
		idle();
		InquirySimpleListActivity favourites = open(genres, InquirySimpleListActivity.class);
		assertEquals(2, list(favourites).getAdapter().getCount());
		assertEquals("Office", row(favourites, 0));
		assertEquals("Gym", row(favourites, 1));
	}

	/**
	 * J07: the register-point button shows on the map (not moved) and registers its point: the
	 * point is listed under its genre.
	 */
	@Test
	public void registerButtonRegistersMapPoint() {
		View button = map.findViewById(R.id.btn_favorite_reg);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		idle();
		FavoritesAddGenreInquiry genres = open(map, FavoritesAddGenreInquiry.class);
		registerMapPoint(genres, "Parking");
		map.findViewById(R.id.btn_surround).performClick();
		InquiryPoiTopActivity top = child(InquiryPoiTopActivity.class);
		InquirySimpleListActivity favourites = click(top, top.findViewById(R.id.btn_inquiry_favorite),
				InquirySimpleListActivity.class);
		assertEquals("お気に入り(1)", row(favourites, 0));
	}

	/**
	 * J07: the navigation menu's favourites editor renames one favourite (the confirmation names
	 * the text as corrected after a "no") and deletes the other.
	 */
	@Test
	public void favouriteRenamedAndDeleted() {
		register("0355550101", "Office");
		register("0355550103", "Gym");
		map.findViewById(R.id.main_menu).performClick();
		NaviMenu menu = child(NaviMenu.class);
		InquirySimpleListActivity genres = click(menu, menu.findViewById(R.id.menu_icon_point),
				InquirySimpleListActivity.class);
		// the shortcuts first, then the genres
		listRow(genres, 1).findViewById(R.id.layout_body).performClick();
		idle();
		InquirySimpleListActivity edit = open(genres, InquirySimpleListActivity.class);
		InquiryFavoriteNameEditActivity rename = click(edit, listRow(edit, 0).findViewById(R.id.text_favorite_edit),
				InquiryFavoriteNameEditActivity.class);
		EditText name = rename.findViewById(R.id.text_input);
		name.setText("Head ofice");
		rename.findViewById(R.id.btn_register).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick(); // いいえ
		name.setText("Head office");
		rename.findViewById(R.id.btn_register).performClick();
		assertEquals("「Head office」を「お気に入り」に登録しますか？",
				((TextView) shadowOf(rename).getDialogById(1000).findViewById(R.id.context)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
		// the list comes back with the editor's result
		shadowOf(edit).receiveResult(rename.getIntent(), Activity.RESULT_CANCELED, null);
		backTo(edit);
		assertEquals("Head office", row(edit, 0));

		listRow(edit, 1).findViewById(R.id.text_favorite_delete).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
		idle();
		assertEquals(1, list(edit).getAdapter().getCount());
		assertEquals("Head office", row(edit, 0));
	}

	/** J07: the home point registered from the map (and the member's server) is on the search top. */
	@Test
	public void homePointSetAndShown() throws InterruptedException {
		signIn();
		gpsFix(); // the map shows the vehicle's place, Tokyo station
		// the search top the map opens on start: no home yet
		assertFalse(home(child(InquiryPoiTopActivity.class)).isEnabled());
		map.goFavourite();
		idle();
		final FavoritesAddGenreInquiry genres = open(map, FavoritesAddGenreInquiry.class);
		final ListView rows = (ListView) genres.findViewById(R.id.scrollList);
		// the home row is usable once the screen's home sync with the server is over
		waitFor(() -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.LinearLayout_distance).isEnabled());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.LinearLayout_distance).performClick();
		shadowOf(genres).getDialogById(12336).findViewById(R.id.btn_1).performClick();
		// registered on the server from the sync thread: the "registered" message
		waitFor(() -> shadowOf(genres).getDialogById(12338) != null && shadowOf(genres).getDialogById(12338).isShowing());

		backToMap();
		map.findViewById(R.id.btn_surround).performClick();
		assertTrue(home(child(InquiryPoiTopActivity.class)).isEnabled());
	}

	/**
	 * Registers a point found by its phone number as a favourite of the first genre, under the
	 * name given: the hit is opened on the map, and the map's point registered.
	 */
	private void register(String tel, String name) {
		InquiryResultListActivity hits = search(tel, InquiryResultListActivity.class);
		listRow(hits, 0).findViewById(R.id.layout_body).performClick();
		backToMap();
		map.goFavourite();
		idle();
		registerMapPoint(open(map, FavoritesAddGenreInquiry.class), name);
	}

	/** Registers the map point, from the genre choice, in the first genre under the name given. */
	private void registerMapPoint(FavoritesAddGenreInquiry genres, String name) {
		ListView rows = (ListView) genres.findViewById(R.id.scrollList);
		// a finger on the row's middle: home, G-Memory, then the genres
		View row = rows.getChildAt(2);
		ScreenRun.tap(row);
		idle();
		InquiryFavoriteRegistActivity regist = open(genres, InquiryFavoriteRegistActivity.class);
		((EditText) regist.findViewById(R.id.text_input)).setText(name);
		regist.findViewById(R.id.btn_register).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
		backToMap();
	}

	/** The map comes back to the front (the screens over it closed). */
	private void backToMap() {
		backTo(map);
	}

	private static void backTo(Activity screen) {
		ReflectionHelpers.callInstanceMethod(screen, "onPause");
		ReflectionHelpers.callInstanceMethod(screen, "onResume");
		idle();
	}

	/** Runs the main looper until the condition holds (work of the app's own threads), 5 s at most. */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static View home(InquiryPoiTopActivity top) {
		return top.findViewById(R.id.btn_inquiry_home).findViewById(R.id.button_text);
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.scrollList);
	}

	private static View listRow(Activity screen, int index) {
		ListView list = list(screen);
		return list.getAdapter().getView(index, null, list);
	}

	private static String row(Activity screen, int index) {
		return ((TextView) listRow(screen, index).findViewById(R.id.item_text)).getText().toString();
	}
}
