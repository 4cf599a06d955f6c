package com.yc.pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import com.yc.pedometer.column.GlobalVariable;
import com.yc.pedometer.fragment.BtConnectGuideDialogFragment;
import com.yc.pedometer.fragment.BtConnectGuideMainDialogFragment;
import com.yc.pedometer.sdk.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part that a phone would play: the BLE feature, an enabled adapter, granted
 * Bluetooth permission, free storage and the bound BluetoothLeService. Also puts back the process-wide flags
 * that one run of the app leaves behind.
 */
public class Host {

	public static BluetoothLeService prepare() {
		Application app = RuntimeEnvironment.getApplication();
		resetGlobals();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
		// A phone's free storage: 2 GB of 4 GB.
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BluetoothLeService.class), service.onBind(null));
		return service;
	}

	public static void resetGlobals() {
		GlobalVariable.CONNECTION_STATUS = 0;
		GlobalVariable.rejectBluetoothTimes = 0;
		GlobalVariable.isPopupDialog = false;
		GlobalVariable.SYNC_CLICK_ENABLE = true;
		GlobalVariable.IS_BT3_PAIRING = false;
		GlobalVariable.IS_MANUAL_UNBIND = false;
		GlobalVariable.currentActivity = null;
		MainActivity.mBluetoothDeviceBt_3 = null;
		BtConnectGuideDialogFragment.isDialogShowing = false;
		BtConnectGuideMainDialogFragment.isDialogShowing = false;
	}
}
