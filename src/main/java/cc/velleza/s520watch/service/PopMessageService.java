/*
 * Each start reads the current device and, on a new thread, asks the server for its latest school
 * attendance records. It then posts a notification for every record whose id is not already in the
 * local MG_UserMsgM table. Nothing runs while no device is selected.
 */
package cc.velleza.s520watch.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cc.velleza.s520watch.config.Api;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.entity.MG_UserMsgM;
import cc.velleza.s520watch.entity.MobileDevicAndLocation;
import cc.velleza.s520watch.entity.SHX002COWResult.SHX002COW;
import cc.velleza.s520watch.entity.SHX520SearchCOW;
import cc.velleza.s520watch.util.AccountHistory;
import cc.velleza.s520watch.util.ApiClient;
import cc.velleza.s520watch.util.DateUtils;
import cc.velleza.s520watch.util.DbConstants;

import java.util.Date;
import java.util.List;

/**
 * 消息推送服务，由定时广播启动：每次启动取当前手表的学校考勤，本地缓存里没有的逐条通知。
 * 服务一直运行，设置界面据此显示推送开关
 */
public class PopMessageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Read once here so the thread keeps working with this device even if the global is later
		// cleared.
		final MobileDevicAndLocation device = VellezaConfig.CurDevice;
		if (device != null) {
			new Thread() {
				@Override
				public void run() {
					popNewMessages(device);
				}
			}.start();
		}
		// START_STICKY asks the system to restart the service after it is killed. The intent is
		// never read, so a null one on restart does no harm.
		return START_STICKY;
	}

	/** 与考勤列表相同的请求：第1页，每页10条 */
	@SuppressWarnings("deprecation")
	void popNewMessages(MobileDevicAndLocation device) {
		SHX520SearchCOW opt = new SHX520SearchCOW();
		opt.setSerialnumber(device.getSerialnumber());
		opt.setPageSize(10);
		opt.setPageIndex(1);
		// Date.getMonth counts from 0, so March is sent as 2.
		opt.setMonth(new Date().getMonth());
		opt.setDeptId(new Date().getYear());
		List<SHX002COW> records = ApiClient.getInstance().requestList(Api.getApi(Api.SHX520SearchCOW), "opt", opt,
				SHX002COW.class, this);
		// A failed request yields null and no notifications.
		if (records == null)
			return;
		AccountHistory accountHistory = new AccountHistory(this, DbConstants.DATABASE_NAME, null,
				DbConstants.DATABASE_VERSION, 1);
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		for (SHX002COW record : records) {
			if (!accountHistory.query(MG_UserMsgM.class, false, null, DbConstants.COLUMN_PREFIX + "_id=?",
					new String[] { record.get_id() }, null, null, null, null).isEmpty())
				continue;
			// 与列表的措辞相同
			String time = DateUtils.format("HH时mm分", record.getTime());
			// The notification id is the hash of the record id, so posting the same record again
			// replaces its notification instead of adding one.
			manager.notify(record.get_id().hashCode(), new NotificationCompat.Builder(this)
					.setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentTitle(record.getState() + record.getTy())
					.setContentText(device.getDeviecName() + "在" + time + record.getState() + record.getTy() + "学校")
					.getNotification());
		}
	}
}
