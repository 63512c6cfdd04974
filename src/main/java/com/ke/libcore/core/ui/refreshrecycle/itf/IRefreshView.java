/*
 * Supplies the pieces a pull-refresh container puts together: the load-more footer, the header
 * view, the content view and the frame layout resource id.
 */
package com.ke.libcore.core.ui.refreshrecycle.itf;

import android.view.View;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * 普通UI设置
 */

public interface IRefreshView {
    LoadMoreView getMoreView();

    View getRefreshHeaderView();

    View getRefreshContentView();

    int getPtfRefreshLayout();
}
