/*
 * Stores the application context statically at startup, then starts the crash log handler.
 */
package com.yc.pedometer;

import android.app.Application;
import android.content.Context;

import com.yc.pedometer.log.LogCrashHandler;

public class MyApplication extends Application {
	private static Context mContext;

	/**
	 * Null until onCreate has run.
	 */
	public static Context getContext() {
		return mContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		LogCrashHandler.getInstance().init();
	}
}
