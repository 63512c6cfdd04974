/*
 * Adds a disk cache around the network presenter. A full refresh, not the refresh-only path, sends
 * the request and reads the cached first page on an IO thread. Every completed request then writes
 * mResponseData back under the same URL-derived key. Cached data sits in mCacheData as a fallback,
 * and getData prefers the network result. Subclasses must fix the type argument in their direct
 * superclass, since getGenericClass reads it from there.
 */
package com.ke.libcore.core.ui.interactive.presenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ke.libcore.core.store.redis.helper.ComRedisHelper;
import com.ke.libcore.core.ui.interactive.itf.ICachePresenter;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;

import java.lang.reflect.ParameterizedType;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 磁盘缓存对，页面状态进行管理
 */
public abstract class CacheStatePresenter<T> extends NetStatePresenter<T> implements ICachePresenter<T> {

    protected T mCacheData;

    public CacheStatePresenter(Activity activity) {
        super(activity);
    }

    public CacheStatePresenter(View parentView) {
        super(parentView);
    }

    public CacheStatePresenter(View targetView, ViewGroup parentView) {
        super(targetView, parentView);
    }

    public T getData() {
        if (mResponseData != null) {
            return mResponseData;
        } else {
            return mCacheData;
        }
    }

    @Override
    public LinkCall refreshData(boolean refreshOnly) {
        // The request is sent first so its call exists to build the cache key. The disk read then
        // runs alongside the network request.
        LinkCall call = super.refreshData(refreshOnly);
        if (!refreshOnly) {
            loadFromDisk(call);
        }
        return call;
    }

    /**
     * The save runs after the superclass has handled the response. On a failed response
     * mResponseData is unchanged, so the previous data, or null, is what gets written.
     */
    public void onRequestComplete(BaseResultDataInfo<T> resp, Throwable t, LinkCall call) {
        super.onRequestComplete(resp, t, call);
        saveToDisk(call);
    }

    public boolean isDataReady() {
        return mResponseData != null || mCacheData != null;
    }

    public void loadFromDisk(final LinkCall call) {
        final String cacheKey = buildCacheKey(call);
        loadFromDisk(cacheKey);
    }

    @Override
    public void onLoadDiskComplete() {
        if (isDataReady()) {
            hideLoading();
            refreshStateView(false);
        }
    }

    @Override
    public void saveToDisk(LinkCall call) {
        String cacheKey = buildCacheKey(call);
        saveToDisk(cacheKey);
    }

    @Override
    public T execReadDiskData(String cacheKey) {
        // Pages after the first are never read from disk, so a cache hit only stands in for the
        // first page.
        if (isFirstPage()) {
            return ComRedisHelper.getComSubject().getObjByDisk(cacheKey, getGenericClass());
        } else {
            return null;
        }
    }

    @Override
    public void execWriteDiskData(String cacheKey, T t) {
        if (isFirstPage()) {
            ComRedisHelper.getComSubject().putObj(cacheKey, t);
        }
    }

    @Override
    public String buildCacheKey(LinkCall call) {
        return LinkCallHelper.getRequestCacheKey(call);
    }

    /**
     * The read runs on an IO thread and onNext arrives on the main thread, so mCacheData and the
     * views change only there. A null read keeps any old cache data but still calls
     * onLoadDiskComplete. A read error ends the stream without calling it.
     */
    private void loadFromDisk(final String cacheKey) {
        Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> sub) {
                sub.onNext(execReadDiskData(cacheKey));
                sub.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(T data) {
                if (data != null) {
                    mCacheData = data;
                }
                onLoadDiskComplete();
            }
        });
    }

    /**
     * mResponseData is read on the IO thread when the task runs, not at the moment saveToDisk is
     * called.
     */
    private void saveToDisk(final String cacheKey) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> sub) {
                execWriteDiskData(cacheKey, mResponseData);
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

    /**
     * Reads the first type argument of the runtime class's direct superclass. For example, class
     * Foo extends CacheStatePresenter<Bean> yields Bean.class; a raw or non-parameterized
     * superclass makes the cast throw.
     */
    private Class<T> getGenericClass() {
        ParameterizedType type = (ParameterizedType) this.getClass().getGenericSuperclass();
        return (Class<T>) type.getActualTypeArguments()[0];
    }
}
