/*
 * Hands out one lazily created sport-tab fragment, whose view is inflated from the sport layout.
 */
package com.yc.pedometer.sports.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.yc.gtfit.R;

/**
 * Sport tab.
 */
public class HomepageFragment extends Fragment {
	private static HomepageFragment instance;

	public static HomepageFragment getInstance() {
		if (instance == null) {
			instance = new HomepageFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_sport, container, false);
	}
}
