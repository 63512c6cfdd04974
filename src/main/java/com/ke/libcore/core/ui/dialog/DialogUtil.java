/*
 * Dialog helpers. canShow refuses any context that is not an Activity, or whose Activity is
 * finishing. createDialog2Button builds a two-button CustomDialog from DialogPolicyType1 and
 * adapts standard DialogInterface listeners to the policy's click interface through wrap.
 */
package com.ke.libcore.core.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ke.libcore.core.ui.dialog.custom.implpolicy.DialogPolicyType1;
import com.ke.libcore.core.ui.dialog.custom.inter.IOnClickListener;
import com.ke.libcore.core.ui.dialog.custom.inter.IShowCore;

public class DialogUtil {

    /**
     * 只有未结束的 Activity 能弹框
     */
    public static boolean canShow(Context context) {
        // An application or service context returns false, as does an Activity that is finishing.
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    /**
     * 两个按钮的提示框（无标题），不会自动弹出，调用方 show。点击按钮先回调再关闭。
     */
    public static CustomDialog createDialog2Button(Context context, String message,
                                                   String leftText, DialogInterface.OnClickListener leftListener,
                                                   String rightText, DialogInterface.OnClickListener rightListener) {
        // The left button reports BUTTON_NEGATIVE and the right one BUTTON_POSITIVE to their
        // listeners.
        return new CustomDialog(context, new DialogPolicyType1(null, leftText, rightText, message,
                wrap(leftListener, DialogInterface.BUTTON_NEGATIVE),
                wrap(rightListener, DialogInterface.BUTTON_POSITIVE)));
    }

    private static IOnClickListener wrap(final DialogInterface.OnClickListener listener, final int which) {
        return new IOnClickListener() {
            @Override
            public void onClick(View clickView, IShowCore core) {
                if (listener != null) {
                    listener.onClick((DialogInterface) core, which);
                }
                // Dismiss runs even when the listener is null, so a tap on either button closes
                // the dialog.
                core.dismiss();
            }
        };
    }
}
