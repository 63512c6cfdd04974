/*
 * Starts the system image picker or a square crop for an Activity or a Fragment, each only after
 * checkPermissions finds or obtains storage write permission. Results are not read here. The
 * caller receives them in onActivityResult under REQUEST_SELECT_PIC or REQUEST_CROP_PIC. A crop
 * writes its JPEG to the single file CROP_OUT_PATH, so each crop replaces the last one. Source and
 * output are passed as FileProvider URIs with read and write grants. If permission is denied, no
 * action starts, and a dialog can send the user to the settings page instead.
 */
package com.calsavel.bxt.activity.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.torneza.ljpermission.LjPermissionUtil;
import com.ke.libcore.MyApplication;
import com.ke.libcore.core.ui.dialog.CustomDialog;
import com.ke.libcore.core.ui.dialog.DialogUtil;
import com.calsavel.bxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoHelper {

    /**
     * Request code the caller matches in onActivityResult to pick up the chosen image.
     */
    public static int REQUEST_SELECT_PIC;
    /**
     * Request code for the crop result, whose image is read from CROP_OUT_PATH.
     */
    public static int REQUEST_CROP_PIC;

    public static String CROP_OUT_DIR;
    public static String CROP_OUT_PATH;

    static {
        REQUEST_SELECT_PIC = 1;
        REQUEST_CROP_PIC = 2;
        CROP_OUT_DIR = MyApplication.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // A fixed name under the app's external pictures folder, shared by every crop.
        CROP_OUT_PATH =  CROP_OUT_DIR + File.separator + "tmp.jpg";
    }

    /**
     * Holds only the latest permission dialog; it is used to avoid stacking prompts.
     */
    private CustomDialog dialog;

    public void selectPic(final Activity activity) {
        checkPermissions(activity, new PermissionListener() {
            @Override
            public void onPermissionSuccess() {
                gotoSelectPic(activity);
            }
        });
    }

    public void selectPic(final Fragment fragment) {
        // Permission is checked against the fragment's host activity, but the picker is started
        // from the fragment, so the result returns to the fragment.
        checkPermissions(fragment.getActivity(), new PermissionListener() {
            @Override
            public void onPermissionSuccess() {
                gotoSelectPic(fragment);
            }
        });
    }

    public void cropPic(final Activity activity, final String srcPath, final int len) {
        checkPermissions(activity, new PermissionListener() {
            @Override
            public void onPermissionSuccess() {
                goToCropPic(activity, srcPath, len);
            }
        });
    }

    public void cropPic(final Fragment fragment, final String srcPath, final int len) {
        checkPermissions(fragment.getActivity(), new PermissionListener() {
            @Override
            public void onPermissionSuccess() {
                goToCropPic(fragment, srcPath, len);
            }
        });
    }


    private void gotoSelectPic(Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // ACTION_GET_CONTENT with no app to handle it throws; the exception is printed and nothing
        // starts.
        try {
            activity.startActivityForResult(intent, REQUEST_SELECT_PIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoSelectPic(Fragment fragment) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        try {
            fragment.startActivityForResult(intent, REQUEST_SELECT_PIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToCropPic(Fragment fragment, String inputPath, int outLen) {
        // Building the intent is inside the try, so a path that FileProvider cannot map also ends
        // here with only a stack trace.
        try {
            Intent intent = createCropIntent(inputPath, outLen);
            fragment.startActivityForResult(intent, REQUEST_CROP_PIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToCropPic(Activity activity, String inputPath, int outLen) {
        try {
            Intent intent = createCropIntent(inputPath, outLen);
            activity.startActivityForResult(intent, REQUEST_CROP_PIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Intent createCropIntent(String inputPath, int outLen) {
        File file = new File(inputPath);
        // The authority is the package name plus ".fileprovider", which getUriForFile must find
        // among the app's declared providers.
        String authority = MyApplication.getApplication().getPackageName() + ".fileprovider";
        Uri uri = FileProvider.getUriForFile(MyApplication.getApplication(), authority, file);

        Intent intent = new Intent("com.android.camera.action.CROP");
        // 选择图片
        intent.setDataAndType(uri, "image/*");
        // 裁剪框比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", outLen);
        // With outLen 300, both extras are 300, giving a 300 by 300 image that matches the 1:1
        // box.
        intent.putExtra("outputY", outLen);
        // 不直接返回图片数据，裁剪结果写入输出文件
        intent.putExtra("return-data", false);
        // JPEG matches the .jpg name of CROP_OUT_PATH.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // The output is a FileProvider URI too, carried in the clip data so that the grants below
        // reach it: the crop app cannot write a plain file URI into this app's folder.
        Uri outUri = FileProvider.getUriForFile(MyApplication.getApplication(), authority, new File(CROP_OUT_PATH));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        // Lets the crop app read the source and write the output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        return intent;
    }

    public interface PermissionListener {
        void onPermissionSuccess();
    }

    /**
     * 检查权限
     */
    private void checkPermissions(final Activity activity, final PermissionListener listener) {
        List<String> permissions = new ArrayList<>();
        // A runtime prompt is needed only when the device runs M or later and the app targets M or
        // later; otherwise the list stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (!LjPermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        // With nothing to ask, the listener runs at once, synchronously, inside this call.
        if (permissions.size() == 0) {
            if (listener != null) {
                listener.onPermissionSuccess();
            }
            return;
        }

        LjPermissionUtil.with(activity)
                .requestPermissions(permissions)
                .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                    @Override
                    public void onPermissionResult(List<String> grantedList, List<String> deniedList) {
                        // A null or empty denied list counts as a full grant.
                        if (deniedList == null || deniedList.size() == 0) {
                            if (listener != null) {
                                listener.onPermissionSuccess();
                            }
                            return;
                        }

                        // One prompt at a time: a later denial shows a new one once this is closed.
                        if (DialogUtil.canShow(activity) && (dialog == null || !dialog.isShowing())) {
                            dialog = DialogUtil.createDialog2Button(activity, activity.getString(R.string.permission_hint),
                                    activity.getString(R.string.lib_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    },
                                    activity.getString(R.string.setting), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Opens the app's settings so the user can grant the
                                            // permission by hand; the pick or crop is not retried
                                            // afterwards.
                                            LjPermissionUtil.openSettingPage(activity);
                                        }
                                    });
                            // The dialog can only be closed with one of its two buttons, not with
                            // back or a touch outside it.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                })
                .begin();
    }
}
