/*
 * Minimal handle through which a policy shows or dismisses its dialog.
 */
package com.ke.libcore.core.ui.dialog.custom.inter;

public interface IShowCore {

    /**
     * 展示弹框
     */
    void show();

    /**
     * 移除弹框
     */
    void dismiss();
}
