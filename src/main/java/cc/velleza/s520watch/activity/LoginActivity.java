/*
 * Drives the login screen: initViews restores saved accounts and may log in at once, the form
 * listeners are wired, and V1 or V2 login requests go through apiConnector. The callback classes
 * share its package-private fields, such as loginName, password, currentUser, deviceList and
 * serverList. They report back through messageHandler with what codes 0, 1 and 3. Saved users live
 * as a JSON list in the systemSet setting SimpleUserInfoList, most recent first, while the popup's
 * account names and remember states come from AccountHistory.
 */
package cc.velleza.s520watch.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.velleza.s520watch.R;
import cc.velleza.s520watch.adapter.ServerListAdapter;
import cc.velleza.s520watch.config.Api;
import cc.velleza.s520watch.config.VellezaApplication;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.util.AccountHistory;
import cc.velleza.s520watch.util.DbConstants;
import cc.velleza.s520watch.entity.MobileDevicAndLocation;
import cc.velleza.s520watch.entity.ServerListEntity;
import cc.velleza.s520watch.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
	// 为true时不执行自动登录
	public static boolean loginDone = false;
	TextView loginButton;
	// 用户名输入框
	EditText accountEdit;
	// 密码输入框
	EditText passwordEdit;
	// 用户名历史
	private ImageView dropdownButton;
	/**
	 * Rebuilt by showAccountMenu, then shown or dismissed by the dropdown and row click handlers.
	 */
	PopupWindow accountPopup;
	// 保存历史账号
	CheckBox rememberCheck;
	// 账号列表项数据
	private HashMap<String, Object> nameItem;
	// 自动登录标识
	private CheckBox autoLoginCheck;

	/**
	 * Backed by accountItems; the delete handler edits both and notifies the adapter.
	 */
	LoginActivity$Login_Adapter accountAdapter;
	List<HashMap<String, Object>> accountItems;
	AccountHistory accountHistory;
	/**
	 * Built in loginV2 and saved as the Token setting after a V2 login succeeds.
	 */
	String deviceToken;
	User currentUser;
	MobileDevicAndLocation curDevice;
	String loginName = null;
	String password = null;
	/**
	 * Ordered most recent first; saveUser drops entries with the same login name and then inserts
	 * the user at the front.
	 */
	List<User> savedUsers = new ArrayList<User>();
	boolean autoLogin = false;

	private List<HashMap<String, Object>> itemMaps = new ArrayList<HashMap<String, Object>>();
	/**
	 * Set by the device-list thread and read by the handler after join; null means the search
	 * failed.
	 */
	List<MobileDevicAndLocation> deviceList = null;

	List<ServerListEntity> serverList = null;
	PopupWindow serverPopup;

	protected void initViews() {
		// Backs the account popup and the remember states; it is closed in onStop.
		accountHistory = new AccountHistory(context, DbConstants.DATABASE_NAME, null,
				DbConstants.DATABASE_VERSION, 3);
		loginButton = (TextView) findViewById(R.id.login_button);
		accountEdit = (EditText) findViewById(R.id.login_account);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		dropdownButton = (ImageView) findViewById(R.id.login_dropdown);
		loginButton.setText(R.string.login);
		rememberCheck = (CheckBox) findViewById(R.id.login_remember);
		autoLoginCheck = (CheckBox) findViewById(R.id.login_auto);
		// The optional Code extra preselects an account; this local shadows the loginName field,
		// which is set later from currentUser.
		String loginName = (String) getIntent().getCharSequenceExtra("Code");
		if (hasSetting("systemSet", "SimpleUserInfoList")) {
			String rawJson = (String) getSetting("systemSet", "SimpleUserInfoList");
			try {
				// A malformed stored list keeps the users parsed before the error.
				JSONArray ja = new JSONArray(rawJson);
				for (int i = 0; i < ja.length(); i++) {
					User user = User.parseSimpleUserInfo(ja.getJSONObject(i));
					savedUsers.add(user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (loginName != null) {
				// If several saved entries share the name, the last match wins; an unknown name
				// gets a new user with an empty password.
				for (User u1 : savedUsers) {
					if (loginName.equals(u1.getLoginName())) {
						currentUser = u1;
					}
				}
				if (currentUser == null) {
					currentUser = new User();
					currentUser.setLoginName(loginName);
					currentUser.setPassWord("");
				}
			} else {
				// Without a Code extra, the most recently saved user is shown.
				currentUser = savedUsers.isEmpty() ? null : savedUsers.get(0);
			}
			if (currentUser != null) {
				this.loginName = currentUser.getLoginName();
				password = currentUser.getPassWord();
				// Saving moves the chosen user to the front, so the next start preselects it
				// again.
				saveUser(currentUser);
				accountEdit.setText(this.loginName);
				passwordEdit.setText(password);
				// 判断是否有自动登录设置
				if (hasSetting("systemSet", "isAutoLogin")) {
					// Auto login runs only when the stored flag is true and loginDone is false;
					// otherwise the flag is reset to false, so a skipped auto login also turns it
					// off for later starts.
					if (!loginDone && (Boolean) getSetting("systemSet", "isAutoLogin")) {
						autoLogin = true;
						autoLoginCheck.setChecked(autoLogin);
						// Auto login uses V1, so success goes through message 0 straight to the
						// current-device fetch.
						loginV1();// 自动登录
					} else {
						autoLogin = false;
						putSetting("systemSet", "isAutoLogin", false);
					}
				}
				// This runs before setListeners, so LoginActivity$3 does not fire and nothing is
				// re-saved.
				rememberCheck.setChecked(true);
			}
		} else {
			if (loginName != null) {
				currentUser = new User();
				currentUser.setLoginName(loginName);
				// 程序第一次运行的时候，密码默认
				Boolean isFirst = VellezaConfig.getFromConfig(context,
						"isFirstRunApplication", Boolean.class);
				// Only on the first app run is the password prefilled with a fixed default.
				if (isFirst != null && isFirst == true) {
					currentUser.setPassWord("123456");
					passwordEdit.setText("123456");
				}
				accountEdit.setText(loginName);
			}
		}
	}

	/**
	 * Static bridge that lets the listener classes call the private saveUser.
	 */
	static void doSaveUser(LoginActivity activity, User user) {
		activity.saveUser(user);
	}

	/**
	 * Moves user to the front of savedUsers and rewrites the whole SimpleUserInfoList setting; for
	 * example, saving b into [a, b] gives [b, a].
	 */
	private void saveUser(User user) {
		// 删除重复元素
		for (int i = 0; i < savedUsers.size(); i++) {
			User u1 = savedUsers.get(i);
			if (u1.getLoginName().equals(user.getLoginName())) {
				savedUsers.remove(u1);
			}
		}
		savedUsers.add(0, user);
		JSONArray ja = new JSONArray();
		for (User u : savedUsers) {
			ja.put(User.generateSimpleUserInfoWithJson(u.getLoginName(),
					u.getPassWord()));
		}
		putSetting("systemSet", "SimpleUserInfoList", ja.toString());
	}

	/**
	 * Called after initViews, so the field and checkbox values set there do not trigger these
	 * listeners.
	 */
	protected void setListeners() {
		accountEdit.addTextChangedListener(new LoginActivity$2(this));
		rememberCheck.setOnCheckedChangeListener(new LoginActivity$3(this));
		autoLoginCheck.setOnCheckedChangeListener(new LoginActivity$4(this));
		loginButton.setOnClickListener(new LoginActivity$5(this));
		dropdownButton.setOnClickListener(new LoginActivity$6(this));
	}

	/**
	 * V1 login, used by auto login; its response sends message 0 to the handler.
	 */
	public void loginV1() {
		// Stored cookies are cleared before every attempt, including attempts stopped by
		// validation.
		VellezaConfig.putInConfig(context, "cookies", null);
		if (loginName == null || loginName.trim().isEmpty()) {
			showTip(false, R.string.name_empty);
			return;
		}
		if (password == null || password.trim().isEmpty()) {
			showTip(false, R.string.password_empty);
			return;
		}

		final Map params = new HashMap();
		params.put("LoginName", loginName);
		params.put("PassWord", password);
		params.put("Key", VellezaConfig.KEY);

		// Without network no request is sent, yet the remember step below still runs.
		if (isNetworkAvailable()) {
			showLoading(R.string.logging_in);
			apiConnector.execute(Api.Login, new LoginActivity$7(this, params), null);// 登陆请求
		}
		// This save does not depend on the login result.
		if (rememberCheck.isChecked()) {
			if (currentUser == null) {
				currentUser = new User();
			}
			currentUser.setLoginName(loginName);
			currentUser.setPassWord(password);
			saveUser(currentUser);
		}
	}

	// 登录请求2.0
	public void loginV2() {
		VellezaConfig.putInConfig(context, "cookies", null);
		if (loginName == null || loginName.trim().isEmpty()) {
			showTip(false, R.string.name_empty);
			return;
		}
		if (password == null || password.trim().isEmpty()) {
			showTip(false, R.string.password_empty);
			return;
		}

		final Map params = new HashMap();
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(TELEPHONY_SERVICE);
			// Same format as the V1 token, with an A_ prefix added.
			deviceToken = "A_" + tm.getDeviceId() + "_swatch_neutral_"
					+ info.versionCode + "_pro";

			params.put("LoginName", loginName);
			params.put("PassWord", password);
			params.put("Key", VellezaConfig.KEY);
			params.put("Str", deviceToken);
			// The offset is in minutes; for example, UTC-5 gives -18000000 / 60000 = -300.
			params.put("TimeOffsetMin",
					TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60));
			params.put("lan", VellezaApplication.getLanguage());

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (isNetworkAvailable()) {
			showLoading(R.string.logging_in);
			apiConnector.execute(Api.Login_V2, new LoginActivity$8(this, params), null);// 登陆请求
		}
		if (rememberCheck.isChecked()) {
			if (currentUser == null) {
				currentUser = new User();
			}
			currentUser.setLoginName(loginName);
			currentUser.setPassWord(password);
			saveUser(currentUser);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The application's activity list is emptied before this screen starts.
		VellezaApplication.activityList.clear();
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_login);
		initViews();
		// Listeners are attached only after initViews has filled the form.
		setListeners();
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 释放资源
		accountHistory.close();
	}

	/**
	 * Static bridge to the private showAccountMenu, used by the dropdown and delete handlers.
	 */
	static void doShowAccountMenu(LoginActivity activity, String[] users) {
		activity.showAccountMenu(users);
	}

	/**
	 * 初始化弹窗
	 * 
	 * @param users
	 */
	private void showAccountMenu(String[] users) {
		// 添加帐号菜单数据
		accountItems = new ArrayList<HashMap<String, Object>>();
		// accountItems is replaced by a fresh list in history order, so a row's position equals
		// its index in the users array.
		for (int i = 0; i < users.length && i < 20; i++) { // 最多显示20个
			nameItem = new HashMap<String, Object>();
			nameItem.put("name", users[i]);
			nameItem.put("drawable", 2130837894);
			accountItems.add(nameItem);
		}

		accountAdapter = new LoginActivity$Login_Adapter(this, this, accountItems,
				R.layout.item_account,
				new String[] { "name", "drawable" }, new int[] {
						R.id.account_name, R.id.account_delete });
		// A ListView built in code hosts the adapter; the popup created below takes the password
		// field's width.
		ListView listView = new ListView(this);
		listView.setAdapter(accountAdapter);
		accountAdapter.notifyDataSetChanged();
		// 创建一个PopUpWindow对象
		accountPopup = new PopupWindow(listView, passwordEdit.getWidth(),
				LayoutParams.WRAP_CONTENT, true);

		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		accountPopup.setFocusable(true);
		// 设置允许在外点击消失
		accountPopup.setOutsideTouchable(true);
		accountPopup.setBackgroundDrawable(getResources().getDrawable(
				R.color.account_popup_background));

	}

	// 监听硬件按键
	@Override
	public void onBackPressed() {
		finish();
	}

	public void Select_service(View view) {
		// Clears serverList and requests the list; LoginActivity$9 sends message 3 only when the
		// list is non-empty.
		showLoading("正在获取数据");
		serverList = null;
		apiConnector.execute(Api.GetServerList, new LoginActivity$9(this), null);
	}

	private ServerListAdapter serverListAdapter;

	/**
	 * 根据数据，显示服务器列表Menu
	 */
	final void showServerMenu() {
		// An existing popup is only dismissed, so it is built once and keeps the adapter of the
		// first fetched list; the handler then shows that popup again.
		if (serverPopup != null) {
			serverPopup.dismiss();
			return;
		}

		serverListAdapter = new ServerListAdapter(serverList, context);
		View viewgrouup = LayoutInflater.from(this).inflate(
				R.layout.popup_server_list, null);
		ListView listView = (ListView) viewgrouup
				.findViewById(R.id.server_list);
		listView.setAdapter(serverListAdapter);
		listView.setOnItemClickListener(new LoginActivity$10(this));
		// The width follows the password field, like the account popup.
		serverPopup = new PopupWindow(viewgrouup, passwordEdit.getWidth(),
				LayoutParams.WRAP_CONTENT, true);
		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		serverPopup.setFocusable(true);
		// 设置允许在外点击消失
		serverPopup.setOutsideTouchable(true);
		serverPopup.setBackgroundDrawable(getResources().getDrawable(
				R.color.server_popup_background));
	}

	/**
	 * Created with the activity; it receives what 0 from the V1 login, 1 from the V2 login and 3
	 * from the server list.
	 */
	Handler messageHandler = new LoginActivity$1(this);
}
