/*
 * Feeds fixed answers straight to MyCarLogXmlParser and reads them back through
 * MyCarLogCacheHelper, with no screens and no server. An accepted answer, code 016000, fills the
 * day, its two trips and the car's VIN. The cache's trip-memo update and its delete are then
 * checked against those rows. A refused answer, code 116001, leaves its day out of the cache. A
 * GBookUser is set before each test, since the cache rows are kept under the signed-in member.
 */
package jp.co.alridor.smartGBOOK.mycar;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogCacheHelper;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemCommonInfo;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemDay;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemTrip;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogXmlParser;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J16: a 16001 answer goes through MyCarLogXmlParser into the SQLite car-log cache the screens read. */
@RunWith(RobolectricTestRunner.class)
public class MyCarLogRulesTest {

	/**
	 * The answer starts with the byte order mark U+FEFF, which removeUTF8BOM strips before
	 * parsing. It holds one day, 20261210, with its two trips T1 and T2.
	 */
	private static final String DAY = "\ufeff<?xml version=\"1.0\" encoding=\"UTF-8\"?><SPML><MYCARINF><RESULT><CODE>016000</CODE></RESULT>"
			+ "<TripMonitor>1</TripMonitor><CarInfo><VIN>VIN0001</VIN><ImageList></ImageList>"
			+ "<DistanceSummary>20.0</DistanceSummary><AverageFuelCostSummary>15.0</AverageFuelCostSummary></CarInfo>"
			+ "<Day D=\"20261210\"><Distance>20.0</Distance><Duration>40</Duration><AverageFuelCost>15.0</AverageFuelCost>"
			+ "<AverageSpeed>30</AverageSpeed><MEMO>to the sea</MEMO><ImageList></ImageList><TripList Count=\"2\"></TripList></Day>"
			+ "<Trip Id=\"T1\"><Name>Home</Name><StartTime>20261210080000</StartTime><Distance>8.0</Distance></Trip>"
			+ "<Trip Id=\"T2\"><Name>Sea</Name><StartTime>20261210100000</StartTime><Distance>12.0</Distance></Trip>"
			+ "<Predate>20261208</Predate><Lastdate>20261210</Lastdate></MYCARINF></SPML>";

	private Context context;

	@Before
	public void login() {
		context = RuntimeEnvironment.getApplication();
		// the cache rows are kept under the signed-in member
		AppMain.setGBookUser(new GBookUser());
	}

	@Test
	public void dayAnswerFillsTheDayAndItsTripsAndTheCar() {
		MyCarLogItemCommonInfo common = new MyCarLogItemCommonInfo();
		// The parser returns the answer's RESULT CODE and copies TripMonitor into the common info
		// it is handed.
		assertEquals("016000", new MyCarLogXmlParser().parseMyCarLogInfo(context, MyCarLogXmlParser.removeUTF8BOM(DAY), common));
		assertEquals("1", common.getTripMonitor());

		MyCarLogCacheHelper cache = new MyCarLogCacheHelper(context);
		// Days are looked up by their yyyyMM month, so 202612 finds the single day 20261210.
		ArrayList<MyCarLogItemDay> days = cache.getDayListByMonth("202612");
		assertEquals(1, days.size());
		assertEquals("20.0", days.get(0).getDistance());
		assertEquals("to the sea", cache.getDayDataByDate("20261210").getMemo());
		ArrayList<MyCarLogItemTrip> trips = cache.getTripListByDate("20261210");
		assertEquals(2, trips.size());
		assertEquals("Sea", cache.getTripDataById("T2").getName());
		assertEquals("VIN0001", cache.getVIN());

		// The memo update reports true for an existing trip. Deleting T1 succeeds once and returns
		// false the second time, as the row is gone, and one trip is left for the day.
		assertTrue(cache.updateTripMemoById("T2", "sunset"));
		assertEquals("sunset", cache.getTripDataById("T2").getMemo());
		assertTrue(cache.deleteTripById("T1"));
		assertFalse(cache.deleteTripById("T1"));
		assertEquals(1, cache.getTripListByDate("20261210").size());
		cache.close();
	}

	@Test
	public void refusedAnswerStoresNothing() {
		// The refused code comes back unchanged, and the Day in the same answer must not reach the
		// cache, so the lookup gives null.
		String refused = "<SPML><MYCARINF><RESULT><CODE>116001</CODE></RESULT>"
				+ "<Day D=\"20261211\"><Distance>9.0</Distance></Day></MYCARINF></SPML>";
		assertEquals("116001", new MyCarLogXmlParser().parseMyCarLogInfo(context, refused, new MyCarLogItemCommonInfo()));
		MyCarLogCacheHelper cache = new MyCarLogCacheHelper(context);
		assertNull(cache.getDayDataByDate("20261211"));
		cache.close();
	}
}
