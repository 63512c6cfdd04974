/*
 * Shows short toasts with the application context, optionally with a gravity, keeping one shared
 * toast so a new message cancels the previous one. Every public overload funnels into the private
 * show(Context, String, int).
 */
package com.ke.libcore.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.ke.libcore.MyApplication;

public class AlertMessage {
    /**
     * The toast last made, kept across calls so the next call can cancel it before showing
     * another.
     */
    private static Toast mCurToast;
    /**
     * Sentinel meaning "keep the toast's default gravity"; showCenter passes Gravity.CENTER
     * instead.
     */
    private static final int NO_GRAVITY = -1;

    public static void show(int strId) {
        show(MyApplication.getApplication().getResources().getString(strId));
    }

    public static void show(String msg) {
        show(MyApplication.getApplication(), msg, NO_GRAVITY);
    }

    public static void showGravity(String msg, int gravity) {
        show(MyApplication.getApplication(), msg, gravity);
    }

    public static void showCenter(String msg) {
        show(MyApplication.getApplication(), msg, Gravity.CENTER);
    }

    private static void show(Context context, String msg, int gravity) {
        // The cancel runs before the empty check, so an empty or null message still dismisses the
        // current toast and shows nothing.
        if (mCurToast != null) {
            mCurToast.cancel();
        }
        try {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            mCurToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            if (gravity != NO_GRAVITY) {
                mCurToast.setGravity(gravity,0,0);
            }
            mCurToast.show();
        } catch (Exception e) {
        }
    }

}
