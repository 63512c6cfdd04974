package com.ke.libcore;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.ke.libcore.init.InitManager;

public class MyApplication extends Application {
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
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }
}
