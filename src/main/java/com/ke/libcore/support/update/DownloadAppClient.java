/*
 * Downloads an update package to a fixed file in the app's external downloads directory and hands
 * it to InstallAppClient once it is finished. downloadApk first makes sure write storage
 * permission is held, asking for it at runtime only on API 23+ when the app targets 23+. After
 * that, downloadApkReal deletes any old file, opens a progress dialog and starts a FileDownloader
 * task whose callbacks drive that dialog. The task, dialog and success flag are instance state
 * shared by the listener and the dialog buttons, so a call made while this instance's task is
 * running is ignored.
 */
package com.ke.libcore.support.update;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.torneza.ljpermission.LjPermissionUtil;
import com.ke.libcore.MyApplication;
import com.ke.libcore.R;
import com.ke.libcore.core.ui.dialog.custom.DialogShowManager;
import com.ke.libcore.core.ui.dialog.custom.core.DialogCore;
import com.ke.libcore.core.ui.dialog.custom.implpolicy.DialogPolicyTypeProgress;
import com.ke.libcore.core.ui.dialog.custom.inter.IOnClickListener;
import com.ke.libcore.core.ui.dialog.custom.inter.IShowCore;
import com.ke.libcore.core.util.AlertMessage;
import com.ke.libcore.core.util.UIUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 下载apk客户端
 */

public class DownloadAppClient {

    private static final String APK_NAME = "bxt.apk";
    /**
     * Resolved once when the class loads, from the application's external files directory for
     * downloads, so MyApplication's application must already exist by then.
     */
    private static final String APK_DIR = MyApplication.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    /**
     * Used both as the download target and as the install source, so the two steps always agree on
     * the file.
     */
    public static final String APK_PATH = APK_DIR + File.separator + APK_NAME;

    private BaseDownloadTask mDownloadTask;
    private DialogCore mDialog;
    /**
     * Reset to false before each task starts and set true only in completed, so it gates the
     * dialog's install button.
     */
    private boolean mDownloadSuccess; // 下载是否成功

    /**
     * Kept for the life of this client, so the installer's own dialog guard applies across
     * repeated install attempts.
     */
    private InstallAppClient mInstallAppClient = new InstallAppClient();

    /*
     * 只有网络请求地址
     */
    public void downloadApk(Activity activity, String url) {
        // Null or empty input ends the flow quietly with no message; each later step repeats the
        // same guard.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        checkPermission(activity, url);
    }

    /*
     * 检查存储权限
     */
    private void checkPermission(final Activity activity, final String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        List<String> permissions = new ArrayList<>();

        // Runtime permission is only needed when both the device and the target SDK are 23 or
        // higher; otherwise the grant from install time is enough and the list stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (!LjPermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 没有需要请求的权限
        if (permissions.size() == 0) {
            // Nothing is missing, so the download starts at once without a permission prompt.
            onPermissionSuccess(activity, url);
            return;
        }

        // 发生权限请求
        LjPermissionUtil.with(activity).requestPermissions(permissions).onCallBack(new LjPermissionUtil.PermissionCallBack() {
            // A null or empty denied list counts as success; a single denied permission routes to
            // onPermissionFail and the download is not started.
            @Override
            public void onPermissionResult(List<String> granted, List<String> denied) {

                // 存在未授权项则失败，否则成功
                if (denied == null || denied.size() == 0)
                    onPermissionSuccess(activity, url);
                else
                    onPermissionFail(activity, url);
            }
        }).begin();
    }

    private void onPermissionFail(Activity activity, String url) {
    }

    private void onPermissionSuccess(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        downloadApkReal(activity, url);
    }

    /*
     * 下载APP
     */
    private void downloadApkReal(final Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        // 已经处于下载当中则忽略
        if (mDownloadTask != null && mDownloadTask.isRunning())
            return;

        // The target path is fixed, so the previous package is removed before this download writes
        // the new one there.
        removeFile(); // 删除以前的目标文件

        // Shown before the task exists; if a dialog from an earlier run is still showing, that one
        // is kept.
        showDownloadDialog(activity);

        // Keeps the dialog's right button inert until this download reports completion.
        mDownloadSuccess = false;
        // FileDownloader needs setup with a context before getImpl is used; here it is repeated on
        // every download.
        FileDownloader.setup(MyApplication.getApplication());
        mDownloadTask = FileDownloader.getImpl().create(url).setPath(APK_PATH).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Float math keeps the fraction before scaling: 3,000,000 of 12,000,000 bytes
                // gives 0.25 × 100 = 25, where integer division would give 0 until the end.
                updateDownloadDialog((int) (1.0f * soFarBytes / totalBytes * 100f));
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Set before the dialog changes, so a tap on the relabelled button already finds
                // the flag true.
                mDownloadSuccess = true;
                setDialogComplete();

                // Installation starts at once; the relabelled dialog button lets the user start it
                // again if the installer is left.
                mInstallAppClient.installApk(activity, APK_PATH);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // On failure the dialog closes and a message is shown, and mDownloadSuccess stays
                // false.
                mDialog.dismiss();
                AlertMessage.show(R.string.lib_update_fail);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        });

        // The task runs asynchronously; all further work happens in the listener callbacks above.
        mDownloadTask.start();
    }

    /*
     * 移除已经下载好存在的文件
     */
    private void removeFile() {
        File file = new File(APK_PATH);
        // Runs only when a file is already there; the delete result is not checked.
        if (file.exists())
            file.delete();
    }

    /*
     * 显示下载动画框
     */
    private void showDownloadDialog(final Activity activity) {
        if (activity == null)
            return;

        // Prevents a second progress dialog from stacking on top of one that is already visible.
        if (mDialog != null && mDialog.isShowing())
            return;

        mDialog = DialogShowManager.showDialogTypeProgress(activity, UIUtils.getString(R.string.lib_update_check),
                UIUtils.getString(R.string.lib_dialog_cancel), UIUtils.getString(R.string.lib_dialog_sure), new IOnClickListener() {
                    @Override
                    public void onClick(View view, IShowCore iShowCore) {
                        // Cancel pauses any existing task before closing the dialog.
                        if (mDownloadTask != null)
                            mDownloadTask.pause();

                        mDialog.dismiss();
                    }
                }, new IOnClickListener() {
                    // Does nothing while the download is unfinished; after completion it re-runs
                    // the install from the fixed path.
                    @Override
                    public void onClick(View view, IShowCore iShowCore) {

                        // 下载完毕后点击安装
                        if (mDownloadSuccess)
                            mInstallAppClient.installApk(activity, APK_PATH);
                    }
                });
    }

    /*
     * 更新进度
     */
    private void updateDownloadDialog(int progress) {
        // Progress that arrives after the dialog is dismissed, for example after cancel, is
        // dropped.
        if (mDialog == null || !mDialog.isShowing())
            return;

        ((DialogPolicyTypeProgress) mDialog.getDialogPolicy()).setProgress(progress);
    }

    /*
     * 完成按键改变
     */
    private void setDialogComplete() {
        ((DialogPolicyTypeProgress) mDialog.getDialogPolicy()).getRightBtn().setText(UIUtils.getString(R.string.lib_update_install));
    }
}
