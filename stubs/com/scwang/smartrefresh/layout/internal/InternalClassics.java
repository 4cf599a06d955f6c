/*
 * The 1.x name of SmartRefreshLayout's classic header base (see com.scwang.smartrefresh.layout.SmartRefreshLayout),
 * handing on to the served 2.x ClassicsAbstract. The 2.x kernel's finish and state-change calls
 * reach the 1.x signatures that subclasses override.
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class InternalClassics<T extends InternalClassics<?>> extends ClassicsAbstract<T> {

	public InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public int onFinish(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout, boolean success) {
		return onFinish((RefreshLayout) layout, success);
	}

	public int onFinish(@NonNull RefreshLayout layout, boolean success) {
		return super.onFinish(layout, success);
	}

	@Override
	public void onStateChanged(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout,
			@NonNull com.scwang.smart.refresh.layout.constant.RefreshState oldState,
			@NonNull com.scwang.smart.refresh.layout.constant.RefreshState newState) {
		onStateChanged((RefreshLayout) refreshLayout, RefreshState.from(oldState), RefreshState.from(newState));
	}

	public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
	}
}
