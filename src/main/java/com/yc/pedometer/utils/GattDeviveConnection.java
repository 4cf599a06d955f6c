/*
 * Checks whether the device address last saved in settings is among the devices that the system
 * Bluetooth manager reports as connected over GATT.
 */
package com.yc.pedometer.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

public class GattDeviveConnection {

	/**
	 * True when the last connected address has a live GATT connection.
	 */
	public static boolean isConnect(Context context) {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		// Without a Bluetooth system service the answer is false.
		if (manager == null) {
			return false;
		}
		String address = SPUtil.getInstance().getLastConnectDeviceAddress();
		for (BluetoothDevice device : manager.getConnectedDevices(BluetoothProfile.GATT)) {
			// The comparison is exact and case-sensitive; with the default empty address nothing
			// matches.
			if (address.equals(device.getAddress())) {
				return true;
			}
		}
		return false;
	}
}
