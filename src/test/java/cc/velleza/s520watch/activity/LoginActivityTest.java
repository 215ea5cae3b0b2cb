/*
 * Drives LoginActivity: filling the fields from saved accounts or a "Code" extra, the checks
 * before login, the login chain to MainActivity, automatic login, the remember and auto-login
 * boxes, the account drop-down and the server list. Saved accounts live in two places: the
 * SimpleUserInfoList JSON in the systemSet preferences and the AccountHistory table.
 */
package cc.velleza.s520watch.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import cc.velleza.s520watch.AppTestSupport;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.util.AccountHistory;
import cc.velleza.s520watch.util.DbConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

	private LoginActivity open(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private void saveAccounts(String json, boolean autoLogin) {
		// commit writes at once, so the activity built next reads these values.
		app.getSharedPreferences("systemSet", 0).edit().putString("SimpleUserInfoList", json)
				.putBoolean("isAutoLogin", autoLogin).commit();
	}

	private LoginActivity logIn(String name, String password) {
		LoginActivity activity = open(new Intent());
		activity.accountEdit.setText(name);
		activity.passwordEdit.setText(password);
		activity.loginButton.performClick();
		return activity;
	}

	private Intent nextStarted(LoginActivity activity) {
		// peek waits without consuming, and get then pops the intent.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void openFillsTheSavedAccountOrTheCodeWithTheFirstRunPassword() {
		saveAccounts("[{\"LoginName\":\"parent\",\"PassWord\":\"654321\"}]", false);
		LoginActivity saved = open(new Intent());
		assertEquals("parent", saved.accountEdit.getText().toString());
		assertEquals("654321", saved.passwordEdit.getText().toString());
		// A saved account fills both fields and checks remember.
		assertTrue(saved.rememberCheck.isChecked());

		app.getSharedPreferences("systemSet", 0).edit().clear().commit();
		// With no saved account, the Code extra fills the name and the password is 123456.
		LoginActivity firstRun = open(new Intent().putExtra("Code", "kid"));
		assertEquals("kid", firstRun.accountEdit.getText().toString());
		assertEquals("123456", firstRun.passwordEdit.getText().toString());
	}

	@Test
	public void editingTheNameClearsThePasswordButAHistoryPickFillsBoth() {
		saveAccounts("[{\"LoginName\":\"mama\",\"PassWord\":\"654321\"}]", false);
		LoginActivity activity = open(new Intent());
		assertEquals("654321", activity.passwordEdit.getText().toString());
		// Changing the name by hand empties the password.
		activity.accountEdit.setText("parent");
		assertEquals("", activity.passwordEdit.getText().toString());

		// Stored in the table that the drop-down reads.
		new AccountHistory(app, DbConstants.DATABASE_NAME, null, DbConstants.DATABASE_VERSION, 3)
				.saveAccount("mama", "654321", 1);
		activity.findViewById(2131558527).performClick();
		ListView list = (ListView) activity.accountPopup.getContentView();
		activity.accountAdapter.getView(0, null, list).findViewById(2131558586).performClick();
		assertEquals("mama", activity.accountEdit.getText().toString());
		assertEquals("654321", activity.passwordEdit.getText().toString());
	}

	@Test
	public void loginLandsOnMainWithTheFirstDeviceAndSavesTheAccount() {
		LoginActivity activity = logIn("parent", "123456");
		// Login goes to MainActivity with the account's first device current, its serial saved in
		// config and the account added to history.
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertEquals("352000000000001", VellezaConfig.CurDevice.getSerialnumber());
		assertEquals("352000000000001", VellezaConfig.getFromConfig(app, "Serialnumber", String.class));
		assertEquals("parent", VellezaConfig.curUser.getLoginName());
		assertArrayEquals(new String[] { "parent" }, activity.accountHistory.getAccounts());
		// The device search is sent with an opt JSON holding the login name.
		assertTrue(server.lastParams.get("SearchDevices").get("opt").contains("\"LoginName\":\"parent\""));
	}

	@Test
	public void theMainThreadGoesOnWhileTheDeviceListIsAwaited() {
		LoginActivity activity = open(new Intent());
		loginAs("parent", "352000000000001");
		// Holding the server's lock stops it answering, so the device list cannot arrive yet.
		synchronized (server) { // the stand-in answers nothing while this is held
			long start = System.currentTimeMillis();
			activity.messageHandler.sendEmptyMessage(1);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// Handling the message must not block the main thread on the reply, so idling has to
			// return within 5 s.
			assertTrue(System.currentTimeMillis() - start < 5000);
		}
		// Once the lock is released the reply arrives and MainActivity starts.
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void loginRefusesEmptyFieldsAWrongPasswordAndAnAccountWithoutDevices() {
		logIn("", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		logIn("parent", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Empty fields are refused locally before any request.
		assertTrue(server.calls.isEmpty());

		LoginActivity wrong = logIn("parent", "000000");
		waitForToast("登录失败，请检查用户名和密码");
		assertNull(VellezaConfig.curUser);

		LoginActivity noDevice = logIn("nodevice", "123456");
		// An account with no device gets a toast and no next screen.
		waitForToast("\u5F53\u524D\u8D26\u53F7\u4E0B\u6CA1\u6709\u8BBE\u5907,\u8BF7\u6DFB\u52A0\u8BBE\u5907\u540E\u518D\u767B\u5F55");
		assertNull(shadowOf(noDevice).getNextStartedActivity());
		assertNull(shadowOf(wrong).getNextStartedActivity());
	}

	@Test
	public void savedAutoLoginLogsInBySelfUnlessTheSessionWasEnded() {
		saveAccounts("[{\"LoginName\":\"352000000000001\",\"PassWord\":\"123456\"}]", true);
		LoginActivity activity = open(new Intent());
		// Auto-login runs by itself. The call log must show Login, SaveAndroidToken, SetTimeZone
		// and GetMobileDevicAndLocation in that order, with other calls allowed between.
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertTrue(server.calls.toString(), server.calls.toString().matches(
				".*/Login, .*/SaveAndroidToken, .*/SetTimeZone, .*/GetMobileDevicAndLocation.*"));
		assertEquals("352000000000001", VellezaConfig.CurDevice.getSerialnumber());

		server.calls.clear();
		// loginDone marks an ended session, so opening the screen again makes no call.
		LoginActivity.loginDone = true;
		open(new Intent());
		assertTrue(server.calls.isEmpty());
	}

	@Test
	public void rememberAndAutoLoginBoxesStoreWhatTheySay() {
		LoginActivity activity = open(new Intent());
		activity.accountEdit.setText("parent");
		activity.passwordEdit.setText("123456");
		activity.rememberCheck.setChecked(true);
		// Checking remember writes the account list at once, and unchecking writes an empty list.
		assertTrue(((String) activity.getSetting("systemSet", "SimpleUserInfoList")).contains("\"parent\""));
		activity.rememberCheck.setChecked(false);
		assertEquals("[]", activity.getSetting("systemSet", "SimpleUserInfoList"));

		((CheckBox) activity.findViewById(2131558530)).setChecked(true);
		// The other box stores isAutoLogin as it is checked.
		assertEquals(true, activity.getSetting("systemSet", "isAutoLogin"));
		((CheckBox) activity.findViewById(2131558530)).setChecked(false);
		assertEquals(false, activity.getSetting("systemSet", "isAutoLogin"));
	}

	@Test
	public void accountDropDownListsFillsAndDeletes() {
		LoginActivity activity = open(new Intent());
		View dropdown = activity.findViewById(2131558527);
		dropdown.performClick();
		// An empty history gives a toast instead of a popup.
		assertEquals("没有保存的账号", ShadowToast.getTextOfLatestToast());

		AccountHistory history = new AccountHistory(app, DbConstants.DATABASE_NAME, null, DbConstants.DATABASE_VERSION, 3);
		history.saveAccount("kid", "", 0);
		history.saveAccount("parent", "123456", 1);
		dropdown.performClick();
		assertTrue(activity.accountPopup.isShowing());
		assertEquals(2, activity.accountAdapter.getCount());
		ListView list = (ListView) activity.accountPopup.getContentView();
		// Row 0 is parent, the latest save. Picking it fills both fields and checks remember,
		// because it was saved with 1.
		activity.accountAdapter.getView(0, null, list).findViewById(2131558586).performClick();
		assertEquals("parent", activity.accountEdit.getText().toString());
		assertEquals("123456", activity.passwordEdit.getText().toString());
		assertTrue(activity.rememberCheck.isChecked());

		dropdown.performClick();
		// Deleting row 1 removes kid from both the table and the adapter.
		activity.accountAdapter.getView(1, null, list).findViewById(2131558525).performClick();
		assertArrayEquals(new String[] { "parent" }, history.getAccounts());
		assertEquals(1, activity.accountAdapter.getCount());
	}

	@Test
	public void chosenServerGivesTheDomainAndKeyOfTheNextLogin() {
		LoginActivity activity = open(new Intent());
		ViewGroup root = (ViewGroup) activity.loginButton.getParent();
		// The server chooser is the last child of the login button's parent.
		View choose = root.getChildAt(root.getChildCount() - 1);
		// With a wrong key the list request is refused, and the latest dialog has to close.
		VellezaConfig.Server_Key = "wrong"; // the list is refused
		choose.performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		VellezaConfig.Server_Key = "S520SERVER";
		choose.performClick();
		waitFor(() -> activity.serverPopup != null);
		assertTrue(activity.serverPopup.isShowing());
		ListView list = (ListView) activity.serverPopup.getContentView().findViewById(2131558792);
		assertEquals(2, list.getAdapter().getCount());
		// Picking the second server sets both KEY and the domain.
		list.performItemClick(null, 1, 1);
		assertEquals("S520EU", VellezaConfig.KEY);
		assertTrue(VellezaConfig.S520WATCH_DOMAIN.endsWith("/eu/"));

		activity.accountEdit.setText("parent");
		activity.passwordEdit.setText("123456");
		activity.loginButton.performClick();
		waitFor(() -> server.calls.contains("/eu/Login_V2"));
		// The next login goes to the chosen server with its key.
		assertEquals("S520EU", server.lastParams.get("Login_V2").get("Key"));
	}
}
