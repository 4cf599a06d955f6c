/*
 * Runs a device picker dialog: bonded devices are listed first, then devices that discovery
 * reports through ACTION_FOUND broadcasts. Each device goes into mDevices and its label into the
 * list adapter in the same order, so a tapped row's position picks the device. The receiver and
 * the scan start only when a Bluetooth adapter exists.
 */
package com.yc.pedometer.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.yc.gtfit.R;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.utils.ScanPairingBtUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bonded devices and those that discovery finds; a tap hands the device to the
 * listener and closes.
 */
public class ScannerFragment extends DialogFragment {
	private OnDeviceSelectedListener mListener;
	/**
	 * Parallel to the adapter's rows, because addDevice appends to both together.
	 */
	private final List<BluetoothDevice> mDevices = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;
	private BluetoothAdapter mBluetoothAdapter;

	public static ScannerFragment getInstance(OnDeviceSelectedListener listener) {
		ScannerFragment fragment = new ScannerFragment();
		fragment.mListener = listener;
		return fragment;
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a device extra yields null, which addDevice drops.
			addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_device_selection, null);
		ListView listView = view.findViewById(R.id.list_devices);
		mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener((parent, item, position, id) -> {
			// Discovery is stopped before closing; the listener then gets the device at the tapped
			// row.
			ScanPairingBtUtil.getInstance(getActivity()).stopScan();
			dismiss();
			mListener.onDeviceSelected(mDevices.get(position));
		});
		view.findViewById(R.id.action_cancel).setOnClickListener(v -> {
			ScanPairingBtUtil.getInstance(getActivity()).stopScan();
			dismiss();
		});

		mBluetoothAdapter = BLEServiceOperate.getInstance(getActivity()).getBluetoothAdapter();
		if (mBluetoothAdapter != null) {
			for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
				addDevice(device);
			}
			// Not exported, so other apps cannot send to it; the system's found broadcasts still
			// arrive.
			ContextCompat.registerReceiver(getActivity(), mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND),
					ContextCompat.RECEIVER_NOT_EXPORTED);
			// Bonded devices are already listed, so discovery only adds new ones.
			ScanPairingBtUtil.getInstance(getActivity()).startScan();
		}
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.scanner_title).setView(view).create();
	}

	private void addDevice(BluetoothDevice device) {
		// BluetoothDevice equality compares addresses, so a device found again or already bonded
		// is listed once.
		if (device == null || mDevices.contains(device)) {
			return;
		}
		mDevices.add(device);
		String name = device.getName();
		// A device without a name gets the unknown-device text, with its address on a second line.
		mAdapter.add((name == null ? getString(R.string.unknown_device) : name) + "\n" + device.getAddress());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same condition as the registration, so unregister runs only if the receiver was
		// registered.
		if (mBluetoothAdapter != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	public interface OnDeviceSelectedListener {
		void onDeviceSelected(BluetoothDevice device);
	}
}
