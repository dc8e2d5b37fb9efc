// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry serves:
// a small replacement written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout of a header and a scrolling view. Dragging down while the view is at its top
 * shows the header; letting go after pulling past the header's height starts a refresh
 * (the header then reads "Loading..." and the listener is called) until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Called when the user has pulled far enough and let go. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	static final String TEXT_PULL = "Pull to refresh";
	static final String TEXT_RELEASE = "Release to refresh";
	static final String TEXT_REFRESHING = "Loading...";

	private final T mRefreshableView;
	private final LinearLayout mHeader;
	private final ImageView mHeaderImage;
	private final TextView mHeaderText;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (56 * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderImage = new ImageView(context);
		mHeaderText = new TextView(context);
		mHeaderText.setText(TEXT_PULL);
		mHeader.addView(mHeaderImage);
		mHeader.addView(mHeaderText);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Creates the scrolling view this layout wraps. */
	protected abstract T createRefreshableView(Context context);

	/** True when the wrapped view shows its first row at the very top. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLoadingDrawable(Drawable drawable) {
				mHeaderImage.setImageDrawable(drawable);
				mHeaderImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
			}
		};
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Ends the refresh: the header is hidden again. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderText.setText(TEXT_PULL);
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) mHeader.getLayoutParams();
		params.height = height;
		mHeader.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && isReadyForPull() && event.getY() - mDownY > mTouchSlop) {
				mBeingDragged = true;
			}
			break;
		default:
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		int pulled = (int) Math.max(0, (event.getY() - mDownY) / 2);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			mBeingDragged = true;
			mHeaderText.setText(pulled >= mHeaderHeight ? TEXT_RELEASE : TEXT_PULL);
			setHeaderHeight(pulled);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mBeingDragged) {
				return false;
			}
			mBeingDragged = false;
			if (pulled >= mHeaderHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				mHeaderText.setText(TEXT_REFRESHING);
				setHeaderHeight(mHeaderHeight);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			} else {
				setHeaderHeight(0);
			}
			return true;
		default:
			return false;
		}
	}
}
