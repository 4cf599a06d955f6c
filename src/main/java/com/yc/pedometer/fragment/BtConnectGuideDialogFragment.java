package com.yc.pedometer.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.yc.gtfit.R;

/**
 * Tells the user to connect the watch's call Bluetooth: one button opens the system Bluetooth
 * settings, the other closes.
 */
public class BtConnectGuideDialogFragment extends DialogFragment {
	public static boolean isDialogShowing = false;

	public BtConnectGuideDialogFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return BtConnectGuideMainDialogFragment.inflateGuide(inflater, container, this::dismiss);
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		isDialogShowing = false;
	}
}
