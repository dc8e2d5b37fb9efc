/*
 * Runs Downloader against a local HTTP server that serves a fixed 20000-byte body, records each
 * Range header and answers from the requested offset. A helper builds a map list with one package
 * and one file, whose hash the test supplies, and stores it in MapInfoDAO. It also overrides the
 * connection so every request reaches the local server. One test leaves a 7000-byte partial file
 * and checks that the request resumes and the whole file lands in the output folder. The other
 * gives a hash that does not match and checks that the download ends in ERROR with no file kept.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.download;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.AccessInfo;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoDAO;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoParser;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoStatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Map download rules of Downloader: resume of a partial file by Range, MD5 check of each file. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderRulesTest {

	private final byte[] body = new byte[20000];
	private final List<String> ranges = new ArrayList<>();
	private HttpServer server;
	private File tmp;
	private File out;

	@Before
	public void serve() throws Exception {
		for (int i = 0; i < body.length; i++) {
			// Each byte is i*31 truncated to a byte, so the content varies along the body and a
			// wrong offset changes both the bytes and the MD5.
			body[i] = (byte) (i * 31);
		}
		// Port 0 lets the system pick a free port; the overridden connection reads it back from
		// server.getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			// String.valueOf records a missing header as "null", so a request without Range still
			// appears in the list.
			ranges.add(String.valueOf(range));
			// The start offset is the first number in "bytes=N-…"; for example, "bytes=7000-20000"
			// gives 7000, so 13000 bytes are sent with status 206.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
			ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body, from, body.length - from);
			}
		});
		server.start();
		File root = RuntimeEnvironment.getApplication().getFilesDir();
		tmp = new File(root, "tmp");
		out = new File(root, "map");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private Downloader downloader(String hash) throws Exception {
		String json = "{\"packages\":[{\"name\":\"base\",\"description\":\"base map\",\"required_flag\":true,"
				+ "\"base_url\":\"pkg\",\"files\":[{\"src_path\":\"base.7z\",\"dest_path\":\"base.7z\","
				+ "\"hash\":\"" + hash + "\",\"size\":" + body.length + "}]}]}";
		byte[] list = json.getBytes("UTF-8");
		AccessInfo info = MapInfoParser.parse(new ByteArrayInputStream(list), list.length);
		MapInfoDAO dao = MapInfoDAO.getInstance(RuntimeEnvironment.getApplication());
		// Deleting all packages first keeps packages stored by an earlier test out of the id list
		// passed to Downloader.
		dao.deleteAllPackages();
		dao.insert(info);
		return new Downloader(RuntimeEnvironment.getApplication(), info, out.getPath(), tmp.getPath(), dao.selectPackageIds()) {
			@Override
			HttpURLConnection getHttpURLConnection(String baseUrl, String srcPath) {
				try {
					// Only the host and port come from the test server: base_url "pkg" and
					// src_path "base.7z" become the path /pkg/base.7z.
					return (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort()
							+ "/" + baseUrl + "/" + srcPath).openConnection();
				} catch (Exception e) {
					// The override declares no checked exceptions, so a URL failure surfaces as a
					// RuntimeException.
					throw new RuntimeException(e);
				}
			}
		};
	}

	/** A partly downloaded file is continued from its length and checked against the MD5 of the whole. */
	@Test
	public void resumesPartialFileAndChecksMd5() throws Exception {
		tmp.mkdirs();
		try (FileOutputStream part = new FileOutputStream(new File(tmp, "base.7z"))) {
			// The first 7000 of the 20000 bytes are written to tmp under the file's dest name, as
			// if an earlier download had stopped there.
			part.write(body, 0, 7000);
		}
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
			// The expected hash is the lowercase hex MD5 of the whole body, two digits per byte.
			md5.append(String.format("%02x", b));
		}
		Downloader d = downloader(md5.toString());
		d.download();
		// A single request starting at byte 7000 shows the partial file was kept and continued
		// rather than fetched again from zero.
		assertEquals("[bytes=7000-20000]", ranges.toString());
		assertEquals(MapInfoStatus.MVCOMPLETE, d.getState());
		assertArrayEquals(body, Files.readAllBytes(new File(out, "base.7z").toPath()));
	}

	/** A file whose MD5 differs is deleted and the download ends in ERROR. */
	@Test
	public void checksumMismatchIsError() throws Exception {
		// There is no partial file here, so the whole body is fetched and then fails the hash
		// check.
		Downloader d = downloader("00000000000000000000000000000000");
		d.download();
		assertEquals(MapInfoStatus.ERROR, d.getState());
		// Both folders are checked: the file that failed the check is removed from tmp and never
		// reaches the output folder.
		assertFalse(new File(tmp, "base.7z").exists());
		assertFalse(new File(out, "base.7z").exists());
	}
}
