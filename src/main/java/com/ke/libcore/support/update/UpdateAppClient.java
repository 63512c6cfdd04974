/*
 * Asks the server whether a newer package exists for the installed version name. When the reply
 * carries a download URL, a confirm dialog shows the reply's content text, and confirming hands
 * the URL to DownloadAppClient. One dialog field and one DownloadAppClient are kept per instance,
 * so repeated checks on the same instance share that download's state.
 */
package com.ke.libcore.support.update;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ke.libcore.MyApplication;
import com.ke.libcore.R;
import com.ke.libcore.core.ui.dialog.custom.DialogShowManager;
import com.ke.libcore.core.ui.dialog.custom.core.DialogCore;
import com.ke.libcore.core.ui.dialog.custom.inter.IOnClickListener;
import com.ke.libcore.core.ui.dialog.custom.inter.IShowCore;
import com.ke.libcore.core.util.UIUtils;
import com.ke.libcore.core.util.Util;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.update.UpdateAppBean;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;

/**
 * @describe 更新apk客户端
 */

public class UpdateAppClient {

    private DialogCore mDialog;
    /**
     * Reused across checks, so its running-task guard stops a second download of the same
     * instance.
     */
    private DownloadAppClient mDownloadClient = new DownloadAppClient();

    /*
     * 检测更新apk
     */
    public void checkUpdata(final Activity activity) {
        if (activity == null)
            return;

        // The request is asynchronous and sends the current version name; the factory rebuilds
        // Retrofit first if the base URL has changed.
        RetrofitFactory.createRetrofitService(ApiService.class).checkUpdata(Util.getAppVersionName(MyApplication.getApplication())).enqueue(new LinkCallbackAdapter<BaseResultDataInfo<UpdateAppBean>>() {
            @Override
            public void onResponse(BaseResultDataInfo<UpdateAppBean> result, Throwable error, LinkCall call) {

                // A failed call, an empty reply or an empty url all end silently. A present url
                // alone means an update is offered, with no version comparison on the client.
                if (result == null || result.data == null || TextUtils.isEmpty(result.data.url))
                    return;

                // The reply's content text becomes the dialog message, and the url is passed on
                // for download.
                showDownloadDialog(activity, result.data.url, result.data.content);
            }
        });
    }

    /*
     * 显示可进行下载操作界面
     */
    private void showDownloadDialog(final Activity activity, final String url, String msg) {
        if (activity == null || TextUtils.isEmpty(url))
            return;

        // A second check while the prompt is visible does not open another one.
        if (mDialog != null && mDialog.isShowing())
            return;

        mDialog = DialogShowManager.showDialogType1(activity, UIUtils.getString(R.string.lib_update_check),
                UIUtils.getString(R.string.lib_dialog_cancel),
                UIUtils.getString(R.string.lib_dialog_sure), msg, new IOnClickListener() {
                    @Override
                    public void onClick(View view, IShowCore iShowCore) {
                        // Cancel only closes the prompt; nothing is downloaded.
                        mDialog.dismiss();
                    }
                }, new IOnClickListener() {
                    @Override
                    public void onClick(View view, IShowCore iShowCore) {

                        // The prompt closes first, then the download begins, possibly after a
                        // storage permission request.
                        mDialog.dismiss();

                        // 下载apk
                        mDownloadClient.downloadApk(activity, url);
                    }
                });
    }
}
