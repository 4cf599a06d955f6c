/*
 * The mine tab's two rows open other screens: one starts PermissionSettingsActivity and the other
 * hands off to InstructionsActivity.start, both with the hosting activity as context.
 */
package com.yc.pedometer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.yc.gtfit.R;
import com.yc.pedometer.PermissionSettingsActivity;
import com.yc.pedometer.instructions.InstructionsActivity;

/**
 * Mine tab: the permission settings and instructions screens.
 */
public class FragmentMine extends Fragment {
	private static FragmentMine instance;

	/**
	 * Lazily creates one shared instance, returned on every later call.
	 */
	public static FragmentMine getInstance() {
		if (instance == null) {
			instance = new FragmentMine();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		view.findViewById(R.id.rl_permission_settings).setOnClickListener(
				v -> startActivity(new Intent(getActivity(), PermissionSettingsActivity.class)));
		view.findViewById(R.id.rl_instructions).setOnClickListener(v -> InstructionsActivity.start(getActivity()));
		return view;
	}
}
