/*
 * Drives DeviceActivity against the server with an online and an offline device of account
 * "parent". Each test logs in, opens the screen and waits for its background loads, then clicks
 * views and checks toasts, screen state and the server's stored device data, config or call log.
 * Toasts and dialogs are read through Robolectric shadows. refuseRequests is used to check what
 * the screen still requests after a call fails.
 */
package cc.velleza.s520watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.velleza.s520watch.AppTestSupport;
import cc.velleza.s520watch.R;
import cc.velleza.s520watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.service.PopMessageService;
import cc.velleza.s520watch.util.AccountHistory;
import cc.velleza.s520watch.util.DbConstants;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest extends AppTestSupport {
	/**
	 * Serials from the seed data: the online device has a config, and the offline one gets none.
	 */
	private static final String ONLINE = "352000000000001";
	private static final String OFFLINE = "352000000000002";

	/** Opens the screen for a device of "parent" and waits for both detail loads. */
	private DeviceActivity open(String serial) {
		// loginAs sets the current device that the screen then loads.
		loginAs("parent", serial);
		DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
		// The expiry date comes from the detail load and deviceConfig from the config load. For
		// the offline device deviceConfig stays null, so only the date is awaited.
		waitFor(() -> activity.outDatetimeView.getText().length() > 0
				&& (activity.deviceConfig != null || OFFLINE.equals(serial)));
		return activity;
	}

	private JsonObject config(String serial) {
		// This is the server's live object, so changes made here are what the next load returns.
		return server.device(serial).getAsJsonObject("SHX520Device_Config");
	}

	private void confirm() {
		// Presses OK on the most recent alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private String next(DeviceActivity activity) {
		// Pops the intent, so each call sees the next screen started after the previous one.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void sectionsFollowTheDeviceTypeAndOnlineState() {
		// For the online device the mode row and key lock are shown and the text-push and timing
		// rows hidden. Remote power is enabled, and name, version and expiry are filled from the
		// server.
		DeviceActivity online = open(ONLINE);
		assertEquals(View.VISIBLE, online.findViewById(R.id.rlt_device_mode).getVisibility());
		assertEquals(View.GONE, online.findViewById(R.id.text_push).getVisibility());
		assertEquals(View.GONE, online.findViewById(R.id.time_power).getVisibility());
		assertEquals(View.VISIBLE, online.keyLockSwitch.getVisibility());
		assertTrue(online.findViewById(R.id.power_on).isEnabled());
		assertEquals("小明", online.deviceNameButton.getText().toString());
		assertEquals("版本 1.0", ((TextView) online.findViewById(R.id.tv_newversion)).getText().toString());
		assertEquals("过保日期：2027-06-30", online.outDatetimeView.getText().toString());

		// For the offline device the text-push row is shown, the sleep switch hidden and remote
		// power disabled, and a toast says the device is offline.
		DeviceActivity offline = open(OFFLINE);
		assertEquals(View.VISIBLE, offline.findViewById(R.id.text_push).getVisibility());
		assertEquals(View.GONE, offline.powerSwitch.getVisibility());
		assertFalse(offline.findViewById(R.id.power_on).isEnabled());
		assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resumeShowsTheServerConfigOrClearsWithoutOne() {
		DeviceActivity activity = open(ONLINE);
		// Switch states and phone numbers come from the loaded config, and WorkMode is copied into
		// the config store as 1.
		assertTrue(activity.powerSwitch.isChecked());
		assertFalse(activity.keyLockSwitch.isChecked());
		assertEquals("13800000001", activity.buttonNo1Edit.getText().toString());
		assertEquals("13800000004", activity.listenNoEdit.getText().toString());
		assertEquals(Integer.valueOf(1), VellezaConfig.getFromConfig(app, "WorkMode", Integer.class));

		// Set silently so the reload has a value to clear.
		activity.keyLockSwitch.setSwitchStatus(true);
		VellezaConfig.CurDevice = null;
		loginAs("parent", OFFLINE);
		activity.loadDeviceDetail();
		// A load for a device without a config unchecks the switch and empties the numbers rather
		// than keeping the old values.
		waitFor(() -> !activity.keyLockSwitch.isChecked() && activity.sosNoEdit.getText().length() == 0);
		assertNull(activity.deviceConfig);
	}

	@Test
	public void keyLockSendsOnlyOnceAConfigIsLoadedAndShowsTheReply() {
		loginAs("parent", ONLINE);
		// The activity is only created, not resumed, so no config has been loaded yet.
		ActivityController<DeviceActivity> controller = Robolectric.buildActivity(DeviceActivity.class).create();
		DeviceActivity activity = controller.get();
		// A click before the config exists shows a toast and sends nothing.
		activity.keyLockSwitch.performClick();
		assertEquals("尚未取得设备设置", ShadowToast.getTextOfLatestToast());
		controller.start().resume();
		waitFor(() -> activity.deviceConfig != null);
		// Showing the loaded state through setSwitchStatus must not send a key lock request.
		assertFalse(server.calls.toString().contains("SHX520KeylockSet"));

		activity.keyLockSwitch.setSwitchStatus(false);
		// Unchecked and then clicked becomes checked, so KeyLockState 1 is sent.
		activity.keyLockSwitch.performClick();
		waitForToast("设置成功");
		assertEquals(1, config(ONLINE).get("KeyLockState").getAsInt());
		// After the set the screen reloads the detail, and the switch follows the reloaded state.
		waitFor(() -> activity.deviceConfig.getKeyLockState() == 1);
		assertTrue(activity.keyLockSwitch.isChecked());

		refuseRequests();
		activity.keyLockSwitch.performClick();
		// With requests refused, the click still ends in a detail reload request.
		waitFor(() -> server.calls.contains("/cn/gone/GetDeviceDetial"));
	}

	private String sentSleep() {
		// lastParams holds the parameters of the latest call for each action name.
		java.util.Map<String, String> sent = server.lastParams.get("SHX520SetSleepTime");
		return String.join(" ", sent.get("flag"), sent.get("OpenHour"), sent.get("OpenMin"), sent.get("CloseHour"),
				sent.get("CloseMin"));
	}

	@Test
	public void sleepSwitchSendsTheStoredTimesOrTheDefaults() {
		DeviceActivity activity = open(ONLINE);
		// The switch starts checked, so a click sends flag 0 with the stored 07:45 and 21:30.
		activity.powerSwitch.performClick();
		waitForToast("设置成功");
		assertEquals("0 7 45 21 30", sentSleep());
		waitFor(() -> activity.deviceConfig.getPowerState() == 0);
		assertFalse(activity.powerSwitch.isChecked());

		config(ONLINE).remove("PowerOnTime");
		config(ONLINE).remove("PowerOffTime");
		// The times are removed on the server before this reload, so the screen sees none.
		activity.loadDeviceDetail();
		waitFor(() -> activity.deviceConfig.getPowerOnTime() == null);
		// Clears the earlier success toast so waitForToast waits for the new one.
		ShadowToast.reset();
		activity.powerSwitch.performClick();
		waitForToast("设置成功");
		// The switch is now unchecked, so flag 1 goes with the defaults 06:00 and 11:30, and the
		// server keeps 06:00.
		assertEquals("1 6 0 11 30", sentSleep());
		assertEquals("06:00", config(ONLINE).get("PowerOnTime").getAsString());

		refuseRequests();
		activity.powerSwitch.performClick();
		// A failed set is still followed by a detail reload.
		waitFor(() -> server.calls.contains("/cn/gone/GetDeviceDetial"));
	}

	@Test
	public void remotePowerSendsZeroOrOneOnlyWhenOnline() {
		DeviceActivity online = open(ONLINE);
		// power_on sends RemotePower 0 and power_off sends 1.
		online.findViewById(R.id.power_on).performClick();
		waitForToast("指令已发送");
		assertEquals(0, server.device(ONLINE).get("RemotePower").getAsInt());
		// Reset so the second wait does not match the first toast.
		ShadowToast.reset();
		online.findViewById(R.id.power_off).performClick();
		waitForToast("指令已发送");
		assertEquals(1, server.device(ONLINE).get("RemotePower").getAsInt());
		refuseRequests();
		online.findViewById(R.id.power_on).performClick();
		waitFor(() -> server.calls.contains("/cn/gone/SHX520RemotePowerSet"));
		// The domain is restored because open below logs in again.
		VellezaConfig.S520WATCH_DOMAIN = server.url();

		DeviceActivity offline = open(OFFLINE);
		ShadowToast.reset();
		offline.findViewById(R.id.power_on).performClick();
		// The offline check comes before any request, so the toast is already there and the server
		// never gets RemotePower.
		assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
		assertFalse(server.device(OFFLINE).has("RemotePower"));
	}

	@Test
	public void phonePanelOpensAndSavesTheNumbers() {
		DeviceActivity activity = open(ONLINE);
		View panel = activity.findViewById(R.id.rlMore);
		// The phone panel starts hidden, and the toggle shows it.
		assertEquals(View.GONE, panel.getVisibility());
		activity.findViewById(R.id.toggle_btn).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		activity.sosNoEdit.setText("110");
		activity.findViewById(R.id.btn_save_phone).performClick();
		waitForToast("设置成功");
		// Saving sends every number: the edited SOS number and the unchanged ButtonNo1.
		assertEquals("110", config(ONLINE).get("SOSNo").getAsString());
		assertEquals("13800000001", config(ONLINE).get("ButtonNo1").getAsString());
		// The config is reloaded after the save.
		waitFor(() -> "110".equals(activity.deviceConfig.getSOSNo()));
	}

	@Test
	public void renameShowsAtOnceAndReachesTheServer() {
		DeviceActivity activity = open(ONLINE);
		activity.deviceNameButton.performClick();
		assertTrue(activity.renamePopup.isShowing());
		activity.renameEdit.setText("小刚");
		activity.renameView.findViewById(R.id.renameOkButton).performClick();
		// The new name shows and the popup closes before the server answers; the server's
		// DeviecName field is awaited afterwards.
		assertEquals("小刚", activity.deviceNameButton.getText().toString());
		assertFalse(activity.renamePopup.isShowing());
		waitFor(() -> "小刚".equals(server.device(ONLINE).get("DeviecName").getAsString()));
	}

	@Test
	public void passwordChangeRefusesEmptyOrWrongAndUpdatesEveryStore() {
		DeviceActivity activity = open(ONLINE);
		// The saved list puts another account first, to check that only parent's entry changes and
		// that the order stays.
		activity.putSetting("systemSet", "SimpleUserInfoList",
				"[{\"LoginName\":\"kid\",\"PassWord\":\"1\"},{\"LoginName\":\"parent\",\"PassWord\":\"123456\"}]");
		activity.findViewById(R.id.toast_layout).performClick();
		EditText oldPassword = (EditText) activity.renameView.findViewById(R.id.oldpwd_et);
		EditText newPassword = (EditText) activity.renameView.findViewById(R.id.newpwd_et);
		View ok = activity.renameView.findViewById(R.id.renameOkButton);
		// With both fields empty, the new-password check answers first.
		ok.performClick();
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		oldPassword.setText("000000");
		newPassword.setText("abcdef");
		ok.performClick();
		// The old password is checked against the current user's 123456 before any request, so no
		// UpdatePassword call is made.
		assertEquals("旧密码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(server.calls.toString().contains("UpdatePassword"));

		oldPassword.setText("123456");
		ok.performClick();
		// The popup closing marks the end of the update.
		waitFor(() -> !activity.changePwdPopup.isShowing());
		assertEquals("abcdef", server.user("parent").get("PassWord").getAsString());
		// The server, the saved list, the current user and the account table all hold the new
		// password.
		assertEquals("[{\"LoginName\":\"kid\",\"PassWord\":\"1\"},{\"LoginName\":\"parent\",\"PassWord\":\"abcdef\"}]",
				activity.getSetting("systemSet", "SimpleUserInfoList"));
		assertEquals("abcdef", VellezaConfig.curUser.getPassWord());
		assertEquals("abcdef", new AccountHistory(app, DbConstants.DATABASE_NAME, null,
				DbConstants.DATABASE_VERSION, 3).getPassword("parent"));
	}

	@Test
	public void passwordChangeWithNoSavedAccountListClosesThePopup() {
		// Without SimpleUserInfoList the change still goes through and the popup closes.
		DeviceActivity activity = open(ONLINE);
		activity.findViewById(R.id.toast_layout).performClick();
		((EditText) activity.renameView.findViewById(R.id.oldpwd_et)).setText("123456");
		((EditText) activity.renameView.findViewById(R.id.newpwd_et)).setText("abcdef");
		activity.renameView.findViewById(R.id.renameOkButton).performClick();
		waitFor(() -> !activity.changePwdPopup.isShowing());
		assertEquals("abcdef", server.user("parent").get("PassWord").getAsString());
	}

	@Test
	public void timingPowerScreenShowsTheConfigTimesAndSavesNewOnes() {
		DeviceActivity activity = open(ONLINE);
		activity.findViewById(R.id.time_power).performClick();
		// Starts the timing screen from the intent DeviceActivity sent, which carries the config.
		TimingPowerManageActivity timing = Robolectric.buildActivity(TimingPowerManageActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// 21 comes from the config's 21:30 off time.
		assertEquals(Integer.valueOf(21), timing.powerOffPicker.getCurrentHour());
		timing.powerOnPicker.setCurrentHour(6);
		timing.powerOnPicker.setCurrentMinute(15);
		// Only the off hour changes, so its minutes stay 30 and give 22:30.
		timing.powerOffPicker.setCurrentHour(22);
		timing.findViewById(R.id.btn_save_time).performClick();
		waitForToast("设置成功");
		// Saving sends both times and turns the power state on, then the screen closes.
		assertEquals("06:15 22:30 1", config(ONLINE).get("PowerOnTime").getAsString() + " "
				+ config(ONLINE).get("PowerOffTime").getAsString() + " " + config(ONLINE).get("PowerState").getAsInt());
		assertTrue(timing.isFinishing());
	}

	@Test
	public void factoryResetAfterConfirmation() {
		DeviceActivity activity = open(ONLINE);
		activity.findViewById(R.id.rlt_logout).performClick();
		confirm();
		waitForToast("设置成功");
		// The reset leaves the device's config with no fields.
		assertEquals(0, config(ONLINE).size());
	}

	@Test
	public void logoutEndsTheSessionAndReturnsToLoginWithoutLoggingIn() {
		DeviceActivity activity = open(ONLINE);
		activity.findViewById(R.id.tvLogout).performClick();
		confirm();
		waitFor(() -> activity.isFinishing());
		// Logout ends every server session, clears the current user and sets loginDone, so
		// LoginActivity does not log in again by itself.
		assertTrue(server.sessions.isEmpty());
		assertNull(VellezaConfig.curUser);
		assertTrue(LoginActivity.loginDone);
		assertEquals(LoginActivity.class.getName(), next(activity));
	}

	@Test
	public void pushSwitchSetsAndCancelsTheAlarmThatStartsTheService() throws Exception {
		DeviceActivity activity = open(ONLINE);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
		ComponentName service = new ComponentName(app, PopMessageService.class);
		View pushSwitch = activity.findViewById(R.id.switch_pushmessage);
		// Turning push on sets a 12 s repeating alarm, enables PopMessageService and stores
		// isMessagePush.
		pushSwitch.performClick();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(12000L, alarm.getIntervalMs());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				app.getPackageManager().getComponentEnabledSetting(service));
		assertEquals(true, VellezaConfig.getFromConfig(app, "isMessagePush", Boolean.class));
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(XSKSystemBroadcastReceiver.ACTION_ALARM, fired.getAction());
		// Firing the alarm's PendingIntent and idling delivers the broadcast, whose receiver
		// starts PopMessageService.
		alarm.operation.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(PopMessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Turning push off cancels the alarm, disables the service and stores false.
		pushSwitch.performClick();
		assertNull(alarms.getNextScheduledAlarm());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				app.getPackageManager().getComponentEnabledSetting(service));
		assertEquals(false, VellezaConfig.getFromConfig(app, "isMessagePush", Boolean.class));
	}

	@Test
	public void otherRowsOpenTheirScreens() {
		DeviceActivity activity = open(ONLINE);
		// performClick works on a hidden row too.
		activity.findViewById(R.id.text_push).performClick();
		assertEquals(TextPushActivity.class.getName(), next(activity));
		activity.findViewById(R.id.time_power).performClick();
		Intent timing = shadowOf(activity).getNextStartedActivity();
		assertEquals(TimingPowerManageActivity.class.getName(), timing.getComponent().getClassName());
		// The timing screen gets the loaded config as a serializable extra.
		assertEquals("07:45", ((cc.velleza.s520watch.entity.SHX520Device_Config) timing.getSerializableExtra("config")).getPowerOnTime());
		activity.findViewById(R.id.rl_about).performClick();
		assertEquals(AboutActivity.class.getName(), next(activity));
		activity.findViewById(R.id.rl_feedback).performClick();
		assertEquals(FeedBackActivity.class.getName(), next(activity));
		assertEquals("意见反馈", Robolectric.buildActivity(FeedBackActivity.class).setup().get().getTitle());
		activity.findViewById(R.id.rlt_changpassword).performClick();
		// The change-password row only shows a refusal toast.
		assertEquals("禁止修改", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.onCreateOptionsMenu(new org.robolectric.fakes.RoboMenu(activity)));
		activity.findViewById(R.id.ibMore).performClick();
		// ibMore closes the screen.
		assertTrue(activity.isFinishing());
	}
}
