/*
 * Starts the system package installer for a downloaded file. On Android 8.0 and later it first
 * checks whether the app may request package installs. If it may not, a dialog offers to open the
 * settings page that lets this app install unknown apps, and the user must then start installation
 * again. installApkReal hands the file to the installer as a FileProvider content URI on 7.0 and
 * later, and as a plain file URI below that.
 */
package com.ke.libcore.support.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.ke.libcore.MyApplication;
import com.ke.libcore.R;
import com.ke.libcore.core.ui.dialog.custom.DialogShowManager;
import com.ke.libcore.core.ui.dialog.custom.core.DialogCore;
import com.ke.libcore.core.ui.dialog.custom.inter.IOnClickListener;
import com.ke.libcore.core.ui.dialog.custom.inter.IShowCore;
import com.ke.libcore.core.util.UIUtils;

import java.io.File;

/**
 * @describe 安装apk客户端
 */

public class InstallAppClient {

    /**
     * Held so a second call cannot stack another settings prompt while one is showing.
     */
    private DialogCore mDialog;

    /*
     * 供外部调用安装新包
     */
    public void installApk(Activity activity, String apkPath) {
        if (activity == null || TextUtils.isEmpty(apkPath))
            return;

        // canRequestPackageInstalls exists only from API 26, so the check is limited to those
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (activity.getPackageManager().canRequestPackageInstalls()) // 8.0 需先检测是否允许安装未知来源应用
                installApkReal(activity, apkPath);
            else
                showJumpDialog(activity);
        } else {
            // Below 8.0 no per-app install permission exists, so the installer is opened directly.
            installApkReal(activity, apkPath);
        }
    }

    /*
     * 显示引导专门是否过去设置的页面
     */
    private void showJumpDialog(final Activity activity) {
        if (activity == null)
            return;

        if(mDialog != null && mDialog.isShowing())
            return;

        // The left button jumps to settings and the right one only closes the dialog; neither one
        // installs.
        mDialog = DialogShowManager.showDialogType2(activity, UIUtils.getString(R.string.lib_update_install_title),
                UIUtils.getString(R.string.lib_update_install_msg), UIUtils.getString(R.string.lib_update_jump), new IOnClickListener() {
                    @Override
                    public void onClick(View view, IShowCore iShowCore) {

                        // Dismissed first so the dialog is gone when the user returns from
                        // settings.
                        mDialog.dismiss();

                        // 前往"开启安装未知来源应用开关"页面
                        Uri packageURI = Uri.parse("package:" + MyApplication.getApplication().getPackageName());
                        // The package: URI makes the settings page open on this app's own
                        // unknown-sources switch rather than a list of apps.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        activity.startActivity(intent);
                    }
                }, new IOnClickListener() {
                    @Override
                    public void onClick(View view, IShowCore iShowCore) {
                        mDialog.dismiss();
                    }
                });
    }

    /*
     * 核心方法安装apk
     */
    private void installApkReal(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath))
            return;

        // ACTION_VIEW with the package-archive MIME type is what routes the file to the system
        // installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(apkPath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 大于等于7.0使用
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予目录临时共享权限
            // The authority is the package name plus ".fileprovider", for example
            // com.example.app.fileprovider, and it must match a provider declared by the app;
            // getUriForFile throws IllegalArgumentException when no such provider covers the
            // file's directory.
            intent.setDataAndType(FileProvider.getUriForFile(context, MyApplication.getApplication().getPackageName() + ".fileprovider", apkFile),
                    "application/vnd.android.package-archive");
        } else {
            // Below 7.0 the context gets a new-task flag, and the raw file path is passed to the
            // installer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }

        context.startActivity(intent);
    }
}
