package com.jingchen.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Stand-in for the pull-to-refresh library's expandable list: the content that
 * PullToRefreshLayout pulls, which asks it whether it is at its top or bottom.
 */
public class PullableExpandableListView extends ExpandableListView {

	/**
	 * Unlike the library's list, this one has no canPullDown or canPullUp; the layout asks
	 * canScrollVertically instead.
	 */
	public PullableExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
