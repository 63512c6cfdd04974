/*
 * Collects device helpers (version name, dp conversion, hiding the keyboard) and input checks for
 * username and password forms.
 */
package com.ke.libcore.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Util {

    /**
     * 取不到时返回空串
     */
    public static String getAppVersionName(Context context) {
        try {
            // Any failure, such as a missing package info, falls into the catch and gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 1 dp at density
        // 1.5 is 1.5 + 0.5 = 2.0, so 2 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void dismissInputMethod(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 用户名：字母开头，4-16 位字母、数字或下划线
     */
    public static boolean isCorrectUsername(String userName) {
        // matches() must cover the whole string: one leading letter plus 3 to 15 more characters
        // gives 4 to 16 in total, so "a_bc" passes and "1abc" fails.
        return userName != null && userName.matches("[a-zA-Z][a-zA-Z0-9_]{3,15}");
    }

    /**
     * 密码：6-16 位字母或数字
     */
    public static boolean isCorrectPwd(String pwd) {
        return pwd != null && pwd.matches("[a-zA-Z0-9]{6,16}");
    }
}
