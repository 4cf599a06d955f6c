/*
 * Gives every OnMultiPurposeListener callback it overrides an empty default body, so an
 * implementation can override only the header, footer, refresh, load-more or state events it cares
 * about and ignore the rest.
 */
package com.yc.pedometer.utils.smart;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

public interface FyOnMultiPurposeListener extends OnMultiPurposeListener {

        /**
         * Receives drag progress as a percent and a pixel offset against the header and max drag
         * heights; by default it does nothing.
         */
        @Override
        default void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        }

        @Override
        default void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {
        }

        @Override
        default void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {
        }

        @Override
        default void onHeaderFinish(RefreshHeader header, boolean success) {

        }

        @Override
        default void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
        }

        @Override
        default void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {
        }

        @Override
        default void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {
        }

        @Override
        default void onFooterFinish(RefreshFooter footer, boolean success) {
        }

        @Override
        default void onLoadMore(RefreshLayout refreshLayout) {
        }

        /**
         * Empty by default, so state changes are ignored unless an implementation overrides this.
         */
        @Override
        default void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

        }

        @Override
        default void onRefresh(RefreshLayout refreshLayout) {
        }

}
