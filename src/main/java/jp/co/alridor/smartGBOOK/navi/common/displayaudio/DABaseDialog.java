/*
 * Dialog counterpart of DABaseActivity. When shown while the DA link is up, it registers with the
 * controller and covers both itself and its owner activity with intercept overlays; stopping
 * removes its own overlay and unregisters. It keeps one overlay, inflated in the constructor, and
 * tracks it with a flag, so attach and detach can repeat safely. DA-side taps and image requests
 * are handled much as in the activity, but it reports the dialog's offset within the screen.
 */
package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;

public class DABaseDialog extends Dialog implements DAInteractionDelegate {
	private final Object mInterceptViewMutex = new Object();
	/**
	 * True exactly while mInterceptView is added to the window manager. It also makes
	 * dispatchKeyEvent consume back and menu.
	 */
	private boolean mInterceptViewAttached;
	private View mInterceptView;

	public DABaseDialog(Context context) {
		super(context);
		initInterceptView();
	}

	public DABaseDialog(Context context, int theme) {
		super(context, theme);
		initInterceptView();
	}

	@Override
	public void show() {
		// Set before super.show so the dialog appears with the plain default animation while
		// linked.
		if (DAController.getInstance().isDaLinking()) {
			getWindow().setWindowAnimations(android.R.style.Animation);
		}
		super.show();

		// DA
		DAController.getInstance().setDialog(this);
		// When linked, both the dialog and an owner that is a DABaseActivity get overlays;
		// otherwise both lose them.
		if (DAController.getInstance().isDaLinking()) {
			this.attachInterceptView();

			Activity activity = getOwnerActivity();
			if (activity instanceof DABaseActivity) {
				((DABaseActivity)activity).attachInterceptView();
			}
		} else {
			this.detachInterceptView();

			Activity activity = getOwnerActivity();
			if (activity instanceof DABaseActivity) {
				((DABaseActivity)activity).detachInterceptView();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Only the dialog's own overlay is removed here; the owner activity keeps its overlays.
		DAController.getInstance().setDialog(null);
		this.detachInterceptView();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int key_code = event.getKeyCode();
		if ((key_code == KeyEvent.KEYCODE_BACK || key_code == KeyEvent.KEYCODE_MENU) && mInterceptViewAttached) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	 /**
	  * An attached view cannot be added to the window manager twice, so a re-attach removes it
	  * first. Java monitors are reentrant, so calling detachInterceptView while holding the mutex
	  * works.
	  */
	 private void attachInterceptView() {
		 synchronized(mInterceptViewMutex){
			if (mInterceptViewAttached) {
				detachInterceptView();
			}
			LayoutParams params = new LayoutParams();
			params.copyFrom(getWindow().getAttributes());
			params.type = LayoutParams.TYPE_APPLICATION;
			params.flags |= LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_FULLSCREEN |	LayoutParams.FLAG_KEEP_SCREEN_ON;
			params.windowAnimations = android.R.style.Animation;
			WindowManager manager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
			manager.addView(mInterceptView, params);
	        mInterceptViewAttached = true;
		 }
	}

	/**
	 * Returns early when nothing is attached, which also skips postSyncView.
	 */
	private void detachInterceptView() {
		 synchronized(mInterceptViewMutex){
			if (!mInterceptViewAttached) {
				return;
			}
			WindowManager manager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
			manager.removeView(mInterceptView);
			mInterceptViewAttached = false;
		 }
		// テクスチャのクリア
		DAController.getInstance().postSyncView();
	}

	/**
	 * Inflated once per dialog and reused on every attach. It has the same label, DA-off button
	 * and touch-swallowing intercepter as the activity's overlay.
	 */
	private void initInterceptView() {
		mInterceptViewAttached = false;
		// NOTE: 外画面のViewのため、layout系のsrcはRes.のalias名をそのまま使用可
		mInterceptView = getLayoutInflater().inflate(R.layout.da_intercept, null);
		((TextView)mInterceptView.findViewById(R.id.txt_connecting_to_da)).setText(ResourceManager.getStringID(R.string.connecting_to_da));
		Button btn_da_off = (Button)mInterceptView.findViewById(R.id.btn_da_off);
		btn_da_off.setText(ResourceManager.getStringID(R.string.switch_screen));

		btn_da_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DAController.getInstance().setDaOff();
			}
		});
		View intercepter = mInterceptView.findViewById(R.id.intercepter);
		intercepter.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		IDAController da_controller = DAController.getInstance();
		if (da_controller instanceof DAControllerImpl) {

			DAControllerImpl da_inst = (DAControllerImpl) da_controller;
			intercepter.setBackgroundDrawable(da_inst.getBgDaTileRepeater());
		}

		FrameLayout container = (FrameLayout)mInterceptView;
		container.addView(new View(getContext()) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				DAController.getInstance().postSyncView();
			}
		});
	}

	/**
	 * Forwards to an owner that is a DABaseActivity, then attaches the dialog's own overlay.
	 * setDaOff mirrors this with detach.
	 */
	@Override
	public void setDaOn() {
		Activity activity = getOwnerActivity();
		if (activity instanceof DABaseActivity) {
			((DABaseActivity)activity).setDaOn();
		}
		this.attachInterceptView();
	}

	@Override
	public void setDaOff() {
		Activity activity = getOwnerActivity();
		if (activity instanceof DABaseActivity) {
			((DABaseActivity)activity).setDaOff();
		}
		this.detachInterceptView();
	}

	/**
	 * Unlike the activity, there is no hit test: it returns 1 whenever either synthetic event was
	 * consumed, and it syncs every time.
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
		DAController.getInstance().postSyncView();
		return consumed ? 1 : 0;
	}

	@Override
	public void onReceiveImageRequest(long req_id) {
		if (!isShowing()) return;

		View content = this.getWindow().getDecorView();
		Rect r = new Rect();
		content.getWindowVisibleDisplayFrame(r);

		int[] location = new int[2];
		content.getLocationOnScreen(location);
		if (location[0] == 0 && location[1] == 0) {
			// getDecorView()#getWindowVisibleDisplayFrame()/getLocationOnScreen()で
			// なぜか（左上0，0）なrectとして取得できてしまう場合があるため何もしない。
			return;
		}

		// The position is the decor view's screen location minus the visible frame's top-left. For
		// example, location (40,60) and frame origin (0,24) give (40,36).
		DAServiceManager.getInstance().setDialogPos(req_id, location[0] - r.left, location[1] - r.top);
		int bottom = r.height();

		Bitmap bitmap = Bitmap.createBitmap(r.width() , 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int height = 0; height < bottom; height += 100) {
			content.draw(canvas);
			DAServiceManager.getInstance().setDialogBitmap(req_id, bitmap);
			bitmap.eraseColor(0);
			canvas.translate(0, -100);
		}
		bitmap.recycle();
	}

}
