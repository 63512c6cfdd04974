/*
 * Opens the system's app-details settings page for this package, starting it for a result when an
 * activity can be found behind the given context.
 */
package com.torneza.ljpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页，用户可在其中手动授予权限
 */
class SettingPageUtil {

    static void openSettingPage(Context context, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        Activity activity = LjPermissionUtil.getActivityByContext(context);
        if (activity != null) {
            // Starting for a result lets the activity learn, under requestCode, when the user
            // returns from settings.
            activity.startActivityForResult(intent, requestCode);
        } else {
            // Android requires this flag when an activity is started from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
