package jp.co.alridor.smartGBOOK.spots;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.ScreenRun;
import jp.co.alridor.smartGBOOK.activity.FreeNaviDestActivity;
import jp.co.alridor.smartGBOOK.activity.FreeNaviRouteMapActivity;
import jp.co.alridor.smartGBOOK.activity.GMemoryDetailActivity;
import jp.co.alridor.smartGBOOK.activity.GMemoryListActivity;
import jp.co.alridor.smartGBOOK.activity.GMemoryListForEditActivity;
import jp.co.alridor.smartGBOOK.activity.MyRouteDestActivity;
import jp.co.alridor.smartGBOOK.activity.MyRouteDetailActivity;
import jp.co.alridor.smartGBOOK.activity.MyRouteListActivity;
import jp.co.alridor.smartGBOOK.activity.SpotMap2Activity;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryConnector;
import jp.co.alridor.smartGBOOK.launcher.net.NewfMyRouteConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12, J13: view and edit saved spots (G-Memory); my routes and their points. */
public class SavedSpotsTest extends SpotsTestBase {

	/** A route the navigation saves: start, one via point and an empty via slot after it. */
	private static final String ROUTE = "<SPML><ROUTENO></ROUTENO><PLANNAME></PLANNAME><STARTNAME>Home</STARTNAME><STARTLAT>35.6812</STARTLAT>"
			+ "<STARTLON>139.7671</STARTLON><NAMEVIA1>Ueno Park</NAMEVIA1><LATVIA1>35.7148</LATVIA1><LONVIA1>139.7738</LONVIA1>"
			+ "<VIA2_ID></VIA2_ID><NAMEVIA2></NAMEVIA2><LATVIA2></LATVIA2><LONVIA2></LONVIA2><PRIORITY2></PRIORITY2></SPML>";

	/**
	 * Reads the spots saved on the server into a new list. The result code is asserted, so a
	 * failed request fails here and does not look like an empty list.
	 */
	private static ArrayList<FormItem> savedSpots() {
		ArrayList<FormItem> list = new ArrayList<FormItem>();
		GMemoryConnector c = GMemoryConnector.getInstance();
		assertEquals("002000", c.receiveGetList(c.requestGetList(RuntimeEnvironment.getApplication()), list));
		return list;
	}

	/** A finger's tap on the middle of the view as its window gets it (a list takes it as a tap on its row). */
	private static void tap(View view) {
		ScreenRun.tap(view);
		// The tap's handling is posted to the main looper. Moving its clock on 500 ms lets that
		// run before the next step reads the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void listShowsSavedSpotsOpensOneAndDeletesAnother() {
		GMemoryConnector c = GMemoryConnector.getInstance();
		// Clears every saved spot so that only the two added below are listed. The count check
		// after the delete (exactly one left) depends on this.
		for (FormItem old : savedSpots()) {
			c.requestDelete(old.getId(), RuntimeEnvironment.getApplication());
		}
		c.requestAdd("Tokyo Station", "N35.40.52.98", "E139.45.57.89", "Marunouchi 1", "0312345678", RuntimeEnvironment.getApplication());
		c.requestAdd("Nagoya Castle", "N35.11.7.2", "E136.53.58.1", "Hommaru 1", "0529999999", RuntimeEnvironment.getApplication());

		GMemoryListActivity list = open(new FormItem("g-memory"), GMemoryListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.formBody);
		// The list loads in the background, so the adapter may be null or short until the request
		// returns.
		waitUntil("saved spots listed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);

		// a row opens the spot's detail
		FormItem first = (FormItem) rows.getAdapter().getItem(0);
		shadowOf(rows).performItemClick(0);
		GMemoryDetailActivity detail = follow(list, GMemoryDetailActivity.class);
		assertEquals(first.getValue(), ((TextView) detail.findViewById(R.id.TextViewName)).getText().toString());

		// edit: deleting without a choice is refused, then the checked spot is deleted
		list.findViewById(R.id.ButtonEdit).performClick();
		GMemoryListForEditActivity edit = follow(list, GMemoryListForEditActivity.class);
		edit.findViewById(R.id.ButtonDelete).performClick();
		// Dismisses the refusal first, so the row tap below reaches the list and not the dialog.
		dialogSaying(text(R.string.dlg_msg_error_not_selected)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListView checks = (ListView) edit.findViewById(R.id.formBody);
		// Rows exist as child views only after the list is laid out. Without this, getChildAt(1)
		// has no row to tap.
		idle();
		// Checks the second row by a tap through the window, not performItemClick, so the edit
		// list's own check handling runs.
		tap(checks.getChildAt(1));
		edit.findViewById(R.id.ButtonDelete).performClick();
		dialogSaying(text(R.string.dlg_msg_delete_selected_g_memories_completed));
		ArrayList<FormItem> left = savedSpots();
		assertEquals(1, left.size());
		// Only two spots were added, so the one left must be the row that was not checked.
		assertTrue(!left.get(0).getId().equals(((FormItem) checks.getAdapter().getItem(1)).getId()));
		// done, beside delete, closes the edit screen
		View complete = edit.findViewById(R.id.ButtonComplete);
		// A zero width would mean the button is laid out with no room beside delete, even though a
		// click would still work.
		assertTrue(complete.getWidth() > 0);
		complete.performClick();
		assertTrue(edit.isFinishing());
	}

	/** J13 + J11: a route the navigation saved is listed; one of its points is searched as a free-navi route. */
	@Test
	public void myRoutePointIsSearchedOnTheRouteMap() throws Exception {
		// Saves ROUTE on the server before the list opens. Any other result code stops the test
		// here.
		assertEquals("011300010000", NewfMyRouteConnector.requestRegisterMyRouteList(RuntimeEnvironment.getApplication(), ROUTE, new StringBuilder()));

		MyRouteListActivity list = open(new FormItem("myroute"), MyRouteListActivity.class);
		ListView routes = (ListView) list.findViewById(R.id.formBody);
		waitUntil("routes listed", () -> routes.getAdapter() != null && routes.getAdapter().getCount() > 0);
		shadowOf(routes).performItemClick(0);
		MyRouteDestActivity dest = follow(list, MyRouteDestActivity.class);
		ListView points = (ListView) dest.findViewById(R.id.formBody);
		// Creates the row views, so the item click below has a row to act on.
		shadowOf(points).populateItems();
		// the start and the via point (no row for the empty slot), then the footer
		assertEquals(3, points.getAdapter().getCount());
		// Row 1 is the via point, "Ueno Park". Row 0 is the start.
		shadowOf(points).performItemClick(1);
		MyRouteDetailActivity detail = follow(dest, MyRouteDetailActivity.class);
		assertEquals("Ueno Park", ((TextView) detail.findViewById(R.id.TextViewName)).getText().toString());

		// route search to that point: by car, shortest distance
		detail.findViewById(R.id.ButtonGoHereFreeNavi).performClick();
		FreeNaviDestActivity search = follow(detail, FreeNaviDestActivity.class);
		search.findViewById(R.id.ButtonRouteSearch).performClick();
		FreeNaviRouteMapActivity map = follow(search, FreeNaviRouteMapActivity.class);
		// The route map sends its search only after the page reports it has loaded. idle() lets
		// the posted script load run.
		callPage(map, "callback_complete", "000");
		idle();
		WebView page = (WebView) map.findViewById(R.id.formWebView);
		String query = shadowOf(page).getLastLoadedUrl();
		// The destination is the via point from ROUTE (35.7148, 139.7738), not the start (35.6812,
		// 139.7671).
		assertTrue(query, query.startsWith("javascript:RootSearchByCar(") && query.contains("35.7148") && query.contains("139.7738"));
		callPage(map, "callback_RootSearchByCar", "000", "{\"distance\":\"5.1km\",\"time\":\"18min\",\"toll\":\"0\"}");
		// The expected text uses the same resource with the callback's distance, time and toll in
		// that order. A swapped field fails the match.
		dialogSaying(map.getString(R.string.dlg_msg_route_bycar, "5.1km", "18min", "0")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("javascript:RootGuideStart()", shadowOf(page).getLastLoadedUrl());

		// end, beside search again, ends the guidance and goes back to the spot map
		View end = map.findViewById(R.id.ButtonFinish);
		assertTrue(end.getWidth() > 0);
		end.performClick();
		dialogSaying(map.getString(R.string.dlg_msg_route_end)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("javascript:RootGuideEnd()", shadowOf(page).getLastLoadedUrl());
		assertEquals(SpotMap2Activity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	/** J13: the saved-spot list's "My Route" tab opens the routes; each route is named by its number. */
	@Test
	public void myRouteTabListsRoutesByNumber() throws Exception {
		assertEquals("011300010000", NewfMyRouteConnector.requestRegisterMyRouteList(RuntimeEnvironment.getApplication(), ROUTE, new StringBuilder()));
		GMemoryListActivity spots = open(new FormItem("g-memory"), GMemoryListActivity.class);
		View header = spots.findViewById(R.id.radioGroupMyData);
		// The header is measured and laid out by hand at 480 px. Without a layout the tab's width
		// stays 0 and the check below fails.
		header.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		header.layout(0, 0, 480, header.getMeasuredHeight());
		View tab = spots.findViewById(R.id.RadioMyRoute);
		assertTrue(tab.getWidth() > 0);
		tab.performClick();
		MyRouteListActivity list = follow(spots, MyRouteListActivity.class);
		ListView routes = (ListView) list.findViewById(R.id.formBody);
		waitUntil("routes listed", () -> routes.getAdapter() != null && routes.getAdapter().getCount() > 0);
		for (int i = 0; i < routes.getAdapter().getCount(); i++) {
			FormItem row = (FormItem) routes.getAdapter().getItem(i);
			// Only rows with the "myroute-dest" action are routes. Other rows are skipped.
			if ("myroute-dest".equals(row.getAction())) {
				// The id is parsed as an int, so an id of "3" or "03" gives the label formatted
				// with 3. A non-numeric id throws NumberFormatException.
				assertEquals(list.getString(R.string.form_msg_route, Integer.parseInt(row.getId())), row.getValue());
			}
		}
		// the saved-spot tab leads back; the routes have no edit button
		View spotsTab = list.findViewById(R.id.RadioGMemory);
		// The spots tab must be visible while the edit button is not.
		assertTrue(spotsTab.isShown() && !list.findViewById(R.id.ButtonEdit).isShown());
		spotsTab.performClick();
		follow(list, GMemoryListActivity.class);
	}
}
