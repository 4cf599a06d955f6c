/*
 * Shows the call Bluetooth guide in a popup centred over a view of the main screen. The guide's
 * view comes from inflateGuide, which BtConnectGuideDialogFragment also uses, each caller passing
 * its own way to close. isDialogShowing is set just before the popup shows and cleared by its
 * dismiss listener.
 */
package com.yc.pedometer.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yc.gtfit.R;
import com.yc.pedometer.MainActivity;

/**
 * The call Bluetooth guide shown as a popup in the main screen's window.
 */
public class BtConnectGuideMainDialogFragment {
	public static boolean isDialogShowing = false;
	private final MainActivity mActivity;

	public BtConnectGuideMainDialogFragment(MainActivity activity) {
		mActivity = activity;
	}

	public void show(View anchor) {
		final PopupWindow popupWindow = new PopupWindow(mActivity);
		// The popup's own dismiss is the close action, so both buttons end by firing the dismiss
		// listener below.
		popupWindow.setContentView(inflateGuide(LayoutInflater.from(mActivity), null, popupWindow::dismiss));
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOnDismissListener(() -> isDialogShowing = false);
		isDialogShowing = true;
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	/**
	 * The guide's view: the settings button opens the system Bluetooth settings and closes, the
	 * other button only closes.
	 */
	static View inflateGuide(LayoutInflater inflater, ViewGroup container, final Runnable close) {
		// attachToRoot is false, so the caller places the view; container may be null.
		View view = inflater.inflate(R.layout.dialog_bt_connect_guide, container, false);
		view.findViewById(R.id.btn_guide_settings).setOnClickListener(v -> {
			// The settings screen is started first, then the guide closes.
			v.getContext().startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
			close.run();
		});
		view.findViewById(R.id.btn_guide_close).setOnClickListener(v -> close.run());
		return view;
	}
}
