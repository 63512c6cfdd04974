/*
 * Static helpers for runtime permissions. with starts a RequestOptions chain that ends in begin.
 * hasPermission checks one permission with both the permission check and its app-op mode, and its
 * array and list forms require every entry to pass. isAlwaysDeniedPermission reports a denied
 * permission whose rationale the system would not show. The settings calls pass through to
 * SettingPageUtil with a default request code.
 */
package com.torneza.ljpermission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

public class LjPermissionUtil {
    private static final int REQUEST_SETTING = 1000;

    public interface PermissionCallBack {
        void onPermissionResult(List<String> succ, List<String> fail);
    }


    public static RequestOptions with(Activity activity) {
        return new RequestOptions(activity);
    }

    public static boolean hasPermission(Context context, String permission) throws IllegalArgumentException {
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("参数不能为空");
        } else if (context.getApplicationContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // 先通过checkSelfPermission判断是否有权限，再通过checkOpNoThrow判断是否有权限
            int permissionResult = ContextCompat.checkSelfPermission(context.getApplicationContext(), permission);
            if (permissionResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
            // A permission with no matching app op yields null or empty here, and then the first
            // check alone decides.
            String opStr = AppOpsManager.permissionToOp(permission);
            if (!TextUtils.isEmpty(opStr)) {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager != null) {
                    int op = appOpsManager.checkOpNoThrow(opStr, Process.myUid(),
                            context.getApplicationContext().getPackageName());
                    // 仅前台允许也算有权限
                    if (op != AppOpsManager.MODE_ALLOWED && op != AppOpsManager.MODE_FOREGROUND) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Stops at the first denied entry; an empty array throws instead of passing, and a null or
     * empty entry throws from the single check.
     */
    public static boolean hasPermission(Context context, String... permissions) throws IllegalArgumentException {
        if (context == null || permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("参数错误");
        } else {
            for (String per : permissions) {
                if (!hasPermission(context, per)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, List<String> permissions) throws IllegalArgumentException {
        if (context == null || permissions == null || permissions.size() == 0) {
            throw new IllegalArgumentException("参数错误");
        } else {
            for (String per : permissions) {
                if (!hasPermission(context, per)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isAlwaysDeniedPermission(Context context, String permission)throws IllegalArgumentException {
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("参数错误");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // A granted permission is never reported as always denied.
        if (hasPermission(context, permission)) {
            return false;
        }

        if (context instanceof Activity) {
            // The system also returns false for a permission never requested, so this is true both
            // after a lasting refusal and before the first request.
            return !((Activity) context).shouldShowRequestPermissionRationale(permission);
        }
        // Other contexts look up a public shouldShowRequestPermissionRationale method on the
        // PackageManager's runtime class by reflection; any failure, including a missing method,
        // ends in false.
        PackageManager packageManager = context.getPackageManager();
        Class<?> clazz = packageManager.getClass();
        try {
            Method method = clazz.getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return !(Boolean) method.invoke(packageManager, permission);
        } catch (Exception e) {

        }
        return false;
    }

    public static void openSettingPage(Context context, int requestCode) {
        SettingPageUtil.openSettingPage(context,requestCode);
    }

    public static void openSettingPage(Context context) {
        openSettingPage(context, REQUEST_SETTING);
    }

    /**
     * Returns the context only when it is itself a live Activity; a wrapper around an Activity
     * gives null.
     */
    public static Activity getActivityByContext(Context context) {
        if (context == null) {
            return null;
        }
        Activity realActivity = null;
        if (context instanceof Activity) {
            realActivity = (Activity) context;
        }

        if (realActivity == null || realActivity.isFinishing() || realActivity.isDestroyed()) {
            return null;
        }
        return realActivity;
    }
}
