package jp.co.alridor.smartGBOOK.navi.common.utils;

/**
 * listener for scroll.
 */
public interface ScrollListener {
    /**
     * move to next page
     */
    void moveNextPage();

    /**
     * move to previous page
     */
    void movePreviousPage();

    /**
     * set control listener
     * 
     * @param listener
     *            notified of scroll position changes
     */
    void setControlListener(ScrollControlListener listener);

    /**
     * get has next page or not
     * 
     * @return true if there is a next page
     */
    boolean isHasNextPage();

    /**
     * get has previous page or not
     * 
     * @return true if there is a previous page
     */
    boolean isHasPreviousPage();
}
