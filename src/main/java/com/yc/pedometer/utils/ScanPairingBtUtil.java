/*
 * Starts and stops classic Bluetooth discovery on the adapter taken from the BLE service operator,
 * through a synchronized instance tied to the application context.
 */
package com.yc.pedometer.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.yc.pedometer.sdk.BLEServiceOperate;

/**
 * Classic Bluetooth discovery for pairing the watch's call (BT 3.0) side.
 */
public class ScanPairingBtUtil {
	private static ScanPairingBtUtil instance;
	private final Context mContext;

	private ScanPairingBtUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ScanPairingBtUtil getInstance(Context context) {
		// The stored instance is replaced when a caller passes a context whose application context
		// differs from the saved one.
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new ScanPairingBtUtil(context);
		}
		return instance;
	}

	public void startScan() {
		BluetoothAdapter adapter = BLEServiceOperate.getInstance(mContext).getBluetoothAdapter();
		// With no adapter, both methods do nothing.
		if (adapter == null) {
			return;
		}
		// A running discovery is cancelled first so that startDiscovery begins a fresh scan.
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		adapter.startDiscovery();
	}

	public void stopScan() {
		BluetoothAdapter adapter = BLEServiceOperate.getInstance(mContext).getBluetoothAdapter();
		if (adapter != null) {
			adapter.cancelDiscovery();
		}
	}
}
