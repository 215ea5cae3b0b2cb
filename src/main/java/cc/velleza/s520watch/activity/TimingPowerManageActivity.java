/*
 * Shows the watch's power-on and power-off times in two 24-hour pickers, filled from the config
 * passed in the intent or from defaults. On save it posts both times, with the current power
 * state, to the server, and closes once the server reports success.
 */
package cc.velleza.s520watch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TimePicker;

import cc.velleza.s520watch.R;
import cc.velleza.s520watch.config.Api;
import cc.velleza.s520watch.config.ApiAction;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.entity.ReturnValue;
import cc.velleza.s520watch.entity.SHX520Device_Config;
import cc.velleza.s520watch.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 定时开关机：显示并修改手表的开机、关机时间，保存后回到设置界面
 */
public class TimingPowerManageActivity extends BaseActivity {
	TimePicker powerOnPicker;
	TimePicker powerOffPicker;
	/** 设置界面传来的手表设置 */
	SHX520Device_Config config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timing_power);
		// Null when the caller sent no "config" extra; the pickers then show the defaults, and
		// saving only shows a hint.
		config = (SHX520Device_Config) getIntent().getSerializableExtra("config");
		// 没有的时间同睡眠开关：开机 6:00，关机 11:30
		powerOnPicker = setupPicker(R.id.power_on_time, config == null ? null : config.getPowerOnTime(), 6, 0);
		powerOffPicker = setupPicker(R.id.power_off_time, config == null ? null : config.getPowerOffTime(), 11, 30);
		findViewById(R.id.btn_save_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveTimes();
			}
		});
	}

	/** time 为 "07:45" 形式 */
	private TimePicker setupPicker(int id, String time, int hour, int minute) {
		TimePicker picker = (TimePicker) findViewById(id);
		picker.setIs24HourView(true);
		if (!TextUtils.isEmpty(time)) {
			// "07:45" splits into "07" and "45", giving hour 7 and minute 45. Text without a
			// colon, or with non-numeric parts, throws.
			String[] parts = time.split(":");
			hour = Integer.valueOf(parts[0].trim());
			minute = Integer.valueOf(parts[1].trim());
		}
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		return picker;
	}

	private void saveTimes() {
		// 同睡眠开关：没有设置时只提示
		if (config == null) {
			ToastUtil.showResource(context, R.string.hint_device_config_nodata);
			return;
		}
		final Map map = new HashMap();
		map.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
		// The power state is sent back unchanged; only the four time values come from the pickers.
		map.put("flag", config.getPowerState());
		map.put("OpenHour", powerOnPicker.getCurrentHour());
		map.put("OpenMin", powerOnPicker.getCurrentMinute());
		map.put("CloseHour", powerOffPicker.getCurrentHour());
		map.put("CloseMin", powerOffPicker.getCurrentMinute());
		apiConnector.execute(Api.SHX520SetSleepTime, new ApiAction() {
			@Override
			public Object request(int api) {
				return apiClient.post(Api.getApi(api), map, String.class, context);
			}

			@Override
			public void response(ReturnValue rv) {
				// On failure nothing happens here, so the screen stays open for another try.
				if (rv.isSuccess) {
					ToastUtil.show(context, rv.result.toString());
					finish();
				}
			}
		}, null);
	}
}
