/*
 * Builds the app's outgoing HTTP requests on top of OkHttpUtils. Every request first gets the bank
 * id, language code and bundle id added to its parameters, and carries LaunchConfig's headers.
 * Version and blacklist checks are GETs whose result goes to a callback supplied by the caller.
 * The two certificate methods are POSTs executed in place: one returns a parsed X.509 certificate
 * and the other returns the pinning list read from JSON.
 */
package com.nortato.http;

import android.content.Context;

import com.nortato.OkHttpUtils;
import com.nortato.config.LaunchConfig;
import com.nortato.base.AppSecuityConfig;
import com.nortato.http.bean.CertificatePinning;
import com.nortato.http.callback.BOCLFBaseCallback;
import com.nortato.http.callback.OKHttpCallback;
import com.nortato.http.response.BlackListdataResp;
import com.nortato.http.response.CertificatePinningResp;
import com.nortato.http.response.VersionResp;
import com.nortato.okhttp.callback.Callback;
import com.nortato.utils.BOCLFLogUtil;
import com.nortato.utils.BOCLFUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Response;

public class AppRequest {

    private static final String TAG = "NortaTo";

    /**
     * add common parameter
     */
    private static void addComParams(Map<String, String> params, Context context) {
        // The caller's map is changed in place, so it must be mutable, and any values already
        // stored under these three keys are replaced.
        params.put("bankId", LaunchConfig.bankId);
        params.put("lang", LaunchConfig.getLanguageCode(context));
        params.put("bundleId", LaunchConfig.bundleId);
    }

    /**
     * Uses a URL chosen by the caller rather than a configured one; the outcome is delivered only
     * through appCallback.
     */
    public static void reportRootErrorCode(Context context, String url, Map<String, String> paramsMap, Callback<String> appCallback) {
        addComParams(paramsMap, context);
        OkHttpUtils.get().url(url).
                params(paramsMap)
                .headers(LaunchConfig.getHeaders()).build()
                .execute(appCallback);
    }


    /**
     * The overloads differ only in callback type: OKHttpCallback logs the raw JSON, while
     * BOCLFBaseCallback adds the certificate and network dialog handling of BOCLFCallback.
     */
    public static void checkVersion(Context context, Map<String, String> paramsMap, OKHttpCallback<VersionResp> appCallback) {
        addComParams(paramsMap, context);
        OkHttpUtils.get().url(LaunchConfig.versionCheckUrl).
                params(paramsMap)
                .headers(LaunchConfig.getHeaders()).build()
                .execute(appCallback);
    }

    public static void checkVersion(Context context, Map<String, String> paramsMap, BOCLFBaseCallback<VersionResp> appCallback) {
        addComParams(paramsMap, context);
        OkHttpUtils.get().url(LaunchConfig.versionCheckUrl).
                params(paramsMap)
                .headers(LaunchConfig.getHeaders()).build()
                .execute(appCallback);
    }


    /**
     * Same request shape as checkVersion, but sent to the blacklist URL and parsed as
     * BlackListdataResp.
     */
    public static void checkBlackList(Context context, Map<String, String> paramsMap, OKHttpCallback<BlackListdataResp> appCallback) {
        addComParams(paramsMap, context);
        OkHttpUtils.get().url(LaunchConfig.blacklistCheckUrl).
                params(paramsMap)
                .headers(LaunchConfig.getHeaders()).build()
                .execute(appCallback);
    }

    public static void checkBlackList(Context context, Map<String, String> paramsMap, BOCLFBaseCallback<BlackListdataResp> appCallback) {
        addComParams(paramsMap, context);
        OkHttpUtils.get().url(LaunchConfig.blacklistCheckUrl).
                params(paramsMap)
                .headers(LaunchConfig.getHeaders()).build()
                .execute(appCallback);
    }

    // get X509Certificate
    public static X509Certificate getCertificateByPath(Context context, String certificatePath) throws IOException {
        // Blocks until the response arrives, so it must not run where blocking is not allowed.
        HashMap<String, String> requestMap = new HashMap<>();
        addComParams(requestMap, context);

        InputStream inputStream = null;
        try {
            // The body stream is read directly into the certificate factory without first being
            // buffered into a string.
            inputStream = OkHttpUtils.post().
                    url(certificatePath)
                    .params(requestMap)
                    .headers(LaunchConfig.getHeaders()).build()
                    .execute().body().byteStream();
            // "X509" is the certificate type name passed to CertificateFactory; a body that is not
            // a certificate raises CertificateException.
            return (X509Certificate) CertificateFactory.getInstance("X509").
                    generateCertificate(inputStream);

        } catch (SSLPeerUnverifiedException e) {
            if (AppSecuityConfig.SHOW_PRINT_STACK)
                e.printStackTrace();
            throw e;
        } catch (SSLHandshakeException e) {
            if (AppSecuityConfig.SHOW_PRINT_STACK)
                e.printStackTrace();
            throw e;
        } catch (CertificateException e) {
            if (AppSecuityConfig.SHOW_PRINT_STACK)
                e.printStackTrace();
            BOCLFLogUtil.e(TAG, "getCertificateByPath: certificate cannot parse into X509 certificate");
            // An unparseable body yields null rather than an exception, so callers must check the
            // result for null.
            return null;
        } catch (Exception e) {
            if (AppSecuityConfig.SHOW_PRINT_STACK)
                e.printStackTrace();
            throw e;
        } finally {
            // Runs on every path, including after the return statements, so the stream is closed
            // once parsing ends or fails.
            BOCLFUtils.safeClose(inputStream);
        }
    }


    //return json of certificates
    public static CertificatePinning getCertificatesListJson(Context context) throws IOException {
        // Also blocking; any I/O or SSL failure from execute propagates to the caller as
        // IOException.
        HashMap<String, String> requestMap = new HashMap<>();
        addComParams(requestMap, context);
        Response response = OkHttpUtils.post().
                url(LaunchConfig.certificateCheckUrl)
                .params(requestMap)
                .headers(LaunchConfig.getHeaders()).build()
                .execute();

        // response.request() is the request that finally produced this response, so after a
        // redirect this logs the redirected URL.
        String url = response.request().url().toString();

        BOCLFLogUtil.d(TAG, "checkCertificate: " + url);

        // string() reads the whole body, and an OkHttp body can be consumed only once, so json is
        // the single copy used below.
        String json = response.body().string();
        BOCLFLogUtil.d(TAG, json);

        Gson gson = new Gson();
        CertificatePinningResp jsonResp = gson.fromJson(json, CertificatePinningResp.class);

        // Returns only the nested result object; the rest of the parsed response is discarded.
        return jsonResp.getResult();


    }
}
