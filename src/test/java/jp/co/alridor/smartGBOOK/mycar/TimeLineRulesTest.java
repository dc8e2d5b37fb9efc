/*
 * Robolectric tests of the timeline. TimeLineParser turns a server reply into TimeLineFeed
 * objects, TimeLineCacheHelper keeps those feeds per member, and a full run checks that a remote
 * operation against the local ServiceCenter appears in TimeLineActivity's list. The parser tests
 * share the FEEDS reply. The cache tests parse FEEDS first and then save chosen feeds back in a
 * mixed order.
 */
package jp.co.alridor.smartGBOOK.mycar;

import android.widget.ListAdapter;

import androidx.fragment.app.ListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.TimeLineActivity;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarSettingConnector;
import jp.co.alridor.smartGBOOK.launcher.timeline.TimeLineCacheHelper;
import jp.co.alridor.smartGBOOK.launcher.timeline.TimeLineFeed;
import jp.co.alridor.smartGBOOK.launcher.timeline.TimeLineFeed.TimeLineType;
import jp.co.alridor.smartGBOOK.launcher.timeline.TimeLineParser;
import jp.co.alridor.smartGBOOK.launcher.timeline.TimeLineResultItem;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J23: the timeline screen lists the member's feeds (17001); what a feed's content makes of it
 * (the parser) and the feed cache kept per user.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLineRulesTest {

	/**
	 * Holds three feeds with Ids 3, 2, 1 and falling DateTimes. They differ in their Content:
	 * Subsets with a TimeLineType entry, a Location, or only a Body. The reply starts with a
	 * byte-order mark and carries the same result code as the empty-page case below.
	 */
	private static final String FEEDS = "\ufeff<SPML><RESULT><CODE>017000</CODE></RESULT>\n"
			+ " <TimeSeriesInformation><LineFeeds>\n"
			+ "  <LineFeed Id=\"3\"><Provider><Id>p</Id><Name>Car</Name><File IconSize=\"96\" Url=\"http://localhost/i96\"/></Provider>"
			+ "<DateTime>2026/12/12 09:05:00</DateTime><UpdateTime>2026/12/12 09:06:00</UpdateTime>"
			+ "<Content><Title>Drive</Title><Subsets>"
			+ "<Subset Type=\"0\"><Title>OnDateTime</Title><Body>2026-12-12T09:00:00</Body></Subset>"
			+ "<Subset Type=\"0\"><Title>TimeLineType</Title><Body>2</Body></Subset>"
			+ "<Subset Type=\"1\"><Title>Distance</Title><Body>12 km</Body></Subset></Subsets>"
			+ "<Link Url=\"http://localhost/ignored\"/></Content></LineFeed>\n"
			+ "  <LineFeed Id=\"2\"><DateTime>2026/12/11 10:00:00</DateTime><Content><Title>Parked</Title>"
			+ "<Location><Latitude>35.1</Latitude><Longitude>139.2</Longitude></Location>"
			+ "<Link Url=\"http://localhost/ignored\"/></Content></LineFeed>\n"
			+ "  <LineFeed Id=\"1\"><DateTime>2026/12/10 08:00:00</DateTime><Content><Body>Text only</Body></Content></LineFeed>\n"
			+ " </LineFeeds></TimeSeriesInformation></SPML>";

	@Test
	public void firstActionOfAFeedDecidesItsTypeAndTimesAreShownInJapanTime() {
		List<TimeLineFeed> feeds = new TimeLineParser().parseRequestXml(FEEDS, "48").getTimeLineFeeds();
		assertEquals(3, feeds.size());

		TimeLineFeed log = feeds.get(0);
		assertEquals(TimeLineType.TimeLine_MyCarLog, log.getTimeLineType());
		assertEquals("2026-12-12T09:00:00", log.getMyCarLogDate());
		assertEquals("http://localhost/i96", log.getProviderIconUrl());
		// The DateTime is expected without its seconds.
		assertEquals("2026/12/12 09:05", log.getDateTime());
		// The first subset (Type 0) is expected hidden and the third (Type 1) shown.
		assertFalse(log.getSubSets().get(0).isDisplay());
		assertTrue(log.getSubSets().get(2).isDisplay());

		assertEquals(TimeLineType.TimeLine_Map, feeds.get(1).getTimeLineType());
		assertEquals("35.1", feeds.get(1).getLocation().getLat());
		assertEquals(TimeLineType.TimeLine_NoAction, feeds.get(2).getTimeLineType());
	}

	@Test
	public void refusedRequestGivesNoListButAnEmptyPageGivesAnEmptyOne() {
		TimeLineParser parser = new TimeLineParser();
		TimeLineResultItem refused = parser.parseRequestXml("<SPML><RESULT><CODE>117001</CODE></RESULT></SPML>", "48");
		assertEquals("117001", refused.getResultCode());
		// A refused reply gives null rather than an empty list, so callers have to tell the two
		// apart.
		assertNull(refused.getTimeLineFeeds());
		TimeLineResultItem empty = parser.parseRequestXml("<SPML><RESULT><CODE>017000</CODE></RESULT>"
				+ "<TimeSeriesInformation><LineFeeds></LineFeeds></TimeSeriesInformation></SPML>", "48");
		assertEquals(0, empty.getTimeLineFeeds().size());
	}

	@Test
	public void cacheKeepsOnlyTheMembersFeedsNewestFirstAndDeletesOne() {
		List<TimeLineFeed> feeds = new TimeLineParser().parseRequestXml(FEEDS, "48").getTimeLineFeeds();
		TimeLineCacheHelper cache = new TimeLineCacheHelper(RuntimeEnvironment.getApplication());
		// Saved in the order 1, 3, 2, so the read-back order is shown to come from the cache and
		// not from the input.
		cache.saveInitData("tester01", Arrays.asList(feeds.get(2), feeds.get(0), feeds.get(1)));

		List<TimeLineFeed> read = cache.getAllCacheData("tester01");
		assertEquals(Arrays.asList("3", "2", "1"), Arrays.asList(read.get(0).getId(), read.get(1).getId(), read.get(2).getId()));
		// The type and the subset-derived date both survive the round trip through the cache.
		assertEquals(TimeLineType.TimeLine_MyCarLog, read.get(0).getTimeLineType());
		assertEquals("2026-12-12T09:00:00", read.get(0).getMyCarLogDate());

		assertTrue(cache.deleteTMLFIL(read.get(1)));
		// The second delete of the same feed returns false because that row is already gone.
		assertFalse(cache.deleteTMLFIL(read.get(1)));
		assertEquals(2, cache.getAllCacheData("tester01").size());
		// another member's sign-in drops the feeds kept for the previous one
		assertEquals(0, cache.getAllCacheData("someone-else").size());
		// The other member's read cleared the cache, so the first member's feeds are gone as well.
		assertEquals(0, cache.getAllCacheData("tester01").size());
	}

	@Test
	public void savingAKeptFeedAgainKeepsTheRestOfThePageAndOneSetOfItsEntries() {
		List<TimeLineFeed> feeds = new TimeLineParser().parseRequestXml(FEEDS, "48").getTimeLineFeeds();
		TimeLineCacheHelper cache = new TimeLineCacheHelper(RuntimeEnvironment.getApplication());
		cache.saveInitData("tester01", Arrays.asList(feeds.get(0)));
		// Feed 3 is saved a second time, together with feed 2.
		cache.saveData("tester01", Arrays.asList(feeds.get(0), feeds.get(1)));

		List<TimeLineFeed> read = cache.getAllCacheData("tester01");
		assertEquals(Arrays.asList("3", "2"), Arrays.asList(read.get(0).getId(), read.get(1).getId()));
		// Three subsets, as parsed, so the second save did not add a second set of feed 3's
		// entries.
		assertEquals(3, read.get(0).getSubSets().size());
	}

	@Test
	public void timelineListsTheFeedsOfTheMember() {
		ServiceCenter.start();
		try {
			MyCarRun.login();
			// switching the hazard lamps on from afar leaves a feed on the member's timeline
			MyCarSettingConnector.getInstance().requestExecuteMyCarRemoteOperation(RuntimeEnvironment.getApplication(), "0", "0", "1");
			TimeLineActivity timeline = MyCarRun.open("timeline", TimeLineActivity.class);
			ListAdapter list = ((ListFragment) timeline.getSupportFragmentManager().findFragmentById(R.id.timeline_fragment)).getListAdapter();
			// The feed reaches the list after a server round trip, so the condition is polled
			// through runUntil rather than checked once.
			assertTrue(MyCarRun.runUntil(() -> titles(list).contains("リモート操作"), 100));
		} finally {
			// Stopped in finally so a failing assertion does not leave the server running for
			// later tests.
			ServiceCenter.stop();
		}
	}

	private static List<String> titles(ListAdapter list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Only TimeLineFeed items are collected; any other adapter items are skipped.
			if (list.getItem(i) instanceof TimeLineFeed) {
				titles.add(((TimeLineFeed) list.getItem(i)).getContentTitle());
			}
		}
		return titles;
	}
}
