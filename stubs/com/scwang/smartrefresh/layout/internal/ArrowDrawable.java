/*
 * The 1.x name of SmartRefreshLayout's ArrowDrawable (see com.scwang.smartrefresh.layout.SmartRefreshLayout),
 * handing on to the served 2.x drawable.
 */
package com.scwang.smartrefresh.layout.internal;

public class ArrowDrawable extends com.scwang.smart.refresh.classics.ArrowDrawable {
}
