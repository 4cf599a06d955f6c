/*
 * The 1.x name of SmartRefreshLayout's SmartUtil (see com.scwang.smartrefresh.layout.SmartRefreshLayout),
 * handing on to the served 2.x class.
 */
package com.scwang.smartrefresh.layout.util;

public class SmartUtil extends com.scwang.smart.refresh.layout.util.SmartUtil {

	public SmartUtil(int type) {
		super(type);
	}
}
