/*
 * Platform Dialog that runs an optional callback when Back is pressed, and keeps failures during
 * dismiss from reaching the caller.
 */
package com.ke.libcore.core.ui.dialog.custom.core;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

public class SimpleDialog extends Dialog
{
    /**
     * May stay null. DialogCore always passes null through the factory, so Back then only does the
     * default handling.
     */
    private CallBackFroBack callBack;

    public interface CallBackFroBack
    {
        void extraOperate();
    }

    public void setOnCallForBack(CallBackFroBack callBackFroBack)
    {
        this.callBack = callBackFroBack;
    }

    public SimpleDialog(@NonNull Context context)
    {
        super(context);
    }

    public SimpleDialog(@NonNull Context context, int themeResId)
    {
        super(context, themeResId);
    }

    /**
     * The callback runs before the normal handling, and the event is still passed to super. A
     * cancelable dialog therefore still closes on Back after the callback returns.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(callBack != null)
                callBack.extraOperate();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any Throwable thrown while dismissing is printed and swallowed. DialogCore.dismiss() and the
     * policies' click handlers can therefore call it without guarding.
     */
    @Override public void dismiss() {
        try{
            super.dismiss();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
}
