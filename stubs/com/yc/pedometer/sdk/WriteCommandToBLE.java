/*
 * Stand-in for the watch maker's BLE SDK (com.yc.pedometer.sdk), which is not to be fetched: a
 * small replacement over Android's Bluetooth API. Each command is written to the watch's write
 * characteristic over the live link, in this stand-in's own plain encoding below (a command byte,
 * then its arguments; text as UTF-8). Nothing is written without a live link.
 */
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class WriteCommandToBLE {
	public static final UUID COMMAND_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID COMMAND_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	/** Then the type byte and the UTF-8 text. */
	public static final byte CMD_SEND_TEXT = 0x01;
	public static final byte CMD_OFF_HOOK = 0x02;
	public static final byte CMD_BT3_AGREEMENT = 0x03;
	/** Then 1 to switch the watch's BT 3.0 on, 0 to switch it off. */
	public static final byte CMD_OPEN_BT3 = 0x04;

	private static WriteCommandToBLE instance;
	private final Context mContext;

	private WriteCommandToBLE(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized WriteCommandToBLE getInstance(Context context) {
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new WriteCommandToBLE(context);
		}
		return instance;
	}

	public boolean sendTextToBle(String text, int type) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		byte[] command = new byte[bytes.length + 2];
		command[0] = CMD_SEND_TEXT;
		command[1] = (byte) type;
		System.arraycopy(bytes, 0, command, 2, bytes.length);
		return write(command);
	}

	public boolean sendOffHookCommand() {
		return write(new byte[]{CMD_OFF_HOOK});
	}

	public boolean sendBt3AgreementCommand() {
		return write(new byte[]{CMD_BT3_AGREEMENT});
	}

	public boolean openDeviceBt3(boolean open) {
		return write(new byte[]{CMD_OPEN_BT3, (byte) (open ? 1 : 0)});
	}

	@SuppressWarnings("deprecation")
	private boolean write(byte[] command) {
		BluetoothLeService service = BLEServiceOperate.getInstance(mContext).getBleService();
		BluetoothGatt gatt = service == null ? null : service.mBluetoothGatt;
		BluetoothGattService gattService = gatt == null ? null : gatt.getService(COMMAND_SERVICE);
		BluetoothGattCharacteristic characteristic = gattService == null ? null : gattService.getCharacteristic(COMMAND_WRITE);
		if (characteristic == null) {
			return false;
		}
		characteristic.setValue(command);
		return gatt.writeCharacteristic(characteristic);
	}
}
