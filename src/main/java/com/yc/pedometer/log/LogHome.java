/*
 * Writes info-level messages to logcat under a fixed tag for this class.
 */
package com.yc.pedometer.log;

import android.util.Log;

public class LogHome {
	private static final String TAG = "LogHome";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
