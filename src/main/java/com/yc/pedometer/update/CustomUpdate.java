/*
 * Keeps one lazily created instance, created under the class lock, that stores the activity passed
 * to setActivity for a later update prompt.
 */
package com.yc.pedometer.update;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the current activity for an update prompt.
 */
public class CustomUpdate {
	private static CustomUpdate instance;
	private Activity mActivity;

	public static synchronized CustomUpdate getInstance(Context context) {
		if (instance == null) {
			instance = new CustomUpdate();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}
}
