package com.jingchen.pulltorefresh;

/**
 * Stand-in for the pull-to-refresh library's listener (no registry serves that library):
 * a is called on a pull down, b on a pull up.
 */
public interface l {

	void a(PullToRefreshLayout pullToRefreshLayout);

	void b(PullToRefreshLayout pullToRefreshLayout);
}
