/*
 * Builder that collects an activity, the permissions and a callback, after which begin decides how
 * to answer. On M and later, for an app targeting M or later, any permission not yet held sends
 * the whole set through the headless fragment, which reports granted and denied lists. Otherwise
 * the callback gets every permission as granted at once. Each requestPermissions form replaces the
 * earlier list.
 */
package com.torneza.ljpermission;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestOptions {
    /**
     * Package-private so LjPermissionFragment reads the options directly.
     */
    String[] mPermissions;
    LjPermissionUtil.PermissionCallBack mReqCallBack;
    Activity mActivity;

    public static RequestOptions with(Activity activity) {
        return new RequestOptions(activity);
    }

    public RequestOptions(Activity activity) {
        this.mActivity = activity;
    }

    public RequestOptions requestPermissions(String[] permissions) {
        this.mPermissions = permissions;
        return this;
    }

    public RequestOptions requestPermissions(String permissions) {
        this.mPermissions = new String[]{permissions};
        return this;
    }

    public RequestOptions requestPermissions(List<String> permissions) {
        this.mPermissions =  permissions.toArray(new String[permissions.size()]);
        return this;
    }

    public RequestOptions onCallBack(LjPermissionUtil.PermissionCallBack callBack) {
        this.mReqCallBack = callBack;
        return this;
    }

    public void begin() {
        if (mActivity != null) {
            // A finishing or destroyed activity ends the call silently, with no callback.
            if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                return;
            }
        }
        if (mActivity == null || mReqCallBack == null || mPermissions == null || mPermissions.length == 0) {
            throw new IllegalArgumentException("参数无效");
        }
        if (mActivity.getApplication().getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !LjPermissionUtil.hasPermission(mActivity.getApplication().getApplicationContext(), mPermissions)) {

            LjPermissionFragment fragment = (LjPermissionFragment) mActivity.getFragmentManager().findFragmentByTag(LjPermissionFragment.TAG);

            // Reuses the fragment under the tag; if that one is already added, setting the options
            // below starts its request at once.
            if (fragment == null || fragment.isDetached()) {
                fragment = new LjPermissionFragment();
            }
            // Options go in before the add so that onCreate finds them.
            fragment.doRequestPermission(this);
            if(!fragment.isAdded()) {
                mActivity.getFragmentManager().beginTransaction().add(fragment, LjPermissionFragment.TAG).commitAllowingStateLoss();
            }
        } else {
            // Here the fail list is empty, not null as in the fragment's fallback.
            mReqCallBack.onPermissionResult(Arrays.asList(mPermissions), new ArrayList<String>());
        }
    }
}
