/*
 * Stand-in for the watch maker's BLE SDK (com.yc.pedometer.sdk), which is not to be fetched: a
 * small replacement over Android's Bluetooth API. This service holds the GATT link to the watch,
 * stores what it learns in SPUtil and broadcasts it to the app. It reads only the standard GATT
 * services (Battery, Device Information, Heart Rate); the watch is a device and is not rebuilt.
 */
package com.yc.pedometer.sdk;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.yc.pedometer.column.GlobalVariable;
import com.yc.pedometer.utils.SPUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

public class BluetoothLeService extends Service {
	private static final String TAG = "BluetoothLeService";
	public static final String ACTION_GATT_CONNECT = "action_gatt_connect_gtfit";
	public static final String ACTION_GATT_CONNECT_FAILURE = "action_gatt_connect_failure_gtfit";
	public static final UUID BATTERY_SERVICE = uuid16(0x180F);
	public static final UUID BATTERY_LEVEL = uuid16(0x2A19);
	public static final UUID DEVICE_INFORMATION_SERVICE = uuid16(0x180A);
	public static final UUID FIRMWARE_REVISION = uuid16(0x2A26);
	public static final UUID SOFTWARE_REVISION = uuid16(0x2A28);
	public static final UUID HEART_RATE_SERVICE = uuid16(0x180D);

	/** The live link, or null while there is none. */
	public BluetoothGatt mBluetoothGatt;
	/** The link being made, until it connects. */
	private BluetoothGatt mConnectingGatt;
	private Activity mActivity;
	private final Deque<BluetoothGattCharacteristic> mReadQueue = new ArrayDeque<>();
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	static UUID uuid16(int shortUuid) {
		return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Connects to the watch at that address, closing any earlier link first. CONNECTION_STATUS
	 * is 1 until it connects or fails.
	 */
	public boolean connect(String address, int reason) {
		Log.i(TAG, "connect " + address + " reason=" + reason);
		BluetoothAdapter adapter = BLEServiceOperate.getInstance(this).getBluetoothAdapter();
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return false;
		}
		if (mConnectingGatt != null) {
			mConnectingGatt.close();
		}
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		GlobalVariable.CONNECTION_STATUS = 1;
		BluetoothDevice device = adapter.getRemoteDevice(address);
		mConnectingGatt = device.connectGatt(this, false, mGattCallback);
		return mConnectingGatt != null;
	}

	public void disconnect() {
		BluetoothGatt gatt = mBluetoothGatt != null ? mBluetoothGatt : mConnectingGatt;
		if (gatt != null) {
			gatt.disconnect();
		}
	}

	private void broadcast(String action) {
		sendBroadcast(new Intent(action).setPackage(getPackageName()));
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.i(TAG, "onConnectionStateChange status=" + status + " newState=" + newState);
			if (gatt != mConnectingGatt && gatt != mBluetoothGatt) {
				return;
			}
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				mConnectingGatt = null;
				mBluetoothGatt = gatt;
				GlobalVariable.CONNECTION_STATUS = 2;
				BluetoothDevice device = gatt.getDevice();
				SPUtil.getInstance().setLastConnectDeviceAddress(device.getAddress());
				if (device.getName() != null) {
					SPUtil.getInstance().setConnectDeviceName(device.getName());
				}
				SPUtil.getInstance().setBleConnectStatus(true);
				broadcast(ACTION_GATT_CONNECT);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				gatt.close();
				if (gatt == mConnectingGatt) {
					mConnectingGatt = null;
				}
				mBluetoothGatt = null;
				mReadQueue.clear();
				SPUtil.getInstance().setBleConnectStatus(false);
				GlobalVariable.CONNECTION_STATUS = 0;
				broadcast(ACTION_GATT_CONNECT_FAILURE);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			SPUtil.getInstance().setSupportHeartRate(gatt.getService(HEART_RATE_SERVICE) != null);
			mReadQueue.clear();
			queueRead(gatt, BATTERY_SERVICE, BATTERY_LEVEL);
			queueRead(gatt, DEVICE_INFORMATION_SERVICE, FIRMWARE_REVISION);
			queueRead(gatt, DEVICE_INFORMATION_SERVICE, SOFTWARE_REVISION);
			readNext(gatt);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			byte[] value = characteristic.getValue();
			if (status == BluetoothGatt.GATT_SUCCESS && value != null && value.length > 0) {
				UUID uuid = characteristic.getUuid();
				if (BATTERY_LEVEL.equals(uuid)) {
					SPUtil.getInstance().setBleBatteryValue(value[0] & 0xFF);
					broadcast(GlobalVariable.READ_BATTERY_ACTION);
				} else if (FIRMWARE_REVISION.equals(uuid)) {
					SPUtil.getInstance().setImgLocalVersion(new String(value, StandardCharsets.UTF_8).trim());
				} else if (SOFTWARE_REVISION.equals(uuid)) {
					SPUtil.getInstance().setImgLocalVersion2(new String(value, StandardCharsets.UTF_8).trim());
				}
			}
			readNext(gatt);
		}
	};

	private void queueRead(BluetoothGatt gatt, UUID service, UUID characteristic) {
		BluetoothGattService gattService = gatt.getService(service);
		if (gattService != null && gattService.getCharacteristic(characteristic) != null) {
			mReadQueue.add(gattService.getCharacteristic(characteristic));
		}
	}

	/**
	 * GATT takes one read at a time. Once the reads are done, a watch with Device Information
	 * has its versions stored: READ_BLE_VERSION_ACTION tells the app.
	 */
	private void readNext(BluetoothGatt gatt) {
		BluetoothGattCharacteristic next = mReadQueue.poll();
		if (next != null) {
			gatt.readCharacteristic(next);
		} else if (gatt.getService(DEVICE_INFORMATION_SERVICE) != null) {
			broadcast(GlobalVariable.READ_BLE_VERSION_ACTION);
		}
	}
}
