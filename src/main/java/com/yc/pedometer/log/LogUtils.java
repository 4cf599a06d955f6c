/*
 * Logs info messages under a fixed tag, optionally prefixed by a caller tag.
 */
package com.yc.pedometer.log;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "LogUtils";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(TAG, tag + ": " + msg);
	}
}
