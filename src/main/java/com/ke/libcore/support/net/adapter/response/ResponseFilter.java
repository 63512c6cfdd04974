/*
 * Single-method hook that receives a response of type T; it returns nothing.
 */
package com.ke.libcore.support.net.adapter.response;

public interface ResponseFilter<T> {
    void doFilter(T response);
}
