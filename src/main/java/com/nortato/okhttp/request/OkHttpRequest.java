/*
 * Builds a Request from the URL, tag and headers given to the constructor; subclasses supply the
 * body and the HTTP method. It sends the request on the shared OkHttpUtils client, either blocking
 * or enqueued. In the enqueued form, results and errors are always delivered through the main
 * Looper. HTTP codes of 400 or more are turned into errors before parsing is attempted.
 */
package com.nortato.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.nortato.OkHttpUtils;
import com.nortato.okhttp.callback.Callback;
import com.nortato.okhttp.utils.L;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 请求基类：子类决定请求体和请求方法，本类负责发送
 */
public abstract class OkHttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected Request.Builder builder = new Request.Builder();
    /**
     * Zero or less means the shared client's own connect timeout is used.
     */
    private long connTimeOut = 0;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        // The URL and tag are fixed here; execute only adds the method and body to this builder.
        builder.url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header replaces any earlier value under the same name.
                builder.header(header.getKey(), header.getValue());
            }
        }
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(Request.Builder builder, RequestBody requestBody);

    /**
     * Connect timeout for this request only, in milliseconds.
     */
    public OkHttpRequest connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    private Call newCall(Request request) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connTimeOut > 0) {
            // A derived client is built for this call only. The shared client keeps its own
            // timeout; for example, 5000 gives a 5 s connect timeout here.
            client = client.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build();
        }
        return client.newCall(request);
    }

    /**
     * Blocks until the response arrives, so it must not run on the main thread.
     */
    public Response execute() throws IOException {
        return newCall(buildRequest(builder, buildRequestBody())).execute();
    }

    /**
     * Sends the request in the background; onResponse / onError run on the main thread.
     */
    public <T> void execute(Callback<T> callback) {
        Request request = buildRequest(builder, buildRequestBody());
        // Runs on the thread that called execute, before the call is enqueued.
        callback.onBefore(request);
        final Callback<T> finalCallback = callback;
        newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call.request(), e, finalCallback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Error codes skip parsing entirely. The response is closed first, so its
                // connection is released.
                if (response.code() >= 400) {
                    response.close();
                    sendError(call.request(), new IOException("request failed, response code is " + response.code()), finalCallback);
                    return;
                }
                try {
                    // Parsing runs on OkHttp's background thread; only the delivery of the result
                    // is posted to the main thread.
                    final T result = finalCallback.parseNetworkResponse(response);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            finalCallback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    // A parse exception is routed to onError like a network failure, after closing
                    // the response.
                    response.close();
                    sendError(call.request(), e, finalCallback);
                }
            }
        });
    }

    /**
     * Logs the failure, then posts onError to the main Looper, so all error callbacks arrive on
     * the main thread.
     */
    private static <T> void sendError(final Request request, final Exception e, final Callback<T> callback) {
        L.e("request " + request.url() + " failed: " + e);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }
}
