/*
 * Runs an ApiAction's blocking request on a new thread and hands the outcome back on the main
 * thread, while send fires a post and drops the reply. Each call starts its own thread, so calls
 * are neither queued nor ordered against each other.
 */
package cc.velleza.s520watch.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cc.velleza.s520watch.config.Api;
import cc.velleza.s520watch.config.ApiAction;
import cc.velleza.s520watch.entity.ReturnValue;

import java.util.Map;

/**
 * 在工作线程执行请求，结果交回主线程
 */
public class ApiConnector {
	private static ApiConnector instance;

	public static synchronized ApiConnector getInstance(Context context) {
		if (instance == null)
			instance = new ApiConnector();
		return instance;
	}

	public void execute(final int api, final ApiAction action, Object tag) {
		// Bound to the main looper, so response runs on the UI thread whichever thread called
		// execute.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final ReturnValue returnValue = new ReturnValue();
				returnValue.result = action.request(api);
				// The action itself judges success from the raw result, still off the main thread.
				returnValue.isSuccess = action.isSuccessed(returnValue.result);
				handler.post(new Runnable() {
					@Override
					public void run() {
						action.response(returnValue);
					}
				});
			}
		}.start();
	}

	/** 只发送，不要结果 */
	public void send(final int api, Object tag, final Map params) {
		new Thread() {
			@Override
			public void run() {
				// The reply is read as a String and thrown away.
				ApiClient.getInstance().post(Api.getApi(api), params, String.class, null);
			}
		}.start();
	}
}
