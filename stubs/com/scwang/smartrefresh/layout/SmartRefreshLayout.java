/*
 * SmartRefreshLayout's 1.x name (com.scwang.smartrefresh.layout), which no registry here serves,
 * handing on to the served 2.x kernel (io.github.scwang90 refresh-layout-kernel).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

	public SmartRefreshLayout(Context context) {
		super(context);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The 2.x kernel has no default style: defStyleAttr is not used. */
	public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
	}
}
