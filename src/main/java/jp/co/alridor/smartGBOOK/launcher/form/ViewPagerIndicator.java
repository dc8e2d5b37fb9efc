/*
 * Shows one dot per page as non-clickable radio buttons in a horizontal, centred RadioGroup, with
 * the current page's button checked. setCount rebuilds the buttons and checks the first, and
 * setCurrentPosition clamps any position into range before checking that button.
 */
package jp.co.alridor.smartGBOOK.launcher.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jp.co.alridor.smartGBOOK.R;

/**
 * ViewPagerインジケータ
 *
 */
public class ViewPagerIndicator extends RadioGroup {
    /** ページ数 */
    private int mCount;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // mCount is still 0 here, so the position clamps to -1 and nothing is checked until
        // setCount runs.
        setCurrentPosition(0);
    }

    /**
     * 配置個数の設定
     *
     * @param count ページ数
     */
    public void setCount(int count) {
        this.mCount = count;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setFocusable(false);
            radioButton.setClickable(false);
            radioButton.setButtonDrawable(R.drawable.tutorial_indicator_selector);
            addView(radioButton);
        }
        // -1 clamps to 0 when there is at least one page, so the first dot starts checked.
        setCurrentPosition(-1);
    }

    /**
     * 現在位置の設定
     *
     * @param position 位置（-1：初期表示段階、0～mCount-1：位置）
     */
    public void setCurrentPosition(int position) {
        // Example: with 3 pages, 5 becomes 2 and -1 becomes 0; with 0 pages any position ends as
        // -1 and nothing is checked.
        if (position >= mCount) {
            position = mCount - 1;
        }
        if (position < 0) {
            if (mCount > 0) {
                position = 0;
            } else {
                position = -1;
            }
        }

        // Checking a RadioButton inside a RadioGroup unchecks the one checked before, so only the
        // current dot stays checked.
        if ((0 <= position) && (position < mCount)) {
            ((RadioButton)getChildAt(position)).setChecked(true);
        }
    }
}
