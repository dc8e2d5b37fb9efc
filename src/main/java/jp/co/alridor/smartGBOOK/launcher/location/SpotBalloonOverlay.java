/*
 * Draws a semi-transparent caption balloon above one search-result pin and reports taps inside it.
 * The constructor builds the caption from a letter and the item's title, then wraps it once to the
 * balloon's text width. draw places the balloon at the item's current pixel position and records
 * its rectangle. onTap passes a tap inside that last drawn rectangle to the listener, with the
 * index given at construction.
 */
package jp.co.alridor.smartGBOOK.launcher.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;

/**
 * 検索スポットにつくフキダシの描画用クラスです
 */
public class SpotBalloonOverlay extends Overlay {

	/**
	 * Letters cycle every 8 results, so a caption starts with a letter from A to H.
	 */
	private int VIEW_SEARCH_RESULT_SIZE = 8;	// フキダシの表示タイトル数

	private ArrayList<String> mDefCaptions = null;

	/**
	 * Balloon rectangle from the latest draw; zero before the first draw.
	 */
	private int mTop = 0;
	private int mLeft = 0;
	private int mBottom = 0;
	private int mRight = 0;

	private String mDefCaption;
	private OverlayItem mItem;
	private int mIndex;

	private Drawable balloon = null;
	private float scaledDensity = 0f;
	private int labelWidth = 0;						// ラベルの枠幅
	private float messageSize = 0f;					// メッセージフォントサイズ
	private int messageHeight = 0;					// メッセージ行高さ
	private int messagePaddingTop = 0;				// メッセージ部分 上外余白
	private int messagePaddingSide = 0;				// メッセージ部分 左右外余白
	private int messagePaddingBottom = 0;			// メッセージ部分 下外部余白

	private OnTapBalloonListener mOnTapListener;

	public SpotBalloonOverlay(Context context, int index, OverlayItem item, OnTapBalloonListener onTapListener) {
		super();
		VIEW_SEARCH_RESULT_SIZE = 8;
		this.mIndex = index;
		// Example: index 10 gives 10 % 8 = 2, so the caption starts with "C.".
		int number = index % VIEW_SEARCH_RESULT_SIZE;
		char alphabet = (char)('A' + number);
		mItem = item;
		mDefCaption = alphabet + "." + mItem.getTitle();
		mOnTapListener = onTapListener;

		balloon = context.getResources().getDrawable(R.drawable.balloon);
		// 各種スケールの取得
		this.scaledDensity = AppMain.getScaledDensity();
		this.messageSize = 18f * this.scaledDensity;
		this.labelWidth = (int)(280f * this.scaledDensity);
		this.messageHeight = (int)(22f * this.scaledDensity);
		this.messagePaddingTop = (int)(24f * this.scaledDensity);
		this.messagePaddingSide = (int)(10f * this.scaledDensity);
		this.messagePaddingBottom = (int)(8f * this.scaledDensity);


		// Wrapped only after the sizes above are set, because wrapping reads the text size and
		// label width.
		mDefCaptions = this.getFormattedCaption();
	}

	@Override
	public void draw(Canvas canvas, MapView mapview, boolean shadow) {
		if(mDefCaption.length()==0)return;

		if (shadow) return;

		Projection projection = mapview.getProjection();
		Point itemPixels = new Point();
		projection.toPixels(mItem.getPoint(), itemPixels);
		int cx = itemPixels.x;
		// Lifts the balloon's bottom edge 24 scaled pixels above the item's point, 48 pixels at
		// density 2.
		int cy = (int) (itemPixels.y - 24 * scaledDensity);// 24はピンのピクセルサイズ

		final int fixedLabelHeight = this.messagePaddingTop
		+ (this.messageHeight * this.mDefCaptions.size())
		+ this.messagePaddingBottom;

		// Centered on the item: at density 1, a 280-pixel balloon over x = 200 spans 60 to 340.
		mLeft = cx - labelWidth/2;
		mTop = cy - fixedLabelHeight;
		mRight = mLeft + labelWidth;
		mBottom = mTop + fixedLabelHeight;

		balloon.setAlpha(200);
		balloon.setBounds(mLeft, mTop, mRight, mBottom);
		balloon.draw(canvas);

		Paint cellPaint = new Paint();
		cellPaint.setTextSize(this.messageSize);
		cellPaint.setAntiAlias(true);
		cellPaint.setStyle(Paint.Style.STROKE);
		cellPaint.setColor(Color.BLACK);

		int index = 0;
		for (String data : this.mDefCaptions) {
			float cellLeft = this.mLeft + this.messagePaddingSide;
			float cellTop = this.mTop + this.messagePaddingTop + (this.messageHeight * index);
			// y is the text baseline; each line sits one messageHeight below the previous one.
			canvas.drawText(data, cellLeft, cellTop, cellPaint);
			index++;
		}
	}

	@Override
    public boolean onTap(GeoPoint tappedPos, MapView mapView) {

		Point tappedPoint = new Point();
		mapView.getProjection().toPixels(tappedPos, tappedPoint);
		int px = tappedPoint.x;
		int py = tappedPoint.y;

		// Inclusive bounds; a tap outside falls through to the default handling.
		if(mLeft <= px && px <= mRight && mTop <= py && py <= mBottom){
			mOnTapListener.onTap(mIndex);
			return true;
		}

		return super.onTap(tappedPos, mapView);
	}

	/**
	 * 文字列を描画領域に合わせて調整し、 ArrayListに格納して返す。
	 *
	 */
	private ArrayList<String> getFormattedCaption() {
		ArrayList<String> ret = new ArrayList<String>();

		Paint paint = new Paint();
		paint.setTextSize(this.messageSize);
		paint.setAntiAlias(true);

		float areaWidth = this.labelWidth - this.messagePaddingSide * 2; // 左右マージンを考慮

		// A compare result below 1 means the caption fits within areaWidth, the edge included.
		if (Float.compare(paint.measureText(this.mDefCaption), areaWidth) < 1) {
			// --------------------------------------------------------------------------
			// １行のとき
			// --------------------------------------------------------------------------
			ret.add(this.mDefCaption);
		} else {
			// --------------------------------------------------------------------------
			// ２行以上のとき
			// --------------------------------------------------------------------------
			String text = this.mDefCaption;
			int start = 0;
			int end = 1;
			int maxLength = text.length();

			// Wraps character by character: each line stops just before the character that
			// overflows, and an overflow on the final character gives that character a line of its
			// own.
			while (end <= maxLength) {
				if (Float
						.compare(paint.measureText(text, start, end), areaWidth) > 0) {
					// 領域を超えた場合
					ret.add(text.substring(start, end - 1));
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

	/**
	 * SpotOverlay calls this right after removing the balloon from the map's overlays.
	 */
	public void clear() {
		mDefCaption = null;
		if(mDefCaptions != null) {
			mDefCaptions.clear();
			mDefCaptions = null;
		}
	}
}
