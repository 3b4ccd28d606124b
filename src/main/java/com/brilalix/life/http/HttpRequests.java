/*
 * Sends HTTP GET requests through OkHttpUtils and hands each response to the caller's callback,
 * returning nothing. Every helper except getWithContext builds the request with the same connect
 * timeout from AppConstants. Bank requests merge a fresh map of device and app fields with
 * optional extra parameters. The other helpers send only what the caller passes.
 */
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
        // A new map on each call, so a caller may add headers to it without affecting other
        // requests.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appname", "BOCLife");
        return params;
    }

    /**
     * Get device and app parameters sent with bank requests
     */
    private static Map<String, String> commonParams(Context context, String bankId) {
        // Built fresh for each request; OS release and model come from Build, version name and
        // language from LifeHelper, and deviceToken is always sent empty.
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
    private static Map<String, String> mergeParams(Context context, String bankId, Map<String, String> extraParams) {
        Map<String, String> params = commonParams(context, bankId);
        // Extras are put in last, so a key also set here replaces the common value; e.g. an extra
        // lang=x overrides the device language. Null or empty extras leave the common map
        // unchanged.
        if (extraParams != null && !extraParams.isEmpty()) {
            params.putAll(extraParams);
        }
        return params;
    }

    /**
     * Build HTTP GET request with bank parameters.
     */
    @SuppressWarnings("unchecked")
    public static <T> void getWithBankParams(Context context, String url, String bankId, Map<String, String> extraParams, Callback<T> callback) {
        // The connection timeout is 20000 ms, i.e. 20 seconds.
        OkHttpUtils.get()
                .url(url)
                .headers(defaultHeaders())
                .params(mergeParams(context, bankId, extraParams))
                .build()
                .connTimeOut(AppConstants.CONNECT_TIMEOUT_MS)
                .execute(callback);
    }

    /**
     * Build HTTP GET request with bank parameters (simplified version).
     */
    public static <T> void getWithBank(Context context, String url, String bankId, Callback<T> callback) {
        // Passes null extras, so only the common device fields are sent.
        getWithBankParams(context, url, bankId, null, callback);
    }

    /**
     * Build HTTP GET request with extraParams only.
     */
    @SuppressWarnings("unchecked")
    public static <T> void getWithParams(String url, Map<String, String> extraParams, Callback<T> callback) {
        // Null extras skip the params step, sending only the URL and default header; an empty map
        // still takes the first branch.
        if (extraParams != null) {
            OkHttpUtils.get()
                    .url(url)
                    .headers(defaultHeaders())
                    .params(extraParams)
                    .build()
                    .connTimeOut(AppConstants.CONNECT_TIMEOUT_MS)
                    .execute(callback);
        } else {
            OkHttpUtils.get()
                    .url(url)
                    .headers(defaultHeaders())
                    .build()
                    .connTimeOut(AppConstants.CONNECT_TIMEOUT_MS)
                    .execute(callback);
        }
    }


    /**
     * The caller's headers replace defaultHeaders entirely, so the default header is sent only if
     * the caller includes it; null extras skip the params step as in getWithParams.
     */
    @SuppressWarnings("unchecked")
    public static <T> void getWithParamsAndHeaders(String url, Map<String, String> extraParams, Map<String, String> headers,
                                                   Callback<T> callback) {
        if (extraParams != null) {
            OkHttpUtils.get()
                    .url(url)
                    .headers(headers)
                    .params(extraParams)
                    .build()
                    .connTimeOut(AppConstants.CONNECT_TIMEOUT_MS)
                    .execute(callback);
        } else {
            OkHttpUtils.get()
                    .url(url)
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
    public static <T> void getPlain(String url, Callback<T> callback) {
        // Sends only the URL and the default header, with no device fields.
        OkHttpUtils.get()
                .url(url)
                .headers(defaultHeaders())
                .build()
                .connTimeOut(AppConstants.CONNECT_TIMEOUT_MS)
                .execute(callback);
    }



    /**
     * Uses the Context-taking OkHttpUtils overload, passing null for both middle arguments,
     * without the header or timeout steps the other helpers apply.
     */
    public static void getWithContext(Context context, String url, BOCLFCallback<String> callBack) {
        OkHttpUtils.get(context, url, null, null, callBack);
    }
}
