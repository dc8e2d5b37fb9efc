/*
 * A ScrollView that stacks added views in one vertical LinearLayout and reports its scroll state
 * to a ScrollControlListener as scrollY, visible height and content range. Reports go out on size
 * changes, on every scroll, on the first draw and when updateAfterLoading is called. Paging moves
 * use ScrollView.pageScroll, one screen per call.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * a scroll view class
 */
public class ScrollBox extends ScrollView implements ScrollListener {
    /**
     * Created by init. It stays null when the view is inflated through the AttributeSet
     * constructor, until addChildView needs it.
     */
    private LinearLayout m_oLayout = null;
    private ScrollControlListener m_oListener = null;

    /**
     * Makes the first draw send one report, so the listener gets values after layout even if no
     * scroll or size change has happened.
     */
    private boolean m_bIsFirst = true;

    // ///////////////////////////////////////////////////////
    // Constructor
    // ///////////////////////////////////////////////////////
    public ScrollBox(Context context) {
        super(context);
        init();
    }

    public ScrollBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ///////////////////////////////////////////////////////
    // Private
    // ///////////////////////////////////////////////////////
    private void init() {
        m_oLayout = new LinearLayout(getContext());
        m_oLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(m_oLayout, lp);
    }

    // ///////////////////////////////////////////////////////
    // Public
    // ///////////////////////////////////////////////////////
    // Judge if there is a child view in the scrollbox before adding a child
    // view.
    public void addChildView(View view) {
        if (null == view) {
            return;
        }

        // A ScrollView holds one direct child. If there is none, this class's layout is created if
        // needed and added. Otherwise the existing first child, possibly from XML, receives the
        // view and must be a ViewGroup.
        ViewGroup m_oContentLayout = null;

        int wCount = getChildCount();
        if (0 == wCount) {
            if (null == m_oLayout) {
                init();
            }
            m_oContentLayout = m_oLayout;
        } else {
            m_oContentLayout = (ViewGroup) getChildAt(0);
        }

        if (null != m_oContentLayout) {
            m_oContentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void removeAllChildView() {
        // Clears only the layout this class created; views placed in an XML-provided first child
        // are left in place.
        if (null == m_oLayout) {
            return;
        }
        m_oLayout.removeAllViews();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_bIsFirst) {
            update();
            m_bIsFirst = false;
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The report is sent before super, reading getScrollY, which already holds the new offset.
        update();
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private void update() {
        if (null != m_oListener) {
            m_oListener.update(getScrollY(), getHeight(), computeVerticalScrollRange());
        }
    }

    /**
     * move to next page
     */
    public void moveNextPage() {
        pageScroll(View.FOCUS_DOWN);
    }

    /**
     * move to previous page
     */
    public void movePreviousPage() {
        pageScroll(View.FOCUS_UP);
    }

    /**
     * set control listener
     * 
     * @param listener
     *            notified of scroll position changes
     */
    public void setControlListener(ScrollControlListener listener) {
        m_oListener = listener;
    }

    /**
     * get has next page or not
     * 
     * @return true if content remains below the visible area
     */
    public boolean isHasNextPage() {
        // Example: scrollY 0, height 400, range 1000 gives true; at scrollY 600, 600 + 400 is not
        // below 1000, so false.
        return (getScrollY() + getHeight()) < computeVerticalScrollRange();
    }

    /**
     * get has previous page or not
     * 
     * @return true if scrolled away from the top
     */
    public boolean isHasPreviousPage() {
        return getScrollY() != 0;
    }

    public void updateAfterLoading() {
        // For content whose height changes after loading without any size or scroll event to
        // trigger a report.
        update();
    }
}
