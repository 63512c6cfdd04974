/*
 * Keeps the signed-in user as an object stored in BaseSharePreference under the key "user" and
 * tells registered listeners when it changes. requestUserInfo fetches the user from the API and,
 * on success, passes it to saveUserInfo, which stores it and then calls each listener's
 * onUserInfoUpdate. getUserInfo and getToken read the stored copy back, and postExecLogout deletes
 * it. Callers share one instance from getInstance, which also builds the User-Agent string.
 */
package com.ke.libcore.support.login;

import android.os.Build;

import com.ke.libcore.MyApplication;
import com.ke.libcore.core.config.KeyConfig;
import com.ke.libcore.core.store.BaseSharePreference;
import com.ke.libcore.core.util.Util;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.login.UserBean;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;

import java.util.ArrayList;
import java.util.List;

public class LoginManager {
    private static LoginManager sInstance;
    /**
     * Listeners in the order they were added; addListener rejects null and duplicates, so each
     * listener is notified once per update.
     */
    private List<LoginListener> mListeners;

    private LoginManager() {
        mListeners = new ArrayList<>();
    }

    public static LoginManager getInstance() {
        if (sInstance == null) {
            synchronized (LoginManager.class) {
                if (sInstance == null) {
                    sInstance = new LoginManager();
                }
            }
        }
        return sInstance;
    }

    public void addListener(LoginListener l) {
        if (l == null) {
            return;
        }
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void removeListener(LoginListener l) {
        if (l == null) {
            return;
        }
        mListeners.remove(l);
    }

    /**
     * Returns an empty string, not null, when no user is stored, for example after postExecLogout.
     */
    public String getToken(){
        UserBean bean = getUserInfo();
        if(bean != null){
            return bean.token;
        }
        return "";
    }

    /**
     * Removes only the stored user. Listeners are not notified, because only saveUserInfo calls
     * notifyUserInfoUpdate.
     */
    public void postExecLogout(){
        BaseSharePreference.remove(KeyConfig.KEY_USER);
    }
    
    public UserBean getUserInfo(){
        return BaseSharePreference.getObj(KeyConfig.KEY_USER, UserBean.class);
    }

    /**
     * A null bean is ignored: the stored user stays as it was and no notification goes out.
     */
    public void saveUserInfo(UserBean userBean) {
        if(userBean == null){
            return;
        }
        BaseSharePreference.putObj(KeyConfig.KEY_USER, userBean);
        notifyUserInfoUpdate();
    }

    // 请求用户信息
    public void requestUserInfo(){
        RetrofitFactory.createRetrofitService(ApiService.class).getuserinfo().enqueue(new LinkCallbackAdapter<BaseResultDataInfo<UserBean>>() {
            @Override
            public void onResponse(BaseResultDataInfo<UserBean> response, Throwable throwable, LinkCall call) {
                super.onResponse(response, throwable, call);
                // Saves only when errno is 0 and data is present, so a failed call, an error code
                // or a missing body leaves the stored user unchanged.
                if(response != null && response.isSuccess() && response.data != null){
                    LoginManager.this.saveUserInfo(response.data);
                }
            }
        });
    }

    public interface LoginListener {
        void onUserInfoUpdate();
    }

    // 格式：bxt{版本号};{品牌} {型号};Android {系统版本}
    public String getUserAgent(){
        // Example: version name 2.1.0 on brand Foo, model Bar, release 10 gives bxt2.1.0;Foo
        // Bar;Android 10.
        StringBuffer sb = new StringBuffer();
        sb.append("bxt").append(Util.getAppVersionName(MyApplication.getApplication())).append(";")
                .append(Build.BRAND).append(" ").append(Build.MODEL).append(";")
                .append("Android").append(" ").append(Build.VERSION.RELEASE);
        return sb.toString();
    }

    private void notifyUserInfoUpdate(){
        for(LoginListener l : mListeners){
            l.onUserInfoUpdate();
        }
    }
}
