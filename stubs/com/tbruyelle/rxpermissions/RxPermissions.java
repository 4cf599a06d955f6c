/*
 * Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions), which no registry here serves.
 * Only isGranted is called; it hands on to ContextCompat.checkSelfPermission.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class RxPermissions {
	private final Activity mActivity;

	public RxPermissions(Activity activity) {
		mActivity = activity;
	}

	public boolean isGranted(String permission) {
		return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
	}
}
