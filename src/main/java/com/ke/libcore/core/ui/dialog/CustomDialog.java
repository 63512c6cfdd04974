package com.ke.libcore.core.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ke.libcore.core.ui.dialog.custom.core.SimpleDialog;
import com.ke.libcore.core.ui.dialog.custom.inter.IDialogPolicy;
import com.ke.libcore.core.ui.dialog.custom.inter.IShowCore;

/**
 * A dialog the caller keeps and shows itself, built once from an IDialogPolicy (layout, style,
 * window). The policy's click handlers get this dialog as their IShowCore.
 */
public class CustomDialog extends SimpleDialog implements IShowCore {

    public CustomDialog(Context context, IDialogPolicy policy) {
        super(context, policy.getDialogStyle());
        View view = LayoutInflater.from(context).inflate(policy.getViewId(), null);
        setContentView(view);
        policy.init(view);
        policy.setCore(this);
        policy.changeWindowParams(getWindow());
        setCancelable(policy.getCancelable());
        setCanceledOnTouchOutside(policy.getCanceledOnTouchOutside());
    }
}
