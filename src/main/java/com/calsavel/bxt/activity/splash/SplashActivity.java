/*
 * Shows the splash layout and makes sure storage write permission is granted before moving on to
 * the main screen. If the permission is missing it is requested. A denial shows a two-button
 * dialog: one button continues without the permission, the other opens the system settings page.
 * Once the splash is allowed to proceed, it starts two category requests, waits 1500 ms, refreshes
 * the init config, opens MainActivity and finishes itself. Back from the settings page, the
 * permission is checked again. The denial dialog, one at a time, is dismissed in onDestroy.
 */
package com.calsavel.bxt.activity.splash;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.torneza.ljpermission.LjPermissionUtil;
import com.ke.libcore.core.ui.dialog.CustomDialog;
import com.ke.libcore.core.ui.dialog.DialogUtil;
import com.ke.libcore.init.InitManager;
import com.ke.libcore.support.base.BaseActivity;
import com.calsavel.bxt.R;
import com.calsavel.bxt.activity.main.MainActivity;
import com.calsavel.bxt.activity.main.category.CategoryManager;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    private CustomDialog dialog;
    private boolean mCheckOnReturn;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        mContext = this;
        checkPermissions();
    }

    private void checkPermissions(){
        //在这里检查各种权限
        List<String> permissions = new ArrayList<>();
        //在这里依次添加需要检查的权限到list
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if(!LjPermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
        if (permissions.size() == 0) {
            onPermissionSuccess();
        } else {
            LjPermissionUtil.with(this).requestPermissions(permissions).onCallBack(new LjPermissionUtil.PermissionCallBack() {
                @Override
                public void onPermissionResult(List<String> requestSuccessPermission, List<String> requestFailedPermission) {
                    // A null or empty failed list means everything requested was granted.
                    if(requestFailedPermission == null || requestFailedPermission.size() == 0) {
                        onPermissionSuccess();
                    } else {
                        // One prompt at a time: a later denial shows a new one once this is closed.
                        if(DialogUtil.canShow(mContext) && (dialog == null || !dialog.isShowing())) {
                            dialog = DialogUtil.createDialog2Button(mContext,
                                    mContext.getString(R.string.permission_hint),
                                    mContext.getString(R.string.lib_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Cancel proceeds to the main screen without the
                                            // permission.
                                            jump2Home();
                                        }
                                    },
                                    mContext.getString(R.string.setting),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Leaves for the settings page; onRestart checks again
                                            // when the user comes back.
                                            mCheckOnReturn = true;
                                            LjPermissionUtil.openSettingPage(mContext);
                                        }
                                    });
                            // Back presses and outside touches cannot close the dialog, so the
                            // user must choose one of the two buttons.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                }
            }).begin();
        }
    }

    private void onPermissionSuccess(){
        jump2Home();
    }
    private void jump2Home(){
        // Both category requests pass a null callback and start before the delay, so they run
        // during the wait.
        CategoryManager.getInstance().requestStudyCategory(null);
        CategoryManager.getInstance().requestProductCategory(null);
        // The Handler binds to the looper of the thread calling jump2Home, which is the main
        // thread here. The runnable runs once, 1500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //启动的时候做些初始化
                InitManager.updateConfig();
                MainActivity.actionStart(mContext);
                // Finishing removes the splash so Back from the main screen does not return to it.
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mCheckOnReturn) {
            mCheckOnReturn = false;
            checkPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing on destroy keeps the dialog window from outliving its activity.
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
