/*
 * Keeps the list of opened screens and records at start-up whether this is the first run. On first
 * launch the stored flag reads null, so true is saved; every later launch reads that Boolean and
 * saves false.
 */
package cc.velleza.s520watch.config;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VellezaApplication extends Application {
	/** 已打开的界面 */
	public static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// 只有第一次运行时为true
		VellezaConfig.putInConfig(this, "isFirstRunApplication", VellezaConfig.getFromConfig(
				this, "isFirstRunApplication", Boolean.class) == null);
	}

	public static String getLanguage() {
		// Gives the language code of the default locale, for example "zh".
		return Locale.getDefault().getLanguage();
	}
}
