/*
 * Drives a platform Dialog whose layout, theme, animation, window size and cancel behaviour all
 * come from an IDialogPolicy. Each show() first dismisses any dialog already open, then builds a
 * new SimpleDialog. Building inflates the policy's layout, lets the policy bind that view and
 * receive this core, applies the window flags, and copies the dismiss listener and cancel flags.
 * With a null policy, it falls back to no content view, the default theme, no animation and no
 * cancelling.
 */
package com.ke.libcore.core.ui.dialog.custom.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ke.libcore.core.ui.dialog.custom.inter.IDialogPolicy;
import com.ke.libcore.core.ui.dialog.custom.inter.IShowCore;
import com.ke.libcore.core.util.UIUtils;

public class DialogCore implements IShowCore {

    /**
     * Kept from construction. Its type decides whether showDialog() will display anything.
     */
    private Context mContext;
    /**
     * Null until the first show(), and replaced with a new instance on every show().
     */
    private Dialog mDialog;
    private IDialogPolicy mPolicy;

    public DialogCore(Context context, IDialogPolicy policy) {
        mPolicy = policy;
        initCore(context);
    }

    private void initCore(Context context) {
        mContext = context;
    }

    /**
     * Steps must run in this order. The view must be inflated before the dialog is created so it
     * can become its content. The policy must bind that view before the window is adjusted. The
     * listeners and flags are applied to the final dialog object.
     */
    private void initDialog() {
        View customView;
        int viewId = getDialogView();
        // ERROR_VIEW_ID (-1) means the policy supplied no layout, so the dialog is created without
        // a content view and init() is not called.
        customView = viewId == DialogCoreConstants.ERROR_VIEW_ID ? null : UIUtils.getInflater().inflate(viewId, null);
        mDialog = SimpleDialogFactory.createDialog(mContext, getDialogStyle(), customView, null);
        // The policy receives the view first, then this core. It stores the core so its click
        // handlers can pass it to listeners or dismiss through it.
        bind(customView);
        // Base flags are added first, then the policy's own changes. For example,
        // DialogPolicyType1 widens the window to the full display width.
        changeDialogWindowParams(mDialog.getWindow());
        mDialog.setOnDismissListener(getDismissListener());
        mDialog.setCanceledOnTouchOutside(getCanceledOnTouchOutside());
        mDialog.setCancelable(getCancelable());
    }

    public IDialogPolicy getDialogPolicy(){
        return mPolicy;
    }

    /**
     * Calling this again rebuilds the dialog, so the policy's init() runs again on a freshly
     * inflated view. The dialog is only displayed for an Activity that is not finishing. With any
     * other Context, the dialog is built but stays hidden, and isShowing() returns false.
     */
    public void showDialog() {
        dismissDialog();
        initDialog();
        if (mContext != null
                && mContext instanceof Activity
                && !((Activity) mContext).isFinishing()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen bounds. The animation is set
     * only when the policy returns an id other than ERROR_ANIM_ID.
     */
    private void changeDialogWindowParams(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (getAnimId() != DialogCoreConstants.ERROR_ANIM_ID) {
            window.setWindowAnimations(getAnimId());
        }
        if (mPolicy != null) {
            mPolicy.changeWindowParams(window);
        }
    }

    private void bind(View view) {
        if (view != null && mPolicy != null) {
            mPolicy.init(view);
        }
        if (mPolicy != null) {
            mPolicy.setCore(this);
        }
    }

    private int getDialogView() {
        return mPolicy == null
                ? DialogCoreConstants.ERROR_VIEW_ID
                : mPolicy.getViewId();
    }

    private int getDialogStyle() {
        return mPolicy == null
                ? DialogCoreConstants.ERROR_STYLE_ID
                : mPolicy.getDialogStyle();
    }


    public int getAnimId() {
        return mPolicy == null
                ? DialogCoreConstants.ERROR_ANIM_ID
                : mPolicy.getAnimID();
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return
                mPolicy == null
                        ? null
                        : mPolicy.getOnDismissListener();
    }

    public boolean getCanceledOnTouchOutside() {
        return mPolicy == null ? false : mPolicy.getCanceledOnTouchOutside();
    }

    public boolean getCancelable() {
        return mPolicy == null ? false : mPolicy.getCancelable();
    }

    /**
     * Returns false before the first show(), and while the last built dialog is hidden.
     */
    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    @Override
    public void show() {
        showDialog();
    }

    @Override
    public void dismiss() {
        dismissDialog();
    }
}
