/*
 * Wraps an inflated layout holding up and down buttons and a scroll bar, and drives paging of a
 * bound ScrollListener. bindView registers this object as the listener's control listener, so the
 * listener can call back into update(int, int, int) with its position. Button clicks go the other
 * way: they ask the listener to change page and then refresh which buttons are enabled. The scroll
 * box area is shown only in landscape and only while the bar is enabled, and it is re-evaluated
 * whenever the bar's enabled state flips.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.alridor.smartGBOOK.navi.R;

public class ScrollTool extends LinearLayout
                        implements ScrollControlListener {

    private Button              m_oUpButton     = null;
    private Button              m_oDownButton   = null;
    private ScrollBar           m_oBar          = null;
    private ScrollListener      m_oListener     = null;

    public ScrollTool(Context context) {
        super(context);

        this.setGravity(Gravity.CENTER_HORIZONTAL);

        // Inflate scroll tool layout from file
        LinearLayout scrollView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.scroll_toolex, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the inflated child.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);

        // Locate button with id btn_up
        m_oUpButton = (Button) scrollView.findViewById(R.id.btn_up);
        // The up button starts disabled, while the down button keeps its layout state until the
        // first update.
        m_oUpButton.setEnabled(false);
        m_oUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickUp();
            }
        });

        // Locate button with id btn_down
        m_oDownButton = (Button) scrollView.findViewById(R.id.btn_down);

        m_oDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickDown();
            }
        });

        // Locate scroll bar with id scrollBar
        m_oBar = (ScrollBar) scrollView.findViewById(R.id.scrollBar);

        // Add scroll tool view to linear layout
        this.addView(scrollView, params);
    }

    /**
     * A null listener is stored as well, which turns clickUp, clickDown and both update methods
     * into no-ops.
     */
    public void bindView(ScrollListener listener) {
        m_oListener = listener;
        if (m_oListener != null) {
            m_oListener.setControlListener(this);
        }
    }

    public void clickUp() {
        if (m_oListener != null) {
            m_oListener.movePreviousPage();
            update();
        }
    }

    public void clickDown() {
        if (m_oListener != null) {
            m_oListener.moveNextPage();
            update();
        }
    }

    /**
     * setPressed(false) clears the pressed look left by the click that led here.
     */
    private void update() {
        if (m_oListener != null) {
            m_oDownButton.setEnabled(m_oListener.isHasNextPage());
            m_oDownButton.setPressed(false);
            m_oUpButton.setEnabled(m_oListener.isHasPreviousPage());
            m_oUpButton.setPressed(false);
        }
    }

    @Override
    public void update(int current, int offset, int pagesize) {
        if (m_oListener != null) {
            // The last argument is true when the listener reports no next page, that is, when the
            // view is at its end.
            m_oBar.update(current, offset, pagesize, !m_oListener.isHasNextPage());
            m_oDownButton.setEnabled(m_oListener.isHasNextPage());
            m_oUpButton.setEnabled(m_oListener.isHasPreviousPage());

            // The previous state is captured first so box visibility is recomputed only on a real
            // change; for example, when the listener reports neither a next nor a previous page,
            // the bar is disabled and the box is hidden in landscape.
            boolean oldbarShowValue = m_oBar.isEnabled();
            m_oBar.setEnabled(m_oListener.isHasNextPage() || m_oListener.isHasPreviousPage());
            if (oldbarShowValue != m_oBar.isEnabled()) {
                // bar enabled state changed, update the scroll box
                Context context = getContext();
                if (context != null) {
                    updateScrollBox(context);
                }
            }
        }
    }

    public void updateScrollBox(Context context) {
        Configuration config = context.getResources().getConfiguration();
        LinearLayout scrollBoxLayout = (LinearLayout)findViewById(R.id.scrollbox_layout);
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A null bar is treated like an enabled one and keeps the box visible; INVISIBLE still
            // reserves the box's space.
            if ((m_oBar != null) && (!m_oBar.isEnabled())) scrollBoxLayout.setVisibility(View.INVISIBLE);
            else  scrollBoxLayout.setVisibility(View.VISIBLE);
        } else {
            scrollBoxLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts only in landscape, since updateScrollBox already hides the box in portrait; a later
     * change in the bar's state can show it again.
     */
    public void forceScrollBoxDisable(Context context) {
        Configuration config = context.getResources().getConfiguration();
        LinearLayout scrollBoxLayout = (LinearLayout)findViewById(R.id.scrollbox_layout);
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scrollBoxLayout.setVisibility(View.INVISIBLE);
        }
    }
}
