package jp.co.alridor.smartGBOOK.navi.common.utils;

/**
* listener for scroll control.
*/
public interface ScrollControlListener {
    /**
     * position is the offset from the top, areaHeight the visible part, height the full content;
     * all in the same unit.
     */
    void update(int position, int areaHeight, int height);
}
