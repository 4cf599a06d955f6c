/*
 * Reports whether the app's notifications and all of its notification channels are on, and opens
 * the app's notification settings page so that the user can switch them back on.
 */
package com.yc.pedometer.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.InvocationTargetException;

public class NotificationsUtils {

	/**
	 * The app's notifications are on.
	 */
	public boolean isNotificationEnabled(Context context) throws InvocationTargetException {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	/**
	 * None of the app's notification channels is switched off.
	 */
	public boolean isChannelEnabled(Context context) {
		// Channels exist only from API 26; below that, true is returned without any check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			for (NotificationChannel channel : manager.getNotificationChannels()) {
				// One channel at IMPORTANCE_NONE, the user's off switch for it, makes the whole
				// answer false even when the other channels are on.
				if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Opens the app's notification settings.
	 */
	public void openAppNotice(Context context) {
		Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
		// EXTRA_APP_PACKAGE is the extra that the settings screen reads from API 26 on.
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		// The extras that the settings app reads below API 26.
		intent.putExtra("app_package", context.getPackageName());
		intent.putExtra("app_uid", context.getApplicationInfo().uid);
		// NEW_TASK lets a context that is not an activity start the settings screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
