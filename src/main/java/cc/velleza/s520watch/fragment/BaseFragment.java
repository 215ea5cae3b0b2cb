/*
 * Base for pages. Before creating its view, a page calls prepareCreateView, which captures the
 * host activity and the request helpers and passes the host's title header to setupTitleBar.
 */
package cc.velleza.s520watch.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cc.velleza.s520watch.R;
import cc.velleza.s520watch.util.ApiClient;
import cc.velleza.s520watch.util.ApiConnector;

/**
 * 页面基类：宿主界面、请求工具与宿主的标题栏
 */
public class BaseFragment extends Fragment {
	protected FragmentActivity activity;
	protected View rootView;
	/** 打开本页面的页面 */
	protected Class<?> hostClass;
	protected ApiConnector requester;
	protected ApiClient httpClient;

	public void setHostClass(Class<?> hostClass) {
		this.hostClass = hostClass;
	}

	/** 创建视图前调用 */
	protected void prepareCreateView() {
		// getActivity is null until the page is attached, so this must run from onCreateView or
		// later.
		activity = getActivity();
		requester = ApiConnector.getInstance(activity);
		httpClient = ApiClient.getInstance();
		setupTitleBar(activity.findViewById(R.id.title_header));
	}

	/** 设置宿主的标题栏，需要的页面覆盖 */
	public void setupTitleBar(View headerView) {
	}
}
