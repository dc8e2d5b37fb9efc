/*
 * Draws a filled triangle that points from the popup toward the anchor. Its direction is read once
 * from the first styleable attribute at inflation (0 top, 1 bottom), while setIndicateX moves the
 * tip horizontally. onDraw rebuilds the path on every draw from the current x, size, padding and
 * view height.
 */
package jp.co.alridor.smartGBOOK.launcher.sns;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import jp.co.alridor.smartGBOOK.R;

/**
 * 編集ポップアップ用のインディケーターView
 */
public class EditPopupIndicatorView extends View {

	private static final int DIRECTION_TOP = 0;
	private static final int DIRECTION_BOTTOM = 1;
	private Paint mPaint;
	private Path mPath;
	/**
	 * Tip x in pixels, measured from the left padding; it is 300 until setIndicateX is called.
	 */
	private float mIndicate = 300;
	/** 描画方向 */
	private int mDirection = DIRECTION_TOP;
	/** インディケータサイズ */
	private float mIndicatorSize;

	public EditPopupIndicatorView(Context context) {
		super(context);
		initialize(context, null);
	}

	public EditPopupIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public EditPopupIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}

	/**
	 * 初期化する
	 * @param context コンテキスト
	 * @param attrs 属性値
	 */
	private void initialize(Context context, AttributeSet attrs) {

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditPopupIndicatorView);
			// Reads index 0 of the styleable; a value other than 0 or 1 matches no case in onDraw,
			// so nothing is drawn.
			mDirection = a.getInt(0, DIRECTION_TOP);

			a.recycle();
		}

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPath = new Path();
		mPaint.setColor(context.getResources().getColor(R.color.editpopupwindow));

		mIndicatorSize = context.getResources().getDimension(R.dimen.editpopup_indicator_size);
	}

	/**
	 * インディケータの位置をxで指定する
	 * タイルの中央を指し示す
	 * @param x 対象のタイルのwindow中心位置
	 */
	public void setIndicateX(float x) {
		// Callers must invalidate afterwards to see the change, as EditPopup does.
		mIndicate = x;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reset so each draw starts from an empty path instead of adding another triangle.
		mPath.reset();

		switch (mDirection) {
		case DIRECTION_TOP:
			// Top direction puts the apex on the top edge at mIndicate and the base on the bottom
			// edge; x 300 with size 40 gives a base from 280 to 320.
			mPath.moveTo(getPaddingLeft() + mIndicate, getPaddingTop());
			mPath.lineTo(getPaddingLeft() + mIndicate + mIndicatorSize / 2, getPaddingTop() + getHeight());
			mPath.lineTo(getPaddingLeft() + mIndicate - mIndicatorSize / 2, getPaddingTop() + getHeight());
			break;
		case DIRECTION_BOTTOM:
			// Bottom direction mirrors it, with the base on the top edge and the apex at the
			// bottom.
			mPath.moveTo(getPaddingLeft() + mIndicate - mIndicatorSize / 2, getPaddingTop());
			mPath.lineTo(getPaddingLeft() + mIndicate, getPaddingTop() + getHeight());
			mPath.lineTo(getPaddingLeft() + mIndicate + mIndicatorSize / 2, getPaddingTop());
			break;
		}

		canvas.drawPath(mPath, mPaint);
	}
}
