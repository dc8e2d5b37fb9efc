package jp.co.alridor.smartGBOOK.navi;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The GL surface of the map (a host part): Robolectric has none, and its GLSurfaceView never runs
 * the renderer. This one runs it on the main looper, as a device's GL thread does: surface created,
 * then surface changed with the view's size once the view is laid out (again on each new size), and
 * a frame on each render request (requests made while a frame is due give one frame). As on a
 * device, a paused view draws no frame (nor one already due) until it resumes, and draws one then.
 * There is no GL context: the renderer gets no GL10 (null) and no EGLConfig (null).
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends org.robolectric.shadows.ShadowGLSurfaceView {

	@RealObject
	private GLSurfaceView view;

	/**
	 * Renderer calls are posted to the main looper, so a test sees them only after it idles.
	 */
	private final Handler glThread = new Handler(Looper.getMainLooper());
	private GLSurfaceView.Renderer renderer;
	private int width;
	private int height;
	private boolean frameDue;
	private boolean paused;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// Each layout reports the view's size, and size changes are filtered in
				// surfaceChanged.
				surfaceChanged(right - left, bottom - top);
			}
		});
	}

	private void surfaceChanged(final int w, final int h) {
		// A zero size means nothing is laid out yet; an unchanged size gives no second
		// onSurfaceChanged.
		if (w == 0 || h == 0 || (w == width && h == height)) {
			return;
		}
		// This is read before width is overwritten: width 0 means the first size, so
		// onSurfaceCreated runs once.
		final boolean created = width != 0;
		width = w;
		height = h;
		glThread.post(new Runnable() {
			@Override
			public void run() {
				if (!created) {
					renderer.onSurfaceCreated(null, null);
				}
				renderer.onSurfaceChanged(null, w, h);
			}
		});
		// Each new size is followed by a frame.
		requestRender();
	}

	/** Frames come on request only (the map's RENDERMODE_WHEN_DIRTY). */
	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	/** Before the surface exists there is nothing to draw: its first frame follows its size. */
	@Implementation
	protected void requestRender() {
		// Because of frameDue, any number of requests before the posted frame runs give one frame.
		if (width == 0 || frameDue || paused) {
			return;
		}
		frameDue = true;
		glThread.post(new Runnable() {
			@Override
			public void run() {
				// Cleared before drawing, so a request made inside onDrawFrame posts the next
				// frame.
				frameDue = false;
				// A pause after the post skips this frame; onResume requests it again.
				if (!paused) {
					renderer.onDrawFrame(null);
				}
			}
		});
	}

	@Implementation
	protected void onPause() {
		paused = true;
	}

	@Implementation
	protected void onResume() {
		paused = false;
		requestRender();
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		// Queued events run on the main looper, in order with the posted frames.
		glThread.post(r);
	}
}
