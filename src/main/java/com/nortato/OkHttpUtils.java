/*
 * Holds the one OkHttpClient that every request is sent through, plus the entry points that build
 * and send GET and POST requests. Configuration calls (setTimeOut, initSslWithStore) never change
 * the client in place. They build a replacement from the current client and swap the field, under
 * the singleton's monitor. OkHttpRequest reads the field through getOkHttpClient each time it
 * creates a call. The Context-taking get first checks the network and, for pinned https URLs,
 * waits for a certificate download before sending through RequestBuilder.
 */
package com.nortato;

import android.content.Context;

import com.nortato.base.CertPinType;
import com.nortato.http.callback.BOCLFCallback;
import com.nortato.okhttp.request.GetRequest;
import com.nortato.okhttp.request.OkHttpRequest;
import com.nortato.okhttp.request.PostFormRequest;
import com.nortato.utils.BOCLFLogUtil;
import com.nortato.utils.BOCLFNetUtil;
import com.nortato.utils.BOCLFUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 网络请求入口：持有共享的 OkHttpClient，并提供 get / post 请求构建
 */
public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";
    /**
     * Created when the class loads. It is the only instance, since the constructor is private.
     */
    private static OkHttpUtils instance = new OkHttpUtils();
    /**
     * Swapped for a rebuilt client by each configuration call. Calls already created keep the
     * client they were made from.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    private OkHttpUtils() {
    }

    public static OkHttpUtils getInstance() {
        return instance;
    }

    /**
     * Synchronized on the same monitor as the swaps, so a caller always gets the latest client
     * reference.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /**
     * Timeouts of the shared client, in milliseconds.
     */
    public static void setTimeOut(long connectTimeOut, long readTimeOut, long writeTimeOut) {
        // Locking on instance takes the same monitor as the synchronized instance methods. Without
        // it, two concurrent rebuilds could both start from the old client, and the last write
        // would drop the other's settings.
        synchronized (instance) {
            // Built from the current client, so an SSL setup done earlier is kept, and the
            // timeouts survive a later initSslWithStore.
            instance.okHttpClient = instance.okHttpClient.newBuilder()
                    .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    /**
     * 不固定证书：信任系统的证书，校验主机名
     */
    public synchronized void initSsl() {
        initSslWithStore(null);
    }

    /**
     * 只信任 keyStore 中的证书（null 为系统的证书）
     */
    public synchronized void initSslWithStore(KeyStore keyStore) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            // The default algorithm's factory yields an X509TrustManager first. The same manager
            // is handed to OkHttp together with the socket factory it backs.
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            okHttpClient = okHttpClient.newBuilder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .build();
        } catch (GeneralSecurityException e) {
            // On failure the client stays as it was. The error is only logged, and the caller gets
            // no signal.
            BOCLFLogUtil.e(TAG, "initSslWithStore failed: " + e.getMessage());
        }
    }

    /**
     * GET 请求：https 地址（未设为信任全部证书时）先下载该域名的证书。无网络、域名不在证书列表、
     * 证书校验失败分别回调 onNonConnectNet、onCertNonExist、onCertMatchFail。
     */
    public static void get(Context context, final String url, final Map<String, String> params,
                           final Map<String, String> headers, final BOCLFCallback callback) {
        // Checked before anything else; with no network, neither a download nor a request is
        // attempted.
        if (!BOCLFNetUtil.activeNetworkIsAvailable(context)) {
            callback.onNonConnectNet(new IOException("network is not available"));
            return;
        }
        CertPinType certPinType = NortaTo.getInstance().getCertPinType();
        // Neither a TrustAllCerts setting nor a plain http URL triggers a download; the request
        // goes out at once.
        if (CertPinType.TrustAllCerts == certPinType || BOCLFUtils.isUrlStartsWithHTTP(url)) {
            get().url(url).params(params).headers(headers).build().execute(callback);
            return;
        }
        // The context is set before the download starts.
        CertManager.setAppContext(context);
        // The request is sent only from onSuccess; every other outcome reports to the callback
        // without sending it.
        CertManager.downloadCertsForUrl(url, new CertManager.DownloadCallback() {
            @Override
            public void onSuccess() {
                get().url(url).params(params).headers(headers).build().execute(callback);
            }

            @Override
            public void onError(Exception e) {
                // No Request exists yet, so onError gets null as its request.
                callback.onError(null, e);
            }

            @Override
            public void onSslFailure() {
                callback.onCertMatchFail(new SSLHandshakeException("certificate download failed verification"));
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(null, e);
            }

            @Override
            public void onDataNotReceived() {
                callback.onCertNonExist();
            }
        });
    }

    /**
     * Every setter is optional and can be called again; the last value wins.
     */
    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private Map<String, String> params;
        private Map<String, String> headers;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * A GET carries the params in the query string, a POST as a form body.
         */
        public OkHttpRequest build() {
            // A POST hands params to PostFormRequest unchanged; the URL is not touched.
            if (post) {
                return new PostFormRequest(url, null, params, headers);
            }
            // HttpUrl.parse returns null for a malformed or non-http(s) URL. In that case the URL
            // is used as given, with no params added to it.
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null && params != null) {
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
                return new GetRequest(urlBuilder.build().toString(), null, params, headers);
            }
            return new GetRequest(url, null, params, headers);
        }
    }
}
