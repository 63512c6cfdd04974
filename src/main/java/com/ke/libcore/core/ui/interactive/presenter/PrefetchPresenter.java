/*
 * Fires a request ahead of need and writes successful, non-null data to the shared disk store
 * under the URL-derived key. A cache-reading presenter building the same key can then pick that
 * data up. In-flight calls are held in one static list, capping prefetches at five across all
 * instances, and each call leaves the list when its response callback runs.
 */
package com.ke.libcore.core.ui.interactive.presenter;

import com.ke.libcore.core.store.redis.helper.ComRedisHelper;
import com.ke.libcore.core.ui.interactive.itf.IPrefetchPresenter;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 请求预拉取对象，缓存预拉取的数据
 */
public abstract class PrefetchPresenter<T> implements IPrefetchPresenter {

    private final static int MAX_PRE_REQUEST_COUNT = 5;

    /**
     * Static, so the cap counts calls started by every instance.
     */
    private static List<LinkCall> mPreRequestList = new ArrayList<>();

    private LinkCallbackAdapter<BaseResultDataInfo<T>> mCallback = new LinkCallbackAdapter<BaseResultDataInfo<T>>() {

        public void onResponse(BaseResultDataInfo<T> resp, Throwable t, LinkCall call) {
            if (resp != null && resp.isSuccess() && resp.data != null) {
                saveToDisk(buildCacheKey(call), resp.data);
            }
            removeFromRequestList(call);
        }
    };

    @Override
    public void prefetchData() {
        if (!canPrefetch()) {
            return;
        }
        // A null call from sendRequest is not tracked and does not count toward the cap.
        addToRequestList(sendRequest(mCallback));
    }

    @Override
    public String buildCacheKey(LinkCall call) {
        return LinkCallHelper.getRequestCacheKey(call);
    }

    /**
     * The write runs on an IO thread, and write errors are ignored.
     */
    private void saveToDisk(final String cacheKey, final T data) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> sub) {
                ComRedisHelper.getComSubject().putObj(cacheKey, data);
                sub.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Void aVoid) {

            }
        });
    }

    private boolean canPrefetch() {
        return mPreRequestList.size() < MAX_PRE_REQUEST_COUNT;
    }

    private void addToRequestList(LinkCall call) {
        if (call == null) {
            return;
        }
        mPreRequestList.add(call);
    }

    private void removeFromRequestList(LinkCall call) {
        if (call == null) {
            return;
        }
        mPreRequestList.remove(call);
    }
}
