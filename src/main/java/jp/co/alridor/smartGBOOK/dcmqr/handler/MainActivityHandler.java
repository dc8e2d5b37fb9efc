/*
 * Drives QR scanning on two threads: this handler runs on the main looper and owns the scan state,
 * while a private HandlerThread decodes frames. Frame requests target the decode handler, which
 * reads every code in the frame and answers with decode_succeeded or decode_failed. A failure
 * immediately requests the next frame, but after a success none is requested until restart_preview
 * arrives. quitSynchronously stops the camera and the decode thread.
 */
package jp.co.alridor.smartGBOOK.dcmqr.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.detector.MultiDetector;
import com.google.zxing.qrcode.decoder.Decoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGBOOK.dcmqr.R;
import jp.co.alridor.smartGBOOK.dcmqr.activity.CameraScanActivity;
import jp.co.alridor.smartGBOOK.dcmqr.qrtools.camera.CameraManager;

/**
 * 扫描画面的处理: starts the preview, sends preview frames to a decode thread and hands every
 * frame in which QR codes were read to {@link CameraScanActivity#handleDecode}. All QR codes of a
 * frame are read, each on its own (the split codes of the vehicle certificate are checked per
 * code by the screen), in the order of their structured-append sequence numbers or, without
 * them, in reading order (top to bottom, left to right).
 */
public final class MainActivityHandler extends Handler {

	/**
	 * PREVIEW means a frame is out for decoding, SUCCESS means results were delivered and scanning
	 * waits for a restart, and DONE means stopped.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CameraScanActivity activity;
	private final CameraManager cameraManager;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private State state;

	public MainActivityHandler(CameraScanActivity activity, Collection<BarcodeFormat> decodeFormats, Map<DecodeHintType, ?> baseHints, String characterSet,
			CameraManager cameraManager) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.cameraManager = cameraManager;
		// The decode thread reads only this new map, so the additions below never touch the
		// caller's map.
		final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (baseHints != null) {
			hints.putAll(baseHints);
		}
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					Result[] results = decode((byte[]) message.obj, message.arg1, message.arg2, hints);
					if (results != null) {
						MainActivityHandler.this.obtainMessage(R.id.decode_succeeded, results).sendToTarget();
					} else {
						MainActivityHandler.this.sendEmptyMessage(R.id.decode_failed);
					}
				} else if (message.what == R.id.quit) {
					Looper.myLooper().quit();
				}
			}
		};
		// Starting in SUCCESS lets restartPreviewAndDecode's guard pass the first frame request.
		state = State.SUCCESS;
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			// State becomes SUCCESS before the screen handles the codes, so no frame is requested
			// until restart_preview.
			activity.handleDecode((Result[]) message.obj, null, 1.0f);
		} else if (message.what == R.id.decode_failed) {
			// 继续扫描
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
		}
	}

	/**
	 * 停止扫描 (stops the preview and waits for the decode thread to end)
	 */
	public void quitSynchronously() {
		state = State.DONE;
		cameraManager.stopPreview();
		// The quit queues behind any frame already waiting on the decode thread, and join waits at
		// most 500 ms.
		decodeHandler.obtainMessage(R.id.quit).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 继续
		}
		// Results already posted back are dropped, so nothing reaches the screen after stopping.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.restart_preview);
	}

	private void restartPreviewAndDecode() {
		// The guard blocks a second frame request while one is out, for example a restart_preview
		// arriving during PREVIEW.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
			activity.drawViewfinder();
		}
	}

	/**
	 * 解码一帧 (the Y plane of an NV21 preview frame)
	 * 
	 * @return the codes read, or null when none was read
	 */
	static Result[] decode(byte[] data, int width, int height, Map<DecodeHintType, ?> hints) {
		// A 640x480 frame needs at least 307200 bytes; a shorter buffer gives null.
		if (data == null || data.length < width * height) {
			return null;
		}
		List<Result> results = new ArrayList<Result>();
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			Decoder decoder = new Decoder();
			// A code that fails to decode is skipped so the frame's other codes still return; a
			// failure in binarizing or detecting nulls the whole frame.
			for (DetectorResult detected : new MultiDetector(bitmap.getBlackMatrix()).detectMulti(hints)) {
				try {
					DecoderResult decoded = decoder.decode(detected.getBits(), hints);
					Result result = new Result(decoded.getText(), decoded.getRawBytes(), detected.getPoints(), BarcodeFormat.QR_CODE);
					if (decoded.hasStructuredAppend()) {
						result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, decoded.getStructuredAppendSequenceNumber());
					}
					results.add(result);
				} catch (Exception e) {
					// 这个码读不出
				}
			}
		} catch (Exception e) {
			return null;
		}
		if (results.isEmpty()) {
			return null;
		}
		Collections.sort(results, new Comparator<Result>() {
			@Override
			public int compare(Result a, Result b) {
				Object sa = a.getResultMetadata() == null ? null : a.getResultMetadata().get(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE);
				Object sb = b.getResultMetadata() == null ? null : b.getResultMetadata().get(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE);
				// Sequence numbers count only when both codes carry one; otherwise position
				// decides.
				if (sa != null && sb != null) {
					return ((Integer) sa).compareTo((Integer) sb);
				}
				ResultPoint pa = topLeft(a);
				ResultPoint pb = topLeft(b);
				// 同一行: 模块大小内的高度差
				if (Math.abs(pa.getY() - pb.getY()) > rowTolerance(a)) {
					return Float.compare(pa.getY(), pb.getY());
				}
				return Float.compare(pa.getX(), pb.getX());
			}
		});
		return results.toArray(new Result[results.size()]);
	}

	private static ResultPoint topLeft(Result result) {
		// points: bottom-left, top-left, top-right finder patterns
		ResultPoint[] points = result.getResultPoints();
		return points.length > 1 ? points[1] : points[0];
	}

	private static float rowTolerance(Result result) {
		ResultPoint[] points = result.getResultPoints();
		// Half the distance from the bottom-left to the top-left point. A single point gives 0, so
		// any height difference orders by y.
		return points.length > 1 ? ResultPoint.distance(points[0], points[1]) / 2 : 0;
	}
}
