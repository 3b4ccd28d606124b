/*
 * Shows a dialog whose body is a web page and routes the page's button presses back to Java
 * listeners. config turns on JavaScript and installs the clients. loadUrlWithOneBtn and
 * loadUrlWithTwoBtn store the dialog, the listeners and a page-finished callback, then load the
 * page. When the page finishes, that callback pushes the texts into the page through its
 * changeContentText function. Button presses come back as navigations or resource requests whose
 * URL matches callbackPattern, and a keyword in the URL picks the listener. init must run before
 * any URL reaches the clients, because callbackPattern stays null until then.
 */
package com.nortato.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BOCLFWebView {

    private WebView webView;
    private AlertDialog dialog;
    private BOCLFDialogUtils.OnClickListener confirmListener;
    private BOCLFDialogUtils.OnClickListener leftListener;
    private BOCLFDialogUtils.OnClickListener rightListener;
    private LoadFinishedUrl loadFinishedCallback;
    private Pattern callbackPattern;

    public BOCLFWebView(WebView webView) {
        this.webView = webView;
    }

    public BOCLFWebView init() {
        // The unescaped dot matches any single character, so both "apps.callbackapps" and
        // "apps/callbackapps" match. find() accepts the text anywhere in the URL.
        callbackPattern = Pattern.compile("apps.callbackapps", Pattern.CASE_INSENSITIVE);
        return this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void config() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true); // 开启页面支持缩放
        webSettings.setLoadsImagesAutomatically(true); // 开启页面图片自动载入
        webSettings.setBuiltInZoomControls(false); // 关闭页面内置的缩放控制功能
        webSettings.setJavaScriptEnabled(true); // 开启页面 JavaScript 支持
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩小页面内容以适配屏幕
        webSettings.setDomStorageEnabled(true); // 开启 DOM 存储
        webSettings.setDefaultTextEncodingName("UTF-8"); // 设置页面字符集
        webSettings.setGeolocationEnabled(true); // 设置地理定位功能
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        // Without this call no page-finished callback or button routing happens, because the
        // default clients stay in place.
        setupWebClients();
    }

    private void setupWebClients() {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            /**
             * 页面加载完成后回调
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stays null until one of the loadUrl methods runs. It fires on every finished
                // load, so a reload pushes the texts again.
                if (loadFinishedCallback != null) {
                    loadFinishedCallback.loadPageFinish();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            /**
             * 拦截页面资源请求的 url 地址
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only Lollipop and later use this overload. The String overload below refuses
                // those versions, so a matching request reaching both overloads is handled once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    Matcher matcher = callbackPattern.matcher(url.toLowerCase());
                    if (matcher.find()) {
                        handleCallbackUrlOnUiThread(url);
                    }
                }
                // A matching request is only observed, not blocked: the default response still
                // lets it load.
                return super.shouldInterceptRequest(view, request);
            }

            /**
             * 拦截页面资源请求的 url 地址
             */
            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Matcher matcher = callbackPattern.matcher(url.toLowerCase());
                    if (matcher.find()) {
                        handleCallbackUrlOnUiThread(url);
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Matcher matcher = callbackPattern.matcher(url.toLowerCase());
                boolean flag;
                // A matching navigation is consumed (true) so the dialog page stays shown. It is
                // handled directly, since this callback runs on the UI thread.
                if (matcher.find()) {
                    handleCallbackUrl(url);
                    flag = true;
                } else {
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
                return flag;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("BOCLFWebView", "WebView--progress1:" + newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("BOCLFWebView", "message: " + consoleMessage.message() + "\n\n" + "lineNumber: " + consoleMessage.lineNumber() + "\n\n" + "sourceId: " + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    /**
     * Resource requests arrive on a WebView worker thread; the dialog and the listeners belong to
     * the UI thread.
     */
    private void handleCallbackUrlOnUiThread(final String url) {
        // Posting to the main looper runs handleCallbackUrl later on the UI thread, after this
        // request callback has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleCallbackUrl(url);
            }
        });
    }

    private void handleCallbackUrl(String url) {
        // The checks are case-sensitive substring tests on the original URL, and the first keyword
        // found wins. A URL holding both confirmBtnClick and leftBtnClick fires only confirm. If
        // the matching listener is null, nothing happens and the dialog stays open. The dialog is
        // cancelled before the listener runs.
        if (url.contains("confirmBtnClick")) {
            if (confirmListener != null) {
                if (dialog != null)
                    dialog.cancel();
                confirmListener.onClick();
            }
        } else if (url.contains("leftBtnClick")) {
            if (leftListener != null) {
                if (dialog != null)
                    dialog.cancel();
                leftListener.onClick();
            }
        } else if (url.contains("rightBtnClick")) {
            if (rightListener != null) {
                if (dialog != null)
                    dialog.cancel();
                rightListener.onClick();
            }
        }
    }

    // 转义后放入 JavaScript 单引号字符串中
    private static String escapeJs(String value) {
        // Null comes back as null, and string concatenation then writes the word null between the
        // quotes, so the page receives the text 'null'.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first. Otherwise the backslash added before a quote would be
        // doubled too: a'b would become a\\'b, ending the JavaScript string early, instead of the
        // intended a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public void setTextWithTwoBtn(String text, String btnText, String btnText2) {
        String javascript = "javascript:changeContentText('" + escapeJs(text) + "','" + escapeJs(btnText) + "','" + escapeJs(btnText2) + "')";
        // evaluateJavascript exists from KitKat and discards the result here through the null
        // callback. Older versions run the same javascript: URL through loadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(javascript, null);
        } else {
            webView.loadUrl(javascript);
        }
    }

    public void setTextWithOneBtn(String text, String btnText) {
        // Calls the same page function with two arguments instead of three, so changeContentText
        // must accept both forms.
        String javascript = "javascript:changeContentText('" + escapeJs(text) + "','" + escapeJs(btnText) + "')";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(javascript, null);
        } else {
            webView.loadUrl(javascript);
        }
    }

    public void loadUrlWithOneBtn(final AlertDialog alertDialog, String url, final String text, final String btnText, BOCLFDialogUtils.OnClickListener singleButtonListener) {
        // Each load replaces the callback, dialog and listener it sets. leftListener and
        // rightListener are not cleared here, so ones set by an earlier two-button load still
        // answer leftBtnClick or rightBtnClick.
        loadFinishedCallback = new LoadFinishedUrl() {
            @Override
            public void loadPageFinish() {
                setTextWithOneBtn(text, btnText);
            }
        };
        // Stored so handleCallbackUrl can cancel it when a matching button URL arrives.
        dialog = alertDialog;
        confirmListener = singleButtonListener;
        webView.loadUrl(url);
    }

    public void loadUrlWithTwoBtn(final AlertDialog alertDialog, String url, final String text, final String leftText, final String rightText, BOCLFDialogUtils.OnClickListener leftButtonListener, BOCLFDialogUtils.OnClickListener rightButtonListener) {
        loadFinishedCallback = new LoadFinishedUrl() {
            @Override
            public void loadPageFinish() {
                setTextWithTwoBtn(text, leftText, rightText);
            }
        };
        dialog = alertDialog;
        // confirmListener is left as set by any earlier one-button load, so confirmBtnClick can
        // still fire it.
        leftListener = leftButtonListener;
        rightListener = rightButtonListener;
        webView.loadUrl(url);
    }

    /**
     * Lets each loadUrl method capture its own texts in a closure that onPageFinished calls
     * without knowing which button layout is in use.
     */
    interface LoadFinishedUrl {
        void loadPageFinish();
    }

}
