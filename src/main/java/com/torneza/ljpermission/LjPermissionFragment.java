/*
 * Headless fragment that asks for runtime permissions for an activity and reports the outcome
 * through the callback in RequestOptions. RequestOptions.begin hands it the options with
 * doRequestPermission(op) before adding it, so the request fires from onCreate once the add
 * commits, or at once if it is already attached. The system's answer arrives in
 * onRequestPermissionsResult and is split into granted and denied lists. The fragment then removes
 * itself, so each instance serves one request.
 */
package com.torneza.ljpermission;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LjPermissionFragment extends Fragment {
    public static final String TAG = "LjPermissionFragment";

    /**
     * Matches the result to this fragment's own requestPermissions call.
     */
    private final int REQ_PERMMISSION = 20000;

    private RequestOptions mReqOptions;

    public LjPermissionFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doRequestPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERMMISSION) {
            List<String> succPers = new ArrayList<>();
            List<String> failPers = new ArrayList<>();
            // A cancelled or mismatched answer leaves both lists empty, yet the callback still
            // runs with them.
            if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length == permissions.length) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        succPers.add(permissions[i]);
                    } else {
                        failPers.add(permissions[i]);
                    }

                }
            }
            if (mReqOptions != null && mReqOptions.mReqCallBack != null) {
                mReqOptions.mReqCallBack.onPermissionResult(succPers, failPers);
            }
        }
        // Runs for any request code, so the fragment leaves after the first result it gets.
        this.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    private void doRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null &&
                getActivity().getApplication().getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M &&
                mReqOptions != null && mReqOptions.mPermissions != null && mReqOptions.mPermissions.length > 0) {
            requestPermissions(mReqOptions.mPermissions, REQ_PERMMISSION);
        } else {
            // Below M on the device or in the target, permissions are granted at install, so every
            // requested one is reported granted, with a null fail list rather than an empty one.
            if (mReqOptions != null && mReqOptions.mReqCallBack != null) {
                mReqOptions.mReqCallBack.onPermissionResult(Arrays.asList(mReqOptions.mPermissions), null);
            }
            // Removal needs the fragment manager, which is there only while the fragment is added.
            if (isAdded()) {
                this.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    public void doRequestPermission(@NonNull RequestOptions op) {
        if (op == null) {
            throw new IllegalArgumentException("参数不能为空");
        }
        mReqOptions = op;
        // Before attachment the request waits for onCreate, which reads the options stored just
        // above.
        if (isAdded()) {
            doRequestPermission();
        }
    }
}
