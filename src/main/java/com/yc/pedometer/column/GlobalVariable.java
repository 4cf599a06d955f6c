package com.yc.pedometer.column;

import android.app.Activity;

/**
 * Process-wide flags and counters shared by the screens, the receivers and the BLE service.
 */
public class GlobalVariable {
	public static final String READ_BLE_VERSION_ACTION = "read_ble_version_action_gtfit";
	public static final String READ_BATTERY_ACTION = "read_battery_action_gtfit";
	/** The app's folder name under the cache dir. */
	public static final String APP_NAME = "pedometer";

	public static boolean BLE_UPDATE = false;
	/** 0 no link, 1 while a connect is under way, 2 connected. */
	public static int CONNECTION_STATUS = 0;
	/** Refusals of the enable-Bluetooth prompt, for the process lifetime. */
	public static int rejectBluetoothTimes = 0;
	public static boolean isManualDisconnect = false;
	/** Set once the pairing status has been queried; later start-pairing broadcasts are ignored. */
	public static boolean isPopupDialog = false;
	/** True while no sync runs. */
	public static boolean SYNC_CLICK_ENABLE = true;
	public static boolean IS_BT3_PAIRING = false;
	public static boolean IS_MANUAL_UNBIND = false;
	/** The activity that was resumed last. */
	public static Activity currentActivity;

	// Day offsets (days back from today) chosen in the calendar dialogs.
	public static int stepDayPageCount = 0;
	public static int sleepDayPageCount = 0;
	public static int rateDayPageCount = 0;
	public static int bpDayPageCount = 0;
}
