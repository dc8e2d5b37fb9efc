/*
 * Base activity that takes part in a display-audio (DA) link through the DAController singleton.
 * On resume while linked, it registers with the controller, covers itself with intercept overlay
 * windows that swallow touches and back/menu keys, and locks landscape. On pause it unregisters,
 * removes the overlays and resets the GL bytes. A tap from the DA side is replayed as a synthetic
 * down/up pair in onReceiveTouch. Image requests are answered by drawing the decor view in
 * 100-pixel strips, and saveGLPixels streams GL frame rows to DAServiceManager. Subclasses react
 * through onDaStatusChanged.
 */
package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

import android.app.ActivityGroup;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

public class DABaseActivity extends ActivityGroup implements DAInteractionDelegate {
	/**
	 * Guards mInterceptViews, which both attachInterceptView and detachInterceptView modify.
	 */
	private final Object mInterceptViewMutex = new Object();
	/**
	 * Holds the overlays currently added to the window manager. While this list is non-empty,
	 * dispatchKeyEvent consumes the back and menu keys.
	 */
	private final List<View> mInterceptViews = new ArrayList<View>();
	/**
	 * Keeps GL streaming in saveGLPixels and the reset in clearGLPixels from interleaving.
	 */
	private final Object mGLMutex = new Object();

	@Override
	protected void onResume() {
		super.onResume();

		// DA
		DAController.getInstance().setActivity(this);
		// Both branches pass the regulation flag from the controller's current CarInfo. The linked
		// branch adds an overlay and forces landscape; the other removes all overlays and releases
		// the orientation.
		if (DAController.getInstance().isDaLinking()) {
			onDaStatusChanged(true, DAController.getInstance().getCarInfo().isRegulationMode());
			this.attachInterceptView();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			onDaStatusChanged(false, DAController.getInstance().getCarInfo().isRegulationMode());
			this.detachInterceptView();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (DAController.getInstance().isDaLinking()) {
			// While linked, the no_anim resource is used for both directions of the transition.
			overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
		}

		// The controller stops referring to this activity before its overlays and captured GL
		// bytes are discarded.
		DAController.getInstance().setActivity(null);
		this.detachInterceptView();
		this.clearGLPixels();
	}

	/**
	 * The event is not examined; the map is opened through OpenMap.locusMapKeepLoc with this
	 * activity.
	 */
	void onTouchRegulationGoMap(MotionEvent event) {
		OpenMap.locusMapKeepLoc(this);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		int key_code = event.getKeyCode();
		// The overlays are added as non-focusable windows, so keys still reach this activity. They
		// are consumed here while any overlay is attached.
		if ((key_code == KeyEvent.KEYCODE_BACK || key_code == KeyEvent.KEYCODE_MENU) && mInterceptViews.size() > 0) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	void attachInterceptView() {
		synchronized (mInterceptViewMutex) {
			View view;
			// With three overlays recorded, the oldest is removed from the window and re-added
			// below with fresh params instead of inflating a new one. Repeated resumes therefore
			// keep the list at three at most.
			if (mInterceptViews.size() > 2) {
				// onPause()/onResume()を繰り返してしまった場合、インターセプトViewがあふれる
				// とりあえず<>2はdirtyな対応
				view = mInterceptViews.remove(0);
				getWindow().getWindowManager().removeView(view);
			} else {
				view = newInterceptView();
			}
			// The params copy this window's attributes, then make the overlay a fullscreen,
			// keep-screen-on application window that never takes focus.
			LayoutParams params = new LayoutParams();
			params.copyFrom(getWindow().getAttributes());
			params.type = LayoutParams.TYPE_APPLICATION;
			params.flags |= LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON;
			params.windowAnimations = android.R.style.Animation;
			getWindow().getWindowManager().addView(view, params);
			mInterceptViews.add(view);
		}
	}

	void detachInterceptView() {
		synchronized (mInterceptViewMutex) {
			// Removes every recorded overlay and then empties the list. postSyncView below runs
			// even when nothing was attached.
			for (View view : mInterceptViews) {
				getWindow().getWindowManager().removeView(view);
			}
			mInterceptViews.clear();
		}

		// テクスチャのクリア
		DAController.getInstance().postSyncView();
	}

	/**
	 * Builds one overlay from da_intercept: a label, a button that turns DA off through the
	 * controller, and an intercepter view whose touch listener returns true, so touches stop
	 * there.
	 */
	private View newInterceptView() {
		// NOTE: 外画面のViewのため、layout系のsrcはRes.のalias名をそのまま使用可
		View view = this.getLayoutInflater().inflate(R.layout.da_intercept, null);
		((TextView)view.findViewById(R.id.txt_connecting_to_da)).setText(ResourceManager.getStringID(R.string.connecting_to_da));
		Button btn_da_off = (Button)view.findViewById(R.id.btn_da_off);
		btn_da_off.setText(ResourceManager.getStringID(R.string.switch_screen));
		btn_da_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DAController.getInstance().setDaOff();
			}
		});
		View intercepter = view.findViewById(R.id.intercepter);
		intercepter.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Only DAControllerImpl supplies the tiled background; with any other controller, the
		// intercepter keeps the layout's own background.
		IDAController da_controller = DAController.getInstance();
		if (da_controller instanceof DAControllerImpl) {

			DAControllerImpl da_inst = (DAControllerImpl) da_controller;
			intercepter.setBackgroundDrawable(da_inst.getBgDaTileRepeater());
		}

		FrameLayout container = (FrameLayout)view;
		// An extra empty child whose every draw calls postSyncView, so each redraw of the overlay
		// asks the controller to sync.
		container.addView(new View(this) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				DAController.getInstance().postSyncView();
			}
		});

		return view;
	}


	/**
	 * Repeats the linked branch of onResume, except that the link flag passed to onDaStatusChanged
	 * is read from the controller instead of fixed to true.
	 */
	@Override
	public void setDaOn() {
		// #DA開発端：実際にはonResumeと同じ処理が走るはず

		// NOTE: 外画面への転送
		onDaStatusChanged(DAController.getInstance().isDaLinking(), DAController.getInstance().getCarInfo().isRegulationMode());
		this.attachInterceptView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}


	@Override
	public void setDaOff() {
		// #DA開発端：実際にはonResumeと同じ処理が走るはず

		onDaStatusChanged(DAController.getInstance().isDaLinking(), DAController.getInstance().getCarInfo().isRegulationMode());
		this.detachInterceptView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/**
	 * Dispatches a down event and an up event with identical timestamps at the point DAUtil maps
	 * onto the decor view. It returns 1 and syncs only when a dispatch was consumed and the hit
	 * test finds an enabled clickable view. A consumed tap on a disabled clickable view syncs but
	 * returns 0. The sender, action and trg arguments are unused.
	 */
	@Override
	public int onReceiveTouch(String sender, int action, Point point, View trg) {
		View root = this.getWindow().getDecorView();

		long now = SystemClock.uptimeMillis();
		Point converted_pos = DAUtil.convertDAPointToViewPoint(point, root);
		MotionEvent d_event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, converted_pos.x, converted_pos.y, 0);
		MotionEvent u_event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, converted_pos.x, converted_pos.y, 0);

		boolean consumed = false;
		consumed |= root.dispatchTouchEvent(d_event);
		consumed |= root.dispatchTouchEvent(u_event);
		if (consumed) {
			int[] xy = new int[2];
			root.getLocationOnScreen(xy);
			// The hit test expects screen coordinates, so the decor view's screen origin is added.
			// For example, origin (0,24) and view point (100,50) give (100,74).
			TouchConsumed resp = isMotionEventConsumed(root, new Point(xy[0] + converted_pos.x, xy[1] + converted_pos.y));
			if (resp == TouchConsumed.YES) {
				DAController.getInstance().postSyncView();
				return 1;
			} else {
				DAController.getInstance().postSyncView();
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * YES_BUT_NO_BEEP marks a clickable view that is disabled; onReceiveTouch answers it the same
	 * way as NO.
	 */
	private static enum TouchConsumed {
		YES, YES_BUT_NO_BEEP, NO
	};

	/**
	 * Depth-first search from the top-most child (highest index) downward. It recurses only into
	 * children whose hit rect holds the point in this group's local coordinates, and the first
	 * answer other than NO wins. If no child answers, the view itself counts only when it is shown
	 * and clickable. A GLSurfaceView answers YES without further checks.
	 */
	private TouchConsumed isMotionEventConsumed(View view, Point point /* Absolute position */) {
		if (view instanceof GLSurfaceView) {
			// NOTE: GLSurfaceView下は不明
			return TouchConsumed.YES;
		} else if (view instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) view;
			Rect r = new Rect();

			int[] xy = new int[2];
			view.getLocationOnScreen(xy);

			Point view_pos = new Point(point.x - xy[0], point.y - xy[1]);
			for (int i = parent.getChildCount() - 1; i >= 0; --i) {
				View v = parent.getChildAt(i);
				if (v != null) {
					v.getHitRect(r);
					if (r.contains(view_pos.x, view_pos.y)) {
						TouchConsumed resp = isMotionEventConsumed(v, point);
						if (resp != TouchConsumed.NO) {
							return resp;
						}
					}
				}
			}
		}
		if (view.isShown() && view.isClickable()) {
			if (view.isEnabled()) {
				DAUtil.out("isMotionEventConsumed:" + view + "," + TouchConsumed.YES);
				return TouchConsumed.YES;
			} else {
				DAUtil.out("isMotionEventConsumed:" + view + "," + TouchConsumed.YES_BUT_NO_BEEP);
				return TouchConsumed.YES_BUT_NO_BEEP;
			}
		} else {
			DAUtil.out("isMotionEventConsumed:" + view + "," + TouchConsumed.NO);
			return TouchConsumed.NO;
		}
	}

	// ActivityGroupにDialogとActivityが混在しているようなケースに今後脆いソースとなるため注意
	protected boolean isDaInteractive() {
		return true;
	}

	protected boolean isRegulationScr() {
		return true;
	}

	/**
	 * Empty by default. It is called on resume and from setDaOn/setDaOff with the link state and
	 * the regulation flag, for subclasses to override.
	 */
	protected void onDaStatusChanged(boolean is_da_linking, boolean is_regulation) {}

	@Override
	public void onReceiveImageRequest(long req_id) {
		View content = this.getWindow().getDecorView();
		Rect r = new Rect();
		content.getWindowVisibleDisplayFrame(r);

		if (r.height() > r.width()) {
			return;
		}

		DAServiceManager.getInstance().setActivityPos(req_id, r.left, 0);
		int bottom = r.height();

		Bitmap bitmap = Bitmap.createBitmap(r.width(), 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int height = 0; height < bottom; height += 100) {
			content.draw(canvas);
			DAServiceManager.getInstance().setActivityBitmap(req_id, bitmap);
			bitmap.eraseColor(0);
			canvas.translate(0, -100);
		}
		bitmap.recycle();
	}

	/**
	 * Any RuntimeException from the reset is dropped, so onPause continues.
	 */
	private void clearGLPixels() {
		synchronized (mGLMutex) {
			try {
				DAServiceManager.getInstance().resetGLBytes();
			} catch (RuntimeException e) {
			}
		}
	}

	/**
	 * The number of equal row bands each GL frame is read in.
	 */
	private static final int DIV_GL_PIXELS = 10;
	/**
	 * Runs only for landscape-shaped frames while linked. The height is read in ten bands of h/10
	 * rows, counted from the bottom as glReadPixels does, plus a remainder. For h=272 that is ten
	 * 27-row bands and a 2-row tail. Each band is sent with the running offset that sendGLBytes
	 * returns. A band judged unreadable ends the method at once, skipping the tail and
	 * postSyncView.
	 */
	public void saveGLPixels(GL10 gl, int x, int y, int w, int h) {
		if (h > w) return;
		if (!DAController.getInstance().isDaLinking()) return;

		synchronized (mGLMutex) {
			int div_pixels = h / DIV_GL_PIXELS;
			int max_pixels = div_pixels * DIV_GL_PIXELS;

			int mod_pixels = h - max_pixels;

			GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
			DAServiceManager.getInstance().setGLRect(x, y, w, h);
			// The buffer holds one band at 4 bytes per RGBA pixel, and each read overwrites it
			// from position 0.
			byte[] array = new byte[w * div_pixels * 4];
			ByteBuffer pixelBuffer = ByteBuffer.wrap(array);

			int offset = 0;

			for (int i = 0; i < DIV_GL_PIXELS; ++i) {
				pixelBuffer.position(0);
				GLES20.glReadPixels(0, div_pixels * i, w, div_pixels, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
				if (isErrorReadPixels(array)) {
					return;
				}

				offset = DAServiceManager.getInstance().sendGLBytes(array, offset, array.length);
			}
			if (mod_pixels > 0) {
				pixelBuffer.position(0);
				GLES20.glReadPixels(0, max_pixels, w, mod_pixels, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
				DAServiceManager.getInstance().sendGLBytes(array, offset, w * mod_pixels * 4);
			}
		}
		DAController.getInstance().postSyncView();
	}

	// 末尾1/4がすべて0なら読み取り失敗とみなす
	private boolean isErrorReadPixels(byte[] array) {
		// For example, a 1000-byte band checks bytes 750–999; any non-zero byte there counts as a
		// good read.
		for (int i = array.length /4 * 3; i < array.length; ++i) {
			if (array[i] != 0) {
				return false;
			}
		}
		return true;
	}
}
