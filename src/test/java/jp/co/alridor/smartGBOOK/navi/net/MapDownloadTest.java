package jp.co.alridor.smartGBOOK.navi.net;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.downloader.DownloadActivity;
import jp.co.alridor.smartGBOOK.navi.downloader.DownloadParcelable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 map download/update: the downloaded 7z packages are unpacked and moved into the map folder. */
@RunWith(RobolectricTestRunner.class)
public class MapDownloadTest {

	/** A 7z left in the download folder: DownloadActivity unpacks it, then moves its files in place. */
	@Test
	public void downloadedArchiveIsUnpackedAndMoved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NaviAppBehavior.initBehavior(RuntimeEnvironment.getApplication()); // as PNDNavi does
		File app = new File(Environment.getExternalStorageDirectory(), NaviAppBehavior.getBehavior().getAppDirectoryName());
		File tmp = new File(app, "tmp");
		tmp.mkdirs();
		byte[] body = "mesh 5339".getBytes(StandardCharsets.UTF_8);
		File archive = new File(tmp, "base.7z");
		SevenZOutputFile out = new SevenZOutputFile(archive);
		SevenZArchiveEntry entry = new SevenZArchiveEntry();
		entry.setName("map/5339.dat");
		out.putArchiveEntry(entry);
		out.write(body);
		out.closeArchiveEntry();
		out.close();

		Intent intent = new Intent().putExtra("params", new DownloadParcelable());
		ActivityController<DownloadActivity> c = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
		File moved = new File(app, "map/5339.dat");
		for (int i = 0; i < 100 && !moved.exists(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(moved.exists());
		assertArrayEquals(body, Files.readAllBytes(moved.toPath()));
		assertFalse(archive.exists());
		c.pause();
	}
}
