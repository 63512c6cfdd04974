/*
 * Static helpers that build one dialog variant each and return it already shown. Each helper packs
 * its texts and click listeners into a policy object, wraps that policy in a DialogCore, and calls
 * show(). The core is returned so the caller can dismiss it later, check isShowing(), or reach the
 * policy through getDialogPolicy(). Whether the dialog actually appears depends on the Context, as
 * decided in DialogCore.showDialog().
 */
package com.ke.libcore.core.ui.dialog.custom;

import android.content.Context;

import com.ke.libcore.core.ui.dialog.custom.core.DialogCore;
import com.ke.libcore.core.ui.dialog.custom.implpolicy.DialogPolicyType1;
import com.ke.libcore.core.ui.dialog.custom.implpolicy.DialogPolicyType2;
import com.ke.libcore.core.ui.dialog.custom.implpolicy.DialogPolicyType3;
import com.ke.libcore.core.ui.dialog.custom.implpolicy.DialogPolicyTypeProgress;
import com.ke.libcore.core.ui.dialog.custom.inter.IOnClickListener;

public class DialogShowManager {
    /**
     * The button texts come before the message here, matching the six-argument DialogPolicyType1
     * constructor. If either button text is empty, the left button and its divider are hidden,
     * leaving one button.
     */
    public static DialogCore showDialogType1(Context context, String title, String leftBtn, String rightBtn
            , String message, IOnClickListener clickLeftListener, IOnClickListener clickRightListener) {
        DialogPolicyType1 policyType1 = new DialogPolicyType1(title, leftBtn, rightBtn
                , message, clickLeftListener, clickRightListener);
        DialogCore core = new DialogCore(context, policyType1);
        core.show();
        return core;
    }

    /**
     * The dialog closes itself after either click. DialogPolicyType2 calls dismiss() on the core
     * after running the matching listener.
     */
    public static DialogCore showDialogType2(Context context, String title, String message
            , String okBtnText, IOnClickListener clickListener, IOnClickListener cancelClickListener) {
        DialogCore core = new DialogCore(context, new DialogPolicyType2(title, message, okBtnText, clickListener, cancelClickListener));
        core.show();
        return core;
    }

    /**
     * Clicking the close icon only runs closeClickListener and does not dismiss the dialog, so
     * that listener must call dismiss() on the core it receives. A touch outside the dialog also
     * cancels it.
     */
    public static DialogCore showDialogType3(Context context, String title, String message,
                                             boolean isShowCloseView, IOnClickListener closeClickListener) {
        DialogCore core = new DialogCore(context, new DialogPolicyType3(title, message, isShowCloseView, closeClickListener));
        core.show();
        return core;
    }

    public static DialogCore showDialogTypeProgress(Context context, String title,
                                              String leftBtnText, String rightBtnText,
                                              IOnClickListener clickLeftListener, IOnClickListener clickRightListener) {
        // The message is passed as "", which makes DialogPolicyType1.init skip the text and insert
        // the progress layout from getContentView(). Keep this value empty, or setProgress will
        // have no views to update.
        DialogPolicyTypeProgress policyProgress = new DialogPolicyTypeProgress(title, leftBtnText,
                rightBtnText, "", clickLeftListener, clickRightListener);
        DialogCore core = new DialogCore(context, policyProgress);
        core.show();
        return core;
    }


}
