package com.priteza.android.util;

import android.util.Log;

/**
 * 日志管理,仿照Android 自带的 Log
 * 
 */
public class XLog {

	/**
	 * Static and shared by every caller; logs are on until setLogOn(false). Callers still build
	 * the message strings while logging is off.
	 */
	private static boolean logOn = true;

	/**
	 * 是否输出日志
	 * 
	 * @param on
	 */
	public static void setLogOn(boolean on) {
		logOn = on;
	}

	/**
	 * 调试日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void debug(String tag, String msg) {
		if (logOn) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 错误日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void error(String tag, String msg) {
		if (logOn) {
			Log.e(tag, msg);
		}

	}

	/**
	 * 提示日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void info(String tag, String msg) {
		if (logOn) {
			Log.i(tag, msg);
		}

	}

	/**
	 * 警告日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void warning(String tag, String msg) {
		if (logOn) {
			Log.w(tag, msg);
		}
	}

}
