/*
 * Base for the Robolectric tests. Before each test it starts a WatchServer from stubs/seed.json,
 * points the app's domain at it, and clears the static config, cookies, login flag and activity
 * list so no state leaks between tests. Its helpers poll the main looper for asynchronous results,
 * make requests fail, and log in the way the login screen does.
 */
package cc.velleza.s520watch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cc.velleza.s520watch.activity.LoginActivity;
import cc.velleza.s520watch.config.Api;
import cc.velleza.s520watch.config.VellezaApplication;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.entity.Login_V2;
import cc.velleza.s520watch.entity.MobileDevicAndLocation;
import cc.velleza.s520watch.entity.User;
import cc.velleza.s520watch.util.ApiClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WatchServer;

/** Starts the stand-in server for each test and resets the app's static state. */
public abstract class AppTestSupport {
	protected WatchServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new WatchServer(new File("stubs/seed.json"));
		// App requests reach this server through the domain.
		VellezaConfig.S520WATCH_DOMAIN = server.url();
		VellezaConfig.KEY = "S520";
		VellezaConfig.curUser = null;
		VellezaConfig.CurDevice = null;
		// A session cookie left from an earlier test would otherwise keep requests logged in.
		ApiClient.cookies = null;
		LoginActivity.loginDone = false;
		VellezaApplication.activityList.clear();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Points the app at a path the stand-in refuses, so each request fails. */
	protected void refuseRequests() {
		// Requests then land under a "gone/" path that shows up in server.calls, e.g.
		// "/cn/gone/GetDeviceDetial"; assigning server.url() again restores them.
		VellezaConfig.S520WATCH_DOMAIN = server.url() + "gone/";
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		// 1000 rounds of 10 ms make the 10 s cap. Idling each round runs what worker threads
		// posted to the main looper, such as ApiConnector responses.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in through the app's client and makes the device current, as the login screen does. */
	protected void loginAs(String loginName, String serial) {
		Map<String, Object> params = new HashMap<>();
		params.put("LoginName", loginName);
		params.put("PassWord", "123456");
		params.put("Key", VellezaConfig.KEY);
		ApiClient client = ApiClient.getInstance();
		// Reusing the shared client keeps this login's session cookie for the device request
		// below.
		client.post(Api.getApi(Api.Login_V2), params, Login_V2.class, app);
		params.clear();
		params.put("Serialnumber", serial);
		VellezaConfig.CurDevice = client.post(Api.getApi(Api.GetMobileDevicAndLocation), params,
				MobileDevicAndLocation.class, app);
		// Only name and password are set; the password-change tests rely on this 123456 as the old
		// password.
		VellezaConfig.curUser = new User();
		VellezaConfig.curUser.setLoginName(loginName);
		VellezaConfig.curUser.setPassWord("123456");
	}
}
