/*
 * A pull-refresh view base that supplies HeaderView as its header; its three constructors only
 * pass their arguments through.
 */
package com.ke.libcore.core.ui.refreshrecycle.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ke.libcore.core.ui.refreshrecycle.refresh.APullRefreshView;

/**
 * 使用公共刷新头部 HeaderView 的刷新控件
 */
public abstract class APullRefreshHeaderView extends APullRefreshView {

    public APullRefreshHeaderView(Context context) {
        super(context);
    }

    public APullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APullRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from the superclass constructor; only mContext is set at that point.
     */
    @Override
    public View getRefreshHeaderView() {
        // Each call builds a new HeaderView, which starts with no title and the pull text.
        return new HeaderView(mContext);
    }
}
