/*
 * Looks up string resources by id through the application context, via one shared instance.
 */
package com.yc.pedometer.utils;

import com.yc.pedometer.MyApplication;

public class StringUtil {
	private static final StringUtil instance = new StringUtil();

	public static StringUtil getInstance() {
		return instance;
	}

	public String getStringResources(int id) {
		return MyApplication.getContext().getString(id);
	}
}
