/*
 * Extends SmartRefreshLayout only to expose two of its protected flags through read-only getters.
 */
package com.yc.pedometer.utils.smart;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FySmartRefreshLayout extends SmartRefreshLayout {

    public FySmartRefreshLayout(Context context) {
        super(context);
    }

    public FySmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FySmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the flag's current value, so callers can check it before toggling load-more.
     */
    public boolean isEnableLoadMore(){
        return mEnableLoadMore;
    }

    public boolean isEnablePureScrollMode(){
        return mEnablePureScrollMode;
    }

}
