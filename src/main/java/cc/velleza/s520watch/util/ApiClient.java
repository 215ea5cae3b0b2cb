/*
 * Sends each call as a form-encoded POST to the current server address plus the interface name,
 * and parses the JSON reply into the requested type with Gson. The session cookie, kept in a
 * static field, goes with every request. Any IO failure or non-200 status becomes null for the
 * caller.
 */
package cc.velleza.s520watch.util;

import android.content.Context;

import cc.velleza.s520watch.config.Api;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.entity.DeviceSearchOpt;
import cc.velleza.s520watch.entity.MobileDevicAndLocationSet;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * 访问服务器：参数以表单POST到当前服务器的接口地址，JSON应答转成实体；请求失败返回null
 */
public class ApiClient {
	/** 会话Cookie，登录时由服务器给出，之后的请求都带上 */
	public static String cookies;

	private static ApiClient instance;

	/**
	 * One date format is used both to write dates into requests and to read them from replies.
	 */
	private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	public static synchronized ApiClient getInstance() {
		if (instance == null)
			instance = new ApiClient();
		return instance;
	}

	public <T> T post(String api, Map params, Class<T> type, Context context) {
		String body = send(api, params);
		// A reply that is not valid JSON for the type makes Gson throw, and that is not caught
		// here.
		return body == null ? null : gson.fromJson(body, type);
	}

	/** 以一个参数请求，应答是列表 */
	public <T> List<T> requestList(String api, String key, Object value, Class<T> type, Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(key, value);
		String body = send(api, params);
		// TypeToken builds List<type> at runtime, which the erased T cannot supply.
		return body == null ? null : gson.<List<T>>fromJson(body,
				TypeToken.getParameterized(List.class, type).getType());
	}

	/** 服务器列表 */
	public <T> List<T> requestList(Context context, String serverKey, Class<T> type) {
		// The server key is sent under the form field Key.
		return requestList(Api.getApi(Api.GetServerList), "Key", serverKey, type, context);
	}

	public MobileDevicAndLocationSet searchDevices(DeviceSearchOpt opt, Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("opt", opt);
		return post(Api.getApi(Api.SearchDevices), params, MobileDevicAndLocationSet.class, context);
	}

	private String send(String api, Map<?, ?> params) {
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<?, ?> entry : params.entrySet()) {
					Object value = entry.getValue();
					// 简单值原样发送，对象转成JSON
					String text = value instanceof String || value instanceof Number
							|| value instanceof Boolean ? value.toString() : gson.toJson(value);
					// Strings, numbers and booleans go as text and other objects as JSON, so
					// {flag=1, opt=obj} becomes flag=1&opt= followed by the encoded JSON. Pairs
					// follow the map's iteration order.
					form.append(form.length() == 0 ? "" : "&")
							.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8"))
							.append('=').append(URLEncoder.encode(text, "UTF-8"));
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(
					VellezaConfig.S520WATCH_DOMAIN + api).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Without a stored cookie the request goes with no session.
			if (cookies != null)
				connection.setRequestProperty("Cookie", cookies);
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			String cookie = connection.getHeaderField("Set-Cookie");
			// Only the part before the first semicolon is kept, so "SID=abc; Path=/" becomes
			// "SID=abc". A reply without the header leaves the old cookie in place.
			if (cookie != null)
				cookies = cookie.split(";")[0];
			// The start-of-input delimiter makes the whole stream one token; an empty body gives
			// "".
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			String body = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			return body;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
