package cc.velleza.s520watch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 消息推送服务，由定时广播启动
 */
public class PopMessageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
