/*
 * The 1.x name of SmartRefreshLayout's ProgressDrawable (see com.scwang.smartrefresh.layout.SmartRefreshLayout),
 * handing on to the served 2.x drawable.
 */
package com.scwang.smartrefresh.layout.internal;

public class ProgressDrawable extends com.scwang.smart.drawable.ProgressDrawable {
}
