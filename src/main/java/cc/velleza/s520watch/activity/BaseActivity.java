/*
 * Base for every screen: each one adds itself to the application's activity list when created, and
 * gets helpers that subclasses may call from any thread. Tips and the loading dialog are posted to
 * the UI thread. Settings go to private SharedPreferences files named by the caller, with users
 * written as JSON. A static map keeps objects in memory, shared by all screens, until the process
 * ends.
 */
package cc.velleza.s520watch.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cc.velleza.s520watch.config.VellezaApplication;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.entity.User;
import cc.velleza.s520watch.service.PopMessageService;
import cc.velleza.s520watch.util.ApiClient;
import cc.velleza.s520watch.util.ApiConnector;
import cc.velleza.s520watch.util.Logger;
import cc.velleza.s520watch.util.ToastUtil;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面基类：请求、提示、设置与缓存
 */
public class BaseActivity extends FragmentActivity {
	/** 进程内缓存 */
	private static final Map<String, Object> cache = new HashMap<String, Object>();

	protected BaseActivity context = this;
	protected ApiConnector apiConnector = ApiConnector.getInstance(this);
	protected ApiClient apiClient = ApiClient.getInstance();
	/**
	 * getClass returns the runtime subclass, so the log tag is, for example, MainActivity rather
	 * than BaseActivity.
	 */
	protected Logger log = new Logger(getClass().getSimpleName());
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adding the screen here is what lets VellezaConfig.Logout finish every open screen.
		VellezaApplication.activityList.add(this);
	}

	/** 子类在此加载数据 */
	protected void initData() {
	}

	/** 提示，msg 为文字或字符串资源id；可在任意线程调用 */
	public void showTip(boolean success, final Object msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only an Integer counts as a resource id: R.string.x shows the resource text,
				// while a Long 42 or the String "42" both show as 42.
				if (msg instanceof Integer)
					ToastUtil.showResource(context, (Integer) msg);
				else
					ToastUtil.show(context, String.valueOf(msg));
			}
		});
	}

	public void showLoading(final Object msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// One dialog is created lazily and reused, so a second call only changes its
				// message.
				if (loadingDialog == null)
					loadingDialog = new ProgressDialog(context);
				loadingDialog.setMessage(msg instanceof Integer ? getString((Integer) msg) : String.valueOf(msg));
				loadingDialog.show();
			}
		});
	}

	public void dismissLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Calling this before showLoading has ever run does nothing.
				if (loadingDialog != null)
					loadingDialog.dismiss();
			}
		});
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo returns null, which is reported as false.
		return info != null && info.isConnected();
	}

	public boolean hasSetting(String store, String key) {
		return getSharedPreferences(store, MODE_PRIVATE).contains(key);
	}

	public Object getSetting(String store, String key) {
		// getAll returns the value as it was written, so the result may be a Boolean, an Integer
		// or a String. A saved User comes back as its JSON string, and a missing key gives null.
		return getSharedPreferences(store, MODE_PRIVATE).getAll().get(key);
	}

	/** 用户以JSON保存 */
	public void putSetting(String store, String key, Object value) {
		VellezaConfig.putInStore(this, store, key, value instanceof User ? new Gson().toJson(value) : value);
	}

	public void putCache(String key, Object value) {
		cache.put(key, value);
	}

	public Object getObject(String key) {
		return cache.get(key);
	}

	public void openActivity(Intent intent) {
		startActivity(intent);
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	/** 启用或停用消息推送服务 */
	public void setPushServiceEnabled(boolean enabled) {
		getPackageManager().setComponentEnabledSetting(new ComponentName(this, PopMessageService.class),
				enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}
}
