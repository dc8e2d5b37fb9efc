/*
 * A Button that draws one or two bitmaps beside its text, sized from the button's padded height.
 * setPadding and setIconSpace store their values and call resetIconSize, and onSizeChanged does
 * the same for new sizes. For a left icon, resetIconSize computes the icon size and widens the
 * real left padding so the text starts after the icon. onDraw paints the icons and then the
 * button's own content. initBtn sets the icons and side, then fixes the gap at 5.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonImg extends Button {
 	private Bitmap m_oIcon = null;
 	private Bitmap m_oIcon1 = null;
 	private int m_wPaddingLeft = 0;
 	private int m_wPaddingRight = 0;
 	private int m_wPaddingTop = 0;
 	private int m_wPaddingBottom = 0;
 	private int m_wIconW = 0;
 	private int m_wIconH = 0;
 	private int m_wIconSpace = 0;    
 	/**
 	 * Values for iconFlag; any value other than LEFT takes the right-side drawing branch.
 	 */
 	public static String LEFT="left";
 	public static String RIGHT="right";
 	private String iconFlag=ButtonImg.LEFT;

  public ButtonImg(Context context) {
  	super(context);
  }

  public ButtonImg(Context context, AttributeSet attrs) {
  	super(context, attrs);
  }

  public void setIcon(Bitmap icon) {
   	m_oIcon = icon;
  }

  public void setIcon(int iconId) {
   	Bitmap icon = BitmapFactory.decodeResource(getResources(), iconId);
   	m_oIcon = icon;
  }
  
  
  public void setIcon1(Bitmap icon1) {      
   	m_oIcon1 = icon1;
  }

  public void setIcon1(int iconId) { 
   	Bitmap icon1 = BitmapFactory.decodeResource(getResources(), iconId);
   	m_oIcon1 = icon1;
  }

  @Override
  public void setPadding(int left, int top, int right, int bottom) {
   	m_wPaddingLeft = left;
   	m_wPaddingTop = top;
   	m_wPaddingRight= right;
   	m_wPaddingBottom= bottom;
   	resetIconSize(getWidth(), getHeight());
  }

  public void setIconSpace(int space) {
   	m_wIconSpace = space;
   	resetIconSize(getWidth(), getHeight());
  }
  
  /**
   * Acts on the argument, not on this button; long text is cut at its start with an ellipsis.
   */
  public void setOneLine(ButtonImg button){
  	button.setSingleLine(true);
  	button.setEllipsize(TextUtils.TruncateAt.START);
  }
  
  /**
   * An iconId of -1 clears the icon. iconFlag is set on this instance before setIconSpace runs, so
   * the size pass sees the new side when button is this.
   */
  public ButtonImg initBtn(ButtonImg button,int iconId, String flag){
  	if (-1 != iconId) {
  		button.setIcon(iconId);
  	} else {
  		button.setIcon(null);
  	}
  	iconFlag = flag;
	button.setIconSpace(5);
	return button;
	
  }
  
  public ButtonImg initBtn(ButtonImg button,int iconId,int iconId1, String flag){
  	if (-1 != iconId) {
  		button.setIcon(iconId);
  	} else {
  		button.setIcon(null);
  	}
  	if (-1 != iconId1) {
  		button.setIcon1(iconId1);
  	} else {
  		button.setIcon1(null);
  	}
  	
  	iconFlag = flag;
	button.setIconSpace(5);
	return button;
	
  }

  @Override
  protected void onDraw(Canvas canvas) {
  if (null != m_oIcon) {
    	// Centers a box of height m_wIconH, e.g. a height of 60 with m_wIconH 40 gives a top of
    	// 10.
    	int top = (getHeight() - m_wIconH) / 2;
    	Rect rc = new Rect(0, 0, m_oIcon.getWidth(), m_oIcon.getHeight());
		Rect rcDest;
		// The left icon keeps its bitmap size at m_wPaddingLeft, shifted by the icon space and the
		// top padding. The right icon fills m_wIconW by m_wIconH, inset m_wIconSpace from the
		// right edge.
		if (iconFlag.equals(ButtonImg.LEFT)) {
    		rcDest = new Rect(m_wPaddingLeft, top-m_wPaddingTop+m_wIconSpace, m_wPaddingLeft + m_oIcon.getWidth(), top + m_oIcon.getHeight()-m_wPaddingTop+m_wIconSpace);
         
		} else {
     	rcDest = new Rect(getWidth() - m_wIconW - m_wIconSpace, top, getWidth() - m_wIconSpace, top + m_wIconH);
    	}
        
		Matrix matrix = new Matrix();
		// For a left icon both factors are 1, so only the right branch actually resizes the
		// bitmap.
		matrix.postScale((float)rcDest.width() / rc.width(), (float)rcDest.height() / rc.height());
		Bitmap oBmpScale = Bitmap.createBitmap(m_oIcon, 0, 0, rc.width(), rc.height(), matrix, true);
		canvas.drawBitmap(oBmpScale, rcDest.left, rcDest.top, null);
  	}
  	if (null != m_oIcon && null != m_oIcon1) {
    	int top = (getHeight() - m_wIconH) / 2;
    	Rect rc = new Rect(0, 0, m_oIcon1.getWidth(), m_oIcon1.getHeight());
		Rect rcDest;
		// the second icon is drawn below the first one
		if (iconFlag.equals(ButtonImg.LEFT)) {
    		// The second icon is placed 2px below the first, so it is drawn only when
    		// m_oIcon is set.
    		rcDest = new Rect(m_wPaddingLeft, top-m_wPaddingTop+m_oIcon.getHeight()+2, m_wPaddingLeft + m_oIcon.getWidth(), top+m_oIcon1.getHeight()-m_wPaddingTop+m_oIcon.getHeight()+2);
         
		} else {
     	// The box matches the first right icon, pushed down by the first bitmap's height plus 2.
     	rcDest = new Rect(getWidth() - m_wIconW - m_wIconSpace, top+m_oIcon.getHeight()+2, getWidth() - m_wIconSpace, top + m_wIconH+m_oIcon.getHeight()+2);
    	}
        
		Matrix matrix = new Matrix();
		matrix.postScale((float)rcDest.width() / rc.width(), (float)rcDest.height() / rc.height());
		Bitmap oBmpScale = Bitmap.createBitmap(m_oIcon1, 0, 0, rc.width(), rc.height(), matrix, true);
		canvas.drawBitmap(oBmpScale, rcDest.left, rcDest.top, null);
  	}
  	

		// Called after the icons, so the text is painted over them.
		super.onDraw(canvas);
  }

  /**
   * Sets the framework padding directly, without storing base values or recomputing the icon size.
   */
  public void superPadding(int left, int top, int right, int bottom){
  	super.setPadding(left, top, right, bottom);
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {	
  	super.onSizeChanged(w, h, oldw, oldh);
	  resetIconSize(w, h);
  }

  private void resetIconSize(int w, int h) {
  	// Nothing is recomputed while no icon is set, so an icon added later takes effect only after
  	// another size, padding or spacing change.
  	if (null != m_oIcon) {
		// Height 60 with paddings of 10 gives a height of 40; a 20x30 bitmap then gets width
		// 40*20/30 = 26 by integer division.
		m_wIconH = h - getPaddingTop() - getPaddingBottom();
		m_wIconW = m_wIconH * m_oIcon.getWidth() / m_oIcon.getHeight();
	  	
		if (iconFlag.equals(ButtonImg.LEFT)) {
		// leave room for the icon on the left of the text
		super.setPadding(m_wPaddingLeft + m_wIconW + m_wIconSpace, m_wPaddingTop, m_wPaddingRight, m_wPaddingBottom);
		}
			
  	}
  	}
}
