/*
 * Drives DownloadActivity and DownloadService under Robolectric, with external storage reported as
 * mounted and the app behaviour set up. Each test then polls the main looper until map/5339.dat,
 * the single entry of a small 7z, appears under the app folder with the expected bytes, or until
 * the expected message shows. The first test leaves the archive in tmp, so the activity unpacks it
 * as soon as it is set up. The second serves a map list and the archive from a local
 * MapPackageServer, presses OK, binds the service from the intent that was started, and lets it
 * download, check and move the file. The last points the list at a host name that never resolves
 * and waits for the network error message.
 */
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import mapserver.MapPackageServer;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.downloader.DownloadActivity;
import jp.co.alridor.smartGBOOK.navi.downloader.DownloadParcelable;
import jp.co.alridor.smartGBOOK.navi.downloader.DownloadService;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.cipher.CipherUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J10 map download/update: the downloaded 7z packages are unpacked and moved into the map folder. */
@RunWith(RobolectricTestRunner.class)
public class MapDownloadTest {

	/**
	 * These are the only bytes packed by write7z; awaitMoved compares the moved file against them.
	 */
	private static final byte[] BODY = "mesh 5339".getBytes(StandardCharsets.UTF_8);

	/** A 7z left in the download folder: DownloadActivity unpacks it, then moves its files in place. */
	@Test
	public void downloadedArchiveIsUnpackedAndMoved() throws Exception {
		// External storage is reported as mounted before the app behaviour and its folder are set
		// up under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NaviAppBehavior.initBehavior(RuntimeEnvironment.getApplication()); // as PNDNavi does
		// The app folder is the behaviour's directory name under external storage; the archive
		// goes into its tmp subfolder.
		File app = new File(Environment.getExternalStorageDirectory(), NaviAppBehavior.getBehavior().getAppDirectoryName());
		File archive = write7z(new File(app, "tmp/base.7z"));

		Intent intent = new Intent().putExtra("params", new DownloadParcelable());
		// An empty DownloadParcelable is passed; setting up the activity is enough to unpack the
		// archive already in tmp, and no OK press is needed.
		ActivityController<DownloadActivity> c = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
		awaitMoved(new File(app, "map/5339.dat"));
		// After the move, the archive in tmp is gone as well.
		assertFalse(archive.exists());
		c.pause();
	}

	/** OK on the confirm screen: list and package come signed from the package server, then unpack and move. */
	@Test
	public void packageFromServerIsDownloadedUnpackedAndMoved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NaviAppBehavior.initBehavior(RuntimeEnvironment.getApplication());
		File app = new File(Environment.getExternalStorageDirectory(), NaviAppBehavior.getBehavior().getAppDirectoryName());
		// The served root is getDir("s3"), and the bucket and release folders under it match the
		// bucket name and data name set in params.
		File root = RuntimeEnvironment.getApplication().getDir("s3", 0);
		File pkg = write7z(new File(root, "th.pndcache/release_0020/base.7z"));
		StringBuilder md5 = new StringBuilder();
		// The hash in map.json is the MD5 of the archive file as stored, not of BODY, because the
		// download is checked against it.
		for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(pkg.toPath()))) {
			md5.append(String.format("%02x", b));
		}
		// dest_path tmp/base.7z puts the download where the first test's archive lay, so the same
		// unpack and move follow.
		Files.write(new File(root, "th.pndcache/release_0020/map.json").toPath(), ("{\"packages\":[{\"name\":\"base\","
				+ "\"description\":\"base\",\"required_flag\":true,\"base_url\":\"th.pndcache\",\"files\":[{"
				+ "\"src_path\":\"release_0020/base.7z\",\"dest_path\":\"tmp/base.7z\",\"hash\":\"" + md5
				+ "\",\"size\":" + pkg.length() + "}]}]}").getBytes(StandardCharsets.UTF_8));
		// The server is given the same access and secret keys that params() encodes, so the signed
		// requests for the list and the package are accepted.
		MapPackageServer server = new MapPackageServer(root, "access_key", "secret_key");
		server.start();
		try {
			DownloadParcelable params = params("release_0020/map.json");
			// The output dir is the app folder, which is where map/5339.dat is expected to appear.
			params.setOutputDir(app.getPath()); // as PNDNavi sets it
			DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
					new Intent().putExtra("params", params)).setup().get();
			activity.findViewById(R.id.btn_ok).performClick();
			// Pressing OK only records a started service intent, so the test builds the service
			// and binds it with that same intent.
			Intent bind = shadowOf(activity).getNextStartedService();
			Robolectric.buildService(DownloadService.class, bind).create().get().onBind(bind);
			awaitMoved(new File(app, "map/5339.dat"));
		} finally {
			// The server is stopped even if waiting for the moved file fails.
			server.stop();
		}
	}

	/** Download parameters as PNDNavi.analyzeLuncherParamMapUrl builds them (reserved, never resolving name). */
	private static DownloadParcelable params(String dataName) {
		// The URL and keys are passed encoded by a CipherUtil built on its own class name, while
		// the bucket, data name and version stay plain.
		CipherUtil cu = new CipherUtil(CipherUtil.class.getName());
		DownloadParcelable params = new DownloadParcelable();
		params.setUrl(cu.encode("maps.example"));
		params.setAccessKey(cu.encode("access_key"));
		params.setSecretKey(cu.encode("secret_key"));
		params.setBucketName("th.pndcache");
		params.setDataName(dataName);
		params.setServerMapVersion("0020");
		return params;
	}

	private static File write7z(File archive) throws Exception {
		// The parent folder, either tmp or the release folder, is created before the archive is
		// written.
		archive.getParentFile().mkdirs();
		SevenZOutputFile out = new SevenZOutputFile(archive);
		SevenZArchiveEntry entry = new SevenZArchiveEntry();
		// The entry path is relative, so unpacking into the app folder gives map/5339.dat there.
		entry.setName("map/5339.dat");
		out.putArchiveEntry(entry);
		out.write(BODY);
		out.closeArchiveEntry();
		out.close();
		return archive;
	}

	private static void awaitMoved(File moved) throws Exception {
		// Polls up to 200 times at 50 ms each, about 10 s, idling the main looper every round so
		// that posted work runs. If the file never appears, readAllBytes throws and the test
		// fails.
		for (int i = 0; i < 200 && !moved.exists(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertArrayEquals(BODY, Files.readAllBytes(moved.toPath()));
	}

	/** OK on the confirm screen binds DownloadService; an unreachable package list ends in the network error. */
	@Test
	public void unreachablePackageListShowsNetworkError() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NaviAppBehavior.initBehavior(RuntimeEnvironment.getApplication());
		DownloadParcelable params = params("map.json");
		params.setOutputDir(Environment.getExternalStorageDirectory() + "/map");
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
				new Intent().putExtra("params", params)).setup().get();
		// Clearing the recorded services makes the next started service the one the OK press
		// starts, which the class-name check then confirms.
		shadowOf(activity).clearStartedServices(); // the app's start bound its display-audio composer (DAS)
		activity.findViewById(R.id.btn_ok).performClick();
		Intent bind = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), bind.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, bind).create().get().onBind(bind);
		TextView msg = null;
		// Waits up to 100 rounds of 50 ms and stops early once the message view's text equals the
		// network error string.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			msg = activity.findViewById(R.id.txt_message);
			if (msg != null && activity.getString(R.string.download_network_error).contentEquals(msg.getText())) {
				break;
			}
		}
		// If the message view is never found, msg stays null and this line throws, which fails the
		// test.
		assertEquals(activity.getString(R.string.download_network_error), msg.getText().toString());
	}
}
