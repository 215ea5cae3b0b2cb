/*
 * Main screen: puts the school attendance page into the fragment container on first creation, and
 * opens the device screen from the settings button.
 */
package cc.velleza.s520watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.velleza.s520watch.R;
import cc.velleza.s520watch.fragment.SchoolCheckFragment;

/**
 * 主界面：标题栏下显示各页面，默认为学校考勤
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// On recreation the fragment manager restores the existing page, so adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new SchoolCheckFragment()).commit();
		}
		// 设备设置
		findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(new Intent(context, DeviceActivity.class));
			}
		});
	}
}
