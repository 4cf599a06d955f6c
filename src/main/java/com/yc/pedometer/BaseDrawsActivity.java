package com.yc.pedometer;

import androidx.fragment.app.FragmentActivity;

import com.yc.pedometer.column.GlobalVariable;

/**
 * Base of the app's screens: tracks whether this screen is resumed and which screen is current.
 */
public class BaseDrawsActivity extends FragmentActivity {
	/** True from onResume to onPause. */
	protected boolean activityIsResume = false;

	@Override
	protected void onResume() {
		super.onResume();
		activityIsResume = true;
		GlobalVariable.currentActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityIsResume = false;
	}
}
