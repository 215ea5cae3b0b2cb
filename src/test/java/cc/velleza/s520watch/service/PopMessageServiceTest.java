/*
 * Checks that the alarm broadcast with OPTION 1 gets PopMessageService started, and that the
 * service notifies only the check records whose ids are not already cached.
 */
package cc.velleza.s520watch.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cc.velleza.s520watch.AppTestSupport;
import cc.velleza.s520watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import cc.velleza.s520watch.entity.MG_UserMsgM;
import cc.velleza.s520watch.util.AccountHistory;
import cc.velleza.s520watch.util.DbConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PopMessageServiceTest extends AppTestSupport {

	@Test
	public void alarmStartsTheServiceWhichPopsOnlyRecordsNotYetCached() {
		loginAs("parent", "352000000000001");
		// cow1 is cached beforehand, so it counts as seen.
		MG_UserMsgM cached = new MG_UserMsgM();
		cached.set_id("cow1");
		new AccountHistory(app, DbConstants.DATABASE_NAME, null, DbConstants.DATABASE_VERSION, 1).insert(cached);

		app.sendBroadcast(new Intent(XSKSystemBroadcastReceiver.ACTION_ALARM).putExtra("OPTION", 1)
				.setPackage(app.getPackageName()));
		// Idling delivers the broadcast, whose receiver queues the service start that is read
		// next.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records a started service, so the service is built from that intent and
		// its start command is run by hand.
		Robolectric.buildService(PopMessageService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1);
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		waitFor(() -> notifications.size() == 2);
		// Each notification's id is its record id's hashCode.
		Notification cow2 = notifications.getNotification("cow2".hashCode());
		assertEquals("准时离开", shadowOf(cow2).getContentTitle());
		assertEquals("小明在16时30分准时离开学校", shadowOf(cow2).getContentText());
		assertEquals(null, notifications.getNotification("cow1".hashCode()));
	}
}
