/*
 * Tests the app's non-screen parts against the server. It covers typed settings and config
 * storage, the account and message tables, and request handling with and without a session,
 * including ApiConnector reporting a failed request on the main thread.
 */
package cc.velleza.s520watch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cc.velleza.s520watch.activity.BaseActivity;
import cc.velleza.s520watch.config.Api;
import cc.velleza.s520watch.config.ApiAction;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.entity.DeviceSearchOpt;
import cc.velleza.s520watch.entity.MG_UserMsgM;
import cc.velleza.s520watch.entity.ReturnValue;
import cc.velleza.s520watch.entity.User;
import cc.velleza.s520watch.util.AccountHistory;
import cc.velleza.s520watch.util.ApiClient;
import cc.velleza.s520watch.util.ApiConnector;
import cc.velleza.s520watch.util.DbConstants;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest extends AppTestSupport {

	private AccountHistory history() {
		return new AccountHistory(app, DbConstants.DATABASE_NAME, null, DbConstants.DATABASE_VERSION, 1);
	}

	@Test
	public void settingsAndConfigKeepTypesUsersAsJsonAndNullRemoves() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).get();
		User user = new User();
		user.setLoginName("parent");
		user.setPassWord("123456");
		// An object setting is stored as its JSON and a boolean stays a Boolean, while a key
		// written to systemSet is not seen in config.
		activity.putSetting("systemSet", "curUser", user);
		activity.putSetting("systemSet", "isAutoLogin", true);
		assertEquals("{\"LoginName\":\"parent\",\"PassWord\":\"123456\"}", activity.getSetting("systemSet", "curUser"));
		assertEquals(Boolean.TRUE, activity.getSetting("systemSet", "isAutoLogin"));
		assertFalse(activity.hasSetting("config", "isAutoLogin"));

		VellezaConfig.putInConfig(app, "cookies", "session=1");
		// Putting null removes the key, so the read below gives null rather than the old cookie.
		VellezaConfig.putInConfig(app, "cookies", null);
		assertNull(VellezaConfig.getFromConfig(app, "cookies", String.class));
		// With nothing stored, isFirstRunApplication is expected to read as true.
		assertEquals(Boolean.TRUE, VellezaConfig.getFromConfig(app, "isFirstRunApplication", Boolean.class));
	}

	@Test
	public void accountHistoryPutsTheLatestFirstAndForgetsDeletedAccounts() {
		AccountHistory history = history();
		history.saveAccount("parent", "123456", 1);
		history.saveAccount("kid", "", 0);
		history.saveAccount("parent", "abcdef", 1);
		// Saving parent again updates its row rather than adding one, and the latest save comes
		// first: parent, kid, parent gives [parent, kid].
		assertArrayEquals(new String[] { "parent", "kid" }, history.getAccounts());
		assertEquals("abcdef", history.getPassword("parent"));
		assertEquals(0, history.getRememberState("kid"));
		history.deleteAccount("parent");
		assertArrayEquals(new String[] { "kid" }, history.getAccounts());
		assertNull(history.getPassword("parent"));
		// A deleted or unknown account reads as a null password and remember state 0.
		assertEquals(0, history.getRememberState("parent"));
	}

	@Test
	public void messageCacheReplacesBySameIdAndPagesNewestFirst() {
		AccountHistory history = history();
		for (int i = 1; i <= 3; i++) {
			MG_UserMsgM msg = new MG_UserMsgM();
			msg.set_id("m" + i);
			// Create times of 1 s, 2 s and 3 s put the rows newest first as m3, m2, m1.
			msg.setCreateTime(new Date(i * 1000L));
			msg.setTitle("t" + i);
			msg.setUserId("watch");
			msg.setIIsSender(true);
			msg.setMsgType(3);
			history.insert(msg);
		}
		MG_UserMsgM again = new MG_UserMsgM();
		again.set_id("m1");
		again.setCreateTime(new Date(1000L));
		again.setTitle("t1 again");
		again.setUserId("watch");
		// The same id m1 replaces the first row, and this copy leaves MsgType and IIsSender unset.
		history.insert(again);

		// "1,5" is SQLite offset 1 with up to 5 rows, so m3 is skipped and m2 and the replaced m1
		// remain.
		List<MG_UserMsgM> page = history.query(MG_UserMsgM.class, true, null, "S520WATCH_UserId=?",
				new String[] { "watch" }, null, null, "S520WATCH_CreateTime desc", "1,5");
		assertEquals(2, page.size());
		assertEquals("t2", page.get(0).getTitle());
		assertEquals(new Date(2000L), page.get(0).getCreateTime());
		assertEquals("t1 again", page.get(1).getTitle());
		// Only m2 and m3 still have MsgType 3 with the sender stored as 1, so two rows are
		// deleted.
		assertEquals(2, history.getDatabase().delete("MG_UserMsgM", "S520WATCH_MsgType=? and S520WATCH_IIsSender=?",
				new String[] { "3", "1" }));
	}

	@Test
	public void requestsFailWithNullAndTheSessionCookieIsSentBack() {
		ApiClient client = ApiClient.getInstance();
		DeviceSearchOpt opt = new DeviceSearchOpt();
		opt.setPageIndex(1);
		opt.setPageSize(10);
		// Without a login, the device search gives null.
		assertNull(client.searchDevices(opt, app));

		Map<String, Object> login = new HashMap<>();
		login.put("LoginName", "parent");
		login.put("PassWord", "wrong");
		login.put("Key", VellezaConfig.KEY);
		assertNull(client.post(Api.getApi(Api.Login), login, Boolean.class, app));
		login.put("PassWord", "123456");
		assertEquals(Boolean.TRUE, client.post(Api.getApi(Api.Login), login, Boolean.class, app));
		// Two rows come back only after the successful login, because the client sends the session
		// cookie back.
		assertEquals(2, client.searchDevices(opt, app).getRows().size());

		// Nothing is expected to answer at port 1, so the request fails.
		VellezaConfig.S520WATCH_DOMAIN = "http://127.0.0.1:1/";
		ReturnValue[] answer = new ReturnValue[1];
		ApiConnector.getInstance(app).execute(Api.Login, new ApiAction() {
			@Override
			public Object request(int api) {
				return ApiClient.getInstance().post(Api.getApi(api), null, Boolean.class, app);
			}

			@Override
			public void response(ReturnValue returnValue) {
				answer[0] = returnValue;
			}
		}, null);
		// response is posted to the main looper, so it runs only while waitFor idles it.
		waitFor(() -> answer[0] != null);
		assertNull(answer[0].result);
		assertFalse(answer[0].isSuccess);
	}
}
