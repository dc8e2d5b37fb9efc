/*
 * Draws one map pin at a stored geographic point and, above it, a semi-transparent balloon holding
 * an address that is wrapped to the balloon's width. setPoint and setAddress store the state that
 * draw reads on each map redraw. setAddress also wraps the text at once, so it relies on the sizes
 * the constructor fixes. Each draw records the pixel rectangles of the pin and the balloon, and
 * isMarkerTapped and isLabelTapped test taps against those last drawn rectangles. clear resets the
 * point, text and rectangles, so nothing is drawn until a new point is set.
 */
package jp.co.alridor.smartGBOOK.launcher.location;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;

/**
 * PinOverlay
 * 位置マーカー表示用Pin
 */
public class PinOverlay extends Overlay {

	/**
	 * Receives every touch first; when it consumes an event, the map's default overlay touch
	 * handling is skipped.
	 */
	private GestureDetector gestureDetector = null;
	private Bitmap icon = null;
	private Bitmap iconShadow = null;

	/**
	 * Shift from the pin's tip to the icon's top-left corner, so that the bottom-center of the
	 * icon sits on the geographic point.
	 */
	private int offsetX = 0;
	private int offsetY = 0;

	/**
	 * Pixel bounds of the icon from the latest non-shadow draw; zero before the first draw and
	 * after clear.
	 */
	private int markerLeft = 0;
	private int markerTop = 0;
	private int markerRight = 0;
	private int markerBottom = 0;

	/**
	 * Pixel bounds of the balloon from the latest draw; all zero when no balloon was drawn, which
	 * shrinks the tap area to the single pixel at the origin.
	 */
	private int labelLeft = 0;
	private int labelTop = 0;
	private int labelRight = 0;
	private int labelBottom = 0;

	private GeoPoint geoPoint = null;
	private String address = "";
	/**
	 * Address split into lines that each fit the balloon's text width; null until setAddress runs
	 * and after clear, and no balloon is drawn while it is null.
	 */
	private ArrayList<String> addresses = null;
	private Drawable balloon = null;

	private int labelWidth = 0;

	private float messageSize = 0f;
	private int messageHeight = 0;
	private int messagePaddingTop = 0;
	private int messagePaddingSide = 0;
	private int messagePaddingBottom = 0;

	private boolean balloonEnabled = true;

	//******************************************************************************
	/**
	 * Pin type
	 */
	public enum PinType {
		MYLOCATION,	// 現在地ピン（紫色）
		SPOT		// スポットピン（赤色）
	}

	//******************************************************************************
    /**
     * コンストラクタ
     * @param resources
     * @param gestureDetector
     */
	public PinOverlay(Resources resources, GestureDetector gestureDetector) {
		this(resources, gestureDetector, PinType.MYLOCATION, AppMain.getScaledDensity());
	}

	//******************************************************************************
    /**
     * コンストラクタ
     * @param resources
     * @param gestureDetector
     * @param pinType
     * @param scaledDensity
     */
	public PinOverlay(Resources resources, GestureDetector gestureDetector, PinType pinType, float scaledDensity) {

		this.gestureDetector = gestureDetector;
		this.balloonEnabled = true;

		if (pinType == PinType.MYLOCATION) {
			// 現在地ピン（紫色）
			this.icon = BitmapFactory.decodeResource(resources, R.drawable.marker_purple);
			this.iconShadow = BitmapFactory.decodeResource(resources, R.drawable.marker_shadow);
		} else if (pinType == PinType.SPOT) {
			// スポットピン（赤色）
			this.icon = BitmapFactory.decodeResource(resources, R.drawable.marker_red);
			this.iconShadow = BitmapFactory.decodeResource(resources, R.drawable.marker_shadow);
		}
		// Example: a 40 by 60 pixel icon gives offsets of -20 and -60.
		this.offsetX = 0 - icon.getWidth() / 2;
		this.offsetY = 0 - icon.getHeight();

		this.balloon = resources.getDrawable(R.drawable.balloon);

		// At a scaled density of 2 the balloon is 560 pixels wide and each text line is 44 pixels
		// tall, with 48, 20 and 16 pixels of top, side and bottom padding.
		this.messageSize = 18f * scaledDensity;
		this.labelWidth = (int)(280f * scaledDensity);
		this.messageHeight = (int)(22f * scaledDensity);
		this.messagePaddingTop = (int)(24f * scaledDensity);
		this.messagePaddingSide = (int)(10f * scaledDensity);
		this.messagePaddingBottom = (int)(8f * scaledDensity);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		//--------------------------------------------------------------------------
		// dispatch normal event after gesture detection.
		//--------------------------------------------------------------------------
		if (this.gestureDetector.onTouchEvent(event)) {
			// A consumed gesture ends handling here and reports the event as used.
			return true;
		}
		return super.onTouchEvent(event, mapView);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);

		// The map calls draw once with shadow true and once with false; the pin, its shadow bitmap
		// and the balloon are all drawn only on the false pass, and only once a point is set.
		if (shadow == false && this.geoPoint != null) {
			//------------------------------------------------------------------------------
			// get maker position.
			//------------------------------------------------------------------------------
			final Projection projection = mapView.getProjection();
			final Point markerPosition = new Point();
			projection.toPixels(this.geoPoint, markerPosition);
			markerPosition.offset(this.offsetX, this.offsetY);

			//------------------------------------------------------------------------------
			// draw marker.
			//------------------------------------------------------------------------------
			canvas.drawBitmap(this.iconShadow, markerPosition.x, markerPosition.y, null);
			// Drawn after the shadow bitmap at the same origin, so the icon covers it.
			canvas.drawBitmap(this.icon, markerPosition.x, markerPosition.y, null);

			// set marker area.
			this.markerLeft = markerPosition.x;
			this.markerTop = markerPosition.y;
			this.markerRight = markerPosition.x + icon.getWidth();
			this.markerBottom = markerPosition.y + icon.getHeight();

			// Zeroing the label area keeps isLabelTapped from matching a balloon shown on an
			// earlier frame.
			if(this.balloonEnabled == false || this.addresses == null) {
				// clear label area.
				this.labelLeft = 0;
				this.labelTop = 0;
				this.labelRight = 0;
				this.labelBottom = 0;
			} else {

				//--------------------------------------------------------------------------
				// draw balloon.
				//--------------------------------------------------------------------------
				final int fixedLabelHeight = this.messagePaddingTop
										+ (this.messageHeight * this.addresses.size())
										+ this.messagePaddingBottom;

				// Subtracting offsetX undoes the icon shift, so the balloon is centered on the
				// geographic point with its bottom on the icon's top. Example: a 40 by 60 icon at
				// point (200, 300), density 1, gives icon origin (180, 240) and labelLeft 180 + 20
				// - 140 = 60. Two lines give height 24 + 44 + 8 = 76, so labelTop is 164.
				this.labelLeft = markerPosition.x - this.offsetX - this.labelWidth / 2;
				this.labelTop = markerPosition.y - fixedLabelHeight;
				this.labelRight = this.labelLeft + this.labelWidth;
				this.labelBottom = this.labelTop + fixedLabelHeight;

				this.balloon.setAlpha(200);
				this.balloon.setBounds(this.labelLeft, this.labelTop, this.labelRight, this.labelBottom);
				this.balloon.draw(canvas);

				//--------------------------------------------------------------------------
				// draw message.
				//--------------------------------------------------------------------------
				Paint cellPaint = new Paint();
				cellPaint.setTextSize(this.messageSize);
				cellPaint.setAntiAlias(true);
				cellPaint.setStyle(Paint.Style.STROKE);
				cellPaint.setColor(Color.BLACK);

				int index = 0;
				for (String data : this.addresses) {
					float cellLeft = this.labelLeft + this.messagePaddingSide;
					// drawText takes the baseline, so the first line's baseline sits
					// messagePaddingTop below the balloon's top and each later line one
					// messageHeight lower.
					float cellTop = this.labelTop + this.messagePaddingTop + (this.messageHeight * index);
					canvas.drawText(data, cellLeft, cellTop, cellPaint);

					index++;
				}
			}
		}
	}

	//******************************************************************************
    /**
     * set point
     * @param point
     */
	public void setPoint(GeoPoint point) {
		this.geoPoint = point;
	}

	//******************************************************************************
    /**
     * get point
     * @return
     */
	public GeoPoint getPoint() {
		return this.geoPoint;
	}

	//******************************************************************************
    /**
     * set address
     * @param address
     */
	public void setAddress(String address) {
		this.address = address;
		// The old list is emptied before a freshly wrapped one replaces it.
		if(this.addresses != null) this.addresses.clear();
		// Wrapping reads this.address, so the field has to be assigned before this call.
		this.addresses = this.getFormattedAddress();
	}

	//******************************************************************************
    /**
     * get address
     * @return
     */
	public String getAddress() {
		return this.address;
	}

	//******************************************************************************
    /**
     * @param balloonEnabled
     */
	public void setBalloonEnabled(boolean balloonEnabled) {
		this.balloonEnabled = balloonEnabled;
	}

	//******************************************************************************
    /**
     * @return
     */
	public boolean isBalloonEnabled() {
		return this.balloonEnabled;
	}

	//******************************************************************************
    /**
     * clear
     */
	public void clear() {
		// Until setPoint is called again, draw paints nothing and the tap tests match only at the
		// origin.
		this.geoPoint = null;
		this.address = null;

		if(this.addresses != null) {
			this.addresses.clear();
			this.addresses = null;
		}

		this.markerLeft = 0;
		this.markerTop = 0;
		this.markerRight = 0;
		this.markerBottom = 0;

		this.labelLeft = 0;
		this.labelTop = 0;
		this.labelRight = 0;
		this.labelBottom = 0;
	}

	//******************************************************************************
    /**
     * @param tapX
     * @param tapY
     * @return
     */
	public boolean isMarkerTapped(int tapX, int tapY) {
		// Edges count as inside; the bounds come from the last draw, not the map's current
		// position.
		if (this.markerLeft <= tapX && tapX <= this.markerRight
			&& this.markerTop <= tapY && tapY <= this.markerBottom) {
			return true;
		}
		return false;
	}

	//******************************************************************************
    /**
     * @param tapX
     * @param tapY
     * @return
     */
	public boolean isLabelTapped(int tapX, int tapY) {
		if (this.labelLeft <= tapX && tapX <= this.labelRight
				&& this.labelTop <= tapY && tapY <= this.labelBottom) {
			return true;
		}
		return false;
	}

	//******************************************************************************
    /**
     * 住所の文字列を描画領域に合わせて調整し、
     * ArrayListに格納して返す。
     *
     */
	private ArrayList<String> getFormattedAddress() {
		ArrayList<String> ret = new ArrayList<String>();

		Paint paint = new Paint();
		paint.setTextSize(this.messageSize);
		paint.setAntiAlias(true);

		// Usable text width; at density 1 this is 280 - 2 * 10 = 260 pixels.
		float areaWidth = this.labelWidth - this.messagePaddingSide * 2;	// 左右マージンを考慮

		// Float.compare returns less than 1 exactly when the measured width does not exceed the
		// area, so text that just fits stays on one line; an empty address yields a single empty
		// line.
		if (Float.compare(paint.measureText(this.address), areaWidth) < 1) {
			//--------------------------------------------------------------------------
			// １行のとき
			//--------------------------------------------------------------------------
			ret.add(this.address);
		} else {
			//--------------------------------------------------------------------------
			// ２行以上のとき
			//--------------------------------------------------------------------------
			String text = this.address;
			// Wrapping is by character, not by word: end grows one character at a time, and a line
			// is cut just before the character that made it too wide. Example: with room for three
			// characters, "ABCDEFG" gives "ABC" when end reaches 4, "DEF" when end reaches 7, and
			// then the lone "G".
			int start = 0;
			int end = 1;
			int maxLength = text.length();

			while (end <= maxLength) {
				if (Float.compare(paint.measureText(text, start, end), areaWidth) > 0) {
					// 領域を超えた場合
					ret.add(text.substring(start, end - 1));
					// An overflow on the final character emits that character at once as its own
					// line, because the loop ends after this pass.
					if (end == maxLength) {
						// 最後の場合
						start = end - 1;
						ret.add(text.substring(start, end));
					} else {
						// まだ次の行にいく
						start = end - 1;
					}
				} else {
					// まだ余裕ある
					if (end == maxLength) {
						// 最後の場合
						ret.add(text.substring(start, end));
					}
				}
				end++;
			}
		}

		return ret;
	}
}
