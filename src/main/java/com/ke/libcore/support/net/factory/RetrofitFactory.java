/*
 * Creates Retrofit service proxies over one shared OkHttp client with 15-second connect, read and
 * write timeouts and a HeaderInterceptor, parsing bodies with Gson and adapting calls to LinkCall
 * or RxJava 2 types. The Retrofit instance is cached, and it is rebuilt from the shared builder
 * whenever the base URL reported by UrlConfig changes.
 */
package com.ke.libcore.support.net.factory;

import com.ke.libcore.core.config.UrlConfig;
import com.ke.libcore.support.net.adapter.request.LinkCallAdapterFactory;
import com.ke.libcore.support.net.interceptor.HeaderInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @describe Rx+Retrofit 工厂
 */

public class RetrofitFactory {

    /**
     * Replaced by createRetrofitService whenever the base URL differs; volatile makes the new
     * instance visible to other threads.
     */
    private static volatile Retrofit sRetrofit;
    private static OkHttpClient.Builder sHttpClientBuilder;
    private static Retrofit.Builder sRetrofitBuilder;
    static {
        // Must run before createRetrofitBuilder, which builds its client from sHttpClientBuilder;
        // swapping the two lines would leave that field null when it is read.
        sHttpClientBuilder = createOkHttpBuilder();

        sRetrofitBuilder = createRetrofitBuilder();
    }

    public static <S> S createRetrofitService(Class<S> clazz) {
        // After UrlConfig switches hosts, the next call builds a new Retrofit on the new URL;
        // proxies created earlier stay bound to the old instance and host.
        if(sRetrofit == null || !UrlConfig.getBaseUrl().equals(sRetrofit.baseUrl().toString())) { // url变化重新创建
            sRetrofit = sRetrofitBuilder.baseUrl(UrlConfig.getBaseUrl()).build();
        }
        return sRetrofit.create(clazz);
    }

    private static Retrofit.Builder createRetrofitBuilder() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LinkCallAdapterFactory.created())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(sHttpClientBuilder.build());
    }

    private static OkHttpClient.Builder createOkHttpBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        builder.addInterceptor(new HeaderInterceptor());
        return builder;
    }
}
