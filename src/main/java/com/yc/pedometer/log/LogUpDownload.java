/*
 * Logs debug messages under one fixed tag, prefixing the caller's own tag.
 */
package com.yc.pedometer.log;

import android.util.Log;

public class LogUpDownload {
	private static final String TAG = "LogUpDownload";

	public static void d(String tag, String msg) {
		Log.d(TAG, tag + ": " + msg);
	}
}
