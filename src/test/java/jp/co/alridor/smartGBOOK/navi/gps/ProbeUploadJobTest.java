package jp.co.alridor.smartGBOOK.navi.gps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.screens.NaviScreensTestBase;
import probeserver.ProbeServer;

/** J: probe upload — the positions the GPS fixes give are posted to the probe server. */
public class ProbeUploadJobTest extends NaviScreensTestBase {

	private final ProbeServer probe = new ProbeServer();

	@Before
	public void startProbeServer() throws Exception {
		probe.start();
	}

	@After
	public void stopProbeServer() {
		probe.stop();
	}

	/**
	 * A GPS fix on the open map stores a probe record at the vehicle's position; the navi exit
	 * (GPSManager.gpsStop) sends what is held: one record, car function code, no guidance id, the
	 * fix's time, and the undefined road kind as "out of road" in car mode.
	 */
	@Test
	public void recordsPostedAtNaviExit() throws Exception {
		Location here = gpsFix();
		// One second of main-looper time lets the fix reach the map before the engine's position
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		JNITwoLong vehicle = new JNITwoLong();
		// The record must carry the engine's vehicle position, not the raw fix coordinates.
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(vehicle);

		PNDNavi.onExitApp();
		// Waits up to 10000 ms; null means no post arrived.
		ProbeServer.Post post = probe.awaitPost("ProbeUp.php", 10000);
		assertNotNull("no probe upload", post);
		assertEquals("1", post.form.get("cnt"));
		assertEquals(ProbeData.getUUID(map), post.form.get("did"));
		List<String[]> records = post.records();
		// The record's time is the fix's time as yyyyMMddHHmmss in the JVM's default time zone.
		String date = new SimpleDateFormat("yyyyMMddHHmmss").format(here.getTime());
		assertArrayEquals(new String[] { "11", "-", String.valueOf(vehicle.getM_lLat()),
				String.valueOf(vehicle.getM_lLong()), date, "1015" }, records.get(0));
	}
}
