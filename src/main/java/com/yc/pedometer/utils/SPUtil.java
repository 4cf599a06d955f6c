/*
 * Reads and writes the app's persistent settings in one private SharedPreferences file, looked up
 * afresh on each call through the application context. When a key is absent, each getter falls
 * back to a default: zero, false or an empty string. The exceptions are the first-open flag and
 * the call reminder, which default to true, and the device name, which takes the caller's default.
 * Setters use apply, so the disk write is asynchronous, but later reads in the same process see
 * the new value at once. The Bt3 getters reuse the BLE name and address keys.
 */
package com.yc.pedometer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yc.pedometer.MyApplication;

/**
 * Settings kept in SharedPreferences. The defaults mean "nothing bound yet".
 */
public class SPUtil {
	public static final String PREFS_NAME = "pedometer_settings";
	public static final String BIND_DEVICE_STATUS = "bind_device_status";
	public static final String BLE_CONNECT_STATUS = "ble_connect_status";
	public static final String LAST_CONNECT_DEVICE_ADDRESS = "last_connect_device_address";
	public static final String CONNECT_DEVICE_NAME = "connect_device_name";
	public static final String IMG_LOCAL_VERSION = "img_local_version";
	public static final String IMG_LOCAL_VERSION2 = "img_local_version2";
	public static final String BLE_BATTERY_VALUE = "ble_battery_value";
	public static final String SUPPORT_HEART_RATE = "support_heart_rate";
	public static final String FIRST_OPEN_MAIN_VIEW = "first_open_main_view";
	public static final String CALL_REMIND_SWITCH = "call_remind_switch";
	public static final String EXIT_RESTART_SERVICE = "exit_restart_service";

	private static final SPUtil instance = new SPUtil();

	public static SPUtil getInstance() {
		return instance;
	}

	/**
	 * getSharedPreferences returns the same cached object per file name within a process, so
	 * fetching it on every call costs only a lookup.
	 */
	private SharedPreferences sp() {
		return MyApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public int getBindDeviceStatus() {
		return sp().getInt(BIND_DEVICE_STATUS, 0);
	}

	public void setBindDeviceStatus(int status) {
		sp().edit().putInt(BIND_DEVICE_STATUS, status).apply();
	}

	public boolean getBleConnectStatus() {
		return sp().getBoolean(BLE_CONNECT_STATUS, false);
	}

	public void setBleConnectStatus(boolean connected) {
		sp().edit().putBoolean(BLE_CONNECT_STATUS, connected).apply();
	}

	public String getLastConnectDeviceAddress() {
		// Empty rather than null when no device was saved, so callers can call equals on the
		// result directly.
		return sp().getString(LAST_CONNECT_DEVICE_ADDRESS, "");
	}

	public void setLastConnectDeviceAddress(String address) {
		sp().edit().putString(LAST_CONNECT_DEVICE_ADDRESS, address).apply();
	}

	public String getConnectDeviceName(String def) {
		return sp().getString(CONNECT_DEVICE_NAME, def);
	}

	public void setConnectDeviceName(String name) {
		sp().edit().putString(CONNECT_DEVICE_NAME, name).apply();
	}

	/** The watch's classic (BT 3.0) side has the same name and address as its BLE side. */
	public String getConnectDeviceNameBt3() {
		// With no name saved the result is an empty string.
		return getConnectDeviceName("");
	}

	public String getLastConnectDeviceAddressBt3() {
		return getLastConnectDeviceAddress();
	}

	public String getImgLocalVersion() {
		return sp().getString(IMG_LOCAL_VERSION, "");
	}

	public void setImgLocalVersion(String version) {
		sp().edit().putString(IMG_LOCAL_VERSION, version).apply();
	}

	public String getImgLocalVersion2() {
		return sp().getString(IMG_LOCAL_VERSION2, "");
	}

	public void setImgLocalVersion2(String version) {
		sp().edit().putString(IMG_LOCAL_VERSION2, version).apply();
	}

	public int getBleBatteryValue() {
		return sp().getInt(BLE_BATTERY_VALUE, 0);
	}

	public void setBleBatteryValue(int value) {
		sp().edit().putInt(BLE_BATTERY_VALUE, value).apply();
	}

	public boolean getSupportHeartRate() {
		return sp().getBoolean(SUPPORT_HEART_RATE, false);
	}

	public void setSupportHeartRate(boolean support) {
		sp().edit().putBoolean(SUPPORT_HEART_RATE, support).apply();
	}

	public boolean getFirstOpenMainView() {
		// True until false is stored through setFirstOpenMainView.
		return sp().getBoolean(FIRST_OPEN_MAIN_VIEW, true);
	}

	public void setFirstOpenMainView(boolean first) {
		sp().edit().putBoolean(FIRST_OPEN_MAIN_VIEW, first).apply();
	}

	public boolean getCallRemindSwitch() {
		// The call reminder counts as on until false is stored under its key.
		return sp().getBoolean(CALL_REMIND_SWITCH, true);
	}

	public void setExitRestartService(boolean restart) {
		sp().edit().putBoolean(EXIT_RESTART_SERVICE, restart).apply();
	}
}
