/*
 * The pair of callbacks a pull-refresh view fires when a refresh or a load-more starts.
 */
package com.ke.libcore.core.ui.refreshrecycle.itf;

/**
 * 刷新回调
 */

public interface IRefreshListener {
    void onRefresh();

    void onLoadMore();
}
