/*
 * Robolectric tests of the watch link: reconnecting at start, binding from the device tab's
 * scanner, losing the link, and writing call commands to the GATT. watch() builds a simulated
 * device and acceptConnection completes its link. GlobalVariable.CONNECTION_STATUS reads 0 with
 * nothing bound, 1 once a reconnect has started and 2 once a link is accepted. Each test that
 * expects a reconnect at start stores the binding in SPUtil before startMain, because binding
 * status 1 plus the last address is what start reads.
 */
package com.yc.pedometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.gtfit.R;
import com.yc.pedometer.column.GlobalVariable;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.utils.SPUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class WatchConnectionTest extends AppTestBase {

	/**
	 * Reads the visible text of a TextView on the screen, by view id.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps bind on the device tab: the scanner's list of devices. */
	private static ListView openScanner(Activity activity) {
		// Idles 100 ms so the scanner dialog is shown before ShadowDialog is asked for its latest
		// dialog.
		activity.findViewById(R.id.btn_bind).performClick();
		idle(100);
		return ShadowDialog.getLatestDialog().findViewById(R.id.list_devices);
	}

	/**
	 * Both values are needed: a status of 1 and the last address together make the next start
	 * reconnect.
	 */
	private void storeBoundWatch() {
		SPUtil.getInstance().setBindDeviceStatus(1);
		SPUtil.getInstance().setLastConnectDeviceAddress(WATCH);
	}

	@Test
	public void boundWatchIsReconnectedAtStartAndItsReadsShowOnTheTabs() {
		storeBoundWatch();
		SPUtil.getInstance().setConnectDeviceName("W1");
		// The device has no name of its own. The name shown after connecting comes from the stored
		// "W1". The last argument is true here; with false, as at the bind test below, the heart
		// rate row stays hidden.
		BluetoothDevice device = watch(null, 80, "RM07V1.0", true);
		MainActivity activity = startMain();
		// Exactly one GATT is opened at start, and the status is 1 before the link is accepted.
		assertEquals(1, shadowOf(device).getBluetoothGatts().size());
		assertEquals(1, GlobalVariable.CONNECTION_STATUS);

		acceptConnection(device);
		assertEquals(2, GlobalVariable.CONNECTION_STATUS);
		assertEquals("Connected", text(activity, R.id.tv_connect_status));
		assertEquals("Connected", text(activity, R.id.tv_home_connect_status));
		assertEquals("W1", text(activity, R.id.tv_device_name));
		assertEquals("80%", text(activity, R.id.tv_battery));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_sport_heart_rate).getVisibility());
		// After the link, the first version stored is the firmware string the watch was built
		// with, and the second is V2.0.1. That second one is also logged as bleVersion in the
		// analytics event.
		assertEquals("RM07V1.0", SPUtil.getInstance().getImgLocalVersion());
		assertEquals("V2.0.1", SPUtil.getInstance().getImgLocalVersion2());
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
				.anyMatch(log -> log.msg.startsWith("onEvent deviceInfo") && log.msg.contains("bleVersion=V2.0.1")));
	}

	@Test
	public void lostLinkRefreshesTheTabsAfterFiveSeconds() {
		storeBoundWatch();
		BluetoothDevice device = watch("W1", 80, "RM07V1.0", false);
		MainActivity activity = startMain();
		BluetoothGatt gatt = acceptConnection(device);
		shadowOf(gatt).notifyDisconnection(WATCH);
		// At 4000 ms after the drop the tabs still say Connected. By 5500 ms they say Not
		// connected and the service's GATT is cleared, so the refresh waits about five seconds.
		idle(4000);
		assertEquals("Connected", text(activity, R.id.tv_home_connect_status));
		idle(1500);
		assertEquals("Not connected", text(activity, R.id.tv_home_connect_status));
		assertEquals("Not connected", text(activity, R.id.tv_connect_status));
		assertNull(service.mBluetoothGatt);
	}

	@Test
	public void boundWatchIsReconnectedOnceBluetoothIsSwitchedOn() {
		storeBoundWatch();
		BluetoothDevice device = watch("W1", 80, "RM07V1.0", false);
		shadowOf(adapter()).setEnabled(false);
		MainActivity activity = startMain();
		// With Bluetooth off, nothing connects at start. The reconnect comes only after the enable
		// prompt returns RESULT_OK and 1500 ms pass.
		assertEquals(0, shadowOf(device).getBluetoothGatts().size());
		Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(adapter()).setEnabled(true);
		shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, null);
		idle(1500);
		assertEquals(1, shadowOf(device).getBluetoothGatts().size());
	}

	@Test
	public void nothingBoundOpensDeviceTabAndConnectsNothing() {
		MainActivity activity = startMain();
		assertEquals(0, GlobalVariable.CONNECTION_STATUS);
		assertNull(service.mBluetoothGatt);
		assertEquals("Not connected", text(activity, R.id.tv_connect_status));
	}

	@Test
	public void watchBoundFromDeviceTabIsReconnectedAtNextStart() {
		BluetoothDevice device = watch("W1", 55, "RM07V1.0", false);
		shadowOf(adapter()).setBondedDevices(Collections.singleton(device));
		MainActivity activity = startMain();
		ListView devices = openScanner(activity);
		// The scanner lists each bonded device as its name, a line break, then its address.
		assertEquals("W1\n" + WATCH, devices.getItemAtPosition(0));
		shadowOf(devices).performItemClick(0);
		acceptConnection(device);
		assertEquals(1, SPUtil.getInstance().getBindDeviceStatus());
		assertEquals(WATCH, SPUtil.getInstance().getLastConnectDeviceAddress());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_sport_heart_rate).getVisibility());

		closeScreens();
		// The GATT field and the connection status live on in this single process. They are
		// cleared so the second start behaves like a fresh launch. The two GATTs counted below are
		// the one from binding plus the one from reconnecting.
		service.mBluetoothGatt = null;
		GlobalVariable.CONNECTION_STATUS = 0;
		startMain();
		assertEquals(2, shadowOf(device).getBluetoothGatts().size());
	}

	@Test
	public void bindAsksForScanAndConnectBeforeTheScannerOpens() {
		String[] permissions = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
		// With both permissions denied, bind only requests them, in this order, and opens no
		// scanner dialog.
		shadowOf(app).denyPermissions(permissions);
		BluetoothDevice device = watch("W1", 55, "RM07V1.0", false);
		shadowOf(adapter()).setBondedDevices(Collections.singleton(device));
		MainActivity activity = startMain();
		activity.findViewById(R.id.btn_bind).performClick();
		assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertNull(ShadowDialog.getLatestDialog());

		shadowOf(app).grantPermissions(permissions);
		shadowOf(openScanner(activity)).performItemClick(0);
		acceptConnection(device);
		assertEquals(1, SPUtil.getInstance().getBindDeviceStatus());
	}

	@Test
	public void scannerClosesWhenTheScreenTurnsAndOpensAgainToBind() {
		BluetoothDevice device = watch("W1", 55, "RM07V1.0", false);
		shadowOf(adapter()).setBondedDevices(Collections.singleton(device));
		ActivityController<MainActivity> controller = launch(MainActivity.class);
		idle(3000);
		openScanner(controller.get());
		// Recreating the screen must drop the open scanner fragment. The scanner is then opened
		// again, and binding from it still opens just one GATT.
		controller.recreate();
		idle(3000);
		MainActivity activity = controller.get();
		assertNull(activity.getFragmentManager().findFragmentByTag("scan_fragment"));
		shadowOf(openScanner(activity)).performItemClick(0);
		acceptConnection(device);
		assertEquals(1, shadowOf(device).getBluetoothGatts().size());
	}

	@Test
	public void secondWatchKeepsItsLinkWhenTheFirstDrops() {
		storeBoundWatch();
		BluetoothDevice first = watch("W1", 80, "RM07V1.0", false);
		// The second watch gets its own address. Binding it must close the first GATT, and the
		// first watch's late disconnect, after 6000 ms, must not drop the status or the shown
		// name.
		BluetoothDevice second = watch("C1:00:00:00:00:02", "W2", 60, "RM07V1.0", false);
		shadowOf(adapter()).setBondedDevices(Collections.singleton(second));
		MainActivity activity = startMain();
		BluetoothGatt firstGatt = acceptConnection(first);
		shadowOf(openScanner(activity)).performItemClick(0);
		BluetoothGatt secondGatt = acceptConnection(second);
		assertTrue(shadowOf(firstGatt).isClosed());
		shadowOf(firstGatt).notifyDisconnection(WATCH);
		idle(6000);
		assertEquals(2, GlobalVariable.CONNECTION_STATUS);
		assertEquals("W2", text(activity, R.id.tv_device_name));
		activity.findViewById(R.id.btn_down_phone).performClick();
		// Hang-up goes to the second watch's GATT as the single byte CMD_OFF_HOOK.
		assertArrayEquals(new byte[]{WriteCommandToBLE.CMD_OFF_HOOK}, shadowOf(secondGatt).getLatestWrittenBytes());
	}

	@Test
	public void callTestWritesTheNumberOrTheFallbackAndHangsUp() {
		storeBoundWatch();
		BluetoothDevice device = watch("W1", 80, "RM07V1.0", false);
		MainActivity activity = startMain();
		BluetoothGatt gatt = acceptConnection(device);

		((EditText) activity.findViewById(R.id.edit_send)).setText("10086");
		activity.findViewById(R.id.btn_call_phone).performClick();
		// The number typed in the field is written as a send-text command with type 0.
		assertArrayEquals(command(WriteCommandToBLE.CMD_SEND_TEXT, 0, "10086"), shadowOf(gatt).getLatestWrittenBytes());
		((EditText) activity.findViewById(R.id.edit_send)).setText("");
		activity.findViewById(R.id.btn_call_phone).performClick();
		// With an empty field, the fallback number 13000000000 is written instead.
		assertArrayEquals(command(WriteCommandToBLE.CMD_SEND_TEXT, 0, "13000000000"), shadowOf(gatt).getLatestWrittenBytes());
		activity.findViewById(R.id.btn_down_phone).performClick();
		assertArrayEquals(new byte[]{WriteCommandToBLE.CMD_OFF_HOOK}, shadowOf(gatt).getLatestWrittenBytes());
	}

	@Test
	public void storedConnectedWithoutLiveLinkReconnectsOnResumeUnlessConnecting() {
		storeBoundWatch();
		// The stored status says connected, but there is no live link. Whether the screen
		// reconnects then depends on CONNECTION_STATUS.
		SPUtil.getInstance().setBleConnectStatus(true);
		BluetoothDevice device = watch("W1", 80, "RM07V1.0", false);
		GlobalVariable.CONNECTION_STATUS = 1;
		// With status 1, a connect is taken to be under way, so no GATT is opened.
		launch(MainActivity.class);
		assertEquals(0, shadowOf(device).getBluetoothGatts().size());
		closeScreens();

		GlobalVariable.CONNECTION_STATUS = 0;
		launch(MainActivity.class);
		assertEquals(1, shadowOf(device).getBluetoothGatts().size());
	}

	/**
	 * Builds the byte form the test expects: the code byte, then the type as one byte, then the
	 * text's UTF-8 bytes. For example, "10086" gives seven bytes: code, 0, then the five digit
	 * characters.
	 */
	static byte[] command(byte code, int type, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		byte[] command = new byte[bytes.length + 2];
		command[0] = code;
		command[1] = (byte) type;
		System.arraycopy(bytes, 0, command, 2, bytes.length);
		return command;
	}
}
