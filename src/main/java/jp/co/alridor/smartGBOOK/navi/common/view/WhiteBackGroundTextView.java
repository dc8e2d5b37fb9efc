/*
 * A TextView that, after normal drawing, paints its text again at the left edge in black over four
 * white copies shifted by 2 px, giving a white outline. Text with newlines is split and drawn line
 * by line from the bottom up. The baseline of the bottom line sits 11 px above the view's bottom
 * edge.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 影付きテキストビュー
 * 
 * 
 */
public class WhiteBackGroundTextView extends TextView {
    /**
     * コンストラクタ
     * 
     * @param context
     * @param attrs
     */
    public WhiteBackGroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     * 
     * @param context
     */
    public WhiteBackGroundTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The normal TextView rendering is drawn first, and the outlined copy is painted over it.
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        float size = this.getTextSize();
        paint.setTextSize(size);

        String sourceText = (String) this.getText();

        if ((sourceText).contains("\n")) {
            String[] stringArray = sourceText.split("\n");
            // 高さ設定
            int count = 1;

            // Lines are drawn from last to first with count 1, 5, 9, …, so baselines sit 11, 55,
            // 99 px above the bottom; in a 120 px view with two lines, the second is at 109 and
            // the first at 65.
            for (int i = stringArray.length - 1; i >= 0 ; i--) {
                canvas.drawText(stringArray[i], 2,
                        this.getHeight() - 11 * count, paint);
                canvas.drawText(stringArray[i], -2,
                        this.getHeight() - 11 * count, paint);
                canvas.drawText(stringArray[i], 0,
                        this.getHeight() - 11 * count - 2, paint);
                canvas.drawText(stringArray[i], 0,
                        this.getHeight() - 11 * count + 2, paint);

                // 影の文字
                Paint p = new Paint();
                p.setColor(Color.BLACK);
                p.setTextSize(size);

                // The black copy is drawn after the white ones so it lies on top of the outline.
                canvas.drawText(stringArray[i], 0,
                        this.getHeight() - 11 * count, p);
                count +=4;
            }

        } else {
            // For single-line text, the white copies sit 2 px either side horizontally and at 9
            // and 13 px above the bottom, around the baseline at 11.
            canvas.drawText((String) this.getText(), 2,
                    this.getHeight() - 11, paint);
            canvas.drawText((String) this.getText(), -2,
                    this.getHeight() - 11, paint);
            canvas.drawText((String) this.getText(), 0,
                    this.getHeight() - 9, paint);
            canvas.drawText((String) this.getText(), 0,
                    this.getHeight() - 13, paint);

            // 影の文字
            Paint p = new Paint();
            p.setColor(Color.BLACK);
            p.setTextSize(size);

            canvas.drawText((String) this.getText(), 0,
                    this.getHeight() - 11, p);
        }
    }
}
