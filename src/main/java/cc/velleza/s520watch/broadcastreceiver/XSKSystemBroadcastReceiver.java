/*
 * Starts the push service when the broadcast carries an OPTION extra equal to 1.
 */
package cc.velleza.s520watch.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.velleza.s520watch.service.PopMessageService;

/**
 * 定时广播：OPTION 为1时启动消息推送服务
 */
public class XSKSystemBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_ALARM = "cc.velleza.s520watch.action.ALARM";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as 0, so such broadcasts are ignored; the action is not checked.
		if (intent.getIntExtra("OPTION", 0) == 1) {
			context.startService(new Intent(context, PopMessageService.class));
		}
	}
}
