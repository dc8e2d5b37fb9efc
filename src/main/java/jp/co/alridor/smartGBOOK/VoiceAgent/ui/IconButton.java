/*
 * Draws a left-side icon on a button and swaps it between a normal and a pressed drawable as the
 * user touches it. The XML constructor reads icon padding, icon size and the two drawable
 * resources from custom attributes, and scales each bitmap to the requested width times the
 * screen's scaled density. onTouch is registered on the superclass, so setOnTouchListener can
 * store a caller's listener instead, which onTouch then notifies after updating the icon.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

/**
 * アイコン付きボタン
 */
public class IconButton extends Button implements View.OnTouchListener {
    /** パディング */
    private static final String ICON_PADDING = "iconPadding";
    /** アイコンサイズ */
    private static final String ICON_SIZE = "iconSize";
    /** アイコンデフォルトパス */
    private static final String ICON_NAME_NORMAL = "iconNormalDrawable";
    /** アイコンプレスパス */
    private static final String ICON_NAME_PRESSED = "iconPressedDrawable";
    
    /** OnTouchListener */
    private View.OnTouchListener _userListener;
    /** ボタン押下中フラグ */
    private boolean _isPressing;
    /** 通常時アイコン */
    private Drawable _normalIcon;
    /** 押下時アイコン */
    private Drawable _pressedIcon;
    
    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public IconButton(Context context) {
        super(context);
        // register user touch callback
        super.setOnTouchListener(this);
    }
    
    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // register user touch callback
        super.setOnTouchListener(this);

        float padding = 0;
        // Each attribute is tried first as a resource reference and converted to pixels with
        // getDimension; if there is no reference or it resolves to zero, it falls back to a plain
        // float, and with neither the padding is 0.
        int resourceDrawableIntPadding = attrs.getAttributeResourceValue("http://schemas.cec-ltd.co.jp/voiceagent", ICON_PADDING, 0);
        if (resourceDrawableIntPadding > 0) {
            padding = getResources().getDimension(resourceDrawableIntPadding);
        }
        if (padding == 0) {
            padding = attrs.getAttributeFloatValue("http://schemas.cec-ltd.co.jp/voiceagent", ICON_PADDING, 0);
        }
        setCompoundDrawablePadding((int)(padding));
        
        // A size of 0 means no target width, and getResizedDrawable then keeps the bitmap's own
        // width before density scaling.
        float size = 0;
        int idSize = attrs.getAttributeResourceValue("http://schemas.cec-ltd.co.jp/voiceagent", ICON_SIZE, 0);
        if (idSize > 0) {
            size = getResources().getDimension(idSize);
        }
        if (size == 0) {
            size = attrs.getAttributeFloatValue("http://schemas.cec-ltd.co.jp/voiceagent", ICON_SIZE, 0);
        }
        
        int resourceDrawableIntNormal = attrs.getAttributeResourceValue("http://schemas.cec-ltd.co.jp/voiceagent", ICON_NAME_NORMAL, 0);
        // A drawable is loaded only when its resource is given; otherwise the field stays null and
        // no icon is drawn in that state.
        if (resourceDrawableIntNormal > 0) {
            _normalIcon = getResizedDrawable(context, resourceDrawableIntNormal, size);
        }
        int resourceDrawableIntPressed = attrs.getAttributeResourceValue("http://schemas.cec-ltd.co.jp/voiceagent", ICON_NAME_PRESSED, 0);
        if (resourceDrawableIntPressed > 0) {
            _pressedIcon = getResizedDrawable(context, resourceDrawableIntPressed, size);
        }
        
        // default is normal
        setCompoundDrawablesWithIntrinsicBounds(_normalIcon, null, null, null);
    }
    
    /**
     * setOnTouchListener override
     * @param l OnTouchListener
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // Stores the caller's listener instead of replacing this view's own, which the
        // constructors registered through super; onTouch forwards events to it.
        _userListener = l;
    }

    /**
     * ボタンがタッチされたチェック
     * @param v ビュー
     * @param event MotionEvent
     * @return 常にfalse
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The pressed icon is applied 200 ms later, and only if no up, cancel or outside
                // move has cleared the flag in the meantime, so a tap released at 120 ms never
                // shows the pressed icon.
                _isPressing = true;
                Runnable run = new Runnable() {
                    public void run() {
                        if (_isPressing) {
                            // can be delivered after fast touch up
                            // (button icon has been turned normal)
                            Button button = IconButton.this;
                            button.setCompoundDrawablesWithIntrinsicBounds(_pressedIcon, null, null, null);
                        }
                    }
                };
                // bet to delivering up-event, set delay
                Handler handler = new Handler();
                handler.postDelayed(run, 200);
                break;
            case MotionEvent.ACTION_MOVE:
                // if finger moving does achieve far-away on check, it is made up normal
                Rect area = new Rect();
                this.getDrawingRect(area);
                // A move that stays inside the button returns at once without notifying the
                // caller's listener; a move outside falls through to the release branch, which
                // clears the flag and restores the normal icon.
                if (area.contains((int)event.getX(), (int)event.getY())) {
                    return false;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                _isPressing = false;
                setCompoundDrawablesWithIntrinsicBounds(_normalIcon, null, null, null);
                break;
        }
        
        // notify user callbacks
        if (_userListener != null) {
            _userListener.onTouch(v, event);
        }

        // Returning false leaves the event to Button's own handling, so clicks still fire; any
        // value returned by the caller's listener is ignored.
        return false;
    }
    
    /**
     * アイコン取得
     * @param context コンテキスト
     * @param resId リソースID
     * @param scale アイコンサイズ(幅)
     */
    private Drawable getResizedDrawable(Context context, int resId, float scale) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        float iconScale = 1.0f;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        
        //IconSize Resouce ScaledDensety
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        float scaledDensety = metrics.scaledDensity;
        
        // Width sets the scale and height keeps the aspect ratio: a 48×32 bitmap with size 24 and
        // scaledDensity 2.0 gives iconScale 0.5 and a 48×32 result, while with size 0 the same
        // bitmap becomes 96×64.
        if (scale > 0) {
            iconScale = scale / width;
        }
        
        // Math.ceil rounds fractional pixel sizes up, and the false flag scales without bitmap
        // filtering.
        bitmap = Bitmap.createScaledBitmap(bitmap, (int)Math.ceil(width * iconScale * scaledDensety),
                                           (int)Math.ceil(height * iconScale * scaledDensety), false);
        
        return new BitmapDrawable(bitmap);
    }
}
