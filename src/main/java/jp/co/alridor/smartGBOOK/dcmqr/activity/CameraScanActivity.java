/*
 * Runs a camera preview that reads QR codes and returns two kinds of accepted payload to the
 * calling activity. onResume builds a CameraManager and reads optional scan settings from the
 * launching intent. The camera is then opened either directly or from surfaceCreated once the
 * preview surface exists, and a MainActivityHandler is created around it. Decoded results arrive
 * at handleDecode, which validates each payload, records it in a ScanResultBean and restarts the
 * preview until both kinds have been seen. onPause stops the handler, timer, beeper and camera so
 * the next resume starts afresh.
 */
package jp.co.alridor.smartGBOOK.dcmqr.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Collection;
import java.util.Map;

import jp.co.alridor.smartGBOOK.dcmqr.R;
import jp.co.alridor.smartGBOOK.dcmqr.bean.ScanResultBean;
import jp.co.alridor.smartGBOOK.dcmqr.handler.MainActivityHandler;
import jp.co.alridor.smartGBOOK.dcmqr.qrtools.BeepManager;
import jp.co.alridor.smartGBOOK.dcmqr.qrtools.DecodeFormatManager;
import jp.co.alridor.smartGBOOK.dcmqr.qrtools.DecodeHintManager;
import jp.co.alridor.smartGBOOK.dcmqr.qrtools.InactivityTimer;
import jp.co.alridor.smartGBOOK.dcmqr.qrtools.ViewfinderView;
import jp.co.alridor.smartGBOOK.dcmqr.qrtools.camera.CameraManager;

/**
 * 相机扫描QR
 */
public class CameraScanActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Records which payload kind has been accepted: THREE_OK after a valid four-result decode,
	 * TWO_OK after a valid three-result decode, and NONE before either.
	 */
	private enum ResultState {
		THREE_OK, TWO_OK, NONE
	}

	private CameraManager cameraManager;
	/**
	 * Null until initCamera creates it and reset to null in onPause, so each resume gets a new
	 * handler.
	 */
	private MainActivityHandler mainActivityHandler;
	private Collection<BarcodeFormat> decodeFormats;
	private Map<DecodeHintType, ?> decodeHints;
	private String characterSet;

	/**
	 * True while the preview surface exists, so onResume can open the camera directly after a
	 * pause instead of waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;

	private TextView warningTv;
	private ImageView scanState;
	private Button backBt;
	private Button copyrightBt;

	private ViewfinderView viewfinderView;

	private ResultState resultState;

	private ScanResultBean scanResultBean;

	/**
	 * 设置控件基本属性
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// 保持屏幕常亮
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.activity_camera_scan);
			// 扫描进度图片
			scanState = (ImageView) findViewById(R.id.acs_scan_state);
			// 警告栏
			warningTv = (TextView) findViewById(R.id.warning_tv);
			// 返回按钮
			backBt = (Button) findViewById(R.id.back_bt);
			backBt.setOnClickListener(this);
			// 版权按钮
			copyrightBt = (Button) findViewById(R.id.copyright_bt);
			copyrightBt.setOnClickListener(this);
			resultState = ResultState.NONE;
			hasSurface = false;
			inactivityTimer = new InactivityTimer(this);
			beepManager = new BeepManager(this);
			scanResultBean = new ScanResultBean();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back finishes without calling setResult, so the caller receives a canceled result.
		if (id == R.id.back_bt) {
			finish();
		} else if (id == R.id.copyright_bt) {
			startActivity(new Intent(getApplicationContext(), CameraCopyRightActivity.class));
		}
	}

	/**
	 * 初始化相机和扫描参数
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// A new CameraManager on every resume, because onPause closed the previous one's driver;
		// the viewfinder is pointed at it before it draws.
		cameraManager = new CameraManager(getApplication());
		// 设置扫描框显示
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);
		viewfinderView.setVisibility(View.VISIBLE);
		inactivityTimer.onResume();

		Intent intent = getIntent();

		decodeFormats = null;
		characterSet = null;
		if (intent != null) {
			String action = "com.google.zxing.client.android.SCAN";
			// Scan the formats the intent requested, and return the result to
			// the caller.
			if (action.equals(intent.getAction())) {
				decodeFormats = DecodeFormatManager.parseDecodeFormats(intent);

				decodeHints = DecodeHintManager.parseDecodeHints(intent);

				// A manual frame is set only when both extras exist and both are positive, e.g.
				// 600 by 400; a zero or missing size keeps the default framing.
				if (intent.hasExtra("SCAN_WIDTH") && intent.hasExtra("SCAN_HEIGHT")) {
					int width = intent.getIntExtra("SCAN_WIDTH", 0);
					int height = intent.getIntExtra("SCAN_HEIGHT", 0);
					if (width > 0 && height > 0) {
						cameraManager.setManualFramingRect(width, height);
					}
				}

				if (intent.hasExtra("SCAN_CAMERA_ID")) {
					int cameraId = intent.getIntExtra("SCAN_CAMERA_ID", -1);
					if (cameraId >= 0) {
						cameraManager.setManualCameraId(cameraId);
					}
				}
			}

			// Read for any intent, not only the SCAN action; stays null when the extra is absent.
			characterSet = intent.getStringExtra("CHARACTER_SET");
		}

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	protected void onPause() {
		// The handler is stopped before the camera driver is closed, then set to null because
		// initCamera only builds a handler when the field is null.
		if (mainActivityHandler != null) {
			mainActivityHandler.quitSynchronously();
			mainActivityHandler = null;
		}
		inactivityTimer.onPause();
		beepManager.close();
		cameraManager.closeDriver();
		// With no surface, the callback added in onResume is removed so the next resume's
		// addCallback does not register this activity twice.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * 初始化照相机，开始预览
	 * 
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// Returning early when the driver is open means the calls from onResume and surfaceCreated
		// cannot open the camera twice.
		if (cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			if (mainActivityHandler == null) {
				mainActivityHandler = new MainActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
			}
		} catch (Exception e) {
			// On any failure opening the camera, handler creation is skipped and only the warning
			// text is shown.
			warningTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重新更新下扫描框
	 */
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * 扫描
	 * 
	 * @param result
	 * @param barcode
	 *            扫描的
	 * @param scaleFactor
	 */
	public void handleDecode(Result[] result, Bitmap barcode, float scaleFactor) {
		// A three-element result uses its last element, which must start with 2/ and split into
		// exactly six slash-separated fields.
		if (result.length == 3) {
			String text = result[2].getText();
			if (text.startsWith("2/") && text.split("/").length == 6) {
				String[] datas = text.split("/");
				// Length check, e.g. 1, 12, 1, any, any, 1 characters passes, because fields 3 and
				// 4 are unchecked; any mismatch restarts the preview after 100 ms.
				if (!(datas[0].length() == 1 && datas[1].length() == 12 && datas[2].length() == 1 && datas[5].length() == 1)) {
					// 验证不通过
					mainActivityHandler.sendEmptyMessageDelayed(R.id.restart_preview, 100);
					return;
				}
				// A repeat of a payload already accepted is ignored and scanning resumes.
				if (resultState == ResultState.TWO_OK) {
					// 已经扫描过了
					mainActivityHandler.sendEmptyMessageDelayed(R.id.restart_preview, 100);
					return;
				}
				// Stored before the state check, so it is kept whether this is the first or the
				// second payload accepted.
				scanResultBean.setMsg2(text);
				if (resultState == ResultState.NONE) {
					// 置为状态
					resultState = ResultState.TWO_OK;
					mainActivityHandler.sendEmptyMessageDelayed(R.id.restart_preview, 100);
				} else if (resultState == ResultState.THREE_OK) {
					backResultData();
				}
			} else {
				mainActivityHandler.sendEmptyMessageDelayed(R.id.restart_preview, 100);
			}
		} else if (result.length == 4) {
			String text = result[3].getText();
			if (text.startsWith("2/") && (text.split("/").length == 17 || text.split("/").length == 18 || text.split("/").length == 19)) {
				String[] datas = text.split("/");
				// Only fields 0 to 16 are length-checked, and fields 2 and 5 may have any length;
				// extra trailing fields in an 18- or 19-field text pass unchecked.
				if (!(datas[0].length() == 1 && datas[1].length() == 3 && datas[3].length() == 6 && datas[4].length() == 4 && datas[6].length() == 4
						&& datas[7].length() == 4 && datas[8].length() == 4 && datas[9].length() == 4 && datas[10].length() == 2 && datas[11].length() == 3
						&& datas[12].length() == 1 && datas[13].length() == 1 && datas[14].length() == 1 && datas[15].length() == 4 && datas[16].length() == 5)) {
					// 验证不通过
					mainActivityHandler.sendEmptyMessageDelayed(R.id.restart_preview, 100);
					return;
				}
				if (resultState == ResultState.THREE_OK) {
					// 已经扫描过了
					mainActivityHandler.sendEmptyMessageDelayed(R.id.restart_preview, 100);
					return;
				}
				scanResultBean.setMsg3(text);
				// Whichever kind arrives second calls backResultData, so the two codes may be
				// scanned in either order.
				if (resultState == ResultState.NONE) {
					// 置为状态
					resultState = ResultState.THREE_OK;
					mainActivityHandler.sendEmptyMessageDelayed(R.id.restart_preview, 100);
				} else if (resultState == ResultState.TWO_OK) {
					backResultData();
				}
			} else {
				mainActivityHandler.sendEmptyMessageDelayed(R.id.restart_preview, 100);
			}
		} else {
			// Any other number of results is ignored and the preview restarts after 100 ms.
			mainActivityHandler.sendEmptyMessageDelayed(R.id.restart_preview, 100);
		}
	}

	/**
	 * 返回到上一个画面的程序
	 */
	private void backResultData() {
		Intent intent = new Intent();
		intent.putExtra("resultBean", scanResultBean);
		setResult(RESULT_OK, intent);
		finish();
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	/**
	 * Null before initCamera has created the handler and after onPause.
	 */
	public Handler getHandler() {
		return mainActivityHandler;
	}

}
