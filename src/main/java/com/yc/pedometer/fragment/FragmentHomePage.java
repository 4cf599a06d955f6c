/*
 * Shows whether the watch is connected on the home tab, reading the stored status from SPUtil
 * whenever updateConnectStatus runs.
 */
package com.yc.pedometer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yc.gtfit.R;
import com.yc.pedometer.utils.SPUtil;

/**
 * Home tab: whether the watch is connected.
 */
public class FragmentHomePage extends Fragment {
	private static FragmentHomePage instance;
	private TextView tv_connect_status;

	/**
	 * Lazily creates one shared instance, so callers can reach the tab later to refresh it.
	 */
	public static FragmentHomePage getInstance() {
		if (instance == null) {
			instance = new FragmentHomePage();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_page, container, false);
		tv_connect_status = view.findViewById(R.id.tv_home_connect_status);
		updateConnectStatus();
		return view;
	}

	public void updateConnectStatus() {
		// Returns before the view exists, so early calls do nothing; onCreateView fills the text.
		if (tv_connect_status == null) {
			return;
		}
		tv_connect_status.setText(SPUtil.getInstance().getBleConnectStatus() ? R.string.connected : R.string.disconnected);
	}
}
