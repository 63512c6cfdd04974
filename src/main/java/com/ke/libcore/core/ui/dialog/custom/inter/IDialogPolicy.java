package com.ke.libcore.core.ui.dialog.custom.inter;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/**
 * Strategy that describes one custom dialog: its layout, how to set it up, its window and style,
 * and its show/dismiss handle.
 */
public interface IDialogPolicy {

    /**
     * 获取dialog 的view
     *
     * @return
     */
    int getViewId();

    /**
     * Called with the view inflated from getViewId(), so views can be looked up and bound here.
     */
    void init(View dialogView);

    /**
     * 获取dialog是否能cancel;
     *
     * @return
     */
    boolean getCancelable();

    /**
     * 获取点击dialog之外的地方是否能dismiss
     *
     * @return
     */
    boolean getCanceledOnTouchOutside();

    /**
     * 修改dialog的window参数
     *
     * @param window
     */
    void changeWindowParams(Window window);

    /**
     * 获取window dimiss listener
     */
    DialogInterface.OnDismissListener getOnDismissListener();

    /**
     * 获取dialog的style 资源
     *
     * @return
     */
    int getDialogStyle();

    /**
     * 获取dialog动画资源
     *
     * @return
     */
    int getAnimID();

    /**
     * 设置dialog show 和 dimiss 的api
     *
     * @param core
     */
    void setCore(IShowCore core);

}
