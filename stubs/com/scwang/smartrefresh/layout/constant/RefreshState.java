/*
 * The 1.x name of SmartRefreshLayout's RefreshState (see com.scwang.smartrefresh.layout.SmartRefreshLayout):
 * the same constants as the served 2.x enum, mapped by name.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
	None, PullDownToRefresh, PullUpToLoad, PullDownCanceled, PullUpCanceled, ReleaseToRefresh, ReleaseToLoad,
	ReleaseToTwoLevel, TwoLevelReleased, RefreshReleased, LoadReleased, Refreshing, Loading, TwoLevel,
	RefreshFinish, LoadFinish, TwoLevelFinish;

	public static RefreshState from(com.scwang.smart.refresh.layout.constant.RefreshState state) {
		return valueOf(state.name());
	}
}
