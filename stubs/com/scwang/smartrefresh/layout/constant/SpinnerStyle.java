/*
 * The 1.x name of SmartRefreshLayout's SpinnerStyle (see com.scwang.smartrefresh.layout.SmartRefreshLayout),
 * handing on to the served 2.x class and its values.
 */
package com.scwang.smartrefresh.layout.constant;

public class SpinnerStyle extends com.scwang.smart.refresh.layout.constant.SpinnerStyle {

	protected SpinnerStyle(int ordinal, boolean front, boolean scale) {
		super(ordinal, front, scale);
	}
}
