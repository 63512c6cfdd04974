/*
 * Drives the user's profile tab: it shows the logged-in user's name and head image or a login
 * prompt, routes each menu row to its screen, sends feedback, logs out and replaces the head
 * image. refreshView redraws from LoginManager's current user on every resume and whenever the
 * LoginListener added in onActivityCreated reports an update; that listener is removed in
 * onDestroy. Changing the head runs as a chain: picker result, crop, upload of the cropped file,
 * then updateHeadUrl, whose success asks LoginManager for fresh user info.
 */
package com.calsavel.bxt.activity.main.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ke.libcore.MyApplication;
import com.ke.libcore.core.config.AppConfig;
import com.ke.libcore.core.util.AlertMessage;
import com.ke.libcore.core.util.FileUtils;
import com.ke.libcore.core.util.Util;
import com.ke.libcore.support.aliyun.FileUploadManager;
import com.ke.libcore.support.base.BaseFragment;
import com.ke.libcore.support.login.LoginManager;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.login.UserBean;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.calsavel.bxt.R;
import com.calsavel.bxt.activity.comment.list.CommentListActivity;
import com.calsavel.bxt.activity.edit.EditDialog;
import com.calsavel.bxt.activity.follow.FollowQaListActivity;
import com.calsavel.bxt.activity.login.LoginActivity;
import com.calsavel.bxt.activity.photo.SelectPhotoHelper;
import com.calsavel.bxt.activity.qa.list.MyQaListActivity;

public class MyFragment extends BaseFragment {

    /**
     * The same helper instance serves both the click handler, which starts the picker, and
     * onActivityResult, which starts the crop.
     */
    private SelectPhotoHelper mSelectPhotoHelper = new SelectPhotoHelper();

    // 登录
    private View mLoginWrapper;
    private TextView mLoginTitle;
    private TextView mLoginDesc;
    private ImageView mUserHead;
    // 我的提问
    private View mQaWrapper;
    // 我的回答
    private View mCommentWrapper;
    // 我的收藏
    private View mFollowWrapper;
    // 意见反馈
    private View mFeedbackWrapper;
    // 退出登录
    private View mLogout;
    // 版本信息
    private TextView mCurVersion;

    /**
     * Path of the picked image from the select-picture result. It only guards uploadImg, since the
     * file actually uploaded is the crop output.
     */
    private String mSelectPath;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All clickable rows share mOnClickListener, which tells them apart by comparing the
        // clicked view against these fields, so the fields must be assigned before any click
        // arrives.
        View root = View.inflate(getContext(), R.layout.main_my_fragment, null);
        mLoginWrapper = root.findViewById(R.id.login_wrapper);
        mLoginWrapper.setOnClickListener(mOnClickListener);
        mLoginTitle = root.findViewById(R.id.login_title);
        mLoginDesc = root.findViewById(R.id.login_desc);
        mUserHead = root.findViewById(R.id.user_head);
        mQaWrapper = root.findViewById(R.id.qa_wrapper);
        mQaWrapper.setOnClickListener(mOnClickListener);
        mCommentWrapper = root.findViewById(R.id.comment_wrapper);
        mCommentWrapper.setOnClickListener(mOnClickListener);
        mFollowWrapper = root.findViewById(R.id.follow_wrapper);
        mFollowWrapper.setOnClickListener(mOnClickListener);
        mFeedbackWrapper = root.findViewById(R.id.feedback_wrapper);
        mFeedbackWrapper.setOnClickListener(mOnClickListener);
        mLogout = root.findViewById(R.id.logout_wrapper);
        mLogout.setOnClickListener(mOnClickListener);
        mCurVersion = root.findViewById(R.id.cur_version);
        // The version row shows the app version name prefixed with V, and any compound drawables
        // on it are cleared.
        mCurVersion.setText("V" + Util.getAppVersionName(getContext()));
        mCurVersion.setCompoundDrawables(null,null,null,null);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroy, so user-info updates keep redrawing the view
        // for the fragment's whole life, not only while it is resumed.
        LoginManager.getInstance().addListener(mLoginListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume picks up login changes made while another screen was in front.
        refreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(mLoginListener);
    }

    private void refreshView() {
        // When logged in, the view shows the user's name, the logged-in description and the logout
        // row. When logged out, it shows the login-or-register title and hides logout.
        UserBean user = LoginManager.getInstance().getUserInfo();
        if (user != null) {
            mLoginTitle.setText(user.name);
            mLoginDesc.setText(MyApplication.getApplication().getResources().getString(R.string.login_desc_login));
            mLogout.setVisibility(View.VISIBLE);
        } else {
            mLoginTitle.setText(R.string.login_registe);
            mLoginDesc.setText(MyApplication.getApplication().getResources().getString(R.string.login_desc_unlogin));
            mLogout.setVisibility(View.GONE);
        }
        // The loader is called in both states, so the head view is reloaded on every refresh, with
        // an empty url when no user is logged in; corners are rounded by 32dp.
        String headurl = user != null ? user.headurl : "";
        LJImageLoader.with(MyApplication.getApplication())
                .url(headurl)
                .rectRoundCorner(Util.dp2px(MyApplication.getApplication(), 32))
                .into(mUserHead);
    }

    private void logout() {
        RetrofitFactory.createRetrofitService(ApiService.class)
                .logout()
                .enqueue(new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
                    @Override
                    public void onResponse(BaseResultDataInfo<Void> data, Throwable t, LinkCall call) {
                        // Runs on every response, including a failed or null one, so the local
                        // session is cleared and the view redrawn whether or not the server call
                        // succeeded.
                        LoginManager.getInstance().postExecLogout();
                        refreshView();
                    }
                });
    }


    private void uploadImg() {
        // Both guards return silently: one when no path was picked, the other when there is no
        // logged-in user id to build the object name from.
        if (TextUtils.isEmpty(mSelectPath)) {
            return;
        }
        UserBean userBean = LoginManager.getInstance().getUserInfo();
        if (userBean == null || TextUtils.isEmpty(userBean.userid)) {
            return;
        }
        // The object name is user_head_<userid>_<millis>. For user 42 at 1700000000000 ms it is
        // user_head_42_1700000000000, so each upload gets a new name.
        final StringBuffer name = new StringBuffer();
        name.append("user_head");
        name.append("_" + userBean.userid);
        name.append("_" + System.currentTimeMillis());
        FileUploadManager.uploadFile(name.toString(), SelectPhotoHelper.CROP_OUT_PATH, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The object name, not a full URL, is sent as the new head url.
                updateHeadUrl(name.toString());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Either exception may be null; each non-null one is shown on its own, so both
                // messages can appear.
                if (clientException != null) {
                    AlertMessage.show(clientException.getMessage());
                }
                if (serviceException != null) {
                    AlertMessage.show(serviceException.getRawMessage());
                }
            }
        });
    }

    private void updateHeadUrl(String headUrl) {
        RetrofitFactory.createRetrofitService(ApiService.class).updateHeadUrl(headUrl).enqueue(new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
            @Override
            public void onResponse(BaseResultDataInfo<Void> data, Throwable t, LinkCall call) {
                super.onResponse(data, t, call);
                // Success only requests fresh user info; the head view changes once LoginManager
                // reports the update through the listener. A response with an error shows errmsg,
                // and a missing response shows the generic network error.
                if (data != null && data.isSuccess()) {
                    LoginManager.getInstance().requestUserInfo();
                } else if (data != null) {
                    AlertMessage.show(data.errmsg);
                } else {
                    AlertMessage.show(R.string.lib_net_error);
                }
            }
        });
    }

    /**
     * Builds a new EditDialog on each call. The publish button validates and sends the text, and
     * the dialog stays open until the server reports success.
     */
    public void showFeedbackDialog(final Context context) {

        final EditDialog dialog = new EditDialog(context);
        dialog.setTitle(context.getResources().getString(R.string.feedback));
        dialog.setEditHint(context.getResources().getString(R.string.input_feedback));
        dialog.setPublishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = dialog.getEditContent();
                // Empty input shows a prompt and sends nothing, leaving the dialog open for
                // another try.
                if (TextUtils.isEmpty(feedback)) {
                    AlertMessage.show(R.string.input_feedback_empty);
                    return;
                }
                RetrofitFactory.createRetrofitService(ApiService.class)
                        .feedback(feedback).enqueue(new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
                    @Override
                    public void onResponse(BaseResultDataInfo<Void> data, Throwable t, LinkCall call) {
                        if (data != null && data.isSuccess()) {
                            dialog.dismiss();
                            AlertMessage.show(R.string.feedback_success);
                        } else if (data != null) {
                            AlertMessage.show(data.errmsg);
                            // A not-logged-in error code, after its message is shown, opens
                            // LoginActivity from the dialog's context; the dialog itself stays
                            // open.
                            if (data.errno == AppConfig.NET_NOT_LOGIN) {
                                Intent intent = new Intent();
                                intent.setClass(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        } else {
                            AlertMessage.show(R.string.lib_net_error);
                        }
                    }
                });
            }
        });
        dialog.clearContent();
        dialog.show();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The login row opens LoginActivity when logged out. When logged in, it shows the
            // edit-head hint and starts picking a new head image, the first step of the upload
            // chain.
            if (v == mLoginWrapper) {
                UserBean userBean = LoginManager.getInstance().getUserInfo();
                if (userBean == null) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                } else {
                    AlertMessage.show(getContext().getResources().getString(R.string.edit_head));
                    mSelectPhotoHelper.selectPic(MyFragment.this);
                }
            } else if (v == mQaWrapper) {
                Intent intent = new Intent(getContext(), MyQaListActivity.class);
                getContext().startActivity(intent);
            } else if (v == mCommentWrapper) {
                CommentListActivity.actionStart(getContext(), null, null, true);
            } else if (v == mFollowWrapper) {
                FollowQaListActivity.actionStart(getContext());
            } else if (v == mFeedbackWrapper) {
                showFeedbackDialog(getActivity());
            } else if (v == mLogout) {
                logout();
            }
        }
    };

    private LoginManager.LoginListener mLoginListener = new LoginManager.LoginListener() {
        @Override
        public void onUserInfoUpdate() {
            refreshView();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result: records the file path of the returned Uri, then starts a crop of that
        // file, passing 300 to the helper. Only a null intent stops this branch; the result code
        // is not checked here, unlike the crop branch.
        if (requestCode == SelectPhotoHelper.REQUEST_SELECT_PIC) {
            // picker was cancelled
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            mSelectPath = FileUtils.getFilePathByUri(MyApplication.getApplication(), uri);
            mSelectPhotoHelper.cropPic(this, mSelectPath, 300);
        } else if (requestCode == SelectPhotoHelper.REQUEST_CROP_PIC && resultCode == Activity.RESULT_OK) {
            // a cancelled crop leaves no new output, so nothing is uploaded
            uploadImg();
        }
    }
}
