package com.yc.pedometer.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Serves pages from the given fragment list, indexed by position.
 */
public class FragAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> mFragments;

	public FragAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		// Only the current page is resumed; the others stop at started.
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// position must lie within the list's size.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
