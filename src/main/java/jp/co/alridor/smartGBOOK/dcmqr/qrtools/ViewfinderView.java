/*
 * Draws the scan overlay. Once a CameraManager is set, each draw pass reads its framing rectangle,
 * masks everything around it and paints a thin laser bar across its middle; drawViewfinder only
 * requests that pass.
 */
package jp.co.alridor.smartGBOOK.dcmqr.qrtools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import jp.co.alridor.smartGBOOK.dcmqr.R;
import jp.co.alridor.smartGBOOK.dcmqr.qrtools.camera.CameraManager;

/**
 * 扫描框: darkens the preview outside the camera's framing rectangle and draws a laser line
 * across its middle.
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int laserColor;
	private CameraManager cameraManager;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Until setCameraManager is called nothing is drawn, so the preview shows unmasked.
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = getWidth();
		int height = getHeight();
		paint.setColor(maskColor);
		// These are the top, left, right and bottom bands. For frame (100,200,500,600) everything
		// above y 200 is masked, then columns left of 100 and from 501 between y 200 and 601, then
		// everything from y 601 down.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);
		paint.setColor(laserColor);
		// For top 200 and height 400 the middle is 400, giving a 3-pixel bar from y 399 to 402,
		// inset from the frame sides.
		int middle = frame.height() / 2 + frame.top;
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
	}

	/**
	 * 重画扫描框
	 */
	public void drawViewfinder() {
		invalidate();
	}
}
