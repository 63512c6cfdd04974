/*
 * Runs app-wide setup only in the main process: attachBaseContext keeps this instance for
 * getApplication and runs InitManager's attach step, and onCreate, which the platform calls after
 * it, runs the sync then async create steps. The main process is the one whose name equals the
 * package name, found by matching this process id in the running-process list.
 */
package com.ke.libcore;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.ke.libcore.init.InitManager;

import java.util.List;

public class MyApplication extends Application {
    /**
     * Set only in the main process, so getApplication returns null in any other process.
     */
    private static MyApplication mApplication;

    public static MyApplication getApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(isMainProcess(getApplicationContext())) {
            InitManager.syncInitAppCreate();
            InitManager.asyncInitAppCreate();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if(isMainProcess(base)) {
            mApplication = this;
            InitManager.syncInitAppAttach(base);
        }
    }


    private boolean isMainProcess(Context context) {
        if (context.getApplicationInfo().packageName.equals(getCurrentProcessName(context))) {
            return true;
        } else {
            return false;
        }
    }

    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            // Some devices give no list at startup: ask the system for this process's name on API 28+,
            // and take it for the main process before that.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : context.getApplicationInfo().packageName;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // No entry for this pid gives an empty name, which never equals a package name, so no
        // setup runs.
        return "";
    }
}
