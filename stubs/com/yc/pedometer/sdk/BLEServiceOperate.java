/*
 * Stand-in for the watch maker's BLE SDK (com.yc.pedometer.sdk), which is not to be fetched: a
 * small replacement over Android's Bluetooth API. This part binds BluetoothLeService and hands
 * out the adapter. The watch itself is a device and is not rebuilt.
 */
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

public class BLEServiceOperate {
	private static BLEServiceOperate instance;
	private final Context mContext;
	private BluetoothLeService mBluetoothLeService;
	private boolean mBound;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBluetoothLeService = null;
		}
	};

	private BLEServiceOperate(Context context) {
		mContext = context.getApplicationContext();
		mBound = mContext.bindService(new Intent(mContext, BluetoothLeService.class), mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * One instance for the application; it binds BluetoothLeService when created.
	 */
	public static synchronized BLEServiceOperate getInstance(Context context) {
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new BLEServiceOperate(context);
		}
		return instance;
	}

	/**
	 * The bound service, or null before it is bound.
	 */
	public BluetoothLeService getBleService() {
		return mBluetoothLeService;
	}

	/**
	 * The phone has BLE and a Bluetooth adapter.
	 */
	public boolean isSupportBle4_0() {
		return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
				&& getBluetoothAdapter() != null;
	}

	public BluetoothAdapter getBluetoothAdapter() {
		BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}

	public void disConnect() {
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}
	}

	public void unBindService() {
		if (mBound) {
			mContext.unbindService(mServiceConnection);
			mBound = false;
		}
		mBluetoothLeService = null;
	}
}
