/*
 * Draws a microphone level meter as a row of rounded bars mirrored around the view's center.
 * setVolume maps a raw volume to a VolumeLevel. A timer in the drawing thread copies that level
 * into slot 0 of a 13-slot buffer every 50 ms and moves older values one slot outward, so bars
 * farther from the center show older samples. The drawing thread started by setVisibility(VISIBLE)
 * redraws continuously, easing each bar toward its target height. Hiding the view or destroying
 * the surface ends the loop; the thread then cancels its timer and zeroes the shared static
 * buffers.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.alridor.smartGBOOK.VoiceAgent.R;

/**
 * 録音中の音声入力レベルを表示する
 */
public class VolumeIndicator extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /** 音声レベルを更新する間隔(ミリ秒) */
    static final int LEVEL_DELAY_MILLIS = 50;
    /** 1本のインジケータの幅 */
    static final int INDICATOR_WIDTH = 10;
    /** 次のインジケータまでの間隔 */
    static final int INDICATOR_SPAN = 5;
    /** インジケータ数 */
    static final int LEVEL_BUFFER_SIZE = 13;
    /** インジケータの長さの最小値 */
    static final int INDICATOR_MIN_HEIGHT = 2;
    /** 基準画面密度 */
    static final float BASE_SCALE_DENSITY = 2.0f;

    // 真ん中のインジケータから画面端へ向かって小さくなる長さの倍率 (5 * 9^-(x/10)^2)
    static final float LEVEL_RATIO(int x) {
        // x/10 is a float division, so bar 0 gets 5, bar 5 about 2.89 (9^-0.25 ≈ 0.577) and bar 10
        // about 0.56, the outer bars shrinking toward zero.
        return (float) ((5.f) * Math.pow(9.f, -Math.pow((float) x / 10, 2)));
    }

    /**
     * Maps a raw volume to a bar level through half-open ranges [min, max) that run without gaps
     * from 0 upward; the first field is a step count that getLevel doubles.
     */
    enum VolumeLevel {
        LEVEL1(1, 0, 21)
        , LEVEL2(1, 21, 23)
        , LEVEL3(2, 23, 25)
        , LEVEL4(2, 25, 28)
        , LEVEL5(3, 28, 29)
        , LEVEL6(3, 29, 30)
        , LEVEL7(3, 30, 31)
        , LEVEL8(4, 31, 32)
        , LEVEL9(5, 32, 33)
        , LEVEL10(6, 33, 34)
        , LEVEL11(8, 34, 35)
        , LEVEL12(10, 35, 37)
        , LEVEL13(11, 37, 40)
        , LEVEL14(12, 40, 45)
        , LEVELMAX(13, 45, Integer.MAX_VALUE);

        private int _level;
        private int _volumeMax;
        private int _volumeMin;

        private final int LEVEL_RATE = 2;

        /**
         * The argument order is level, lower bound, upper bound.
         */
        private VolumeLevel(int level, int min, int Max){
            this._level = level;
            this._volumeMax = Max;
            this._volumeMin = min;
        }

        public boolean hasVolume(int volume){
            // The lower bound is inclusive and the upper exclusive, so a volume of 21 falls in
            // LEVEL2, not LEVEL1.
            return _volumeMax > volume && _volumeMin <= volume;
        }

        public int getLevel(){
            // Doubles the step count, e.g. LEVEL12 gives 20 and LEVELMAX gives 26.
            return _level * LEVEL_RATE;
        }

        static public VolumeLevel getLevelByVolume(int volume){
            for(VolumeLevel level : VolumeLevel.values()){
                if(level.hasVolume(volume)){
                    return level;
                }
            }
            // A volume that no range holds, such as a negative one, falls back to the lowest
            // level.
            return LEVEL1;
        }

    }

    /**
     * False from each setVisibility call until the refresh timer's first tick, so setVolume drops
     * volumes while no drawing thread feeds the buffers.
     */
    volatile boolean _canAcceptVolume;
    volatile boolean _isAlive = true;
    /**
     * Set by surfaceCreated; doDraw skips drawing until then.
     */
    volatile boolean _readySurface = false;
    /**
     * Static, so every instance shares the latest level, the shifted buffer and the eased bar
     * heights.
     */
    static volatile VolumeLevel _targetLevel = VolumeLevel.LEVEL1;
    /**
     * Index 0 is the center bar; each timer tick moves every value one slot outward and drops the
     * last one.
     */
    static volatile int[] _targetLevels;
    static volatile float[] _currentLevels;

    /**
     * One paint per bar, shared statically and rebuilt by each new instance.
     */
    static Paint[] _indicatorColors;
    /**
     * Scaled density divided by 2.0, so layout constants are pixels at density 2.0; at 3.0 the
     * canvas is scaled by 1.5.
     */
    float _scaleDensity;

    Thread _drawableThread;


    public VolumeIndicator(Context context) {
        super(context);
        this.init(context);
    }

    public VolumeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        _targetLevels = new int[LEVEL_BUFFER_SIZE];
        _currentLevels = new float[LEVEL_BUFFER_SIZE];
        SurfaceHolder holder = this.getHolder();
        // A translucent format with the surface on top lets the cleared transparent background
        // show what lies beneath.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        this.setZOrderOnTop(true);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        _scaleDensity = metrics.scaledDensity / BASE_SCALE_DENSITY;

        initIndicatorColors();
    }

    private void initIndicatorColors() {
        _indicatorColors = new Paint[LEVEL_BUFFER_SIZE];
        int centerColor = this.getResources().getColor(R.color.mic_indicator_center);
        int asideColor = this.getResources().getColor(R.color.mic_indicator_aside);
        for(int i=0; i < _indicatorColors.length; i++){
            // The ratio runs from 0 to 12/13, so bar 0 is exactly the center color and the
            // outermost bar stops just short of the aside color.
            int indicatorColor = getGradientColor(centerColor, asideColor, ((float)i / (float)_indicatorColors.length));
            Paint indicate = new Paint();
            indicate.setColor(indicatorColor);
            _indicatorColors[i] = indicate;
        }
    }

    /**
     * Interpolates each RGB channel linearly and truncates, e.g. red 200 to 100 at ratio 0.5 gives
     * 150; the result is opaque because alpha is not carried over.
     */
    private int getGradientColor(int from, int to, float ratio) {
        return Color.rgb(
                (int)((Color.red(to) - Color.red(from)) * ratio + Color.red(from))
                , (int)((Color.green(to) - Color.green(from)) * ratio + Color.green(from))
                , (int)((Color.blue(to) - Color.blue(from)) * ratio + Color.blue(from))
                );
    }

    public void setVolume(int volume) {
        if(!_canAcceptVolume)
            return;

        // Writing slot 0 makes the center bar react before the next tick; that tick refills slot 0
        // from _targetLevel and moves this value outward.
        _targetLevel = VolumeLevel.getLevelByVolume(volume);
        _targetLevels[0] = _targetLevel.getLevel();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        _readySurface = true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A running drawing thread is stopped and joined first, so one thread per view draws and
        // the caller waits until run has finished its cleanup.
        if (_drawableThread != null) {
            _isAlive = false;
            _drawableThread.interrupt();
            try {
                _drawableThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The flag is cleared before the thread starts and set again only by the timer, so volumes
        // arriving before its first tick are ignored.
        _isAlive = (visibility == VISIBLE);
        _canAcceptVolume = false;
        if (_isAlive) {
            _drawableThread = new Thread(this, "VolumeIndicator");
            _drawableThread.setPriority(Thread.NORM_PRIORITY);
            _drawableThread.start();
        } else {
            _drawableThread = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder horder) {
        _isAlive = false;
    }

    @Override
    public void run() {
        // A daemon timer, so it does not keep the process alive; it shifts the buffer every 50 ms
        // regardless of the draw rate.
        Timer timer = new Timer("VolumeIndicatorUpdator", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                _canAcceptVolume = true;
                // prev starts as the newest level and each step swaps it with the slot's old
                // value: [a,b,c] with new level n becomes [n,a,b].
                int prev = _targetLevel.getLevel();
                for(int i=0; i < LEVEL_BUFFER_SIZE; i++) {
                    int old = _targetLevels[i];
                    _targetLevels[i] = prev;
                    prev = old;
                }
            }
        }, 0, LEVEL_DELAY_MILLIS);
        while (_isAlive) {
            try {
                this.doDraw(this.getHolder());
                // Thread.interrupted clears the flag, so an interrupt during drawing is caught
                // here; one during sleep arrives as InterruptedException instead.
                _isAlive = _isAlive & !Thread.interrupted();
                // 描画処理後、次の描画まで1ミリ秒眠る
                Thread.sleep(1);
            } catch(InterruptedException e) {
                _isAlive = false;
            }
        }
        // After the loop, the timer is cancelled and all shared state reset, so a later start
        // begins from flat bars.
        timer.cancel();
        _targetLevel = VolumeLevel.LEVEL1;
        Arrays.fill(_targetLevels, 0);
        Arrays.fill(_currentLevels, 0);
    }


    private void doDraw(SurfaceHolder holder) {
        if (!_readySurface) {
            return;
        }
        // The center is divided by the scale because the canvas is scaled afterwards, which brings
        // it back to pixel coordinates.
        int cx = (int)((this.getWidth() / 2) / _scaleDensity);
        int cy = (int)((this.getHeight() / 2) / _scaleDensity);
        // lockCanvas returns null when the surface is not valid; then nothing is locked and
        // nothing is posted.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.scale(_scaleDensity, _scaleDensity);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int i = 0; i < LEVEL_BUFFER_SIZE; i++) {
            float curLevel = _currentLevels[i];
            // Target height of this bar: LEVELMAX (26) at the center gives 26 * 5 + 2 = 132, and a
            // silent slot gives the minimum 2.
            int level = (int)(_targetLevels[i] * LEVEL_RATIO(i)) + INDICATOR_MIN_HEIGHT;
            // 推移対応
            if(curLevel != level){
                // 最低目標差分:3 で推移する
                int sub = (level - (int) curLevel) / 3;
                // Integer division moves a third of the gap each frame, e.g. from 0 toward 132:
                // 44, 73, 92, 105…; once the gap is under 3 the division gives 0 and the bar snaps
                // to the target.
                if(sub == 0){
                    curLevel = level;
                }else{
                    curLevel += sub;
                }
            }
            _currentLevels[i] = curLevel;
            // h is half the height, so the bar extends equally above and below the center line.
            int h = (int)Math.floor(curLevel) / 2;
            int w = INDICATOR_WIDTH / 2;
            // Bar 0 gets x = -5 and so sits centered on cx; bar i starts 15 * i - 5 to the right,
            // e.g. bar 1 covers cx+10 to cx+20.
            int x = (INDICATOR_WIDTH + INDICATOR_SPAN) * i - INDICATOR_SPAN;

            // 右側からのインジケータ描画
            canvas.drawRoundRect(new RectF(cx + x, cy - h, cx + x + w + w, cy + h)
                                 , INDICATOR_WIDTH/2, INDICATOR_WIDTH/2, _indicatorColors[i]);
            // 左側からのインジケータ描画
            if (i > 0) {
                // Mirror image of the right bar, e.g. bar 1 covers cx-20 to cx-10; bar 0 is
                // skipped because it is already centered.
                canvas.drawRoundRect(new RectF(cx + -x - w - w, cy - h, cx + -x, cy + h)
                        , INDICATOR_WIDTH/2, INDICATOR_WIDTH/2, _indicatorColors[i]);
            }

        }
        // Releases the lock taken by lockCanvas and shows the frame; every path that locked
        // reaches this line.
        holder.unlockCanvasAndPost(canvas);
    }
}
