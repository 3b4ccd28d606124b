/*
 * Checks helpers of the launch flow that need no server: the isType parsers, readConfig against
 * the bundled config asset, certificate-domain matching, the Wi-Fi test and BOCLFWebView's dialog
 * callback. Each test builds its own inputs from the Robolectric application. The only state a
 * test reads back is readConfig's side effect on the static LaunchConfig.env.
 */
package com.nortato;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.nortato.base.BankType;
import com.nortato.base.CertPinType;
import com.nortato.base.EnvType;
import com.nortato.bean.Env;
import com.nortato.config.LaunchConfig;
import com.nortato.utils.BOCLFNetUtil;
import com.nortato.utils.BOCLFUtils;
import com.nortato.utils.BOCLFWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch flow's pure rules: how bank, environment and pin types are named, which environment
 * readConfig picks, how certificate domains (with * and ?) match a url's host, which network is
 * Wi-Fi, and the thread a WebView dialog's buttons answer on.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @Test
    public void typeNamesParseAsTheConfigWritesThem() {
        // Bank names match in any case, environment names only in upper case, and pin types only
        // as the exact digit with no spaces; an unknown name gives null rather than an exception.
        assertEquals(BankType.BOC, BankType.isType("boc"));
        assertNull(BankType.isType("XYZ"));
        assertEquals(EnvType.PROD, EnvType.isType("PROD"));
        assertNull(EnvType.isType("prod"));
        assertEquals(CertPinType.TrustAllCerts, CertPinType.isType("0"));
        assertEquals(CertPinType.TrustSpecifyCerts, CertPinType.isType("1"));
        assertNull(CertPinType.isType(" 1"));
    }

    @Test
    public void readConfigPicksTheBanksEnvironment() {
        Context context = RuntimeEnvironment.getApplication();
        // The SIT lookup gives null, while the PROD lookup returns its Env and also sets the
        // static LaunchConfig.env.
        assertNull(BOCLFUtils.readConfig(context, "BOCHKLFConfig.json", "BOC", "SIT"));
        Env prod = BOCLFUtils.readConfig(context, "BOCHKLFConfig.json", "boc", "PROD");
        assertEquals("PROD", LaunchConfig.env);
        assertEquals("https://lifeapp.example", prod.getAppBaseURL());
        assertEquals("012", prod.getBankId());
        assertEquals("https://store.example/apps/details?id=com.brilalix.boclife", prod.getAppLinkAOS());
        assertEquals("https://lifeapp.example/brilalixGenInterConApi/api/reportRootErrorCode", prod.getRootReportUrl());
    }

    @Test
    public void certDomainWildcardsMatchWholeHostNames() {
        // The host is taken without scheme, port, path or query, and a string without a scheme
        // gives null.
        assertEquals("lifeapp.example", BOCLFUtils.getDomainFromValidUrl("https://lifeapp.example:443/h5/a.html?x=1"));
        assertNull(BOCLFUtils.getDomainFromValidUrl("lifeapp.example/h5"));
        // Matching covers the whole host: * spans any characters including dots, ? stands for
        // exactly one character, and a dot matches only a dot, so a ? before the first dot rejects
        // a two-letter label.
        assertTrue(matches("*.example", "lifeapp.example"));
        assertTrue(matches("*.example", "a.b.example"));
        assertFalse(matches("*.example", "lifeapp.example.test"));
        assertFalse(matches("lifeapp.example", "lifeappXexample"));
        assertTrue(matches("lifeapp.exampl?", "lifeapp.example"));
        assertFalse(matches("?.example", "ab.example"));
    }

    @Test
    public void onlyAConnectedWifiNetworkCountsAsWifi() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the type of the active network decides: a connected mobile network is not Wi-Fi,
        // and a connected Wi-Fi network is.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED));
        assertFalse(BOCLFNetUtil.isWifiEnabled(context));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(BOCLFNetUtil.isWifiEnabled(context));
    }

    // A WebView dialog page's button request arrives on a WebView thread; its listener runs on the
    // main thread.
    @Test
    public void webViewDialogButtonsAnswerOnTheMainThread() throws InterruptedException {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        BOCLFWebView dialogPage = new BOCLFWebView(view).init();
        dialogPage.config();
        // A one-element array lets the lambda record the looper that the callback runs on.
        Looper[] ranOn = new Looper[1];
        dialogPage.loadUrlWithOneBtn(null, "file:///android_asset/dialog.html", "text", "OK", () -> ranOn[0] = Looper.myLooper());
        // A hand-made request for the confirm-button callback url; its other members return fixed
        // values.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("https://apps.callbackapps/confirmBtnClick");
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
        // shouldInterceptRequest runs on a separate thread that is joined, as a page request would
        // arrive. The callback is expected to be posted to the main looper, so idling that looper
        // must run it there.
        Thread xhr = new Thread(() -> shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request));
        xhr.start();
        xhr.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper(), ranOn[0]);
    }

    private static boolean matches(String certDomain, String host) {
        // String.matches requires the regex to cover the whole host, which is why a host with an
        // extra trailing label fails.
        return host.matches(BOCLFUtils.wildcardToRegex(certDomain));
    }
}
