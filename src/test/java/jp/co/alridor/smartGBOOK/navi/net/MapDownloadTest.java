package jp.co.alridor.smartGBOOK.navi.net;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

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
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.downloader.DownloadActivity;
import jp.co.alridor.smartGBOOK.navi.downloader.DownloadParcelable;
import jp.co.alridor.smartGBOOK.navi.downloader.DownloadService;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.cipher.CipherUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

	/** OK on the confirm screen binds DownloadService; an unreachable package list ends in the network error. */
	@Test
	public void unreachablePackageListShowsNetworkError() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NaviAppBehavior.initBehavior(RuntimeEnvironment.getApplication());
		CipherUtil cu = new CipherUtil(CipherUtil.class.getName());
		DownloadParcelable params = new DownloadParcelable(); // as PNDNavi.analyzeLuncherParamMapUrl builds it
		params.setUrl(cu.encode("maps.example")); // reserved name: never resolves
		params.setAccessKey(cu.encode("access_key"));
		params.setSecretKey(cu.encode("secret_key"));
		params.setBucketName("th.pndcache");
		params.setDataName("map.json");
		params.setOutputDir(Environment.getExternalStorageDirectory() + "/map");
		params.setServerMapVersion("0020");
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
				new Intent().putExtra("params", params)).setup().get();
		shadowOf(activity).clearStartedServices(); // the app's start bound its display-audio composer (DAS)
		activity.findViewById(R.id.btn_ok).performClick();
		Intent bind = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), bind.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, bind).create().get().onBind(bind);
		TextView msg = null;
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			msg = activity.findViewById(R.id.txt_message);
			if (msg != null && activity.getString(R.string.download_network_error).contentEquals(msg.getText())) {
				break;
			}
		}
		assertEquals(activity.getString(R.string.download_network_error), msg.getText().toString());
	}
}
