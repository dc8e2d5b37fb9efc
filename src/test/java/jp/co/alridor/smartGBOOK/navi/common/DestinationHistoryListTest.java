/*
 * Checks the destination history list through its shared instance. Before each test the cached
 * instance is cleared and the JSON file deleted. A helper builds items, and list() points the
 * instance at that file before items are put, written, read or trimmed. The tests cover the order
 * items read back in, which items are queued for upload, dropping of malformed file entries,
 * merging of repeated destinations, and the size limit.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.alridor.smartGBOOK.navi.common.DestinationHistoryList.DestinationHistoryItem;

/** Rules of the destination history (User/destination_history.json) the history screens show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DestinationHistoryListTest {

	private File file;

	@Before
	public void freshList() {
		// The shared instance is reset and the file removed so that a test sees no items or file
		// left behind by an earlier one.
		DestinationHistoryList.instance = null;
		file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "destination_history.json");
		file.delete();
	}

	private static DestinationHistoryItem item(String name, double lon, double lat, long time, boolean uploaded) {
		DestinationHistoryItem it = new DestinationHistoryItem();
		it.name = name;
		it.location.longitude = lon;
		it.location.latitude = lat;
		// Times are given in seconds; for example, 3000 becomes 3,000,000 ms, which is the value
		// the first test reads back from the file.
		it.datetime = new Date(time * 1000L);
		it.uploaded = uploaded;
		return it;
	}

	private DestinationHistoryList list() {
		DestinationHistoryList l = DestinationHistoryList.getInstance();
		// setPath is called on every use so that reads and writes go to the test's file in the
		// app's files directory.
		l.setPath(file.getPath());
		return l;
	}

	@Test
	public void fileKeepsItemsNewestFirstAndReadSkipsBrokenEntries() throws Exception {
		DestinationHistoryList l = list();
		// Items are put out of time order (1000, 3000, 2000), so the read-back order shows they
		// are ordered newest first and not by insertion.
		l.put(item("Station", 139.70, 35.68, 1000, true));
		l.put(item("Harbour", 135.19, 34.68, 3000, false));
		l.put(item("Castle", 136.90, 35.18, 2000, false));
		l.write();

		// Resetting the instance before reading means the second list gets its items from the file
		// alone.
		DestinationHistoryList.instance = null;
		DestinationHistoryList again = list();
		again.read();
		assertEquals(3, again.size());
		assertEquals("Harbour", again.at(0).name);
		assertEquals("Castle", again.at(1).name);
		assertEquals("Station", again.at(2).name);
		assertEquals(3000000L, again.at(0).datetime.getTime());
		assertTrue(again.at(2).uploaded);
		// not yet uploaded ones go to the server oldest first
		List<DestinationHistoryItem> up = again.needUploadArray();
		// Station was marked uploaded, leaving Castle (2000) and Harbour (3000); Castle comes
		// first because it is older.
		assertEquals(2, up.size());
		assertEquals("Castle", up.get(0).name);

		// an entry without its required fields is left out, the rest is kept
		FileOutputStream out = new FileOutputStream(file);
		// The first entry has only a name and is dropped. The second has no uploaded flag and
		// reads back as not uploaded. Reading again replaces the three earlier items.
		out.write(("{\"histories\":[{\"name\":\"NoPlace\"},{\"name\":\"Park\",\"longitude\":139.1,"
				+ "\"latitude\":35.1,\"date\":\"20260101T000000Z\"}]}").getBytes("UTF-8"));
		out.close();
		again.read();
		assertEquals(1, again.size());
		assertEquals("Park", again.at(0).name);
		assertFalse(again.at(0).uploaded);
	}

	@Test
	public void samePlaceIsKeptOnceButSameNameElsewhereStays() {
		DestinationHistoryList l = list();
		l.put(item("Convenience store", 139.70, 35.68, 1000, false));
		l.put(item("Convenience store", 139.70, 35.68, 2000, false));
		assertEquals(1, l.size());
		// The second put at the same name and place replaces the first, so one item remains and it
		// carries the later time, 2000 s.
		assertEquals(2000000L, l.at(0).datetime.getTime());

		// a shop of the same name in another city is another destination
		l.put(item("Convenience store", 135.50, 34.70, 3000, false));
		assertEquals(2, l.size());
	}

	@Test
	public void sizeLimitDropsOldest() {
		DestinationHistoryList l = list();
		for (int i = 0; i < 5; i++) {
			l.put(item("P" + i, 130 + i, 33 + i, 1000 + i, false));
		}
		// Lowering the limit to 3 after five puts trims the list at once: P4, P3 and P2 stay, and
		// P1 and P0, the oldest, go.
		l.setMaxSize(3);
		assertEquals(3, l.size());
		assertEquals("P4", l.at(0).name);
		assertEquals("P2", l.at(2).name);
	}
}
