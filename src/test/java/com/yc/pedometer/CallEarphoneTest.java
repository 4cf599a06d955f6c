/*
 * Drives MainActivity's handling of the watch's classic call side through broadcasts and connected
 * watches. The tests cover the earphone-scan prompt, pairing by discovery, the order in which the
 * headset and A2DP profiles connect, switching the classic side off on manual unbind, and the
 * call-guide dialogs. Each test stores settings through SPUtil and starts the main screen. It then
 * sends system or app broadcasts through send, so that the registered receivers run. Finally it
 * checks the dialogs, adapter discovery, static fields on MainActivity and GlobalVariable, or the
 * bytes last written to the watch's GATT.
 */
package com.yc.pedometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.gtfit.R;
import com.yc.pedometer.column.GlobalVariable;
import com.yc.pedometer.customview.NoTitleDoubleDialog;
import com.yc.pedometer.fragment.BtConnectGuideDialogFragment;
import com.yc.pedometer.fragment.BtConnectGuideMainDialogFragment;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.utils.SPUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class CallEarphoneTest extends AppTestBase {
	/**
	 * A second address, used for the earphone or for any device that is not the watch.
	 */
	private static final String OTHER = "C1:00:00:00:00:02";

	/** A system profile service as the profile proxy hands it out: records the hidden calls. */
	public static class RecordingProfile implements BluetoothProfile {
		/**
		 * Each connect and disconnect is recorded as the word plus the address, in call order.
		 */
		final List<String> calls = new ArrayList<>();

		public boolean connect(BluetoothDevice device) {
			return calls.add("connect " + device.getAddress());
		}

		public boolean disconnect(BluetoothDevice device) {
			return calls.add("disconnect " + device.getAddress());
		}

		@Override
		public List<BluetoothDevice> getConnectedDevices() {
			// No connected devices and a disconnected state, so nothing looks connected before the
			// app acts.
			return Collections.emptyList();
		}

		@Override
		public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
			return Collections.emptyList();
		}

		@Override
		public int getConnectionState(BluetoothDevice device) {
			return STATE_DISCONNECTED;
		}

		@Override
		public void onServiceConnected(android.os.IBinder service) {
		}

		@Override
		public void onServiceDisconnected() {
		}

		@Override
		public BluetoothAdapter getAdapter() {
			return null;
		}
	}

	/**
	 * Broadcasts, then runs the main looper for 100 ms, so the receivers and any work they post
	 * finish before the assertions.
	 */
	private void send(Intent intent) {
		app.sendBroadcast(intent);
		idle(100);
	}

	private Intent deviceIntent(String action, BluetoothDevice device) {
		// Receivers read the device from EXTRA_DEVICE, where the system's Bluetooth broadcasts
		// carry it.
		return new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
	}

	/**
	 * Binds and connects a watch at WATCH with battery 70 and no heart rate; only the name and
	 * firmware vary between tests.
	 */
	private BluetoothGatt connectWatch(String name, String firmware) {
		// A non-zero status marks a device as bound, since 0 is the default.
		SPUtil.getInstance().setBindDeviceStatus(1);
		SPUtil.getInstance().setLastConnectDeviceAddress(WATCH);
		BluetoothDevice device = watch(name, 70, firmware, false);
		startMain();
		return acceptConnection(device);
	}

	@Test
	public void callWatchOffersTheEarphoneOnceAndConnectsThePickedOne() throws Exception {
		connectWatch("W1", "TM05V1.2");
		// Connecting a watch with this firmware opens the earphone-scan prompt.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof NoTitleDoubleDialog);
		assertEquals(app.getString(R.string.is_scan_bluetooth_earphone),
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// Reading the version again must not open a second prompt, so the count of shown dialogs
		// stays at one.
		send(new Intent(GlobalVariable.READ_BLE_VERSION_ACTION));
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// Confirming starts the earphone scan, and the found device fills the list in the next
		// dialog.
		dialog.findViewById(R.id.positiveButton).performClick();
		idle(100);
		BluetoothDevice earphone = adapter().getRemoteDevice(OTHER);
		shadowOf(earphone).setName("Earphone");
		send(deviceIntent(BluetoothDevice.ACTION_FOUND, earphone));
		ListView devices = ShadowDialog.getLatestDialog().findViewById(R.id.list_devices);
		// Blocking this socket makes the RFCOMM connect to the earphone hang until the answer
		// thread unblocks it.
		BluetoothSocket socket = earphone.createRfcommSocketToServiceRecord(UUID.fromString("00001203-0000-1000-8000-00805f9b34fb"));
		// The earphone answers the RFCOMM connect after two seconds; the pick does not wait for it.
		shadowOf(socket).blockConnect();
		// Runs on its own thread, because the main thread has to stay free to perform the item
		// click.
		Thread answer = new Thread(() -> {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(socket).unblockConnect();
		});
		long picked = System.nanoTime();
		answer.start();
		shadowOf(devices).performItemClick(0);
		// The click must return within one real second although the connect takes two, so the
		// connect runs off the main thread.
		assertTrue(System.nanoTime() - picked < 1_000_000_000L);
		answer.join();
		// Waits in real time until the connect has finished and the socket has been closed again.
		while (socket.isConnected()) {
			Thread.sleep(10);
		}
		// connectBt3_0 connected and closed the RFCOMM socket.
		assertThrows(java.io.IOException.class, socket::connect);
	}

	@Test
	public void backLeavesTheEarphonePromptOpen() {
		connectWatch("W1", "TM05V1.2");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.onBackPressed();
		// Back on the prompt does not dismiss it; after the version read it is still showing.
		send(new Intent(GlobalVariable.READ_BLE_VERSION_ACTION));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bondedTalkBandMeansNoEarphoneDialog() {
		BluetoothDevice talkBand = adapter().getRemoteDevice(OTHER);
		shadowOf(talkBand).setName("TalkBand X1");
		// A bonded device named TalkBand X1 keeps the earphone prompt from appearing at all.
		shadowOf(adapter()).setBondedDevices(Collections.singleton(talkBand));
		connectWatch("W1", "TM05V1.2");
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void startPairingScansBondsTheMatchingDeviceAndRetriesOnce() {
		SPUtil.getInstance().setConnectDeviceName("TM05 W1");
		SPUtil.getInstance().setLastConnectDeviceAddress(WATCH);
		startMain();
		send(new Intent("start_pairing_bt3_action_gloryfit"));
		assertTrue(adapter().isDiscovering());

		BluetoothDevice other = adapter().getRemoteDevice(OTHER);
		shadowOf(other).setName("TM05");
		// A device named TM05 at OTHER is ignored and the search continues, while the same name at
		// WATCH is taken below, so the saved address decides.
		send(deviceIntent(BluetoothDevice.ACTION_FOUND, other));
		assertNull(MainActivity.mBluetoothDeviceBt_3);
		assertTrue(adapter().isDiscovering());

		// Discovery ends without the watch: one retry, and no second one.
		adapter().cancelDiscovery();
		send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		assertTrue(adapter().isDiscovering());
		adapter().cancelDiscovery();
		send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		assertFalse(adapter().isDiscovering());

		// A new start broadcast begins the search again.
		send(new Intent("start_pairing_bt3_action_gloryfit"));
		BluetoothDevice watchBt3 = adapter().getRemoteDevice(WATCH);
		shadowOf(watchBt3).setName("TM05");
		send(deviceIntent(BluetoothDevice.ACTION_FOUND, watchBt3));
		// The found watch is stored, bonding is flagged and discovery stops.
		assertSame(watchBt3, MainActivity.mBluetoothDeviceBt_3);
		assertTrue(GlobalVariable.IS_BT3_PAIRING);
		assertFalse(adapter().isDiscovering());

		// Removing the bond clears the stored classic device.
		send(new Intent("start_remove_bond_bt3_action_gloryfit"));
		assertNull(MainActivity.mBluetoothDeviceBt_3);
	}

	@Test
	public void bondedClassicSideOfTheWatchNeedsNoScan() {
		BluetoothDevice watchBt3 = adapter().getRemoteDevice(WATCH);
		shadowOf(watchBt3).setName("TM05");
		shadowOf(adapter()).setBondedDevices(Collections.singleton(watchBt3));
		SPUtil.getInstance().setConnectDeviceName("TM05 W1");
		SPUtil.getInstance().setLastConnectDeviceAddress(WATCH);
		startMain();
		send(new Intent("start_pairing_bt3_action_gloryfit"));
		// With the classic side already bonded, pairing takes it directly and starts no discovery.
		assertFalse(adapter().isDiscovering());
		assertSame(watchBt3, MainActivity.mBluetoothDeviceBt_3);
	}

	@Test
	public void pairingStatusIsQueriedAfter40sAndLaterStartsAreIgnored() {
		BluetoothGatt gatt = connectWatch("W1", "RM07V1.0");
		send(new Intent("start_pairing_bt3_action_gloryfit"));
		// After 40 simulated seconds, the popup flag is set and the pairing-status command is the
		// last thing written to the watch.
		idle(40_000);
		assertTrue(GlobalVariable.isPopupDialog);
		assertArrayEquals(new byte[]{WriteCommandToBLE.CMD_BT3_AGREEMENT}, shadowOf(gatt).getLatestWrittenBytes());
		// Cancelled first, so that isDiscovering reflects only the later start, which starts
		// nothing.
		adapter().cancelDiscovery();
		send(new Intent("start_pairing_bt3_action_gloryfit"));
		assertFalse(adapter().isDiscovering());
	}

	@Test
	public void profileBroadcastsConnectHeadsetThenA2dpAndDropA2dp() {
		RecordingProfile headset = new RecordingProfile();
		RecordingProfile a2dp = new RecordingProfile();
		// The shadow adapter hands out these recorders as the headset and A2DP proxies.
		shadowOf(adapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
		shadowOf(adapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
		BluetoothDevice earphone = adapter().getRemoteDevice(OTHER);
		startMain();

		// Once bonding completes, the app connects the headset profile first.
		shadowOf(earphone).setBondState(BluetoothDevice.BOND_BONDED);
		send(deviceIntent(BluetoothDevice.ACTION_BOND_STATE_CHANGED, earphone));
		assertEquals(Collections.singletonList("connect " + OTHER), headset.calls);
		// Only after the headset reports connected is A2DP connected.
		send(deviceIntent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, earphone)
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
		assertEquals(Collections.singletonList("connect " + OTHER), a2dp.calls);
		// When the headset disconnects, A2DP is disconnected, and that is the second recorded
		// call.
		send(deviceIntent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, earphone)
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
		assertEquals("disconnect " + OTHER, a2dp.calls.get(1));
	}

	@Test
	public void manualUnbindSwitchesBt3OffOnce() {
		BluetoothGatt gatt = connectWatch("W1", "RM07V1.0");
		// A known classic device plus the manual-unbind flag form the state in which the adapter's
		// disconnect broadcast is handled.
		MainActivity.mBluetoothDeviceBt_3 = adapter().getRemoteDevice(OTHER);
		GlobalVariable.IS_MANUAL_UNBIND = true;
		Intent adapterDisconnected = new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
		send(adapterDisconnected);
		// The first adapter disconnect writes CMD_OPEN_BT3 with 0 to the watch.
		assertArrayEquals(new byte[]{WriteCommandToBLE.CMD_OPEN_BT3, 0}, shadowOf(gatt).getLatestWrittenBytes());
		// A different command is written here, so that a repeated open-BT3 write would show up as
		// the latest bytes.
		WriteCommandToBLE.getInstance(app).sendOffHookCommand();
		send(adapterDisconnected);
		send(deviceIntent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, MainActivity.mBluetoothDeviceBt_3)
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
		// The latest bytes are still the off-hook command, so neither the second adapter
		// disconnect nor the A2DP disconnect wrote the switch-off again.
		assertArrayEquals(new byte[]{WriteCommandToBLE.CMD_OFF_HOOK}, shadowOf(gatt).getLatestWrittenBytes());
	}

	@Test
	public void callGuideShowsOnMainOnceOrAsPopupOnReturn() {
		// launch rather than startMain, so no idle time passes before the first broadcast.
		ActivityController<MainActivity> main = launch(MainActivity.class);
		// On the resumed main screen the broadcast shows the guide fragment under the tag UTE.
		send(new Intent("popup_dialog_action_gloryfit"));
		assertTrue(BtConnectGuideDialogFragment.isDialogShowing);
		// A second broadcast while the guide is showing adds no second fragment.
		send(new Intent("popup_dialog_action_gloryfit"));
		assertEquals(1, main.get().getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof BtConnectGuideDialogFragment).count());
		((BtConnectGuideDialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("UTE")).dismiss();
		idle(100);
		// After dismissal the static showing flag is false again.
		assertFalse(BtConnectGuideDialogFragment.isDialogShowing);

		// With main paused and another screen on top, the broadcast shows nothing; the guide
		// appears in its main-dialog form once main resumes.
		main.pause();
		launch(PermissionSettingsActivity.class);
		send(new Intent("popup_dialog_action_gloryfit"));
		assertFalse(BtConnectGuideDialogFragment.isDialogShowing);
		assertFalse(BtConnectGuideMainDialogFragment.isDialogShowing);
		main.resume();
		assertTrue(BtConnectGuideMainDialogFragment.isDialogShowing);
	}
}
