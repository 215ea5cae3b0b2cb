/*
 * Shows the school attendance screen inside MainActivity under Robolectric for a logged-in parent.
 * It then checks the fragment's adapter and empty view, the rows cached in the app's database and
 * the requests the test server recorded. open waits for the fragment's load to end, and current
 * drains the main looper before reading the shown fragment, so assertions run after queued work.
 */
package cc.velleza.s520watch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import cc.velleza.s520watch.AppTestSupport;
import cc.velleza.s520watch.R;
import cc.velleza.s520watch.activity.DeviceActivity;
import cc.velleza.s520watch.activity.MainActivity;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.entity.MG_UserMsgM;
import cc.velleza.s520watch.util.AccountHistory;
import cc.velleza.s520watch.util.DbConstants;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SchoolCheckFragmentTest extends AppTestSupport {
	/**
	 * Serial that the records are fetched and cached under; 352000000000002 below is one with
	 * none.
	 */
	private static final String SERIAL = "352000000000001";

	private MainActivity main;

	/**
	 * Polls until msgList is set and needExpand has cleared, so the asserts that follow see a
	 * finished load; each call replaces main.
	 */
	private SchoolCheckFragment open(String serial) {
		loginAs("parent", serial);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SchoolCheckFragment fragment = current(SchoolCheckFragment.class);
		waitFor(() -> fragment.msgList != null && !fragment.needExpand);
		return fragment;
	}

	/**
	 * Draining first applies fragment transactions queued by a click or back press; the cast
	 * throws if another fragment fills the container.
	 */
	private <T> T current(Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
	}

	/**
	 * Reads the cache straight from the database, apart from the fragment, keeping only rows whose
	 * S520WATCH_UserId is SERIAL.
	 */
	private List<MG_UserMsgM> cached() {
		return new AccountHistory(app, DbConstants.DATABASE_NAME, null, DbConstants.DATABASE_VERSION, 1).query(
				MG_UserMsgM.class, false, null, "S520WATCH_UserId=?", new String[] { SERIAL }, null, null, null, null);
	}

	/**
	 * Only a down and an up are sent, since the refresh layout compares just their y values; a
	 * call from 10 to 400 moves 390 px.
	 */
	private void pull(View layout, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void listShowsTheCachedRecordsFirstGroupOpenAndMarksThemRead() {
		SchoolCheckFragment fragment = open(SERIAL);
		assertEquals("学校考勤", ((TextView) main.findViewById(R.id.title_with_map)).getText().toString());
		assertEquals(3, fragment.adapter.getGroupCount());
		assertTrue(fragment.listView.isGroupExpanded(0));
		assertEquals(View.GONE, fragment.emptyView.getVisibility());
		assertEquals("小明在07时45分准时进入学校", fragment.adapter.getChild(0, 0));
		assertEquals("小明在16时30分准时离开学校", fragment.adapter.getChild(1, 0));
		assertEquals(3, cached().size());
		// Marking read is a request of its own, so the test polls until the server's ids equal
		// exactly these three.
		waitFor(() -> server.readIds.equals(new HashSet<>(Arrays.asList("cow1", "cow2", "cow3"))));

		main.findViewById(R.id.btn_setting).performClick();
		assertEquals(DeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		SchoolCheckFragment empty = open("352000000000002");
		assertEquals(0, empty.adapter.getGroupCount());
		assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
	}

	@Test
	public void pullDownDeletesTheCachedRowsAndReloadsPullUpEndsAtOnce() {
		SchoolCheckFragment fragment = open(SERIAL);
		// The server does not return this cached row, so it goes only if a pull down clears the
		// cache before reloading.
		MG_UserMsgM stale = new MG_UserMsgM();
		stale.set_id("stale");
		stale.setUserId(SERIAL);
		stale.setDesc("[SHX520_0084_Cow]");
		new AccountHistory(app, DbConstants.DATABASE_NAME, null, DbConstants.DATABASE_VERSION, 1).insert(stale);
		assertEquals(4, cached().size());

		int calls = server.calls.size();
		pull(fragment.refreshLayout, 10, 10 - 400);
		// A pull up sends nothing. The layout takes no pull while one is running, so the pull down
		// below works only if this one was ended.
		assertEquals(calls, server.calls.size());

		pull(fragment.refreshLayout, 10, 400);
		assertEquals("已刷新", ShadowToast.getTextOfLatestToast());
		waitFor(() -> server.calls.size() > calls && !fragment.needExpand && cached().size() == 3);
		assertEquals(3, fragment.adapter.getGroupCount());

		// a refresh that fails ends too, so the next pull is taken
		refuseRequests();
		pull(fragment.refreshLayout, 10, 400);
		waitFor(() -> server.calls.contains("/cn/gone/SHX520SearchCOW"));
		VellezaConfig.S520WATCH_DOMAIN = server.url();
		int failed = server.calls.size();
		// A pull made while the failed refresh is still running is dropped, so the pull is
		// repeated until one sends a new request.
		waitFor(() -> {
			pull(fragment.refreshLayout, 10, 400);
			return server.calls.size() > failed;
		});
	}

	@Test
	public void dateButtonOpensTheDateFragmentAndBackReturns() {
		open(SERIAL);
		main.findViewById(R.id.title_with_map_left).performClick();
		assertTrue(current(SchoolCheckTimeFragment.class).rootView instanceof DatePicker);
		main.onBackPressed();
		SchoolCheckFragment back = current(SchoolCheckFragment.class);
		waitFor(() -> back.adapter.getGroupCount() == 3);
	}
}
