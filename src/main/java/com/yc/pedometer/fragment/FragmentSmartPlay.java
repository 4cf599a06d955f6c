package com.yc.pedometer.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yc.gtfit.R;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.utils.SPUtil;
import com.yc.pedometer.utils.UtePermissionsUtils;

/**
 * Device tab: the bound watch, its connection and battery, binding a watch, and the call test
 * views (their buttons call MainActivity's callPhone and downPhone).
 */
public class FragmentSmartPlay extends Fragment {
	private static FragmentSmartPlay instance;
	private TextView tv_device_name, tv_device_address, tv_connect_status, tv_battery;
	private View rl_sport_heart_rate;

	public static FragmentSmartPlay getInstance() {
		if (instance == null) {
			instance = new FragmentSmartPlay();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_smart_play, container, false);
		tv_device_name = view.findViewById(R.id.tv_device_name);
		tv_device_address = view.findViewById(R.id.tv_device_address);
		tv_connect_status = view.findViewById(R.id.tv_connect_status);
		tv_battery = view.findViewById(R.id.tv_battery);
		rl_sport_heart_rate = view.findViewById(R.id.rl_sport_heart_rate);
		view.findViewById(R.id.btn_bind).setOnClickListener(v -> bind());
		updateConnectStatus();
		updateBattery(SPUtil.getInstance().getBleBatteryValue());
		isSupportFunction();
		return view;
	}

	/**
	 * From Android 12 on, scanning and connecting need BLUETOOTH_SCAN and BLUETOOTH_CONNECT: they
	 * are asked for, and the scanner opens on a tap once both are granted.
	 */
	private void bind() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || UtePermissionsUtils.getInstance().checkPermissions(getActivity(),
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
			showScanner();
		}
	}

	/**
	 * The picked watch is connected; once it connects, the service stores its address.
	 */
	private void showScanner() {
		ScannerFragment.getInstance(device -> {
			BluetoothLeService service = BLEServiceOperate.getInstance(getActivity()).getBleService();
			if (service != null) {
				service.connect(device.getAddress(), 22);
			}
		}).show(getActivity().getFragmentManager(), "scan_fragment");
	}

	public void updateConnectStatus() {
		if (tv_connect_status == null) {
			return;
		}
		tv_device_name.setText(SPUtil.getInstance().getConnectDeviceName(""));
		tv_device_address.setText(SPUtil.getInstance().getLastConnectDeviceAddress());
		tv_connect_status.setText(SPUtil.getInstance().getBleConnectStatus() ? R.string.connected : R.string.disconnected);
	}

	public void updateBattery(int value) {
		if (tv_battery != null) {
			tv_battery.setText(getString(R.string.battery_value, value));
		}
	}

	/**
	 * The sport heart rate row shows only when the watch offers heart rate.
	 */
	public void isSupportFunction() {
		if (rl_sport_heart_rate != null) {
			rl_sport_heart_rate.setVisibility(SPUtil.getInstance().getSupportHeartRate() ? View.VISIBLE : View.GONE);
		}
	}
}
