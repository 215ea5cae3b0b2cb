/*
 * handle splits the request path into a server path and a request name, decodes the form body and
 * logs both in calls and lastParams. It then asks answer for a reply while holding a lock on this
 * server, so changes to the shared state run one at a time. Any RuntimeException, such as one from
 * a missing parameter, counts as a refusal. GetServerList needs only the seed key, and the two
 * Login requests set the session cookie. Every other request needs that cookie, and when it names
 * a serial, that serial must be one of the user's devices.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the watch platform's web server, which is not to be had. It answers the app's
 * requests on 127.0.0.1 from in-memory state seeded from stubs/seed.json (users, their devices
 * with config, school check records, the server list). Each request is a form POST to
 * /<server path>/<request name>; each answer is JSON computed from that state and the request.
 * A refused request (wrong password or key, no session, a device the user does not own) gets
 * HTTP 403 and no body. It keeps only what the app's calls need.
 */
public class WatchServer implements HttpHandler {
	private static final JsonPrimitive DONE = new JsonPrimitive("True");
	private static final JsonPrimitive SET = new JsonPrimitive("设置成功");
	private static final String COOKIE = "session=";

	public final JsonObject state;
	/** Session id to login name. */
	public final Map<String, String> sessions = new ConcurrentHashMap<>();
	/** Ids of the check records that the app marked read. */
	public final Set<String> readIds = ConcurrentHashMap.newKeySet();
	/** Every request's path in order, and the last parameters of each request name. */
	public final List<String> calls = new CopyOnWriteArrayList<>();
	public final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
	private final HttpServer http;

	public WatchServer(File seed) throws IOException {
		state = JsonParser.parseString(Files.readString(seed.toPath())).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** The address of the first server in the list. */
	public String url() {
		return base() + text(state.getAsJsonArray("Servers").get(0).getAsJsonObject(), "Path");
	}

	public void stop() {
		http.stop(0);
	}

	public JsonObject device(String serial) {
		return find("Devices", "Serialnumber", serial);
	}

	public JsonObject user(String loginName) {
		return find("Users", "LoginName", loginName);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int slash = path.lastIndexOf('/');
		String name = path.substring(slash + 1);
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			if (pair.contains("="))
				form.put(decode(pair.substring(0, pair.indexOf('='))), decode(pair.substring(pair.indexOf('=') + 1)));
		}
		calls.add(path);
		lastParams.put(name, form);
		JsonElement answer;
		synchronized (this) {
			try {
				answer = answer(path.substring(1, slash + 1), name, form, exchange);
			} catch (RuntimeException e) {
				answer = null;
			}
		}
		byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 403 : 200, answer == null ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private JsonElement answer(String serverPath, String name, Map<String, String> form, HttpExchange exchange) {
		if (name.equals("GetServerList")) {
			if (!text(state, "ServerKey").equals(form.get("Key")))
				return null;
			JsonArray list = new JsonArray();
			for (JsonElement element : state.getAsJsonArray("Servers")) {
				JsonObject server = element.getAsJsonObject().deepCopy();
				server.addProperty("Domain", base() + server.remove("Path").getAsString());
				list.add(server);
			}
			return list;
		}
		JsonObject server = find("Servers", "Path", serverPath);
		if (server == null)
			return null;
		if (name.equals("Login") || name.equals("Login_V2")) {
			JsonObject user = user(form.get("LoginName"));
			if (user == null || !text(user, "PassWord").equals(form.get("PassWord"))
					|| !text(server, "Key").equals(form.get("Key")))
				return null;
			String session = UUID.randomUUID().toString();
			sessions.put(session, text(user, "LoginName"));
			exchange.getResponseHeaders().add("Set-Cookie", COOKIE + session + "; path=/");
			if (name.equals("Login"))
				return new JsonPrimitive(true);
			JsonObject result = new JsonObject();
			result.addProperty("LoginName", text(user, "LoginName"));
			return result;
		}
		String session = session(exchange);
		JsonObject user = session == null ? null : user(sessions.get(session));
		if (user == null)
			return null;
		JsonObject opt = form.containsKey("opt") ? JsonParser.parseString(form.get("opt")).getAsJsonObject() : null;
		String serial = opt != null && opt.has("Serialnumber") ? text(opt, "Serialnumber")
				: form.containsKey("SerialNumber") ? form.get("SerialNumber") : form.get("Serialnumber");
		JsonObject device = null;
		if (serial != null) {
			if (!user.getAsJsonArray("Devices").contains(new JsonPrimitive(serial)))
				return null;
			device = device(serial);
		}
		JsonObject config = device == null ? null : device.getAsJsonObject("SHX520Device_Config");
		switch (name) {
		case "SaveAndroidToken":
			user.addProperty("Token", form.get("Token"));
			return DONE;
		case "SetTimeZone":
			user.addProperty("TimeOffsetMin", Integer.parseInt(form.get("offsetTime")));
			return DONE;
		case "WeiXin_RemoveAllUser":
			sessions.remove(session);
			return DONE;
		case "UpdatePassword":
			if (!text(user, "LoginName").equals(form.get("LoginName"))
					|| !text(user, "PassWord").equals(form.get("old_pwd")))
				return null;
			user.addProperty("PassWord", form.get("new_pwd"));
			return DONE;
		case "SearchDevices": {
			JsonArray rows = new JsonArray();
			for (JsonElement owned : user.getAsJsonArray("Devices"))
				rows.add(device(owned.getAsString()));
			JsonObject set = new JsonObject();
			set.addProperty("Total", rows.size());
			set.add("Rows", page(rows, opt));
			return set;
		}
		case "SHX520SearchCOW": {
			JsonArray rows = new JsonArray();
			for (JsonElement record : state.getAsJsonArray("Records")) {
				if (text(record.getAsJsonObject(), "Serialnumber").equals(serial))
					rows.add(record);
			}
			return page(rows, opt);
		}
		case "markMessageHasRead":
			for (JsonElement msg : JsonParser.parseString(form.get("markHasRead")).getAsJsonArray())
				readIds.add(text(msg.getAsJsonObject(), "_id"));
			return DONE;
		case "GetMobileDevicAndLocation":
		case "GetDeviceDetial":
			return device;
		case "UpdateDeviceName":
			device.addProperty("DeviecName", form.get("DeviceName"));
			return DONE;
		case "SHX520RemotePowerSet":
			device.addProperty("RemotePower", Integer.parseInt(form.get("power")));
			return new JsonPrimitive("指令已发送");
		case "SHX520Factory":
			device.add("SHX520Device_Config", new JsonObject());
			return new JsonPrimitive("已恢复出厂设置");
		case "SHX520KeylockSet":
			config.addProperty("KeyLockState", Integer.parseInt(form.get("klock")));
			return SET;
		case "SHX520SetSleepTime":
			config.addProperty("PowerState", Integer.parseInt(form.get("flag")));
			config.addProperty("PowerOnTime", time(form, "OpenHour", "OpenMin"));
			config.addProperty("PowerOffTime", time(form, "CloseHour", "CloseMin"));
			return SET;
		case "SHX520SetManyPhoneConfig":
			for (String key : new String[] { "ButtonNo1", "ButtonNo2", "SOSNo", "ListenNo" })
				config.addProperty(key, form.get(key));
			return SET;
		default:
			return null;
		}
	}

	private String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	private static String session(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		return cookie != null && cookie.startsWith(COOKIE) ? cookie.substring(COOKIE.length()) : null;
	}

	private JsonObject find(String array, String key, String value) {
		for (JsonElement element : state.getAsJsonArray(array)) {
			if (text(element.getAsJsonObject(), key).equals(value))
				return element.getAsJsonObject();
		}
		return null;
	}

	/** The page that opt's PageIndex (from 1) and PageSize ask for. */
	private static JsonArray page(JsonArray rows, JsonObject opt) {
		int size = opt.get("PageSize").getAsInt();
		JsonArray page = new JsonArray();
		for (int i = (opt.get("PageIndex").getAsInt() - 1) * size; i < rows.size() && page.size() < size; i++)
			page.add(rows.get(i));
		return page;
	}

	private static String time(Map<String, String> form, String hour, String minute) {
		return String.format("%02d:%02d", Integer.parseInt(form.get(hour)), Integer.parseInt(form.get(minute)));
	}

	private static String text(JsonObject object, String key) {
		return object.get(key).getAsString();
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}
}
