package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the pull-to-refresh library's layout (no registry serves that library). A pull
 * down while its content is at the top calls onRefresh, a pull up while it is at the bottom
 * calls onLoadMore; refreshFinish and loadmoreFinish end that refresh or load, after which the
 * next pull is taken.
 */
public class PullToRefreshLayout extends FrameLayout {
	private OnRefreshListener listener;
	private float downY;
	private boolean refreshing;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** The refresh has ended. */
	public void refreshFinish(int result) {
		// The result is ignored here, unlike the library's layout, which shows it as a succeeded
		// or failed state before hiding its header; loadmoreFinish likewise.
		refreshing = false;
	}

	/** The load has ended. */
	public void loadmoreFinish(int result) {
		refreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null && !refreshing) {
			float distance = event.getY() - downY;
			float minimum = 48 * getResources().getDisplayMetrics().density;
			View content = getChildAt(0);
			if (distance > minimum && !content.canScrollVertically(-1)) {
				refreshing = true;
				listener.onRefresh(this);
			} else if (distance < -minimum && !content.canScrollVertically(1)) {
				refreshing = true;
				listener.onLoadMore(this);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/** Called on a pull down (onRefresh) and on a pull up (onLoadMore). */
	public interface OnRefreshListener {

		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
