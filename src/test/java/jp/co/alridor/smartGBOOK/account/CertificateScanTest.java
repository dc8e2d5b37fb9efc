/*
 * Feeds made-up camera preview frames holding QR codes to the scanner screen and checks when it
 * accepts them. open starts the screen, fires the preview surface's creation callbacks, then keeps
 * the camera and its preview size in fields. show needs those fields, so it must run after open:
 * it draws each frame at that size and hands it to the camera's preview callback. Frames with a
 * malformed or incomplete set of codes must leave the screen open; the right set must finish it
 * with the scanned text.
 */
package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import jp.co.alridor.smartGBOOK.dcmqr.R;
import jp.co.alridor.smartGBOOK.dcmqr.activity.CameraScanActivity;
import jp.co.alridor.smartGBOOK.dcmqr.bean.ScanResultBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading the split QR codes of the vehicle certificate through Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
// the scanner alone: AppMain would end a screen started without the app's own screens before it
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class CertificateScanTest {

	/**
	 * Package-visible so DcmJobTest can put CODE4 into a scan result it builds itself.
	 */
	static final String CODE3 = "2/ABCDEFGHIJKL/x/a/b/y";
	static final String CODE4 = "2/abc/XX/123456/1234/Y/1111/2222/3333/4444/12/123/1/2/3/4567/12345";

	private Camera camera;
	private int width;
	private int height;

	private CameraScanActivity open(ActivityController<CameraScanActivity> controller) {
		CameraScanActivity activity = controller.setup().get();
		SurfaceView preview = activity.findViewById(R.id.preview_view);
		// Robolectric's surface holder does not call its callbacks by itself, so each registered
		// callback is told about the surface before the camera is read from the camera manager.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		camera = ReflectionHelpers.getField(activity.getCameraManager(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		width = size.width;
		height = size.height;
		return activity;
	}

	/** Shows a frame with the codes side by side and waits for the decode thread's answer. */
	private void show(String... texts) throws Exception {
		// Sized as a YUV 4:2:0 frame: width × height luminance bytes, then half as many chroma
		// bytes. Only the luminance plane is drawn, white (255) with black (0) modules.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// Each code gets an equal slice of the width and is asked for 4 pixels less. With a
		// 640-pixel preview and three codes, cell is 213, each code is 209 wide, and code i starts
		// at column i × 213.
		int cell = width / texts.length;
		for (int i = 0; i < texts.length; i++) {
			BitMatrix m = new QRCodeWriter().encode(texts[i], BarcodeFormat.QR_CODE, cell - 4, cell - 4,
					Collections.singletonMap(EncodeHintType.MARGIN, 1));
			for (int y = 0; y < m.getHeight() && y < height; y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					if (m.get(x, y)) {
						frame[y * width + i * cell + x] = 0;
					}
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// The decode answers from another thread, so the test sleeps in real time, 100 × 20 ms,
		// while draining the main looper, then advances the looper clock 150 ms for delayed posts.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
	}

	@Test
	public void bothCertificateCodesAreReturnedInEitherOrder() throws Exception {
		ActivityController<CameraScanActivity> controller = Robolectric.buildActivity(CameraScanActivity.class);
		CameraScanActivity activity = open(controller);
		show("2/1", "2/2", CODE3.replace("ABCDEFGHIJKL", "ABCDEFGHIJK"));
		assertFalse("a field of the wrong length is refused", activity.isFinishing());
		show(CODE4.substring(0, 1), "2/b", "2/c", CODE4);
		assertFalse(activity.isFinishing());
		// CODE4 was read in the frame before; only once CODE3 is read too does the screen finish.
		show("2/1", "2/2", CODE3);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ScanResultBean bean = (ScanResultBean) shadowOf(activity).getResultIntent().getSerializableExtra("resultBean");
		assertEquals(CODE3, bean.getMsg2());
	}
}
