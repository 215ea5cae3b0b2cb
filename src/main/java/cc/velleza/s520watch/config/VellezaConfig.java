/*
 * Holds app-wide state in static fields: the server address and key, and the current user and
 * device. It also reads and writes typed values in private preference files, the default one named
 * config. Logout clears the session state, finishes every registered screen and opens the login
 * screen.
 */
package cc.velleza.s520watch.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cc.velleza.s520watch.activity.LoginActivity;
import cc.velleza.s520watch.entity.MobileDevicAndLocation;
import cc.velleza.s520watch.entity.User;
import cc.velleza.s520watch.util.ApiClient;

/**
 * 全局配置：服务器、当前用户与设备，以及持久保存的配置项
 */
public class VellezaConfig {
	/** 当前服务器的Key，登录时带上 */
	public static String KEY = "S520";
	/** 当前服务器地址，接口名接在其后 */
	public static String S520WATCH_DOMAIN = "http://127.0.0.1:8080/cn/";
	/** 取服务器列表用的Key */
	public static String Server_Key = "S520SERVER";
	public static User curUser;
	public static MobileDevicAndLocation CurDevice;

	private static final String CONFIG = "config";

	public static void putInConfig(Context context, String key, Object value) {
		putInStore(context, CONFIG, key, value);
	}

	public static <T> T getFromConfig(Context context, String key, Class<T> type) {
		// type.cast throws ClassCastException when the stored type differs, for example an Integer
		// read as String.class. A missing key gives null.
		return type.cast(context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getAll().get(key));
	}

	/** 存入指定的配置文件，null 即删除 */
	public static void putInStore(Context context, String store, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(store, Context.MODE_PRIVATE).edit();
		// Booleans and Integers keep their type; anything else, such as a Long, is stored as its
		// toString text.
		if (value == null)
			editor.remove(key);
		else if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else
			editor.putString(key, value.toString());
		editor.commit();
	}

	public static String getCurDeviceSerialnumber() {
		return CurDevice == null ? null : CurDevice.getSerialnumber();
	}

	public static void switchWorkMode(Context context, int workMode) {
		putInConfig(context, "WorkMode", workMode);
	}

	/** 注销：结束会话，关闭所有界面，回到登录界面且不再自动登录 */
	public static void Logout(Context context, String code) {
		// With the cookie cleared, ApiClient sends later requests without a session header.
		ApiClient.cookies = null;
		putInConfig(context, "cookies", null);
		curUser = null;
		CurDevice = null;
		LoginActivity.loginDone = true;
		for (Activity activity : VellezaApplication.activityList) {
			activity.finish();
		}
		context.startActivity(new Intent(context, LoginActivity.class).putExtra("Code", code));
	}
}
