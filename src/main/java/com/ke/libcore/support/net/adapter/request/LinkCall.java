/*
 * Wraps a Retrofit call so that results reach a LinkCallback on the main looper. Both paths funnel
 * into deliver: onResponse for any HTTP reply and onFailure for transport errors. deliver posts
 * the callback and checks cancellation only when the posted task runs. Cancelling after a reply
 * has arrived but before that task runs still drops the result.
 */
package com.ke.libcore.support.net.adapter.request;

import android.os.Handler;
import android.os.Looper;

import com.ke.libcore.support.net.adapter.response.LinkCallback;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * ApiService 的返回类型：包装 retrofit2.Call，回调在主线程执行；已取消的请求不再回调
 */
public class LinkCall<T> {
    /**
     * A single handler on the main looper is shared by every instance, so all deliveries are
     * queued on the main thread in posting order.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Call<T> mCall;

    public LinkCall(Call<T> call) {
        mCall = call;
    }

    public void enqueue(final LinkCallback<T> callback) {
        mCall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    deliver(callback, response.body(), null);
                } else {
                    // A non-2xx reply is reported as an error with a null body, and the
                    // HttpException keeps the raw response for its code.
                    deliver(callback, null, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                deliver(callback, null, t);
            }
        });
    }

    private void deliver(final LinkCallback<T> callback, final T body, final Throwable error) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs on the main thread, so cancel() called from there before this
                // task runs stops the callback from firing.
                if (!mCall.isCanceled()) {
                    callback.onResponse(body, error, LinkCall.this);
                }
            }
        });
    }

    public void cancel() {
        mCall.cancel();
    }

    public Request request() {
        return mCall.request();
    }
}
