/*
 * Supplies defaults for a dialog policy, leaving getViewId and init to subclasses. The dialog is
 * cancelable but not cancelable on outside touch. There are no window changes and no dismiss
 * listener. It uses the library dialog style and animation constant, and the show core is ignored.
 */
package com.ke.libcore.core.ui.dialog.custom.inter;

import android.content.DialogInterface;
import android.view.Window;

import com.ke.libcore.R;
import com.ke.libcore.core.ui.dialog.custom.core.DialogCoreConstants;

public abstract class ADialogPolicy implements IDialogPolicy {

    @Override
    public boolean getCancelable() {
        return true;
    }

    @Override
    public boolean getCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public void changeWindowParams(Window window) {

    }

    @Override
    public DialogInterface.OnDismissListener getOnDismissListener() {
        return null;
    }

    @Override
    public int getDialogStyle() {
        return R.style.LibCoreDialog;
    }

    @Override
    public int getAnimID() {
        // Stands for "no animation resource"; a real resource id is never negative.
        return DialogCoreConstants.ERROR_ANIM_ID;
    }

    @Override
    public void setCore(IShowCore core) {

    }
}
