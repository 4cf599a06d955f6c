/*
 * Checks and requests the app's exemption from battery optimisation, using the power manager and
 * the system's request dialog for this package.
 */
package com.yc.pedometer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Battery optimisation exemption (API 23 and later).
 */
public class KeepLiveUtils {

	public static boolean isIgnoringBatteryOptimizations(Activity activity) {
		PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		// A missing power service counts as not exempt.
		return powerManager != null && powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
	}

	public static void requestIgnoreBatteryOptimizations(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
		// The settings action needs a package URI, of the form package: followed by this app's
		// package name, to know which app to exempt.
		intent.setData(Uri.parse("package:" + activity.getPackageName()));
		activity.startActivity(intent);
	}
}
