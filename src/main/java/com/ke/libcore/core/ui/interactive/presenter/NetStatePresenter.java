/*
 * Drives a paged request and maps its outcome onto the loading, content, empty and error views.
 * refreshData resets to initPageNo, cancels any running call and sends the first page.
 * loadMoreData sends the next page while canLoadMore allows. Each response passes through
 * mCallback, which stores successful data before onRequestComplete updates the views, rolls the
 * page back on failure and shows the server message. Tapping the error view retries with a full
 * refresh, and an attached lifecycle cancels the call on pause.
 */
package com.ke.libcore.core.ui.interactive.presenter;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ke.libcore.core.ui.interactive.itf.INetPresenter;
import com.ke.libcore.core.util.AlertMessage;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;

/**
 * 数据请求对象，对请求结果，页面状态进行管理
 */
public abstract class NetStatePresenter<T> extends ViewStatePresenter implements INetPresenter<T>, LifecycleObserver {
    protected T mResponseData;
    protected LinkCall mCall;
    private int mPageNo;

    private View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshData(false);
        }
    };

    public NetStatePresenter(Activity activity) {
        super(activity);
        mErrorView.setOnClickListener(mRetryClickListener);
    }

    public NetStatePresenter(View parentView) {
        super(parentView);
        mErrorView.setOnClickListener(mRetryClickListener);
    }

    public NetStatePresenter(View targetView, ViewGroup parentView) {
        super(targetView, parentView);
        mErrorView.setOnClickListener(mRetryClickListener);
    }

    @Override
    public int initPageNo() {
        return 0;
    }

    @Override
    public boolean canLoadMore(T data) {
        return false;
    }

    public NetStatePresenter attatchLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
        return this;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void cancelRequest() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    public boolean isFirstPage() {
        return mPageNo == initPageNo();
    }

    public LinkCall refreshData(boolean refreshOnly) {
        mPageNo = initPageNo();
        // The loading view is skipped for refreshOnly and when data is already shown.
        if (!refreshOnly && !isDataReady()) {
            showLoading();
        }
        // Whatever call is in flight, refresh or load-more, is cancelled before mCall is replaced.
        cancelRequest();
        mCall = sendRequest(mPageNo, mCallback);
        return mCall;
    }

    @Override
    public void refreshData() {
        refreshData(false);
    }

    public void loadMoreData() {
        if (canLoadMore(mResponseData)) {
            // The page advances before sending, and onRequestComplete steps it back on failure.
            // For example, 0 becomes 1, a failure returns it to 0, and the next load-more asks for
            // page 1 again.
            mPageNo++;
            mCall = sendRequest(mPageNo, mCallback);
        }
    }

    @Override
    public boolean isDataReady() {
        return mResponseData != null;
    }

    private LinkCallbackAdapter<BaseResultDataInfo<T>> mCallback = new LinkCallbackAdapter<BaseResultDataInfo<T>>() {

        public void onResponse(BaseResultDataInfo<T> resp, Throwable t, LinkCall call) {
            super.onResponse(resp, t, call);
            // Each successful page replaces mResponseData rather than adding to it. A null or
            // failed response leaves the previous data in place.
            if (resp != null && resp.isSuccess()) {
                mResponseData = resp.data;
            }
            NetStatePresenter.this.onRequestComplete(resp, t, call);
        }
    };

    @Override
    public void onRequestComplete(BaseResultDataInfo<T> resp, Throwable t, LinkCall call) {
        hideLoading();
        refreshStateView(null == resp || !resp.isSuccess());
        // Only pages above the initial one are rolled back, so a failed refresh stays on the
        // initial page.
        if ((null == resp || !resp.isSuccess()) && mPageNo > initPageNo()) {
            mPageNo--;
        }

        // A null response shows no message; only an unsuccessful response with a non-empty errmsg
        // does.
        if (null != resp && !resp.isSuccess()) {
            if (!TextUtils.isEmpty(resp.errmsg)) {
                AlertMessage.show(resp.errmsg);
            }
        }

    }

    /**
     * 刷新视图内容
     */
    public abstract void refreshContentView();


    @Override
    public void refreshStateView(boolean isError) {
        super.refreshStateView(isError);
        refreshContentView();
    }
}
