/*
 * Wraps android.util.Log with a fixed tag, so new Logger("Main").debug("load", "ok") logs tag
 * "Main" with message "load: ok".
 */
package cc.velleza.s520watch.util;

import android.util.Log;

/**
 * 日志，以所属界面为标签
 */
public class Logger {
	private final String name;

	public Logger(String name) {
		this.name = name;
	}

	public void debug(String tag, String msg) {
		Log.d(name, tag + ": " + msg);
	}

	public void info(String tag, String msg) {
		Log.i(name, tag + ": " + msg);
	}

	public void verbose(String tag, String msg) {
		Log.v(name, tag + ": " + msg);
	}
}
