/*
 * Button that draws a bitmap at its left edge, scaled to the inner height with its aspect ratio
 * kept, and pushes the label right to make room. The padding callers ask for is kept in its own
 * fields. The padding really applied to the Button is that left value plus icon width plus icon
 * spacing. resetIconSize recomputes both on size change, setPadding and setIconSpace. setIcon
 * stores the bitmap without recomputing, so the new size shows at the next of those calls.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * アイコン付きボタン
 * 
 */
public class ButtonIcon extends Button {

	private Bitmap m_oIcon = null;
	private int m_wPaddingLeft = 0;
	private int m_wPaddingRight = 0;
	private int m_wPaddingTop = 0;
	private int m_wPaddingBottom = 0;
	private int m_wIconW = 0;
	private int m_wIconH = 0;
	private int m_wIconSpace = 0;

	public ButtonIcon(Context context) {
		super(context);
		// Captures the padding from XML as the base padding, because resetIconSize later
		// overwrites the applied left padding with an icon-inclusive value.
		m_wPaddingLeft = getPaddingLeft();
		m_wPaddingTop = getPaddingTop();
		m_wPaddingRight = getPaddingRight();
		m_wPaddingBottom = getPaddingBottom();
	}

	public ButtonIcon( Context context, AttributeSet attrs) {
		super(context, attrs);
		m_wPaddingLeft = getPaddingLeft();
		m_wPaddingTop = getPaddingTop();
		m_wPaddingRight = getPaddingRight();
		m_wPaddingBottom = getPaddingBottom();
	}

	/**
	 * アイコンセット
	 * @param bm Bitmap
	 */
	public void setIcon(Bitmap bm) {
		m_oIcon = bm;
	}
	/**
	 * アイコンセット
	 * @param resId リソースID
	 */
	public void setIcon(int resId) {
		m_oIcon = BitmapFactory.decodeResource(getResources(), resId);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		m_wPaddingLeft = left;
		m_wPaddingTop = top;
		m_wPaddingRight = right;
		m_wPaddingBottom = bottom;
		resetIconSize(getWidth(), getHeight());
	}

	/**
	 * アイコンとボタン文字列間の間隔設定
	 * @param space 間隔
	 */
	public void setIconSpace(int space) {
		m_wIconSpace = space;
		resetIconSize(getWidth(), getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
	    if (m_oIcon != null) {
	    	int top = (getHeight() - m_wIconH) / 2;
	    	Rect src = new Rect(0, 0, m_oIcon.getWidth(), m_oIcon.getHeight());
	    	Rect dist = new Rect(m_wPaddingLeft, top, m_wPaddingLeft + m_wIconW, top + m_wIconH);
	    	// アイコン描画
			canvas.drawBitmap(m_oIcon, src , dist, null);
		}
		// The icon is drawn first, so the button's own background and label are painted over it.
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// アイコンサイズ再調整
		resetIconSize(w, h);
	}

	/**
	 * アイコンサイズ調整
	 * @param width ボタン幅
	 * @param height ボタン高さ
	 */
	private void resetIconSize(int width, int height) {
		if(m_oIcon != null) {
			m_wIconH =  height - getPaddingTop() - getPaddingBottom();
			// A 40x20 bitmap in a 100px-high button with 10px top and bottom padding gets height
			// 80 and width 80*40/20 = 160. The text then starts at left padding + 160 + spacing.
			m_wIconW = m_wIconH * m_oIcon.getWidth() / m_oIcon.getHeight();
			super.setPadding(m_wPaddingLeft + m_wIconW + m_wIconSpace, m_wPaddingTop, m_wPaddingRight, m_wPaddingBottom);
		}
	}
}
