/*
 * A ViewPager whose touch handling can be turned off with setPagingEnabled; it starts out on.
 */
package com.yc.pedometer.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swipes can be switched off; setCurrentItem still works.
 */
public class CustomViewPager extends ViewPager {
	private boolean isPagingEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		isPagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When off, touches are not consumed, so no drag starts.
		return isPagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When off, it never intercepts, so child views still get their touches.
		return isPagingEnabled && super.onInterceptTouchEvent(event);
	}
}
