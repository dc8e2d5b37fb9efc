/*
 * An image button that shows a compass in one of three modes and turns it by an angle.
 * setCompassType swaps the image and background to suit the mode, and setAngle brings the angle
 * into the range 0 to 359. onDraw rotates the foreground image about its centre only in heading-up
 * mode. Bird view turns the image through the drawable's level instead, and north-up draws the
 * fixed background without rotation.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageButton;

import jp.co.alridor.smartGBOOK.navi.R;

public class Compass extends ImageButton {
	public static final int HEADING_UP = 1;
	public static final int BIRD_VIEW = 2;
	public static final int NORTH_UP = 3;
	
	/**
	 * Starts as HEADING_UP; the constructor applies this value so the heading-up image is set
	 * before the first draw.
	 */
	private int mCompassType = HEADING_UP;
	private int mAngle = 0;
    public Compass(Context context) {
        this(context, null);
    }
    
    public Compass(Context context, AttributeSet attrs) {
        super(context, attrs);
		setCompassType(mCompassType);
    }
    
    /**
     * 現在のコンパスタイプを返します。<br>
     * 
     * @return コンパスタイプを表す整数
     * @see #HEADING_UP
     * @see #BIRD_VIEW
     * @see #NORTH_UP
     * 
     */
    public int getCompassType() {
		return mCompassType;
	}
    
    /**
     * コンパスタイプを設定します。<br>
     * 
     * @param type 現在のコンパスタイプを表す整数
     * @see #HEADING_UP
     * @see #BIRD_VIEW
     * @see #NORTH_UP
     * 
     */
    public void setCompassType(int type) {
    	mCompassType = type;
    	switch (type) {
    	// Bird view is a heading-up view (MapView counts types 1 and 2 as heading-up): it shows the
    	// heading-up picture, turned by its level in compass_bird.
    	case BIRD_VIEW:
    	case HEADING_UP:
    		this.setImageResource(type == BIRD_VIEW ? R.drawable.compass_bird : R.drawable.compass_headup);
    		this.setBackgroundDrawable(null);
    		// Applies the stored angle again, so switching into bird view sets the image level at
    		// once.
    		setAngle(mAngle);
    		break;
    	case NORTH_UP:
    		this.setImageDrawable(null);
    		this.setBackgroundResource(R.drawable.compass);
    		break;
    	default:
    		this.setImageDrawable(null);
    		// An unknown type removes the image but leaves the previous background in place, and
    		// onDraw hands it to the superclass.
    		Log.e(Compass.class.getSimpleName(), "Illigal CompassType: " + type);
    	}
	}
    
    protected void onDraw(Canvas canvas) {
    	if (mCompassType != HEADING_UP) {
    		super.onDraw(canvas);
    		return;
    	}
        Drawable drawable = null;
        drawable = getBackground();
        // 背景ドローアブル描画
        if (drawable != null) {
                // The background is drawn at its intrinsic size from the top-left corner, not
                // stretched to fit the button.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                drawable.draw(canvas);
        }
        // 前景ドローアブル取得
        drawable = getDrawable();
        // 回転描画の準備
        canvas.rotate(mAngle, drawable.getIntrinsicWidth() / 2.0f, drawable
                .getIntrinsicHeight() / 2.0f);
        // 前景ドローアブルの境界設定
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight());
        // 前景ドローアブル回転描画
        drawable.draw(canvas);
    }
    
    /**
     * 現在の角度を返します。<br>
     * 
     * @return 設置された角度
     * 
     */
	public int getAngle() {
		return mAngle;
	}
	
    /**
     * 角度を設定します。<br>
     * 
     * @param angle 設置する角度
     * 
     */
	public void setAngle(int angle) {
		mAngle = angle;
		// 0から359に調整
		mAngle %= 360;
		// Example: in Java, -90 % 360 is -90, and adding 360 gives 270; 725 becomes 5.
		if (mAngle < 0) mAngle += 360;
		if (mCompassType == BIRD_VIEW) {
			// Bird view needs the level set here, because onDraw leaves that mode to the
			// superclass without rotating.
			this.setImageLevel(mAngle);
		}
		this.invalidate();
	}
}
