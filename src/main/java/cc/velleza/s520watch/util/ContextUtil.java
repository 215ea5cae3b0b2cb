/*
 * Android helpers that check whether a service class is among the running services and that set or
 * cancel a repeating broadcast alarm. Both alarm methods build their PendingIntent the same way,
 * which is what lets cancelAlarm match the alarm startAlarm set.
 */
package cc.velleza.s520watch.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class ContextUtil {

	public static boolean isServiceRunning(Context context, Class<?> service) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (service.getName().equals(info.service.getClassName()))
				return true;
		}
		return false;
	}

	/** 每隔 interval 毫秒发一次该广播 */
	public static void startAlarm(Context context, Intent intent, long interval) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first broadcast comes one interval from now, then one every interval: with 12000 ms
		// that is at 12 s, 24 s and so on. ELAPSED_REALTIME does not wake a sleeping device.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
				interval, getBroadcast(context, intent));
	}

	public static void cancelAlarm(Context context, Intent intent) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(getBroadcast(context, intent));
	}

	private static PendingIntent getBroadcast(Context context, Intent intent) {
		// 只发给本应用的接收器
		intent.setPackage(context.getPackageName());
		// Request code 0 and the package set above must match in both methods, or cancel finds no
		// alarm to remove. FLAG_UPDATE_CURRENT replaces the extras of an existing match, and the
		// caller's intent itself is changed by setPackage.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
