/*
 * Date-picking page whose whole view is a single DatePicker built after the base setup.
 */
package cc.velleza.s520watch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

/**
 * 考勤日期选择
 */
public class SchoolCheckTimeFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs first so that activity is set before the picker needs it as its context.
		prepareCreateView();
		rootView = new DatePicker(activity);
		return rootView;
	}
}
