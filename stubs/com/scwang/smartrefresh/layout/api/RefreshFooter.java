/*
 * The 1.x name of SmartRefreshLayout's RefreshFooter (see com.scwang.smartrefresh.layout.SmartRefreshLayout),
 * handing on to the served 2.x type.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends com.scwang.smart.refresh.layout.api.RefreshFooter {
}
