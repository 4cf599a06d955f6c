/*
 * Drives Bluetooth bonding and profile connections through reflection on hidden methods. The
 * static createBond and removeBond act directly on a device; the instance methods ask the adapter
 * for a profile proxy and, once it arrives, call its connect on the device. For A2DP the proxy and
 * device are remembered in the shared singleton so disconnectBondDeviceA2dp can later call
 * disconnect on them.
 */
package com.yc.pedometer.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.yc.pedometer.log.LogConnect;

import java.lang.reflect.Method;

/**
 * Bonding and profile connections of the watch's call (BT 3.0) side, through the hidden
 * BluetoothDevice and profile proxy methods.
 */
public class ClsUtils {
	/**
	 * One shared instance, so the A2DP state below is the same for every caller.
	 */
	private static final ClsUtils instance = new ClsUtils();
	private BluetoothProfile mA2dpProxy;
	private BluetoothDevice mA2dpDevice;

	public static ClsUtils getInstance() {
		return instance;
	}

	/**
	 * Calls the device's hidden createBond(int transport).
	 */
	public static boolean createBond(Class<?> btClass, BluetoothDevice device, int transport) throws Exception {
		// Lookup and invocation failures are thrown to the caller, as the throws clause allows.
		Method createBondMethod = btClass.getMethod("createBond", int.class);
		return (Boolean) createBondMethod.invoke(device, transport);
	}

	/**
	 * Calls the device's hidden removeBond().
	 */
	public static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
		Method removeBondMethod = btClass.getMethod("removeBond");
		return (Boolean) removeBondMethod.invoke(device);
	}

	public void connectBondDeviceProfileProxyHeadset(Context context, BluetoothDevice device, BluetoothAdapter adapter) {
		connectProfile(context, device, adapter, BluetoothProfile.HEADSET);
	}

	/**
	 * Like the headset one; the proxy and the device are kept for disconnectBondDeviceA2dp.
	 */
	public void connectBondDeviceProfileProxyA2dp(Context context, BluetoothDevice device, BluetoothAdapter adapter) {
		connectProfile(context, device, adapter, BluetoothProfile.A2DP);
	}

	public void disconnectBondDeviceA2dp() {
		// Does nothing before an A2DP proxy has connected, or after the service disconnected and
		// cleared the proxy.
		if (mA2dpProxy != null && mA2dpDevice != null) {
			invokeProfile(mA2dpProxy, "disconnect", mA2dpDevice);
		}
	}

	private void connectProfile(Context context, final BluetoothDevice device, BluetoothAdapter adapter, int profile) {
		// The proxy arrives later in onServiceConnected, so the connect happens after this method
		// returns.
		adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
			@Override
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				if (profile == BluetoothProfile.A2DP) {
					mA2dpProxy = proxy;
					mA2dpDevice = device;
				}
				invokeProfile(proxy, "connect", device);
			}

			@Override
			public void onServiceDisconnected(int profile) {
				// Only the proxy is cleared; the device stays, but disconnectBondDeviceA2dp then
				// skips.
				if (profile == BluetoothProfile.A2DP) {
					mA2dpProxy = null;
				}
			}
		}, profile);
	}

	/**
	 * Calls the proxy's hidden connect(BluetoothDevice) or disconnect(BluetoothDevice).
	 */
	private static boolean invokeProfile(BluetoothProfile proxy, String methodName, BluetoothDevice device) {
		try {
			// Any exception here, from lookup, invocation or unboxing, is logged and reported as
			// false.
			Method method = proxy.getClass().getMethod(methodName, BluetoothDevice.class);
			boolean result = (Boolean) method.invoke(proxy, device);
			LogConnect.d(methodName + " profile " + proxy.getClass().getSimpleName() + " result = " + result);
			return result;
		} catch (Exception e) {
			LogConnect.d(methodName + " profile Exception = " + e);
			return false;
		}
	}
}
