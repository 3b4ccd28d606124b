package com.brilalix.life.http;

import android.content.Context;
import android.os.Build;

import com.brilalix.life.constants.AppConstants;
import com.brilalix.life.utils.LifeHelper;
import com.nortato.OkHttpUtils;
import com.nortato.http.callback.BOCLFCallback;
import com.nortato.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP GET helpers built on OkHttpUtils.
 */
public class HttpRequests {

    /**
     * Get default headers for requests
     */
    public static Map<String, String> defaultHeaders() {
        // Sent by every helper here except getWithParamsAndHeaders and getWithContext.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appname", "BOCLife");
        return params;
    }

    /**
     * Get device and app parameters sent with bank requests
     */
    private static Map<String, String> commonParams(Context context, String bankId) {
        // device is always "AOS" and deviceToken is always empty.
        Map<String, String> params = new HashMap<>();
        params.put("deviceVerNum", Build.VERSION.RELEASE);
        params.put("appVerNum", LifeHelper.getInstance().getVersionName(context));
        params.put("device", "AOS");
        params.put("lang", LifeHelper.getInstance().getLanguageCode());
        params.put("bankId", bankId);
        params.put("deviceModel", Build.MODEL);
        params.put("deviceToken", "");
        return params;
    }

    /**
     * Create merged parameter map with common params and additional params
     */
    private static Map<String, String> mergeParams(Context context, String bankId, Map<String, String> populousParams) {
        // Caller params are added after the common ones, so a same-named key such as "lang"
        // replaces the default.
        Map<String, String> params = commonParams(context, bankId);
        if (populousParams != null && !populousParams.isEmpty()) {
            params.putAll(populousParams);
        }
        return params;
    }

    /**
     * Build HTTP GET request with bank parameters.
     */
    @SuppressWarnings("unchecked")
    public static <T> void getWithBankParams(Context context, String tag, String bankId, Map<String, String> populousParams, Callback<T> callback) {
        // tag is used as the request URL; the connection timeout is 20000 ms, i.e. 20 seconds.
        OkHttpUtils.get()
                .url(tag)
                .headers(defaultHeaders())
                .params(mergeParams(context, bankId, populousParams))
                .build()
                .connTimeOut(AppConstants.CONNECT_TIMEOUT_MS)
                .execute(callback);
    }

    /**
     * Build HTTP GET request with bank parameters (simplified version).
     */
    public static <T> void getWithBank(Context context, String tag, String bankId, Callback<T> callback) {
        getWithBankParams(context, tag, bankId, null, callback);
    }

    /**
     * Build HTTP GET request with populousParams only.
     */
    @SuppressWarnings("unchecked")
    public static <T> void getWithParams(String tag, Map<String, String> populousParams, Callback<T> callback) {
        // A null map sends no query params; an empty map is still passed to params().
        if (populousParams != null) {
            OkHttpUtils.get()
                    .url(tag)
                    .headers(defaultHeaders())
                    .params(populousParams)
                    .build()
                    .connTimeOut(AppConstants.CONNECT_TIMEOUT_MS)
                    .execute(callback);
        } else {
            OkHttpUtils.get()
                    .url(tag)
                    .headers(defaultHeaders())
                    .build()
                    .connTimeOut(AppConstants.CONNECT_TIMEOUT_MS)
                    .execute(callback);
        }
    }


    @SuppressWarnings("unchecked")
    public static <T> void getWithParamsAndHeaders(String tag, Map<String, String> populousParams, Map<String, String> headers,
                                                   Callback<T> callback) {
        // The caller's headers replace defaultHeaders(), so "appname" is sent only if included.
        if (populousParams != null) {
            OkHttpUtils.get()
                    .url(tag)
                    .headers(headers)
                    .params(populousParams)
                    .build()
                    .connTimeOut(AppConstants.CONNECT_TIMEOUT_MS)
                    .execute(callback);
        } else {
            OkHttpUtils.get()
                    .url(tag)
                    .headers(headers)
                    .build()
                    .connTimeOut(AppConstants.CONNECT_TIMEOUT_MS)
                    .execute(callback);
        }
    }

    /**
     * Build HTTP GET request without common parameters (for special cases).
     */
    @SuppressWarnings("unchecked")
    public static <T> void getPlain(String tag, Callback<T> callback) {
        OkHttpUtils.get()
                .url(tag)
                .headers(defaultHeaders())
                .build()
                .connTimeOut(AppConstants.CONNECT_TIMEOUT_MS)
                .execute(callback);
    }



    /**
     * No params or headers are passed here, not even defaultHeaders() or the bank params.
     */
    public static void getWithContext(Context context, String tag, BOCLFCallback<String> callBack) {
        OkHttpUtils.get(context, tag, null, null, callBack);
    }
}
