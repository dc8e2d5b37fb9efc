/*
 * A TextView that shows the current hour and minute and redraws it as outlined text. It registers
 * with UpdateThread, whose periodic onUpdate calls refresh the string through updateTime. onDraw
 * draws four black copies offset by 2 px around a centred copy in the time_icon colour.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 * 
 * 時計アイコンクラス
 *
 */
public class TimeIcon extends TextView implements OnUpdateListener {

    private Time mTime = null;
    
    private String mTimezone = Time.getCurrentTimezone();

    /**
     * コンストラクタ
     * @param context
     * @param attrs
     */
    public TimeIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mTime must exist before updateTime runs, so the view shows the time as soon as it is
        // built.
        mTime = new Time();
        init(context);
        updateTime();
    }
    
    /**
     * コンストラクタ
     * @param context
     */
    public TimeIcon(Context context) {
        super(context);
        mTime = new Time();
        init(context);
        updateTime();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        
        // The baseline is 11 px above the bottom edge, and the text is centred horizontally.
        int baseY = this.getHeight() - 11;
        int baseX = this.getWidth() / 2;
        Paint paint = new Paint();
        paint.setTextSize(this.getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        // These four black copies, shifted 2 px left, right, up and down, form the outline under
        // the coloured text drawn last.
        canvas.drawText((String) this.getText(), baseX - 2, baseY, paint);
        canvas.drawText((String) this.getText(), baseX + 2, baseY, paint);
        canvas.drawText((String) this.getText(), baseX, baseY - 2, paint);
        canvas.drawText((String) this.getText(), baseX, baseY + 2, paint);
        
        paint.setColor(getResources().getColor(R.color.time_icon));
        canvas.drawText((String) this.getText(), baseX, baseY, paint);
    }
    
    /**
     * 時刻文字列設定.
     */
    private void updateTime() {
        
        String tz = Time.getCurrentTimezone();
        // When the device time zone changes, a fresh Time object is built so that later readings
        // use the new zone.
        if ( !mTimezone.equals(tz) )
        {
            Log.d("TimeIcon", "Timezone=" + tz);
            mTimezone = tz;
            mTime = new Time();
        }
        mTime.setToNow();
        int hour = mTime.hour;
        int minute = mTime.minute;
        
        // Minutes are zero-padded and hours are not; 9:05 shows as "9 : 05".
        this.setText(hour + " : " + (minute < 10 ? "0" : "") + minute);
    }
    
    /**
     * 初期化.
     * @param context
     */
    private void init(Context context) {
        // Registers with the shared updater; onDetachedFromWindow removes it and
        // onAttachedToWindow registers it again.
        UpdateThread.addUpdateListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // addUpdateListener skips a listener already in the list, so registering in the
        // constructor and again here leaves one entry.
        UpdateThread.addUpdateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UpdateThread.removeUpdateListener(this);
    }

    @Override
    public void onUpdate() {
        updateTime();
    }
}
