/*
 * Used by OkHttpRequest.execute(Callback). parseNetworkResponse turns a response into T, which
 * onResponse receives. HTTP 400+ and parse exceptions go to onError instead.
 */
package com.nortato.okhttp.callback;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调。parseNetworkResponse 在子线程执行，onBefore / onResponse / onError 在主线程执行
 */
public abstract class Callback<T> {

    /**
     * Called before the request is sent; does nothing by default.
     */
    public void onBefore(Request request) {
    }

    public abstract T parseNetworkResponse(Response response) throws IOException;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
