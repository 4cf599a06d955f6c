/*
 * The 1.x name of SmartRefreshLayout's RefreshHeader (see com.scwang.smartrefresh.layout.SmartRefreshLayout),
 * handing on to the served 2.x type.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends com.scwang.smart.refresh.layout.api.RefreshHeader {
}
