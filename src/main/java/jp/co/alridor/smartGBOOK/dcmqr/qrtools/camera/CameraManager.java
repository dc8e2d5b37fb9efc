package jp.co.alridor.smartGBOOK.dcmqr.qrtools.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理: opens the camera on the preview surface, chooses the preview size, hands preview
 * frames to the decoder and gives the framing rectangle the viewfinder draws.
 */
public final class CameraManager {

	/**
	 * Lower bound in pixels for the automatic frame, still capped by the screen size.
	 */
	private static final int MIN_FRAME_SIZE = 240;

	private final Context context;
	private Camera camera;
	private Point previewSize;
	private Rect framingRect;
	/**
	 * -1 means Camera.open() with no id, the default camera.
	 */
	private int requestedCameraId = -1;
	private int requestedFramingRectWidth;
	private int requestedFramingRectHeight;
	private boolean previewing;

	public CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开相机并设置预览
	 * 
	 * @param holder
	 *            the surface the preview is drawn on
	 * @throws IOException
	 *             when the camera can not be opened or can not draw on the surface
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		// Calling this again reuses the open camera and only reapplies the surface and preview
		// size.
		Camera theCamera = camera;
		if (theCamera == null) {
			try {
				theCamera = requestedCameraId >= 0 ? Camera.open(requestedCameraId) : Camera.open();
			} catch (RuntimeException e) {
				// Camera.open throws a RuntimeException when the camera is busy or missing. It is
				// wrapped so callers handle one exception type.
				throw new IOException("Camera not available", e);
			}
			// Camera.open() without an id returns null on a device with no back-facing camera.
			if (theCamera == null) {
				throw new IOException("Camera not available");
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay(holder);
		Camera.Parameters parameters = theCamera.getParameters();
		Point screen = getScreenResolution();
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			// 选择最接近屏幕像素数的预览尺寸
			long screenPixels = (long) screen.x * screen.y;
			for (Camera.Size size : sizes) {
				// The strict < keeps the earlier size in the list when two sizes are equally
				// close.
				if (best == null || Math.abs((long) size.width * size.height - screenPixels) < Math.abs((long) best.width * best.height - screenPixels)) {
					best = size;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
			theCamera.setParameters(parameters);
		}
		// Read back from the camera, so previewSize holds the size actually in use even when no
		// size was set here.
		Camera.Size size = theCamera.getParameters().getPreviewSize();
		previewSize = new Point(size.width, size.height);
		// Applies a size requested before the camera was open, then clears it so it is applied
		// only once.
		if (requestedFramingRectWidth > 0 && requestedFramingRectHeight > 0) {
			setManualFramingRect(requestedFramingRectWidth, requestedFramingRectHeight);
			requestedFramingRectWidth = 0;
			requestedFramingRectHeight = 0;
		}
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * 关闭相机
	 */
	public synchronized void closeDriver() {
		if (camera != null) {
			// Preview is stopped before release. framingRect is reset so the next getFramingRect
			// recomputes it.
			stopPreview();
			camera.release();
			camera = null;
			framingRect = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			// Clears any pending one-shot callback so no frame is delivered after the preview
			// stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 请求一帧预览: the frame is sent to the handler as message {@code what}, with the data as
	 * obj and the preview width and height as arg1 and arg2.
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int what) {
		// When the camera is closed or not previewing, nothing is requested and the handler gets
		// no message.
		if (camera != null && previewing) {
			// Size is captured at request time and sent with the frame. Each request yields at
			// most one frame.
			final Point size = previewSize;
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera c) {
					handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * 扫描框 (screen coordinates): the manual size when one was set, else 5/8 of the screen
	 * with a lower bound, centred.
	 */
	public synchronized Rect getFramingRect() {
		// Cached until closeDriver or setManualFramingRect replaces it.
		if (framingRect == null) {
			Point screen = getScreenResolution();
			// Examples: width 1080 gives 675; width 320 gives 200, raised to 240; a screen
			// narrower than 240 uses the full width.
			int width = Math.min(screen.x, Math.max(MIN_FRAME_SIZE, screen.x * 5 / 8));
			int height = Math.min(screen.y, Math.max(MIN_FRAME_SIZE, screen.y * 5 / 8));
			// Centred with integer halving: (1080 - 675) / 2 = 202.
			int left = (screen.x - width) / 2;
			int top = (screen.y - height) / 2;
			framingRect = new Rect(left, top, left + width, top + height);
		}
		return framingRect;
	}

	/**
	 * 手动设置扫描框大小 (kept until the camera is open, when the screen size is known)
	 */
	public synchronized void setManualFramingRect(int width, int height) {
		if (camera != null) {
			Point screen = getScreenResolution();
			// Clamped to the screen, with no lower bound applied.
			width = Math.min(width, screen.x);
			height = Math.min(height, screen.y);
			int left = (screen.x - width) / 2;
			int top = (screen.y - height) / 2;
			framingRect = new Rect(left, top, left + width, top + height);
		} else {
			// Kept for the next openDriver. A non-positive width or height is never applied there.
			requestedFramingRectWidth = width;
			requestedFramingRectHeight = height;
		}
	}

	/**
	 * 指定相机 (used by the next {@link #openDriver(SurfaceHolder)})
	 */
	public synchronized void setManualCameraId(int cameraId) {
		// Does not affect a camera that is already open.
		requestedCameraId = cameraId;
	}

	private Point getScreenResolution() {
		// Pixel size of the display in its current orientation.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}
}
