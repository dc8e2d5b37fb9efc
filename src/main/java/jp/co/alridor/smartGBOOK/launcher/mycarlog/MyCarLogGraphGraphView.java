/*
 * Shows an AFreeChart chart as a fixed image: setChart renders the chart once into an offscreen
 * bitmap and hands it to ImageView, so later redraws show only that cached bitmap.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.afree.chart.AFreeChart;
import org.afree.graphics.geom.RectShape;

public class MyCarLogGraphGraphView extends ImageView {
	private AFreeChart chart;

	private Bitmap mBitmap = null;
	private Canvas mCanvas = null;

	private RectShape chartArea = new RectShape();

	public MyCarLogGraphGraphView(Context context) {
		super(context);
	}

	public MyCarLogGraphGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setChart(AFreeChart chart, int imgW) {
		this.chart = chart;

		int w = imgW;
		int h = (imgW/3)*2;
		//chartを引数のwidthに対して作ったrectに沿って描いている。
		this.chartArea.setWidth(imgW);
		this.chartArea.setHeight(h);
		// The height uses integer division, so imgW 900 gives h 600 and imgW 1000 gives h 666. The
		// bitmap is 24 pixels shorter than the drawing rectangle, so the bottom 24 pixels of the
		// chart fall outside the image.
		this.mBitmap = Bitmap.createBitmap(w, h - 24, Bitmap.Config.ARGB_8888);
		this.mCanvas = new Canvas(this.mBitmap);

		this.chart.draw(mCanvas,chartArea);
		this.setImageBitmap(this.mBitmap);
	}
}
