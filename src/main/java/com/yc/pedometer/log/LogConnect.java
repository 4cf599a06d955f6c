/*
 * Sends messages to logcat under one fixed tag, at info or debug level.
 */
package com.yc.pedometer.log;

import android.util.Log;

public class LogConnect {
	private static final String TAG = "LogConnect";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
