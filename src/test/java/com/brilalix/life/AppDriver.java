/*
 * Drives the app inside Robolectric from the outside. setOnline fakes the active network, waitFor
 * steps the main looper and real time until a condition holds, and follow turns the next started
 * intent into a running activity. launchToMain chains these through the start screens, and
 * pageFinished plays a WebView finishing its load. withInterceptor swaps the app's shared HTTP
 * client for the length of a test body. stubLog reads the stub server's record with a client of
 * its own, and describe flattens a view tree into text for printing.
 */
package com.brilalix.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilalix.boclife.R;
import com.brilalix.life.activity.LoadingActivity;
import com.brilalix.life.activity.MainActivity;
import com.nortato.OkHttpUtils;

import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the app under Robolectric: the network state, the passing of time,
 * the start of each activity the app asks for, and a WebView's onPageFinished. Used by the start
 * and the tests; it does none of the app's own work.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online makes a connected, available Wi-Fi network the active one; offline leaves no
        // active network at all rather than a disconnected one.
        NetworkInfo info = online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The condition is always checked once after an idle, so a millis of zero still gives one
        // try.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Moving the emulated clock forward 100 ms runs delayed posts, while the real 50 ms
            // sleep gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the caller can still see it, and the wait
                // counts as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Waits for the app to start an activity and starts it as the system would, or null. */
    public static Activity follow(long millis) {
        // A one-element array lets the lambda hand out the intent it polled.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns. An intent without a component is
        // therefore dropped and polling goes on, and each explicit start is followed only once.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null, millis);
        if (next[0] == null || next[0].getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume, using the intent the app
            // sent, as the system would.
            return Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A first run as a person makes it: launch, confirm the terms, close the guide. */
    public static MainActivity launchToMain() {
        setOnline(true);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Activity screen;
        // Every screen before the main one is expected to have a confirm button, and a screen with
        // a WebView first gets its page finished. A null from follow means nothing was started
        // within 30 seconds.
        while (!((screen = follow(30000)) instanceof MainActivity)) {
            if (screen == null) {
                throw new AssertionError("the app stopped before the main screen");
            }
            WebView page = screen.findViewById(R.id.wvWebView);
            if (page != null) {
                pageFinished(page);
            }
            screen.findViewById(R.id.btnConfirm).performClick();
        }
        return (MainActivity) screen;
    }

    /** What a WebView does once its last page has loaded. */
    public static void pageFinished(WebView webView) {
        // The last loaded URL is reported as the finished one. Idling afterwards runs whatever the
        // client posted to the main thread.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the body with an interceptor on the app's shared client: what the network does. */
    public static void withInterceptor(Interceptor interceptor, ThrowingRunnable body) throws Throwable {
        // The private field is set through reflection, so that the app's next request through the
        // singleton uses a copy of its client with the interceptor appended.
        Field field = OkHttpUtils.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        field.set(OkHttpUtils.getInstance(), client.newBuilder().addInterceptor(interceptor).build());
        try {
            body.run();
        } finally {
            // Restoring rebuilds from whatever client is in place at that moment and removes just
            // this interceptor instance, so any other change made during the body is kept.
            OkHttpClient.Builder builder = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
            builder.interceptors().remove(interceptor);
            field.set(OkHttpUtils.getInstance(), builder.build());
        }
    }

    /** What the stub server recorded (pings, uploads, root report), one entry a line. */
    public static String stubLog() {
        // A separate client is used so that the query bypasses any interceptor a test has put on
        // the app's client.
        try (Response response = stubClient()
                .newCall(new Request.Builder().url("https://lifeapp.example/stub/log").build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A client that trusts the stub server's certificate, the copy that ships in assets/certs. */
    private static OkHttpClient stubClient() throws IOException {
        // The path is relative, so it resolves against the working directory, which must be the
        // module directory. The store holds only this one certificate, so the client trusts
        // nothing else.
        try (InputStream in = new FileInputStream("src/main/assets/certs/lifeapp.example.cer")) {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null);
            store.setCertificateEntry("stub", CertificateFactory.getInstance("X.509").generateCertificate(in));
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, trust.getTrustManagers(), null);
            // The first trust manager from a factory initialised with a KeyStore is taken as the
            // X.509 one that OkHttp needs alongside the socket factory.
            return new OkHttpClient.Builder().sslSocketFactory(ssl.getSocketFactory(), (X509TrustManager) trust.getTrustManagers()[0]).build();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The texts and WebView URLs that a person would see on the screen, one a line. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // A view that is invisible or gone hides its whole subtree, so its children are never
        // visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A WebView is also a ViewGroup, so it is tested first: it prints as its last loaded URL
        // and its children are not described.
        if (view instanceof WebView) {
            out.append("  [web] ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // TextViews with empty text print nothing. Clickable ones, which include buttons, are
            // marked [button].
            out.append(view.isClickable() ? "  [button] " : "  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
