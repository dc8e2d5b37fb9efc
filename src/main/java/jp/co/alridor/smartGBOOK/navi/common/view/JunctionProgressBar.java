/*
 * A ProgressBar whose drawing is replaced by a vertical gauge: a white fill, then a blue band from
 * the top covering the part not yet done, and two black lines that split the height into thirds.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 *
 * 概　要＞拡張ProgressBar
 *
 */
public class JunctionProgressBar extends android.widget.ProgressBar {

    /*
     * (非 Javadoc)
     * コンストラクタ
     */
    public JunctionProgressBar(Context context) {
        super(context);
    }

    /*
     * (非 Javadoc)
     * コンストラクタ
     */
    public JunctionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * (非 Javadoc)
     * 概　要＞描画処理
     * 補　足＞白の背景の上に、プログレスの残り範囲だけ、青色で描画する
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();

        int progress = getProgress();
        int max = getMax();

        // Fraction done; for example, progress 30 of max 100 gives 0.3.
        float one = ((float)progress / (float)max);

        Paint p = new Paint();

        p.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, p);
        p.setColor(0xFF1A4ECD);
        // The blue height is height*(1-fraction). With height 300 and 0.3, blue covers the top 210
        // px, so the band shrinks toward the top as progress rises.
        canvas.drawRect(0, 0, width, (int) (height * (1.0f - one)), p);

        p.setColor(Color.BLACK);
        p.setStrokeWidth(2);
        // Integer division: a height of 100 puts the lines at 33 and 66.
        canvas.drawLine(0, height/3, width, height/3, p);
        canvas.drawLine(0, height/3*2, width, height/3*2, p);
    }
}
