/*
 * A ListView that pages through its rows and reports scroll progress to a ScrollControlListener.
 * setAdapter measures the adapter's first row once, and every row is assumed to share that height.
 * onScroll uses it to turn the first visible index into a pixel position and a total content
 * height. Page size comes from setCountInPage, and the built-in scroll bar is hidden in favour of
 * these reports.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 * scrolllist class
 */
public class ScrollList extends ListView implements ScrollListener, AbsListView.OnScrollListener {
    private int m_wCountInPage = 0;
    private ScrollControlListener m_oListener = null;

    private int mListCellViewHeight = 0;// item height
    /**
     * Public flags: m_bIsScroll becomes true on every onScroll and false after scroll();
     * m_oScrollState mirrors the last state given to onScrollStateChanged.
     */
    public boolean m_bIsScroll = false;
    public int m_oScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private int count_in_page = 0;

    // ///////////////////////////////////////////////////////
    // Constructor
    // ///////////////////////////////////////////////////////
    public ScrollList(Context context) {
        super(context);
        init();
    }

    public ScrollList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void reset() {
        // Needs a BaseAdapter: another adapter type throws ClassCastException, and no adapter
        // throws NullPointerException.
        BaseAdapter oAdapter = (BaseAdapter) this.getAdapter();
        oAdapter.notifyDataSetChanged();
    }

    // ///////////////////////////////////////////////////////
    // Private
    // ///////////////////////////////////////////////////////
    private void init() {
        setOnScrollListener(this);
        setScrollingCacheEnabled(false);
        setCacheColorHint(getResources().getColor(R.color.menu_bg));
        setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.list_fading_edge_length));
        // The built-in bar is hidden; position reaches an external bar through the ControlListener
        // instead.
        setVerticalScrollBarEnabled(false);

        setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider_color)));
        setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        setBackgroundColor(getResources().getColor(R.color.list_divider_color));
    }

    // ///////////////////////////////////////////////////////
    // Public
    // ///////////////////////////////////////////////////////
    public void setCountInPage(int countInPage) {
        // Non-positive values are ignored, keeping the previous page size.
        if (countInPage > 0) {
            m_wCountInPage = countInPage;
            count_in_page = countInPage;
        }
    }

    public boolean isHasNextPage() {
        // True when the last visible row is not the final item, or when it is but extends past the
        // bottom edge.
        if (getLastVisiblePosition() != getCount() - 1) {
            return true;
        } else {
            // getChildAt takes an index among visible children, so the adapter position is
            // converted by subtracting the first visible position.
            View lastChild = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
            if (null == lastChild) {
                return false;
            } else {
                return lastChild.getBottom() > getHeight();
            }
        }
    }

    public boolean isHasPreviousPage() {
        if (getFirstVisiblePosition() != 0) {
            return true;
        } else {
            View firstChild = getChildAt(0);
            if (firstChild == null) {
                return false;
            } else {
                // A negative top means the first row is partly scrolled off above.
                return firstChild.getTop() < 0;
            }
        }
    }

    public void moveNextPage() {
        int iCount = m_wCountInPage;
        int itotalCount = getAdapter().getCount() - 1;
        // Example with page 5 and 20 rows: last visible 4 gives 9, kept since 9 < 10; last visible
        // 9 gives 14, which is >= 10, so 13; anything past 19 is clamped to 19.
        int moveToValue = getLastVisiblePosition() + iCount;

        if (moveToValue > itotalCount) {
            moveToValue = itotalCount;
        } else {
            if (moveToValue >= m_wCountInPage * 2) {
                moveToValue--;
            }
        }

        int moveLength = Math.abs(moveToValue - getLastVisiblePosition());
        // A one-row move jumps via setSelection. Longer moves animate with smoothScrollToPosition,
        // which needs API level 8; below that nothing moves.
        if (moveLength == 1) {
            scroll(moveToValue);
        } else if (Build.VERSION.SDK_INT >= 8) {
            smoothScrollToPosition(moveToValue);
        }
    }

    public void movePreviousPage() {
        int iCount = getFirstVisiblePosition();
        // Example with page 5: first visible 12 gives 7, then 8; first visible 3 gives 0.
        int moveToValue = iCount - m_wCountInPage;

        if (moveToValue <= 0) {
            moveToValue = 0;
        } else {
            moveToValue++;
        }

        // A target exactly one page above the last visible row jumps; other distances animate.
        if (Math.abs(getLastVisiblePosition() - moveToValue) == m_wCountInPage) {
            scroll(moveToValue);
        } else if (Build.VERSION.SDK_INT >= 8) {
            smoothScrollToPosition(moveToValue);
        }
    }

    public void setControlListener(ScrollControlListener listener) {
        m_oListener = listener;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        count_in_page = visibleItemCount;
        m_bIsScroll = true;

        if (null != m_oListener) {
            // Position is first index times row height minus the first child's top. Example: row
            // 60, first 3, top -20 gives 200. Total is count times row height; dividers are not
            // counted.
            int position = firstVisibleItem * getListCellViewHeight();

            int height = totalItemCount * getListCellViewHeight();
            View childViewTop = getChildAt(0);
            if (childViewTop != null) {
                position -= childViewTop.getTop();
            }
            m_oListener.update(position, getHeight(), height);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        m_oScrollState = scrollState;
    }

    public void scroll(final int position) {
        // setSelection jumps without animation; m_bIsScroll is cleared afterwards, though a later
        // onScroll sets it again.
        this.setSelection(position);
        m_bIsScroll = false;
    }

    public boolean getIsScroll() {
        return m_bIsScroll;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        measureListCellViewHeight(adapter);
    }

    private void measureListCellViewHeight(ListAdapter adapter) {
        if (null == adapter) {
            return;
        }

        // Builds row 0 with this list as parent. Missing layout params default to full width and
        // wrapped height.
        View view = adapter.getView(0, null, this);
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
        if (null == params) {
            params = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0);
            view.setLayoutParams(params);
        }

        int height;
        // Before layout the width is 0, so screen width stands in, letting wrapped text measure to
        // a realistic height.
        int parentWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int widthSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                getPaddingLeft() + getPaddingRight(), params.width);
        // A fixed row height is measured exactly; otherwise UNSPECIFIED lets the row take its
        // natural height.
        if (params.height > 0) {
            height = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, height);
        height = view.getMeasuredHeight();
        mListCellViewHeight = height;
    }

    private int getListCellViewHeight() {
        return mListCellViewHeight;
    }

    /**
     * Overrides the measured height, which onScroll then uses for every row.
     */
    public void setListCellViewHeight(int height) {
        mListCellViewHeight = height;
    }
}
