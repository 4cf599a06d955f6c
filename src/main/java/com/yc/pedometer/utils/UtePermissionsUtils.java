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
	public boolean checkBluethoothConnectPermissions(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_CONNECT);
		return false;
	}

	public String[] locationPermissionsForeground() {
		return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	}
}
