/*
 * Drives the car-log, security and customize screens end to end through MyCarRun, after a fresh
 * sign-in for each test. The car-log tests open the top, wait until the cache holds a newest trip,
 * and follow the day or graph button to the sub screen. That screen's pager pages are tagged by
 * day (yyyyMMdd) or month (yyyyMM), cut from that trip's id. Helpers walk view trees to find texts
 * and figure cells by their titles. Tests that set ESPO_USE to 0 sign in again and put 1 back in
 * finally, because one ServiceCenter serves every test of the class.
 */
package jp.co.alridor.smartGBOOK.mycar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.GCustomHistoryDetailActivity;
import jp.co.alridor.smartGBOOK.activity.GCustomHistoryListActivity;
import jp.co.alridor.smartGBOOK.activity.GCustomPresentSettingActivity;
import jp.co.alridor.smartGBOOK.activity.GCustomPresentSettingCheckActivity;
import jp.co.alridor.smartGBOOK.activity.GCustomPresentSettingCompleteActivity;
import jp.co.alridor.smartGBOOK.activity.GCustomTopActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarLogEditActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarLogSubActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarLogTopActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarLogTripMapActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarSettingGSecurityActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarSettingGSecurityCheckActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarSettingGSecurityCompleteActivity;
import jp.co.alridor.smartGBOOK.activity.SettingsTripMonitorActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogCacheHelper;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemTrip;
import jp.co.alridor.smartGBOOK.spots.SpotsTestBase;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16 my car log (the day, its trips and its memo, the graph page, the tab bar), J18 security setting and J20
 * customize vehicle settings, followed through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCarScreensTest {

	@BeforeClass
	public static void startServer() {
		ServiceCenter.start();
	}

	@AfterClass
	public static void stopServer() {
		ServiceCenter.stop();
	}

	@Before
	public void login() {
		MyCarRun.login();
	}

	/** Opens the car-log top, waits for the newest trip and presses the day button. */
	private static MyCarLogSubActivity openDay() {
		MyCarLogTopActivity top = MyCarRun.open("mycar-log-Top", MyCarLogTopActivity.class);
		// The day page is later found from the newest trip's date, so the top must have one cached
		// first. This wait is not asserted, so a timeout shows up as a failed lookup in the
		// caller.
		MyCarRun.runUntil(() -> newestTrip(top) != null, 100);
		top.findViewById(R.id.ButtonDay).performClick();
		MyCarLogSubActivity sub = MyCarRun.follow(top, MyCarLogSubActivity.class);
		// Ten more rounds let the sub screen finish its first requests and lay out its pages.
		MyCarRun.runUntil(() -> false, 10);
		return sub;
	}

	private static MyCarLogItemTrip newestTrip(Context context) {
		// A helper is opened and closed on each call, so each read sees the cache as written so
		// far.
		MyCarLogCacheHelper cache = new MyCarLogCacheHelper(context);
		MyCarLogItemTrip trip = cache.getTopCacheNewestTripData();
		cache.close();
		return trip;
	}

	/** The page of the newest day in the day pager. */
	private static View dayPage(MyCarLogSubActivity sub) {
		ViewPager pager = (ViewPager) sub.findViewById(R.id.viewpager);
		// The first eight characters of a trip id are its yyyyMMdd day, the tag of that day's
		// page. An id made of the day followed by 01 gives back the day.
		return pager.findViewWithTag(newestTrip(sub).getId().substring(0, 8));
	}

	/** Trips and photos are shown with the trip monitor on (off, then on, whatever it was). */
	private static void tripMonitorOn() {
		SettingsTripMonitorActivity monitor = MyCarRun.open("trip-monitor-setting", SettingsTripMonitorActivity.class);
		// Switching off first and waiting for 0 makes the later switch a real change, whatever
		// state the member started in. The wait for 1 then proves the setting went through.
		monitor.findViewById(R.id.RadioButtonTripMonitorOff).performClick();
		MyCarRun.runUntil(() -> "0".equals(AppMain.getTripMonitorEnabled()), 100);
		monitor.findViewById(R.id.RadioButtonTripMonitorOn).performClick();
		assertTrue(MyCarRun.runUntil(() -> "1".equals(AppMain.getTripMonitorEnabled()), 100));
	}

	@Test
	public void dayButtonShowsTheNewestDayWithItsTripsAndTheirDurations() throws Exception {
		tripMonitorOn();
		MyCarLogSubActivity sub = openDay();
		MyCarLogItemTrip newest = newestTrip(sub);
		assertTrue(((TextView) sub.findViewById(R.id.TextViewDate)).getText().length() > 0);
		View page = dayPage(sub);
		TextView name = (TextView) page.findViewById(R.id.textView_trip_cell_name);
		assertEquals(newest.getName(), name.getText().toString());
		// the trip's minutes shown in hours, as the day's 24.0 hours at most
		String hours = new BigDecimal(newest.getDuration()).divide(new BigDecimal(60), 1, RoundingMode.HALF_UP).toString();
		assertTrue(hours, shows(page, hours));

		// the day's 地図: once the map has drawn, it gets each trip's pin at that trip's position
		page.findViewById(R.id.ButtonMap).performClick();
		MyCarLogTripMapActivity map = MyCarRun.follow(sub, MyCarLogTripMapActivity.class);
		WebView web = (WebView) ((ViewGroup) map.findViewById(R.id.WebViewParent)).getChildAt(0);
		// callPage delivers callback_complete with 000 to the web view, and three rounds give the
		// screen time to answer with its pin call.
		SpotsTestBase.callPage(web, "callback_complete", "000");
		MyCarRun.runUntil(() -> false, 3);
		String drop = shadowOf(web).getLastLoadedUrl();
		assertTrue(drop, drop.startsWith("javascript:MultiPinDrop('"));
		// The JSON object is cut from the first '{' to the last '}' of the javascript: URL. Its
		// item array must hold one pin per trip, in the order of the cache's trip list.
		JSONArray pins = new JSONObject(drop.substring(drop.indexOf('{'), drop.lastIndexOf('}') + 1)).getJSONArray("item");
		MyCarLogCacheHelper cache = new MyCarLogCacheHelper(map);
		List<MyCarLogItemTrip> trips = cache.getTripListByDate((String) page.getTag());
		cache.close();
		assertEquals(trips.size(), pins.length());
		for (int i = 0; i < trips.size(); i++) {
			// Coordinates are compared as doubles within 0.000001, which absorbs formatting
			// differences between the cache strings and the JSON.
			assertEquals(Double.parseDouble(trips.get(i).getLat()), pins.getJSONObject(i).getDouble("lat"), 0.000001);
			assertEquals(Double.parseDouble(trips.get(i).getLon()), pins.getJSONObject(i).getDouble("lon"), 0.000001);
		}
		// each trip's 到着時刻 is its 出発時刻 plus its minutes; its 平均速度 and the day's are km over hours
		BigDecimal km = BigDecimal.ZERO, minutes = BigDecimal.ZERO;
		for (MyCarLogItemTrip trip : trips) {
			View cell = page.findViewWithTag(trip.getId()); // the trip's cell, tagged as it has a place
			// H:mm has no leading zero on the hour. A start of 8:05 plus 40 minutes must read
			// 8:45, and 23:50 plus 20 wraps to 0:10.
			assertEquals(LocalTime.parse(body(cell, "出発時刻"), H_MM).plusMinutes(Long.parseLong(trip.getDuration())).format(H_MM), body(cell, "到着時刻"));
			assertEquals(speed(new BigDecimal(trip.getDistance()), new BigDecimal(trip.getDuration())), body(cell, "平均速度"));
			km = km.add(new BigDecimal(trip.getDistance()));
			minutes = minutes.add(new BigDecimal(trip.getDuration()));
		}
		// The day's speed is total kilometres over total minutes, not the mean of the trips'
		// speeds.
		assertEquals(speed(km, minutes), ((TextView) page.findViewById(R.id.TextViewAvgSpeed)).getText().toString());
	}

	private static final DateTimeFormatter H_MM = DateTimeFormatter.ofPattern("H:mm");

	/**
	 * The result is kilometres times 60 over minutes, HALF_UP to two decimals: 20 km in 40 minutes
	 * gives 1200 / 40 = 30.00. Zero minutes makes divide throw ArithmeticException.
	 */
	private static String speed(BigDecimal km, BigDecimal minutes) {
		return km.multiply(new BigDecimal(60)).divide(minutes, 2, RoundingMode.HALF_UP).toString();
	}

	/** The value of a trip's figure titled so. */
	private static String body(View trip, String title) {
		// With no figure under that title, tripCell gives null and the call throws, failing the
		// test at that point.
		return ((TextView) tripCell(trip, title).findViewById(R.id.textView_trip_data_cell_body)).getText().toString();
	}

	/**
	 * A depth-first search for a TextView whose whole text equals the string. Buttons are
	 * TextViews too, and a partial match does not count.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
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

	/** A trip row's figure titled so (its title, value and unit), null when none. */
	private static View tripCell(View view, String title) {
		// A title matching the text returns its parent, the cell that also holds the value and the
		// unit. The search is depth first and stops at the first match.
		if (view.getId() == R.id.textView_trip_data_cell_title && title.equals(((TextView) view).getText().toString())) {
			return (View) view.getParent();
		}
		// For a view that is not a ViewGroup the loop condition is false at once, so a leaf that
		// is not the title gives null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View cell = tripCell(((ViewGroup) view).getChildAt(i), title);
			if (cell != null) {
				return cell;
			}
		}
		return null;
	}

	/** The value shows, its row naming it and its unit. */
	private static void labelled(View screen, int value, String... words) {
		// The label and unit are searched for under the value's parent only, so they must sit in
		// the same row as the value.
		View shown = screen.findViewById(value);
		assertTrue(shown.isShown());
		for (String word : words) {
			assertTrue(word, shows((View) shown.getParent(), word));
		}
	}

	/** The day's figures and the car's totals stand with their labels and units; fuel costs only for a member who has them (ESPO_USE 0). */
	@Test
	public void dayAndCarFiguresAreLabelledAndFuelCostsShowOnlyWhenOn() {
		tripMonitorOn();
		MyCarLogSubActivity sub = openDay();
		View page = dayPage(sub);
		labelled(page, R.id.TextViewTripCount, "トリップ数");
		labelled(page, R.id.TextViewDistance, "走行距離", "km");
		labelled(page, R.id.TextViewDuration, "走行時間", "h");
		labelled(page, R.id.TextViewAvgSpeed, "平均速度", "km/h");
		// Either a layout without the view or a hidden view passes for the member whose fuel costs
		// are off.
		View fuel = page.findViewById(R.id.TextViewFuelCost); // the stand-in's member: ESPO_USE 1
		assertTrue(fuel == null || !fuel.isShown());
		assertNotNull(tripCell(page, "走行距離"));
		assertNull(tripCell(page, "平均燃費"));
		// The fourth tab is tapped through the window the way a finger would, so the tab host
		// really switches. A plain performClick is not used here.
		MyCarRun.tap(((TabWidget) sub.findViewById(android.R.id.tabs)).getChildTabViewAt(3));
		assertFalse(sub.findViewById(R.id.content).findViewById(R.id.TextViewAverageFuelCost).isShown());
		// From here the member's fuel costs are on and the screens are opened again after a new
		// sign-in. finally puts 1 back even when an assertion fails, as later tests expect it.
		ServiceCenter.setEspoUse("0");
		try {
			MyCarRun.login();
			sub = openDay();
			labelled(dayPage(sub), R.id.TextViewFuelCost, "平均燃費", "km/L");
			labelled(tripCell(dayPage(sub), "平均燃費"), R.id.textView_trip_data_cell_body, "km/L");
			MyCarRun.tap(((TabWidget) sub.findViewById(android.R.id.tabs)).getChildTabViewAt(3));
			View info = sub.findViewById(R.id.content);
			labelled(info, R.id.TextViewAverageFuelCost, "通算平均燃費", "km/L");
			labelled(info, R.id.TextViewDistance, "走行距離", "km");
		} finally {
			ServiceCenter.setEspoUse("1");
		}
	}

	/** Opens the car-log top, waits for the newest trip and presses the graph button. */
	private static MyCarLogSubActivity openGraph() {
		MyCarLogTopActivity top = MyCarRun.open("mycar-log-Top", MyCarLogTopActivity.class);
		MyCarRun.runUntil(() -> newestTrip(top) != null, 100);
		top.findViewById(R.id.ButtonGraph).performClick();
		MyCarLogSubActivity sub = MyCarRun.follow(top, MyCarLogSubActivity.class);
		MyCarRun.runUntil(() -> false, 10);
		return sub;
	}

	/** The graph page's newest month reads each value with its label and unit; the member's fuel costs (ESPO_USE 1) stay hidden. */
	@Test
	public void graphPageLabelsEachValueWithItsUnitAndHidesTheFuelCosts() {
		MyCarLogSubActivity sub = openGraph();
		// Graph pages are tagged by yyyyMM, the first six characters of the newest trip's id.
		View page = ((ViewPager) sub.findViewById(R.id.viewpager)).findViewWithTag(newestTrip(sub).getId().substring(0, 6));
		int[] rows = { R.id.LinearLayoutTotalDistance, R.id.LinearLayoutAverageDistance, R.id.LinearLayoutComparisonDistance,
				R.id.LinearLayoutTotalDuration, R.id.LinearLayoutAverageDuration, R.id.LinearLayoutComparisonDuration };
		// Each row's TextViews are joined with single spaces: title, value and unit. For example,
		// "合計走行距離 20.0 km" matches, and \S+ accepts any value without spaces.
		String[] reads = { "合計走行距離 \\S+ km", "1回あたりの走行距離 \\S+ km", "走行距離の増減 \\S+ %",
				"合計走行時間 \\S+ h", "1回あたりの走行時間 \\S+ h", "走行時間の増減 \\S+ %" };
		for (int i = 0; i < rows.length; i++) {
			ViewGroup row = (ViewGroup) page.findViewById(rows[i]);
			String words = "";
			for (int j = 0; j < row.getChildCount(); j++) {
				words += (j > 0 ? " " : "") + ((TextView) row.getChildAt(j)).getText();
			}
			assertTrue(words, row.isShown() && words.matches(reads[i]));
		}
		assertFalse(page.findViewById(R.id.TextViewAverageFualCost).isShown());
		assertFalse(page.findViewById(R.id.TextViewComparisonFualCost).isShown());
	}

	/** The graph page of a month or year as it reads: total distance, 走行距離の増減, 走行時間の増減, 先月比 / 前年比. */
	private static String[] graphFigures(MyCarLogSubActivity sub, String period) {
		View page = ((ViewPager) sub.findViewById(R.id.viewpager)).findViewWithTag(period);
		// Index 0 is the total distance and indexes 1 to 3 are the three comparisons. The test
		// reads them back in that order.
		int[] ids = { R.id.TextViewTotalDistance, R.id.TextViewComparisonDistance, R.id.TextViewComparisonDuration, R.id.TextViewComparisonFualCost };
		String[] read = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// A hidden figure fails here rather than being read as if it were shown.
			assertTrue(page.findViewById(ids[i]).isShown());
			read[i] = ((TextView) page.findViewById(ids[i])).getText().toString();
		}
		return read;
	}

	/** The graph's 増減 and 先月比 / 前年比 follow the trips: a month (year) against the one before, -- where that one has none. */
	@Test
	public void graphComparesEachMonthAndYearWithTheOneBefore() {
		Calendar when = Calendar.getInstance();
		// Trips are driven now, one month back and twelve months back (1 + 11). This gives the
		// newest month, the month before it, this year and last year trips to compare. The first
		// argument is the distance.
		ServiceCenter.drive(9, when.getTime());
		when.add(Calendar.MONTH, -1);
		ServiceCenter.drive(30, when.getTime()); // the month before
		when.add(Calendar.MONTH, -11);
		ServiceCenter.drive(500, when.getTime()); // the year before
		ServiceCenter.setEspoUse("0");
		try {
			MyCarRun.login();
			MyCarLogSubActivity sub = openGraph();
			String month = newestTrip(sub).getId().substring(0, 6);
			DateTimeFormatter yyyyMM = DateTimeFormatter.ofPattern("yyyyMM");
			int year = Integer.parseInt(month.substring(0, 4));
			// The periods come in pairs, newest first: this month and the month before, then its
			// year and the year before. For a month yyyyMM the year is its first four characters.
			String[] periods = { month, YearMonth.parse(month, yyyyMM).minusMonths(1).format(yyyyMM), "" + year, "" + (year - 1) };
			for (int i = 0; i < periods.length; i += 2) {
				if (i > 0) {
					// The year radio button is pressed only before the second pair, turning the
					// pager's pages into years.
					sub.findViewById(R.id.RadioButtonYear).performClick();
					MyCarRun.runUntil(() -> false, 10);
				}
				sub.findViewById(R.id.ButtonLeft).performClick();
				MyCarRun.runUntil(() -> false, 10);
				String[] now = graphFigures(sub, periods[i]);
				String[] before = graphFigures(sub, periods[i + 1]);
				double was = Double.parseDouble(before[0].replace(",", ""));
				// Thousands separators are removed before parsing. The change is (now - before) *
				// 100 / before, so 9 against 30 gives -70.0. A rise gets a leading +.
				double change = (Double.parseDouble(now[0].replace(",", "")) - was) * 100 / was;
				assertEquals((change > 0 ? "+" : "") + String.format("%.1f", change), now[1]);
				// The duration and fuel-cost comparisons only have to be signed numbers with one
				// decimal.
				assertTrue(now[2] + " " + now[3], (now[2] + " " + now[3]).matches("[+-]\\d+\\.\\d [+-]\\d+\\.\\d"));
				// All three comparisons of the older period, joined with spaces, must read --.
				assertEquals("-- -- --", before[1] + " " + before[2] + " " + before[3]);
			}
		} finally {
			ServiceCenter.setEspoUse("1");
		}
	}

	/** The day pager holds each day once; a photo added on the newest day (16005) shows on its page. */
	@Test
	public void eachDayShowsOnceAndAPhotoAddedShowsOnItsDay() throws Exception {
		tripMonitorOn();
		MyCarLogSubActivity sub = openDay();
		ViewPager pager = (ViewPager) sub.findViewById(R.id.viewpager);
		// Set.add returns false for a tag already present, so a day laid out twice fails the test.
		Set<Object> days = new HashSet<Object>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertTrue(days.add(pager.getChildAt(i).getTag()));
		}
		View page = dayPage(sub);
		ViewGroup photos = (ViewGroup) page.findViewById(R.id.LinearLayoutImageLine1);
		((ViewGroup) photos.getChildAt(photos.getChildCount() - 1)).getChildAt(0).performClick();
		// The count is taken before the photo is picked, so the wait needs exactly one new cell.
		int before = photos.getChildCount();
		MyCarRun.pickRedPhoto(sub);
		assertTrue(MyCarRun.runUntil(() -> photos.getChildCount() == before + 1, 100));
	}

	@Test
	public void dayMemoOverTheLimitCannotBeCompletedAndAGoodOneIsKept() {
		MyCarLogSubActivity sub = openDay();
		View page = dayPage(sub);
		String day = (String) page.getTag();
		page.findViewById(R.id.ButtonMemo).performClick();
		MyCarLogEditActivity edit = MyCarRun.follow(sub, MyCarLogEditActivity.class);
		EditText memo = (EditText) edit.findViewById(R.id.EditTextMemo);
		Button complete = (Button) edit.findViewById(R.id.actionbar_menu_complete);
		// A new char array is all '\0', which replace turns into 'a'. This gives
		// DAY_MEMO_MAXLENGTH + 1 letters, one over the limit.
		memo.setText(new String(new char[MyCarLogEditActivity.DAY_MEMO_MAXLENGTH + 1]).replace('\0', 'a'));
		// The button state is checked straight after setText, with no looper rounds in between.
		assertFalse(complete.isEnabled());
		memo.setText("Picnic by the lake");
		assertTrue(complete.isEnabled());
		complete.performClick();
		// The screen finishing is the sign the memo went through, and a new helper then reads the
		// day's memo from the cache.
		assertTrue(MyCarRun.runUntil(edit::isFinishing, 100));
		MyCarLogCacheHelper cache = new MyCarLogCacheHelper(edit);
		assertEquals("Picnic by the lake", cache.getDayDataByDate(day).getMemo());
		cache.close();
	}

	@Test
	public void tabBarLiesBelowTheContent() {
		MyCarLogSubActivity sub = openDay();
		View tabs = sub.findViewById(android.R.id.tabs);
		View content = sub.findViewById(R.id.content);
		// A height above 0 rules out an empty TabWidget. In window coordinates, the tabs' top must
		// be at or below the content's bottom.
		assertTrue(tabs.getHeight() > 0);
		int[] tabsAt = new int[2];
		int[] contentAt = new int[2];
		tabs.getLocationInWindow(tabsAt);
		content.getLocationInWindow(contentAt);
		assertTrue(tabsAt[1] >= contentAt[1] + content.getHeight());
	}

	@Test
	public void securitySettingIsSavedAndShownAgain() {
		MyCarSettingGSecurityActivity security = MyCarRun.open("mycar-gsecurity", MyCarSettingGSecurityActivity.class);
		ListView list = (ListView) security.findViewById(R.id.formBody);
		assertTrue(MyCarRun.runUntil(() -> list.getAdapter().getCount() > 0, 100));
		// オペレーターに連絡 calls the operator's number, which comes with the list
		security.findViewById(R.id.ButtonOPS_GSec).performClick();
		// Only the dial intent's data is checked. nextStarted runs until the screen starts an
		// activity and returns that intent.
		assertEquals("tel:0120111222", MyCarRun.nextStarted(security).getData().toString());
		FormItem first = (FormItem) list.getAdapter().getItem(0);
		// The first row's current state decides the click. An on row is switched off and an off
		// row on, so a change is made either way.
		boolean wasOn = "radioCheckOn".equals(first.isRadioCheckState());
		// The row is built from the adapter for position 0 rather than taken from the list's
		// children.
		View row = list.getAdapter().getView(0, null, list);
		((RadioButton) row.findViewById(wasOn ? R.id.RadioButtonOff : R.id.RadioButtonOn)).performClick();
		security.findViewById(R.id.ButtonUpdate).performClick();

		MyCarSettingGSecurityCheckActivity check = MyCarRun.follow(security, MyCarSettingGSecurityCheckActivity.class);
		// the check lists every row whole, its on/off too, within the height the screen gives the list
		ListView rows = (ListView) check.findViewById(R.id.formBody);
		// This wait is not asserted. If the rows are not laid out, getChildAt below gives null and
		// the test fails there.
		MyCarRun.runUntil(() -> rows.getChildCount() > 0, 10);
		// The last adapter position is used as a child index, which matches only while the list
		// starts at position 0.
		assertTrue(rows.getChildAt(rows.getAdapter().getCount() - 1).getBottom() <= rows.getHeight());
		check.findViewById(R.id.ButtonGSecurityDecision).performClick();
		MyCarRun.follow(check, MyCarSettingGSecurityCompleteActivity.class);

		ListView again = (ListView) MyCarRun.open("mycar-gsecurity", MyCarSettingGSecurityActivity.class).findViewById(R.id.formBody);
		assertTrue(MyCarRun.runUntil(() -> again.getAdapter().getCount() > 0, 100));
		FormItem shown = (FormItem) again.getAdapter().getItem(0);
		// The reopened screen must show the same first item, now in the opposite state.
		assertEquals(first.getId(), shown.getId());
		assertEquals(wasOn ? "radioCheckOff" : "radioCheckOn", shown.isRadioCheckState());
	}

	/** Picks the second choice of an item of the present-setting list (group, child) by tapping the rows. */
	private static void change(GCustomPresentSettingActivity present, int group, int child) {
		ExpandableListView list = (ExpandableListView) present.findViewById(R.id.ExpandableListView);
		MyCarRun.runUntil(() -> list.getChildCount() > 0, 10); // laid out
		// Tapping the group row expands it. The child row then opens a dialog of choices, and the
		// radio button of its second row is tapped.
		MyCarRun.tap(row(list, ExpandableListView.getPackedPositionForGroup(group)));
		assertTrue(list.isGroupExpanded(group));
		MyCarRun.tap(row(list, ExpandableListView.getPackedPositionForChild(group, child)));
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.formDialogList);
		MyCarRun.tap(((ViewGroup) choices.getChildAt(1)).getChildAt(0)); // on the choice's radio button
	}

	/** The row on screen of a group or child of the list. */
	private static View row(ExpandableListView list, long packedPosition) {
		// The flat position counts groups and shown children from the top of the list. Subtracting
		// the first visible position gives the child index, so flat 3 with first visible 1 is
		// child 2.
		return list.getChildAt(list.getFlatListPosition(packedPosition) - list.getFirstVisiblePosition());
	}

	@Test
	public void twoVehicleSettingsAreChangedAndAppearInTheHistory() {
		GCustomTopActivity top = MyCarRun.open("gcustom-top", GCustomTopActivity.class);
		ListView menu = (ListView) top.findViewById(R.id.formBody);
		assertTrue(MyCarRun.runUntil(() -> menu.getAdapter() != null, 100));
		menu.performItemClick(null, 0, 0);
		GCustomPresentSettingActivity present = MyCarRun.follow(top, GCustomPresentSettingActivity.class);
		assertTrue(MyCarRun.runUntil(() -> present.findViewById(R.id.ExpandableListView) != null
				&& ((ExpandableListView) present.findViewById(R.id.ExpandableListView)).getExpandableListAdapter() != null, 100));
		Button update = (Button) present.findViewById(R.id.actionbar_menu_update);
		// Update is disabled before any change and must be enabled after the two changes.
		assertFalse(update.isEnabled());
		change(present, 0, 0);
		change(present, 1, 0);
		assertTrue(update.isEnabled());
		update.performClick();

		GCustomPresentSettingCheckActivity check = MyCarRun.follow(present, GCustomPresentSettingCheckActivity.class);
		check.findViewById(R.id.ButtonPresentSettingExecute).performClick();
		MyCarRun.follow(check, GCustomPresentSettingCompleteActivity.class);

		GCustomTopActivity again = MyCarRun.open("gcustom-top", GCustomTopActivity.class);
		ListView menuAgain = (ListView) again.findViewById(R.id.formBody);
		// The wait also needs entry 2, the history, enabled before it is clicked.
		assertTrue(MyCarRun.runUntil(() -> menuAgain.getAdapter() != null && menuAgain.getAdapter().isEnabled(2), 100));
		// A null view with position 2 and id 2 reaches the list's item click listener as a tap on
		// the history entry would.
		menuAgain.performItemClick(null, 2, 2);
		GCustomHistoryListActivity history = MyCarRun.follow(again, GCustomHistoryListActivity.class);
		ListView rows = (ListView) history.findViewById(R.id.list_view);
		// Row 0 of the history list is taken to be the change just made.
		rows.performItemClick(null, 0, 0);
		GCustomHistoryDetailActivity detail = MyCarRun.follow(history, GCustomHistoryDetailActivity.class);
		// the change of the two settings, by group
		View form = detail.findViewById(R.id.LinearLayoutForm);
		// Both group headings, each in 【】 brackets, must show in the detail form.
		assertTrue(MyCarRun.runUntil(() -> shows(form, "【ドアロック】") && shows(form, "【ライト】"), 100));
		assertEquals(detail.getString(R.string.form_msg_update_history_hint2), ((TextView) detail.findViewById(R.id.textView1)).getText().toString());
	}
}
