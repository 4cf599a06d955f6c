/*
 * Answers, through one shared instance, whether this app holds notification-listener access and
 * whether one of its accessibility services is on, by reading the system's lists of enabled
 * packages and services.
 */
package com.yc.pedometer.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

public class NotificationEnabledUtils {
	private static final NotificationEnabledUtils instance = new NotificationEnabledUtils();

	public static NotificationEnabledUtils getInstance() {
		return instance;
	}

	/**
	 * This app has notification-listener access.
	 */
	public boolean isEnabled(Context context) {
		return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
	}

	/**
	 * An accessibility service of this app is enabled.
	 */
	public boolean isAccessibilitySettingsOn(Context context) {
		// When accessibility is off globally, or the setting is absent and read as 0, no service
		// counts.
		if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
			return false;
		}
		String services = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (TextUtils.isEmpty(services)) {
			return false;
		}
		// The setting is a colon-separated list of component names of the form package/class; a
		// prefix of this package plus a slash matches any of its services, while a package that
		// merely starts with the same text does not.
		for (String service : services.split(":")) {
			if (service.startsWith(context.getPackageName() + "/")) {
				return true;
			}
		}
		return false;
	}
}
