/*
 * Plugs LinkCall into Retrofit: when a service method's return type is LinkCall, the factory wraps
 * the raw call in a LinkCall. It also reports the type parameter as the body type for the
 * converter to parse.
 */
package com.ke.libcore.support.net.adapter.request;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * 让 ApiService 的方法返回 LinkCall
 */
public class LinkCallAdapterFactory extends CallAdapter.Factory {

    public static LinkCallAdapterFactory created() {
        return new LinkCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null for any other return type tells Retrofit to ask the next registered
        // adapter factory.
        if (getRawType(returnType) != LinkCall.class) {
            return null;
        }
        // The cast requires a parameterized declaration such as LinkCall<UserBean>; the upper
        // bound of that first argument, UserBean here, is the type the converter produces.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, LinkCall<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public LinkCall<Object> adapt(Call<Object> call) {
                return new LinkCall<>(call);
            }
        };
    }
}
