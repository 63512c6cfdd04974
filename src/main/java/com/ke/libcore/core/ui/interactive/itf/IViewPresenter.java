package com.ke.libcore.core.ui.interactive.itf;

import android.view.View;

/**
 * Builds and switches the loading, empty, error and content state views.
 */
public interface IViewPresenter {
    /**
     * 添加空View
     *
     * @return
     */
    View createEmptyView();

    /*
     * 添加加载View
     *
     * @return
     */
    View createLoadingView();

    /**
     * 添加异常View
     *
     * @return
     */
    View createErrorView();

    /**
     * 加载数据完毕
     *
     * @return
     */
    boolean isDataReady();

    /**
     * 显示加载页面
     */
    void showLoading();

    /**
     * 隐藏加载页面
     */
    void hideLoading();

    /**
     * 刷新内容和异常状态
     * * isError = false 展示内容页, 判断是否还要展示空页面
     * * isError = true 展示异常页，移除内容和空页面
     *
     * @param isError
     */
    void refreshStateView(boolean isError);

}
