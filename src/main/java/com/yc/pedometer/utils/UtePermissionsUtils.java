package com.yc.pedometer.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class UtePermissionsUtils {
	public static final int REQUEST_BLUETOOTH_CONNECT = 1001;
	private static final UtePermissionsUtils instance = new UtePermissionsUtils();

	public static UtePermissionsUtils getInstance() {
		return instance;
	}

	/**
	 * True when BLUETOOTH_CONNECT is granted; otherwise asks for it and returns false.
	 */
	public boolean checkBluetoothConnectPermissions(Activity activity) {
		return checkPermissions(activity, Manifest.permission.BLUETOOTH_CONNECT);
	}

	/**
	 * True when all of them are granted; otherwise asks for them and returns false.
	 */
	public boolean checkPermissions(Activity activity, String... permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, permissions, REQUEST_BLUETOOTH_CONNECT);
				return false;
			}
		}
		return true;
	}

	public String[] locationPermissionsForeground() {
		return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	}
}
