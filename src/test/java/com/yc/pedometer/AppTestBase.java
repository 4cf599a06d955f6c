/*
 * Gives the Robolectric tests a common base. Before each test, Host.prepare returns the
 * BluetoothLeService to use. Screens are launched through controllers that are tracked and torn
 * down after the test, and the main looper advances in simulated time. Watches are built on
 * Robolectric's Bluetooth shadows: each device gets GATT services that are added only when the app
 * connects to it. acceptConnection then makes the device answer the app's newest connect. A test
 * therefore starts a screen first and accepts the connection only after the app has tried to
 * connect.
 */
package com.yc.pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.WriteCommandToBLE;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Starts screens as the app does, in the host that Host prepares, and models the watch on
 * Robolectric's Bluetooth shadows with the standard GATT services.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Default address for the short watch overload; tests save it as the last connected address so
	 * that the app connects to it.
	 */
	protected static final String WATCH = "C1:00:00:00:00:01";
	protected final Application app = RuntimeEnvironment.getApplication();
	protected BluetoothLeService service;
	/**
	 * Every controller that was launched, so that closeScreens can end those the test left
	 * running.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void prepareHost() {
		service = Host.prepare();
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> controller : controllers) {
			// Screens that a test already destroyed are skipped, since their lifecycle is already
			// over.
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
	}

	protected <T extends Activity> ActivityController<T> launch(Class<T> screen) {
		// setup takes the screen through create, start, resume and visible, so it is fully shown
		// when returned.
		ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
		controllers.add(controller);
		return controller;
	}

	protected MainActivity startMain() {
		MainActivity activity = launch(MainActivity.class).get();
		// Three simulated seconds let delayed main-thread work posted during start-up run before
		// the test continues.
		idle(3000);
		return activity;
	}

	protected static void idle(long millis) {
		// Runs the main-looper tasks that fall due within the simulated span, without waiting in
		// real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected BluetoothAdapter adapter() {
		return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	/** A watch with the standard services and the stand-in's command service. */
	protected BluetoothDevice watch(String name, int battery, String firmware, boolean heartRate) {
		return watch(WATCH, name, battery, firmware, heartRate);
	}

	protected BluetoothDevice watch(String address, String name, int battery, String firmware, boolean heartRate) {
		BluetoothDevice device = adapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		List<BluetoothGattService> services = new ArrayList<>();
		// The battery level is stored as a single byte, so values above 127 become negative bytes
		// that keep the same bit pattern.
		services.add(service(uuid16(0x180F), characteristic(uuid16(0x2A19), new byte[]{(byte) battery})));
		// The firmware string goes in as UTF-8, beside a second characteristic fixed at V2.0.1.
		services.add(service(uuid16(0x180A), characteristic(uuid16(0x2A26), firmware.getBytes(StandardCharsets.UTF_8)),
				characteristic(uuid16(0x2A28), "V2.0.1".getBytes(StandardCharsets.UTF_8))));
		// This service is present only when the watch should report heart-rate support.
		if (heartRate) {
			services.add(service(uuid16(0x180D)));
		}
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WriteCommandToBLE.COMMAND_WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		services.add(service(WriteCommandToBLE.COMMAND_SERVICE, write));
		// The interceptor runs when the app connects, so the services become discoverable on that
		// GATT object.
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			for (BluetoothGattService s : services) {
				shadowOf(gatt).addDiscoverableService(s);
			}
		});
		return device;
	}

	/** The watch answers the last connect that the app made to it. */
	protected BluetoothGatt acceptConnection(BluetoothDevice device) {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		// The newest GATT belongs to the latest connect, and earlier ones are ignored; if the app
		// never connected, get throws.
		BluetoothGatt gatt = gatts.get(gatts.size() - 1);
		shadowOf(gatt).notifyConnection(device.getAddress());
		// Lets the app's connection callbacks run on the main looper.
		idle(100);
		return gatt;
	}

	private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
		BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (BluetoothGattCharacteristic characteristic : characteristics) {
			service.addCharacteristic(characteristic);
		}
		return service;
	}

	@SuppressWarnings("deprecation")
	private static BluetoothGattCharacteristic characteristic(UUID uuid, byte[] value) {
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		// Preset value that the app reads back; setValue is deprecated, hence the suppression
		// above.
		characteristic.setValue(value);
		return characteristic;
	}

	private static UUID uuid16(int shortUuid) {
		// Expands a 16-bit id into the Bluetooth base UUID with lowercase hex, e.g. 0x2A19 gives
		// 00002a19-0000-1000-8000-00805f9b34fb.
		return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
	}
}
