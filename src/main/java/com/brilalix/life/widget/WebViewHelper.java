/*
 * Drives one WebView: it configures its settings, routes its links, runs a JavaScript handshake
 * with the page, and shows error pages or dialogs when loading fails. init must run before
 * setupWebView, because the clients use the callback pattern and handler that init creates.
 * Navigations matching the callback pattern are never loaded; they go to AppCallbackDispatcher,
 * and only when the current page's domain passes CertManager. The handshake starting at
 * checkCallMethod evaluates script in the page and gets answers back through the JsCallback
 * bridge, with checkStep telling which question each answer belongs to. pendingData carries the
 * item being opened through every path, and provisionMode picks a retry dialog or a localized
 * error page on failure.
 */
package com.brilalix.life.widget;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilalix.boclife.R;
import com.brilalix.life.BuildInfo;
import com.brilalix.life.actions.BaseAction;
import com.brilalix.life.actions.LifeAction;
import com.brilalix.life.activity.MainActivity;
import com.brilalix.life.activity.WebProvisionActivity;
import com.brilalix.life.base.BaseActivity;
import com.brilalix.life.constants.AppConstants;
import com.brilalix.life.enums.CheckStep;
import com.brilalix.life.enums.PageStatus;
import com.brilalix.life.http.HttpRequests;
import com.brilalix.life.utils.DialogUtils;
import com.brilalix.life.utils.LanguageManager;
import com.brilalix.life.utils.Logger;
import com.brilalix.life.utils.callback.AppCallbackDispatcher;
import com.brilalix.life.utils.callback.ExceptionCallback;
import com.nortato.CertManager;
import com.nortato.NortaTo;
import com.nortato.config.LaunchConfig;
import com.nortato.http.callback.BOCLFCallback;
import com.nortato.utils.BOCLFUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

public class WebViewHelper {

    private WebView webView;
    private boolean provisionMode;
    private BaseActivity activity;
    private BaseAction lifeAction;
    /**
     * Set to true once an error page or the network dialog is up; while it holds,
     * showServerErrorPage does nothing until clearError resets it.
     */
    private boolean errorShown;
    private HighLightListener highLightListener;
    /**
     * Records which handshake answer returnValue is waiting for; each step sets it before running
     * its script.
     */
    private CheckStep checkStep;
    /**
     * Holds the item currently being opened. checkCallMethod, loadDefaultPage and loadDomainUrl
     * set it, and the URL lookups, the after-login script and the retry dialog read it later.
     */
    private Object pendingData;
    private AlertDialog certErrorDialog;
    /**
     * Extra request headers, sent only when isHeaderHost accepts the URL.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    /**
     * Exceptions thrown by dispatched callback actions are only logged.
     */
    private ExceptionCallback errorCallback = new ExceptionCallback() {
        @Override
        public void onException(Exception exception) {
            Logger.error(exception.getMessage());
        }
    };
    private Pattern callbackPattern;
    private CallbackHandler handler;
    private AlertDialog networkErrorDialog;
    /**
     * Holds the last URL chosen by loadDomainUrl. Outside provision mode a fetched page is loaded
     * only if its URL contains this value, so responses to an older request are dropped.
     */
    private String currentUrl;
    /**
     * Set in onPageStarted. Callback URLs are judged by the domain of this page, not by their own
     * domain.
     */
    private String pageUrl;
    private RetryCallback callback;

    private static class CallbackHandler extends Handler{
        /**
         * A weak reference, so messages still queued on the handler don't keep the helper, and
         * through it the activity and WebView, alive.
         */
        private WeakReference<WebViewHelper> ownerRef;

        private CallbackHandler(WebViewHelper owner){
            this.ownerRef = new WeakReference<WebViewHelper>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message code 272 shows the error that fits the mode, the same choice
                // onLoadFailed makes.
                case 272:
                    if(ownerRef != null && ownerRef.get().provisionMode){
                        ownerRef.get().showNetworkError();
                    }else if(ownerRef != null){
                        ownerRef.get().showServerErrorPage();
                    }
                    break;
            }
        }
    }


    public WebViewHelper(BaseActivity activity, WebView webView, LifeAction lifeAction, boolean provisionMode) {
        this.activity = activity;
        this.webView = webView;
        this.lifeAction = lifeAction;
        this.provisionMode = provisionMode;
    }

    public WebViewHelper(BaseActivity activity, WebView webView, boolean provisionMode) {
        this.activity = activity;
        this.webView = webView;
        this.provisionMode = provisionMode;
    }

    public WebViewHelper init(){
        // The clients installed by setupWebView read both fields; if setupWebView is called first
        // they are still null.
        handler = new CallbackHandler(this);
        // The match is case-insensitive and used with find, so the text may appear anywhere in the
        // URL; the dots are regex wildcards and match any character.
        callbackPattern = Pattern.compile("apps.callbackapps", Pattern.CASE_INSENSITIVE);
        return this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        putDefaultHeaders();
        // Consuming every long click blocks the WebView's default text selection and context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // With the app cache off, no HTTP cache and the cache cleared below, every page is fetched
        // fresh.
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setGeolocationEnabled(true);
        webView.setInitialScale(100);
        webView.clearCache(true);
        // The name JsCallback must match the object that the handshake scripts call returnValue
        // on.
        webView.addJavascriptInterface(new JsBridge(), "JsCallback");
        setupClients();
    }

    private void putDefaultHeaders() {
        headers.put("aosVersion", "1.0.4");
        headers.put("appIndex", "003");
    }

    private void setupClients() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Only the listed test environments accept certificate errors; this build is "prod"
                switch (BuildInfo.ENV_NAME) {
                    case "sit":
                    case "uat":
                    case "ecs":
                        handler.proceed();
                        break;
                    case "sit3":
                    case "uatk":
                    case "prod":
                        break;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Load errors use the same mode-based choice as onLoadFailed.
                Logger.debug("onReceivedError errorCode:" + errorCode);
                if (provisionMode) {
                    showNetworkError();
                } else {
                    showServerErrorPage();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Remembered so that both the request hooks below can check the domain of the page
                // that issued a callback.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // In provision mode the activity must be a WebProvisionActivity; it is told every
                // finished URL so it can enable its confirm control.
                if(provisionMode){
                    ((WebProvisionActivity)activity).setEnableToConfirm(url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Called for every resource request. The request itself always goes on through
                // super; this only adds the dispatch for callback URLs.
                Matcher matcher = callbackPattern.matcher(url.toLowerCase());
                // Only pages of the certificate list's domains reach the app's actions.
                if(matcher.find() && CertManager.checkDomainValid(BOCLFUtils.getDomainFromValidUrl(pageUrl))){
                    AppCallbackDispatcher.getInstance().dispatch(url, lifeAction, errorCallback);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (url.startsWith("tel:") || url.startsWith("geo:") || url.startsWith("mailto:")) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity)
                            .setTitle(R.string.prompt)
                            .setMessage(url.split(":")[1])
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                } else {
                    Matcher matcher = callbackPattern.matcher(url.toLowerCase());
                    // Callback URLs are never navigated to; they are dispatched only when the page
                    // that issued them is on a valid domain.
                    if(matcher.find()){
                        if (CertManager.checkDomainValid(BOCLFUtils.getDomainFromValidUrl(pageUrl))) {
                            AppCallbackDispatcher.getInstance().dispatch(url, lifeAction, errorCallback);
                        }
                    }else if (CertManager.checkDomainValid(BOCLFUtils.getDomainFromValidUrl(url))) {
                        // Links to a valid domain load inside this same WebView, where the JS
                        // bridge is present.
                        view.loadUrl(url);
                    }else{
                        // Other sites open outside the app, away from its JS bridge.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
                // Returning true always cancels the WebView's own navigation, so only the branches
                // above decide what is loaded.
                return true;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                switch (BuildInfo.ENV_NAME){
                    case "sit":
                    case "sit3":
                    case "ecs":
                        handler.proceed("SIT_USERNAME", "SIT_PASSWORD");
                    case "uat":
                        handler.proceed("UAT_USERNAME", "UAT_PASSWORD");
                        break;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    public void loadUrl(String url) {
        loadUrlDirectly(url);
    }

    /**
     * First handshake step: asks whether the page defines canCallAction. The answer arrives
     * through JsBridge.returnValue, which routes it by checkStep.
     */
    public void checkCallMethod(Object data) {
        pendingData = data;
        checkStep = CheckStep.CHECKCALLMETHOD;
        runJavascript("javascript:JsCallback.returnValue(typeof canCallAction!='undefined');");
    }

    private void onCallMethodResult(String result) {
        Logger.debug("goTo " + result);
        // The step advances before the answer is checked; an answer other than "true" or "false"
        // leaves the chain stopped with nothing run.
        checkStep = CheckStep.CHECKCALLSTATUS;
        if("true".equals(result)){
            runJavascript("javascript:JsCallback.returnValue(canCallAction());");
        }else if("false".equals(result)){
            // A page without the hook falls back to the before-login URL for pendingData.
            loadFallbackUrl();
        }
    }

    private void onCanCallActionResult(String result) {
        Logger.debug("goTo " + result);
        // Only "true" continues the chain; any other answer ends it without loading anything.
        if("true".equals(result)){
            checkWebViewMethod();
        }
    }

    /**
     * Loads a function (TabBarFunction) or URL asked for from outside; a String argument from
     * another class lands here, not in the private step above.
     */
    public void onCanCallActionResult(Object data) {
        loadDomainUrl(data);
    }

    /**
     * The third step asks whether checkWebViewStatus exists, and its answer goes to
     * onWebViewMethodResult.
     */
    private void checkWebViewMethod(){
        checkStep = CheckStep.CHECKWEBVIEWMETHOD;
        runJavascript("javascript:JsCallback.returnValue(typeof checkWebViewStatus!='undefined');");
    }

    private void onWebViewMethodResult(String result) {
        Logger.debug("goTo " + result);
        checkStep = CheckStep.CHECKWEBVIEWSTATUS;
        if("true".equals(result)){
            runJavascript("javascript:JsCallback.returnValue(checkWebViewStatus());");
        }else if("false".equals(result)){
            loadFallbackUrl();
        }
    }

    /**
     * returnValue is called on the WebView's JavaScript thread, not the UI thread, so loading the
     * script is posted to the view. Loading a "javascript:" URL runs the script in the current
     * page.
     */
    private void runJavascript(final String js) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("goTo load js ->" + js);
                webView.loadUrl(js);
            }
        });
    }

    private void onWebViewStatusResult(String result) {
        Logger.debug("goTo " + result);
        // Expects three comma-separated fields with "Y" in the middle. For example "a,Y,b" runs
        // the after-login script, while "a,N,b" or a bare "Y" loads the fallback URL.
        String[] data = result.split(",");
        if(data.length == 3 && "Y".equals(data[1])){
            loadCachedJs();
        }else{
            loadFallbackUrl();
        }

    }

    private void loadCachedJs(){
        // The script is chosen by pendingData and runs in the page already showing; no new page is
        // loaded.
        final String js = LanguageManager.getInstance().getAfterLoginJs(pendingData);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:"+js);
                highLightListener.canHighLight();
            }
        });
    }

    public void loadDefaultPage(Object data) {
        pendingData = data;
        loadFallbackUrl();
    }

    public void loadDomainUrl(Object data) {
        // Here the highlight listener is told before the load, while the other load paths tell it
        // after posting.
        if(highLightListener != null){
            highLightListener.canHighLight();
        }
        pendingData = data;
        // currentUrl is set here so that fetchAndLoadUrl can tell whether a later response still
        // belongs to this request.
        final String url = currentUrl = LanguageManager.getInstance().getLocalizedFuncLink(data);
        // The load is delayed by AppConstants.RETRY_DELAY instead of running at once.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUrlDirectly(url);
            }
        }, AppConstants.RETRY_DELAY);
    }

    private void loadFallbackUrl(){
        // The before-login URL is used as a path; loadUrlWithPrefix puts a host in front of it.
        String url = LanguageManager.getInstance().getBeforeLoginUrl(pendingData);
        loadUrlWithPrefix(url);
    }

    private void loadUrlDirectly(String url) {
        Logger.debug("not in domain list");
        // With asynchronous loading off, the WebView loads the URL itself with no pre-fetch. With
        // it on, about:blank is ignored and every other URL is fetched first.
        if (!AppConstants.ENABLE_ASYNC_LOAD) {
            webView.loadUrl(url);
        } else {
            if (!"about:blank".equals(url)) {
                loadCheckedUrl(url);
            }
        }
    }

    private void loadUrlWithPrefix(final String url) {
        // The host prefix is entry "03" of the application's image upload map, read at the time of
        // the call.
        final String envHostUrl = activity.getLifeApplication().getImageUploadMap().get("03");
        Logger.debug("goTo ->"+url);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(envHostUrl + url);
                highLightListener.canHighLight();
            }
        });
    }

    public void destroyWebView(){
        if(webView != null){
            webView.stopLoading();
            webView.destroy();
        }
    }

    public void showServerErrorPage() {
        // While an error is already shown, further errors are ignored.
        if (!errorShown) {
            webView.stopLoading();
            // The page is blanked in every case. On the home page outside provision mode nothing
            // more is shown and errorShown stays false.
            webView.loadUrl("about:blank");
            if(provisionMode || !PageStatus.HOME.equals(((MainActivity) activity).getPageStatus())){
                errorShown = true;
                String currentLocalizedLang = LanguageManager.getInstance().getLanguage();
                // CN gets the simplified template, TW and HK share one template, and EN or any
                // other language gets the English one.
                switch (currentLocalizedLang) {
                    case "CN":
                        webView.loadUrl("file:///android_asset/html/server_error_template_cn.html");
                        break;
                    case "TW":
                        webView.loadUrl("file:///android_asset/html/server_error_template_hk.html");
                        break;
                    case "HK":
                        webView.loadUrl("file:///android_asset/html/server_error_template_hk.html");
                        break;
                    case "EN":
                    default:
                        webView.loadUrl("file:///android_asset/html/server_error_template_en.html");
                        break;
                }
            }
        }
    }

    private void showNetworkError() {
        // errorShown is set here but never checked, so each call builds and shows a new dialog.
        errorShown = true;
        webView.stopLoading();
        webView.removeAllViews();
        webView.loadUrl("about:blank");
        networkErrorDialog = DialogUtils.createDialog(activity, R.string.network_error, R.string.retry, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkErrorDialog.cancel();
                // In provision mode, retry reloads the provision content in the current language.
                if (provisionMode) {
                    ((WebProvisionActivity) activity).loadProvision(LanguageManager.getInstance().getLanguage());
                } else {
                    // When the pop window is showing or the page is home, retry goes to the
                    // RetryCallback if one is set; otherwise the last pendingData is opened again.
                    if (((MainActivity)activity).popWindow!=null && ((MainActivity) activity).popWindow.isShowing()) {
                        if(callback != null){
                            callback.onRetry();
                        }
                    } else {
                        if(((MainActivity) activity).getPageStatus().equals(PageStatus.HOME)){
                            if(callback != null){
                                callback.onRetry();
                            }
                        }else{
                            ((MainActivity) activity).closeLoading();
                            ((MainActivity) activity).goToWebView(pendingData);
                        }
                    }
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkErrorDialog.cancel();
                // Cancel closes the provision screen, or returns the main screen to its home page.
                if (provisionMode) {
                    activity.finish();
                } else {
                    ((MainActivity) activity).closeLoading();
                    ((MainActivity) activity).goToHomePage();
                }
            }
        });
        networkErrorDialog.show();
    }

    /**
     * Lets the next showServerErrorPage call show its page again.
     */
    public void clearError() {
        errorShown = false;
    }

    public boolean hasError() {
        return errorShown;
    }

    public void setHighLightListener(HighLightListener highLightListener) {
        this.highLightListener = highLightListener;
    }

    private void loadCheckedUrl(String url) {
        // Only non-empty URLs starting with "http" in any case, which includes "https", are
        // fetched; anything else goes straight to the failure path.
        if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http") && provisionMode) {
            fetchAndLoadUrl(url);
        } else if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http")) {
            fetchAndLoadUrl(url);
        } else {
            onLoadFailed();
        }
    }

    private void fetchAndLoadUrl(final String url) {
        // The body is read only to learn that the URL answers through this request path. The
        // WebView then loads the URL itself, not the fetched body.
        HttpRequests.getWithContext(activity, url, new BOCLFCallback(activity) {

            @Override
            public void onResponse(Object response) {
                onBodyLoaded((String)response);
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return readBody(response);
            }

            public String readBody(Response response) throws IOException {
                return response.body().string();
            }

            public void onBodyLoaded(String body) {
                super.onResponse(body);
                if (provisionMode || url.contains(currentUrl)) {
                    Logger.debug("not in domain list and check success");
                    // Only URLs accepted by isHeaderHost get the extra headers; any other URL
                    // loads without them.
                    if (isHeaderHost(url)) {
                        webView.loadUrl(url, headers);
                    } else {
                        webView.loadUrl(url);
                    }
                }
            }

            @Override
            public void onCertNonExist() {
                super.onCertNonExist();
                onLoadFailed();
            }

            @Override
            public void onCertMatchFail(Exception exception) {
                super.onCertMatchFail(exception);
                // The certificate prompt appears in provision mode or away from the home page; on
                // the home page the failure is only logged.
                if (provisionMode || !PageStatus.HOME.equals(((MainActivity) activity).getPageStatus())) {
                    certErrorDialog = DialogUtils.createDialog(activity, R.string.certs_failed_prompt, R.string.affirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // From the provision screen the button opens LaunchConfig.storeLink
                            // and closes the screen; from the main screen it returns to the home
                            // page.
                            if (activity instanceof WebProvisionActivity) {
                                Uri uri = Uri.parse(LaunchConfig.storeLink);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                                activity.finish();
                            } else if(activity instanceof MainActivity){
                                ((MainActivity) activity).goToHomePage();
                            }
                            // The reference is cleared so that a later failure builds a fresh
                            // dialog.
                            if (certErrorDialog != null) {
                                certErrorDialog.cancel();
                                certErrorDialog = null;
                            }
                        }
                    });
                    certErrorDialog.show();
                } else {
                    Logger.debug("in home page");
                }
            }

            @Override
            public void onNonConnectNet(Exception exception) {
                super.onNonConnectNet(exception);
                onLoadFailed();
            }

            @Override
            public void onError(Request request, Exception exception) {
                super.onError(request, exception);
                // isOtherError is inherited from BOCLFCallback and decides which generic errors
                // fall through to the failure path.
                if (isOtherError) {
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * Certificate failure of an image upload, which may be reported off the UI thread: the prompt
     * goes up on the UI thread and its button returns to the home page.
     */
    public void onCertificateError() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                certErrorDialog = DialogUtils.createDialog(activity, R.string.certs_failed_prompt, R.string.affirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        certErrorDialog.cancel();
                        certErrorDialog = null;
                        ((MainActivity) activity).goToHomePage();
                    }
                });
                certErrorDialog.show();
            }
        });
    }

    /**
     * The failure path shared by every pre-fetch error: provision mode gets the retry dialog, and
     * other modes get the localized error page.
     */
    private void onLoadFailed() {
        Logger.debug("not in domain list and request error");
        if (provisionMode) {
            showNetworkError();
        } else {
            showServerErrorPage();
        }
    }

    private boolean isHeaderHost(String url) {
        Uri uri = Uri.parse(url);
        // Both the scheme and the host are matched case-insensitively; plain http or any other
        // host gets no extra headers.
        return "https".equalsIgnoreCase(uri.getScheme())
                && "mobile.bank.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Returns true only when the URL's domain is non-empty and exactly equals an entry in
     * NortaTo's checked domain set; a null or empty set gives false.
     */
    private boolean isDomainChecked(String url){
        HashSet<String> checkedDomains = NortaTo.getInstance().getCheckedDomains();
        String domain = BOCLFUtils.getDomainFromValidUrl(url);
        if (!TextUtils.isEmpty(domain) && checkedDomains != null && checkedDomains.size() > 0) {
            Iterator<String> iterator = checkedDomains.iterator();
            while (iterator.hasNext()) {
                if (domain.equals(iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    public RetryCallback getCallback() {
        return callback;
    }

    public void setCallback(RetryCallback callback) {
        this.callback = callback;
    }

    public interface RetryCallback{
        void onRetry();
    }

    private class JsBridge{
        @JavascriptInterface
        public void returnValue(String param){
            Logger.debug("returnValue->"+param);
            // Routes each answer by the step pending when it arrives; while checkStep is null,
            // answers are ignored.
            if(checkStep == CheckStep.CHECKCALLMETHOD){
                onCallMethodResult(param);
            }else if(checkStep == CheckStep.CHECKCALLSTATUS){
                // param is a String, so this call reaches the private String overload, not the
                // public Object one.
                onCanCallActionResult(param);
            }else if(checkStep == CheckStep.CHECKWEBVIEWMETHOD){
                onWebViewMethodResult(param);
            }else if(checkStep == CheckStep.CHECKWEBVIEWSTATUS){
                onWebViewStatusResult(param);
            }
        }
    }

    public interface HighLightListener {
        void canHighLight();
    }
}
