/*
 * Runs an app's launch screen through a fixed chain of checks before it opens a target page.
 * Launch stores the navigation callback and page names, sets up SSL for OkHttpUtils, compares the
 * installed version name with the stored one, and then starts the root check. Each step passes
 * control to the next one, either directly or from a dialog button, in this order: root, network,
 * server version, OS blacklist, certificate download, and finally goToNextPage. The singleton
 * holds state that later steps read (needProvision, useWebViewDialog, goToPageCallback,
 * inBlackList), so Launch must run first. The public checkRoot, checkVersion and checkOSBlacklist
 * run one check each and report to the caller's callback instead of continuing the chain.
 */
package com.nortato;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.nortato.config.LaunchConfig;
import com.nortato.base.CertPinType;
import com.nortato.bean.BOCLFModel;
import com.nortato.callback.BlackListCheckCallback;
import com.nortato.callback.GoToPageCallback;
import com.nortato.callback.RootCheckCallback;
import com.nortato.callback.VersionCheckCallback;
import com.nortato.http.AppRequest;
import com.nortato.http.bean.CertificatePinningPath;
import com.nortato.http.callback.BOCLFBaseCallback;
import com.nortato.http.callback.OKHttpCallback;
import com.nortato.http.callback.JsonToObject;
import com.nortato.http.response.BaseResp;
import com.nortato.http.response.BlackListdataResp;
import com.nortato.http.response.CertificatePinningResp;
import com.nortato.http.response.VersionResp;
import com.nortato.okhttp.callback.Callback;
import com.nortato.okhttp.https.TrustedKeyStoreConfig;
import com.nortato.string.LangString;
import com.nortato.utils.BOCLFDialogUtils;
import com.nortato.utils.BOCLFLogUtil;
import com.nortato.utils.BOCLFNetUtil;
import com.nortato.utils.BOCLFRootUtils;
import com.nortato.utils.BOCLFSharedPreferencesUtils;
import com.nortato.utils.BOCLFUtils;

import java.io.IOException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Eagerly created singleton shared by every step. A second Launch overwrites the pages, callback
 * and certificate setup of the first, and reuses any WebView dialog mode that was already switched
 * on.
 */
public class NortaTo {

    public static final String LOG_TAG = "NortaTo";
    private static NortaTo instance = new NortaTo();
    /**
     * Stays true unless checkAppVersionChanged finds the stored version equal to the installed
     * one. It chooses provision or home in goToNextPage. It also decides whether an offline device
     * gets a retry-or-exit dialog or is let through to the home page.
     */
    private boolean needProvision = true;
    /**
     * Set to true only when a valid blacklist response carries "1". Nothing in this class sets it
     * back to false, so it stays true for the rest of the process.
     */
    private boolean inBlackList;
    /**
     * Installed versionName, filled in by checkAppVersionChanged during Launch and sent as
     * appVerNum by both version requests. It is null until Launch has run.
     */
    private String appVersion;
    /**
     * Class name of the home activity. While it is null, gotoHomePage does nothing and the launch
     * activity stays open.
     */
    private String mainPage;
    /**
     * Class name of the provision activity. While it is null, gotoProvision does nothing.
     */
    private String provisionPage;
    /**
     * Replaced with a new empty set on each Launch. This class only hands it out and replaces it
     * through its accessors.
     */
    private HashSet<String> checkedDomains;
    /**
     * Read only inside applyCertPinType, which runs during Launch. A value set after Launch has no
     * effect until the next Launch.
     */
    private CertPinType certPinType;
    /**
     * Static, so one value holds for the whole process. This class only stores and returns it.
     */
    private static boolean blockSelfSignedCert = true;
    /**
     * Static for the process lifetime. After one successful report, later root detections skip the
     * request. A failed request sets it back to false so the next detection tries again.
     */
    private static boolean rootReported = false;// 是否上报了风险操作类型和场景

    // 主页面可配置：1.每次进入APP时都显示提示；2.如果网络异常则提示，否则不提示 控制标志位
    private boolean checkNetWorkShowDialog = true;

    /**
     * Launch replaces this with the model's value, which may be null. reportRootErrorCode treats
     * null and empty the same way: no request is sent.
     */
    private String rootReportUrl = "";// Root异常上报地址
    /**
     * Null until Launch. onDestory clears it again after a page has been opened.
     */
    private GoToPageCallback goToPageCallback = null; // 跳转逻辑
    /**
     * Only Launch sets this, and only to true. It is never switched back, so once both HTML
     * strings have been given, every dialog in the chain uses the WebView style.
     */
    private boolean useWebViewDialog = false; //是否使用WebView做为弹框，如果无配置文件，使用原生提示框，根据配置文件是否为空判断
    /**
     * Used when Launch receives no callback. It opens the configured page straight away, with no
     * work in between.
     */
    private GoToPageCallback defaultPageCallback = new GoToPageCallback() {
        @Override
        public void beforeToProvision(Activity context) {
            gotoProvision(context);
        }

        @Override
        public void beforeToHome(Activity context) {
            gotoHomePage(context);
        }
    };

    /**
     * Private so that getInstance's single object is the only one.
     */
    private NortaTo() {
    }

    public static NortaTo getInstance() {
        return instance;
    }

    /**
     * params:
     *
     * @param launchModel      参数model
     * @param goToPageCallback 跳转回调
     */
    public void Launch(BOCLFModel launchModel, GoToPageCallback goToPageCallback) {
        // A null model returns before any state is touched, so no check runs and no page is
        // opened.
        if (launchModel == null) {
            return;
        }
        //1.设置跳转逻辑
        if (goToPageCallback == null) {
            //使用默认跳转逻辑
            this.goToPageCallback = defaultPageCallback;
        } else {
            this.goToPageCallback = goToPageCallback;
        }

        //2.初始化dialog
        if (!TextUtils.isEmpty(launchModel.getOneBtnHtml()) && !TextUtils.isEmpty(launchModel.getTwoBtnHtml())) {
            useWebViewDialog = true;
            BOCLFDialogUtils.getInstance().setLocalHtml(launchModel.getOneBtnHtml(), launchModel.getTwoBtnHtml());
        }

        // The model's activity must be non-null. Its application context is used for preferences
        // and the key store, and the activity itself hosts the dialogs and is finished on
        // navigation.
        Activity context = launchModel.getContext();
        // LaunchConfig is initialized first because the next line passes LaunchConfig.bundleId to
        // the preferences init.
        LaunchConfig.initialize(context, launchModel);
        BOCLFSharedPreferencesUtils.init(context.getApplicationContext(), LaunchConfig.bundleId);// 初始化sp
        // A null page name keeps whatever an earlier Launch stored.
        if (launchModel.getMainPage() != null) {
            mainPage = launchModel.getMainPage();
        }
        if (launchModel.getProvisionPage() != null) {
            provisionPage = launchModel.getProvisionPage();
        }

        // Read later by both the chained and the public root check.
        rootReportUrl = launchModel.getRootReportUrl();

        // Fresh for each launch, so domains from a previous run are dropped.
        checkedDomains = new HashSet<>();
        // The trusted key store must be set up before applyCertPinType reads it through
        // getTrustedKeyStore.
        TrustedKeyStoreConfig.setup(context.getApplicationContext());
        // SSL is set up before any request is sent. The version comparison must run before the
        // root check because the network step reads needProvision.
        applyCertPinType();
        checkAppVersionChanged(context);
        checkRootStatus(context);
    }

    /**
     * Only TrustAllCerts selects initSsl. Any other type, and a null type, use the trusted key
     * store. For example, with setCertPinType never called, the else branch runs initSslWithStore.
     */
    private void applyCertPinType() {
        if (certPinType != null) {
            switch (CertPinType.isType(certPinType.getValue())) {
                case TrustAllCerts:
                    OkHttpUtils.getInstance().initSsl();
                    break;
                default:
                    OkHttpUtils.getInstance().initSslWithStore(TrustedKeyStoreConfig.getTrustedKeyStore());
            }
        } else {
            OkHttpUtils.getInstance().initSslWithStore(TrustedKeyStoreConfig.getTrustedKeyStore());
        }
    }

    /**
     * Call this before Launch; applyCertPinType reads it only while Launch runs.
     */
    public void setCertPinType(CertPinType type) {
        certPinType = type;
    }

    /**
     * 比较版本号检测是否更新
     *
     * @param context
     */
    private void checkAppVersionChanged(Activity context) {
        // Example: stored "1.2.0" and installed "1.3.0" give needProvision true; equal values give
        // false; nothing stored gives true. This method reads the stored version but never writes
        // it.
        String spAppVersion = BOCLFUtils.getAppVersionFromSp();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 ask only for basic package data, which is enough to get versionName.
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = packageInfo.versionName;
        if (spAppVersion == null) {
            needProvision = true;
        } else {
            if (!spAppVersion.equals(appVersion)) {
                needProvision = true;
            } else {
                needProvision = false;
            }
        }
    }


    /**
     * Null before the first Launch.
     */
    public HashSet<String> getCheckedDomains() {
        return checkedDomains;
    }

    /**
     * 检查设备是否root，是则提示后再检查网络
     *
     * @param context
     */
    private void checkRootStatus(Activity context) {
        // On a rooted device the code reports the device and shows a one-button prompt; only that
        // button leads on to the network check. On a device that is not rooted, the network check
        // follows at once.
        if (BOCLFRootUtils.checkRoot(context.getApplicationContext())) {
            String rootErrorCode = BOCLFRootUtils.getRootErrorCode(context.getApplicationContext());
            // The code is wrapped for display, so a code X becomes "(X)" after the prompt text and
            // a space.
            final String rootErrorText = "(" + rootErrorCode + ")";
            BOCLFLogUtil.d(LOG_TAG, "your device is root." + rootErrorText);
            //上报root风险
            reportRootErrorCode(context, rootReportUrl, rootErrorCode);

            // The dialog is shown only for a live activity. If the activity is finishing, no
            // dialog appears and the chain stops here.
            if (context != null && !context.isFinishing()) {
                // The same three-way choice is repeated in every step: WebView dialog when HTML
                // was given, otherwise the custom main dialog when isCustomDialog is true,
                // otherwise the plain dialog that takes DialogInterface listeners.
                if (!useWebViewDialog) {
                    if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                        BOCLFDialogUtils.getInstance().showWithOneBtn(context, null, LangString.root_prompt + " "
                                + rootErrorText, LangString.common_affirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Continuing the chain from the button keeps the network check
                                // from starting until the user has seen the root warning.
                                checkNetworkStatus(context);
                            }
                        });
                    } else {
                        BOCLFDialogUtils.getInstance().showMainDialogWithOne(context, null,
                                LangString.root_prompt + " " + rootErrorText, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        checkNetworkStatus(context);
                                    }
                                });
                    }
                } else {
                    BOCLFDialogUtils.getInstance().showDialogOneBtnWithWebView(context,
                            LangString.root_prompt + " " + rootErrorText, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                                @Override
                                public void onClick() {
                                    checkNetworkStatus(context);
                                }
                            });
                }
            }
        } else {
            BOCLFLogUtil.d(LOG_TAG, "your device is not root.");
            checkNetworkStatus(context);
        }
    }

    /**
     * 上报设备Root风险类型和场景, 只要在此调用之前有上报，以后都不上报
     * 以下情况不需要调服务
     * 1).rootReportUrl为空
     * 2).已经上报了，再次进入，不需要上报
     *
     * @param context
     * @param rootReportUrl
     * @param rootErrorCode
     */
    private void reportRootErrorCode(Context context, String rootReportUrl, String rootErrorCode) {
        //先检查以前是否上报了，如果上报了，就啥都不干了
        if (rootReported || rootReportUrl == null || "".equals(rootReportUrl)) {
            BOCLFLogUtil.d(LOG_TAG, "report root error code error.#1");
            return;
        }

        // The only parameter sent is rootErrorCode. The response body is never examined, so any
        // non-error response counts as a success.
        Map<String, String> params = new HashMap<>();
        params.put("rootErrorCode", rootErrorCode);
        // Asynchronous: the launch chain does not wait for this report, and rootReported changes
        // only inside these callbacks.
        AppRequest.reportRootErrorCode(context, rootReportUrl, params, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseResponseBody(response);
            }

            public String parseResponseBody(Response response) throws IOException {
                // The body is read once as a string and handed to onResponse.
                return response.body().string();
            }

            @Override
            public void onError(Request request, Exception e) {
                BOCLFLogUtil.d(LOG_TAG, "report root error code error.#2");
                // Resetting the flag lets the next root detection, in either the chain or
                // checkRoot, send the report again.
                rootReported = false;
            }

            @Override
            public void onResponse(Object response) {
                // The string is passed on but not inspected; receiving it is enough to mark the
                // report as done.
                handleReportResult((String) response);
            }

            public void handleReportResult(String response) {
                BOCLFLogUtil.d(LOG_TAG, "report root error code success.");
                rootReported = true;
            }
        });
    }

    /**
     * Uses the same detection and reporting as the launch chain but shows no dialog; the result
     * goes to the caller. rootCheckCallback is called without a null check, so it must be given.
     */
    public void checkRoot(Context context, final RootCheckCallback rootCheckCallback) {
        if (BOCLFRootUtils.checkRoot(context.getApplicationContext())) {
            String rootErrorCode = BOCLFRootUtils.getRootErrorCode(context.getApplicationContext());
            String rootErrorText = "(" + rootErrorCode + ")";
            BOCLFLogUtil.d(LOG_TAG, "your device is root." + rootErrorText);
            //上报root风险
            reportRootErrorCode(context, rootReportUrl, rootErrorCode);
            rootCheckCallback.isRoot();
        } else {
            rootCheckCallback.isNoRoot();
        }
    }

    /**
     * Offline handling depends on needProvision. With a new or changed version, a retry-or-cancel
     * dialog appears: retry runs this method again and cancel ends the process. With an unchanged
     * version, the user either sees a notice and then goes home, or goes home silently. When
     * online, the version check follows.
     */
    private void checkNetworkStatus(final Activity context) {
        if (!BOCLFNetUtil.activeNetworkIsAvailable(context)) {
            BOCLFLogUtil.d(LOG_TAG, "your network is not available.");

            if (needProvision) // 第一次下载不可用
            {
                if (context != null && !context.isFinishing()) {
                    if (!useWebViewDialog) {
                        if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                            BOCLFDialogUtils.getInstance().showWithTwoBtn(context, null, LangString.network_prompt,
                                    LangString.common_retry, LangString.common_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retry calls this method again, so every failed retry
                                            // shows a new dialog until the network is available.
                                            checkNetworkStatus(context);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // System.exit ends the whole process, not just this
                                            // activity.
                                            System.exit(0);
                                        }
                                    });
                        } else {
                            BOCLFDialogUtils.getInstance().showMainDialogWithTwo(context, null, LangString.network_prompt,
                                    LangString.common_retry, LangString.common_cancel, new BOCLFDialogUtils.OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            checkNetworkStatus(context);
                                        }
                                    }, new BOCLFDialogUtils.OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            System.exit(0);
                                        }
                                    });
                        }
                    } else {
                        // This variant takes the cancel label before the retry label. The first
                        // listener still retries and the second exits.
                        BOCLFDialogUtils.getInstance().showDialogTwoBtnWithWebView(context, LangString.network_prompt,
                                LangString.common_cancel, LangString.common_retry, new BOCLFDialogUtils.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        checkNetworkStatus(context);
                                    }
                                }, new BOCLFDialogUtils.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        System.exit(0);
                                    }
                                });
                    }
                }
            } else // 第二次下载提不提示
            {
                // On this offline path the version, blacklist and certificate steps are all
                // skipped and the home page opens.
                if (checkNetWorkShowDialog) {
                    if (!useWebViewDialog) {
                        if (context != null && !context.isFinishing()) {
                            if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                                BOCLFDialogUtils.getInstance().showWithOneBtn(context, null, LangString.network_prompt, LangString.common_affirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goToPageCallback.beforeToHome(context);
                                    }
                                });
                            } else {
                                BOCLFDialogUtils.getInstance().showMainDialogWithOne(context, null, LangString.network_prompt
                                        , LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                goToPageCallback.beforeToHome(context);
                                            }
                                        });
                            }
                        }
                    } else {
                        BOCLFDialogUtils.getInstance().showDialogOneBtnWithWebView(context, LangString.network_prompt, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                            @Override
                            public void onClick() {
                                goToPageCallback.beforeToHome(context);
                            }
                        });
                    }
                } else // 不提示，直接跳转主页
                {
                    // Goes home with no server check at all.
                    goToPageCallback.beforeToHome(context);
                }

            }

        } else {
            BOCLFLogUtil.d(LOG_TAG, "your network is available.");
            // Only an available network leads to the server checks.
            checkVersionUpdate(context);
        }
    }

    /**
     * 在lanuch库网络问题是否提示用户，如果不提示直接进主页  true 提示
     *
     * @param checkNetWorkShowDialog
     */
    public void setCheckNetWorkShowDialog(boolean checkNetWorkShowDialog) {
        // Affects only the offline case when the version is unchanged. With needProvision true,
        // the retry-or-exit dialog appears regardless.
        this.checkNetWorkShowDialog = checkNetWorkShowDialog;
    }

    /**
     * Sends device "AOS" and the installed appVerNum. "2" forces an update with a single button
     * that leads only to the store. "1" offers update or later, where later goes on to the
     * blacklist check. Any other value, or an invalid response, goes on to the blacklist check.
     * SSL failures show the certificate update prompt; other errors continue the chain.
     */
    private void checkVersionUpdate(final Activity context) {
        Map<String, String> params = new HashMap<>();
        params.put("device", "AOS");
        params.put("appVerNum", appVersion);
        AppRequest.checkVersion(context, params, new OKHttpCallback<VersionResp>(context, new JsonToObject<VersionResp>()) {
            // Per request. Only the two SSL exception types in onError set it to false.
            boolean certPinPassed = true;

            @Override
            public void onResponse(VersionResp response) {
                handleVersionResult(response);
            }

            @Override
            public void onBefore(okhttp3.Request request) {
                BOCLFLogUtil.d(LOG_TAG, "checkVersion: " + request.url());
                super.onBefore(request);
            }

            public void handleVersionResult(VersionResp response) {
                // The base callback's onResponse runs before the result is acted on.
                super.onResponse(response);
                if (isResponseValid(response)) {
                    String isUpdate = response.getResult().getIsUpdate();
                    // "2" is tested first. For example, "1" takes the optional branch, while "0"
                    // falls through to the blacklist check.
                    if ("2".equals(isUpdate)) {
                        // 强制升级massage
                        BOCLFLogUtil.d(LOG_TAG, "isUpdate = " + isUpdate + ".so you must force update.");
                        if (context != null && !context.isFinishing()) {
                            if (!useWebViewDialog) {
                                if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                                    BOCLFDialogUtils.getInstance().showWithOneBtn(context, null,
                                            LangString.find_new_version, LangString.common_affirm, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Opens the store and finishes this activity, so the
                                                    // chain ends here.
                                                    openUpdateUrl(context);
                                                }
                                            });
                                } else {
                                    BOCLFDialogUtils.getInstance().showMainDialogWithOne(context, null,
                                            LangString.find_new_version, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                                                @Override
                                                public void onClick() {
                                                    openUpdateUrl(context);
                                                }
                                            });
                                }
                            } else {
                                BOCLFDialogUtils.getInstance().showDialogOneBtnWithWebView(context,
                                        LangString.find_new_version, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                openUpdateUrl(context);
                                            }
                                        });
                            }
                        }
                    } else if ("1".equals(isUpdate)) {
                        // 选择升级massage
                        BOCLFLogUtil.d(LOG_TAG, "isUpdate = " + isUpdate + ".so you should select update.");
                        if (context != null && !context.isFinishing()) {
                            if (!useWebViewDialog) {
                                if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                                    BOCLFDialogUtils.getInstance().showWithTwoBtn(context, null,
                                            LangString.version_update, LangString.update_rightnow, LangString.updatelater,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    openUpdateUrl(context);
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Choosing later goes on to the blacklist check as
                                                    // if no update were offered.
                                                    checkOsBlacklist(context);
                                                }
                                            });
                                } else {
                                    BOCLFDialogUtils.getInstance().showMainDialogWithTwo(context, null,
                                            LangString.version_update, LangString.update_rightnow, LangString.updatelater,
                                            new BOCLFDialogUtils.OnClickListener() {
                                                @Override
                                                public void onClick() {
                                                    openUpdateUrl(context);
                                                }
                                            }, new BOCLFDialogUtils.OnClickListener() {
                                                @Override
                                                public void onClick() {
                                                    checkOsBlacklist(context);
                                                }
                                            });
                                }
                            } else {
                                BOCLFDialogUtils.getInstance().showDialogTwoBtnWithWebView(context,
                                        LangString.version_update, LangString.updatelater, LangString.update_rightnow,
                                        new BOCLFDialogUtils.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                openUpdateUrl(context);
                                            }
                                        }, new BOCLFDialogUtils.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                checkOsBlacklist(context);
                                            }
                                        });
                            }
                        }
                    } else {
                        BOCLFLogUtil.d(LOG_TAG, "you don't need to update app.");
                        checkOsBlacklist(context);
                    }
                } else {
                    // A malformed response does not block launch; it is treated as no update
                    // needed.
                    BOCLFLogUtil.d(LOG_TAG, "the response of check version is unusual,so you don't need to update app default.");
                    checkOsBlacklist(context);
                }
            }

            @Override
            public void onError(okhttp3.Request request, Exception e) {
                // A handshake failure and an unverified peer both count as a failed pin. Any other
                // exception, such as a timeout, leaves certPinPassed true and continues to the
                // blacklist check.
                if (e instanceof SSLHandshakeException) {
                    certPinPassed = false;
                } else if (e instanceof SSLPeerUnverifiedException) {
                    certPinPassed = false;
                }
                if (certPinPassed) {
                    BOCLFLogUtil.d(LOG_TAG, "CheckVersion:OnError().but isCertPinPassed is true");
                    BOCLFLogUtil.d(LOG_TAG, e.getMessage());
                    checkOsBlacklist(context);
                } else {
                    BOCLFLogUtil.d(LOG_TAG, "CheckVersion:OnError().but isCertPinPassed is false");
                    // The certificate update prompt only leads to the store, so an SSL failure
                    // here ends the launch.
                    showCertUpdatePrompt(context);
                }
            }
        });
    }

    /**
     * Replaces the set that Launch created.
     */
    protected void setCheckedDomains(HashSet<String> checkedDomains) {
        this.checkedDomains = checkedDomains;
    }

    /**
     * Sends the same parameters as the chained version check. The response and each error kind go
     * to versionCheckCallback instead of dialogs and further steps. Each override runs the base
     * callback's method before it forwards.
     */
    public void checkVersion(final Context context, final VersionCheckCallback versionCheckCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", "AOS");
        params.put("appVerNum", appVersion);
        BOCLFBaseCallback<VersionResp> callback = new BOCLFBaseCallback<VersionResp>(context, new JsonToObject<VersionResp>()) {
            @Override
            public void onResponse(VersionResp response) {
                handleVersionResult(response);
            }

            public void handleVersionResult(VersionResp response) {
                super.onResponse(response);
                versionCheckCallback.onResponse(response);
            }

            @Override
            public void onError(okhttp3.Request request, Exception e) {
                super.onError(request, e);
                // Forwarded only when the base callback's isOtherError flag is set after
                // super.onError has run.
                if (isOtherError) {
                    //当弹框做出处理时，回调不会调用该方法。因此内部逻辑肯定是非弹框。
                    versionCheckCallback.onError(request,e);
                }
            }

            @Override
            public void onCertNonExist() {
                super.onCertNonExist();
                versionCheckCallback.onCertNonExist();
            }

            @Override
            public void onCertMatchFail(Exception e) {
                super.onCertMatchFail(e);
                versionCheckCallback.onCertMatchFail(e);
            }

            @Override
            public void onNonConnectNet(Exception e) {
                super.onNonConnectNet(e);
                versionCheckCallback.onNonConnectNet(e);
            }

            @Override
            public void onCertMatchFailAfterClickDialog() {
                super.onCertMatchFailAfterClickDialog();
                versionCheckCallback.onCertMatchFailAfterClickDialog();
            }

            @Override
            public void onCertNonExistAfterClickDialog() {
                super.onCertNonExistAfterClickDialog();
                versionCheckCallback.onCertNonExistAfterClickDialog();
            }

            @Override
            public void onNonConnectNetAfterDialog() {
                super.onNonConnectNetAfterDialog();
                versionCheckCallback.onNonConnectNetAfterDialog();
            }
        };

        // 设置callback是否要做处理
        callback.setShowDialog(versionCheckCallback.isCertMatchFailDialog(), versionCheckCallback.isCertNonExistDialog(), versionCheckCallback.isNonConnectNetDialog());
        // The caller's three dialog flags are applied to the base callback on the line above,
        // before the request is sent, so they are read from versionCheckCallback once per call.
        AppRequest.checkVersion(context, params, callback);
    }

    /**
     * Sends device "AOS" and deviceVerNum from Build.VERSION.RELEASE. A blacklisted system gets a
     * one-button notice, but confirming still continues to the certificates, so the blacklist
     * never stops the launch. SSL errors show the certificate failure prompt; any other error goes
     * straight to the certificates.
     */
    private void checkOsBlacklist(final Activity context) {
        Map<String, String> params = new HashMap<>();
        params.put("device", "AOS");
        params.put("deviceVerNum", Build.VERSION.RELEASE);
        AppRequest.checkBlackList(context, params, new OKHttpCallback<BlackListdataResp>(context, new JsonToObject<BlackListdataResp>()) {


            // Per request. Only the two SSL exception types set it to false.
            boolean certPinPassed = true;

            @Override
            public void onResponse(BlackListdataResp response) {
                handleBlackListResult(response);
            }

            @Override
            public void onBefore(okhttp3.Request request) {
                BOCLFLogUtil.d(LOG_TAG, "checkOSBlacklist: " + request.url());
                super.onBefore(request);
            }

            public void handleBlackListResult(BlackListdataResp response) {
                // An invalid response counts as not blacklisted and goes on to the certificates.
                if (isResponseValid(response)) {
                    String isBlacklist = response.getResult().getIsBlacklist();
                    if ("1".equals(isBlacklist)) {
                        inBlackList = true;
                    }
                    // The check uses the stored flag, not this response, so an earlier "1" in the
                    // same process still leads to the notice.
                    if (inBlackList) {
                        BOCLFLogUtil.d(LOG_TAG, "your system is in blacklist.");
                        // 显示对话框
                        if (context != null && !context.isFinishing()) {
                            if (!useWebViewDialog) {
                                if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                                    BOCLFDialogUtils.getInstance().showWithOneBtn(context, null, LangString.os_prompt, LangString.common_affirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            checkCertificates(context);
                                        }
                                    });
                                } else {
                                    BOCLFDialogUtils.getInstance().showMainDialogWithOne(context, null, LangString.os_prompt, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            checkCertificates(context);
                                        }
                                    });
                                }
                            } else {
                                BOCLFDialogUtils.getInstance().showDialogOneBtnWithWebView(context, LangString.os_prompt, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        checkCertificates(context);
                                    }
                                });
                            }
                        }
                    } else {
                        BOCLFLogUtil.d(LOG_TAG, "your system is not in blacklist.");
                        checkCertificates(context);
                    }
                } else {
                    BOCLFLogUtil.d(LOG_TAG, "the response of check OS blacklist is unusual,so your system is not in blacklist default.");
                    checkCertificates(context);
                }

            }

            @Override
            public void onError(okhttp3.Request request, Exception e) {
                if (e instanceof SSLHandshakeException) {
                    certPinPassed = false;
                } else if (e instanceof SSLPeerUnverifiedException) {
                    certPinPassed = false;
                }

                if (certPinPassed) {
                    checkCertificates(context);
                } else {
                    // The certificate failure prompt continues to goToNextPage once it is
                    // confirmed.
                    showCertFailedPrompt(context);
                }
            }
        });
    }


    /**
     * Public version of the blacklist request with the same parameters. The result and each error
     * kind go to the caller's callback; each override runs the base method first.
     */
    public void checkOSBlacklist(Context context, final BlackListCheckCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", "AOS");
        params.put("deviceVerNum", Build.VERSION.RELEASE);
        BOCLFBaseCallback<BlackListdataResp> baseCallback = new BOCLFBaseCallback<BlackListdataResp>(context, new JsonToObject<BlackListdataResp>()) {
            @Override
            public void onResponse(BlackListdataResp response) {
                handleBlackListResult(response);
            }

            public void handleBlackListResult(BlackListdataResp response) {
                super.onResponse(response);
                callback.onResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // Forwarded only when the base callback's isOtherError flag is set after
                // super.onError.
                if (isOtherError) {
                    //当弹框做出处理时，回调不会调用该方法。因此内部逻辑肯定是非弹框。
                    callback.onError(request,e);
                }
            }

            @Override
            public void onCertNonExist() {
                super.onCertNonExist();
                callback.onCertNonExist();
            }

            @Override
            public void onCertMatchFail(Exception e) {
                super.onCertMatchFail(e);
                callback.onCertMatchFail(e);
            }

            @Override
            public void onNonConnectNet(Exception e) {
                super.onNonConnectNet(e);
                callback.onNonConnectNet(e);
            }

            @Override
            public void onCertMatchFailAfterClickDialog() {
                super.onCertMatchFailAfterClickDialog();
                callback.onCertMatchFailAfterClickDialog();
            }

            @Override
            public void onCertNonExistAfterClickDialog() {
                super.onCertNonExistAfterClickDialog();
                callback.onCertNonExistAfterClickDialog();
            }

            @Override
            public void onNonConnectNetAfterDialog() {
                super.onNonConnectNetAfterDialog();
                callback.onNonConnectNetAfterDialog();
            }
        };

        // The caller's dialog flags are copied to the base callback before the request is sent.
        baseCallback.setShowDialog(callback.isCertMatchFailDialog(), callback.isCertNonExistDialog(), callback.isNonConnectNetDialog());
        AppRequest.checkBlackList(context, params, baseCallback);
    }

    /**
     * CertManager gets the activity before the download starts. Every outcome except onSslFailure
     * moves on to the next page. An SSL failure shows a prompt that also moves on, so the
     * certificate step never stops the launch.
     */
    private void checkCertificates(final Activity context) {
        CertManager.setAppContext(context);
        CertManager.downloadAllCerts(new CertManager.DownloadCallback() {
            @Override
            public void onSuccess() {
                goToNextPage(context);
            }

            @Override
            public void onError(Exception e) {
                goToNextPage(context);

            }

            @Override
            public void onSslFailure() {
                showCertFailedPrompt(context);
            }

            @Override
            public void onDataNotReceived() {
                goToNextPage(context);
            }

            @Override
            public void onFailure(Exception e) {
                goToNextPage(context);
            }
        });
    }

    /**
     * Example: stored "1.2" and installed "1.3" set needProvision to true, so the provision
     * callback runs; matching versions lead home.
     */
    private void goToNextPage(Activity context) {
        if (needProvision) {
            goToPageCallback.beforeToProvision(context);
        } else {
            goToPageCallback.beforeToHome(context);
        }
    }

    /**
     * Builds an explicit intent from the stored class name, starts it, releases CertManager and
     * clears the callback, then finishes the launch activity. The new page is started before the
     * current one finishes.
     */
    public void gotoHomePage(Activity context) {
        if (mainPage != null) {
            Intent intent = new Intent();
            intent.setClassName(context.getApplicationContext(), mainPage);
            context.startActivity(intent);
            // Releasing here means every completed navigation frees the certificate manager and
            // drops the page callback.
            onDestory();
            context.finish();
        }
    }

    /**
     * Same steps as gotoHomePage, using the provision class name. With no name set, nothing
     * happens.
     */
    public void gotoProvision(Activity context) {
        if (provisionPage != null) {
            Intent intent = new Intent();
            intent.setClassName(context.getApplicationContext(), provisionPage);
            context.startActivity(intent);
            onDestory();
            context.finish();
        }
    }

    /**
     * The only button opens the store, so this prompt ends the launch.
     */
    private void showCertUpdatePrompt(final Activity context) {
        if (!useWebViewDialog) {
            if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                BOCLFDialogUtils.getInstance().showWithOneBtn(context, null, LangString.certs_failed_toupdate, LangString.common_affirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUpdateUrl(context);
                    }
                });
            } else {
                BOCLFDialogUtils.getInstance().showMainDialogWithOne(context, null, LangString.certs_failed_toupdate, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                    @Override
                    public void onClick() {
                        openUpdateUrl(context);
                    }
                });
            }
        } else {
            BOCLFDialogUtils.getInstance().showDialogOneBtnWithWebView(context, LangString.certs_failed_toupdate, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                @Override
                public void onClick() {
                    openUpdateUrl(context);
                }
            });
        }
    }

    /**
     * After confirmation the chain still goes to the next page, so a certificate failure is shown
     * but does not block the launch.
     */
    private void showCertFailedPrompt(final Activity context) {
        if (!useWebViewDialog) {
            if (context != null && !context.isFinishing()) {
                if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                    BOCLFDialogUtils.getInstance().showWithOneBtn(context, null, LangString.certs_failed, LangString.common_affirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToNextPage(context);
                        }
                    });
                } else {
                    BOCLFDialogUtils.getInstance().showMainDialogWithOne(context, null, LangString.certs_failed, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                        @Override
                        public void onClick() {
                            goToNextPage(context);
                        }
                    });
                }
            }
        } else {
            BOCLFDialogUtils.getInstance().showDialogOneBtnWithWebView(context, LangString.certs_failed, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                @Override
                public void onClick() {
                    goToNextPage(context);
                }
            });
        }
    }

    /**
     * Opens LaunchConfig.storeLink with ACTION_VIEW, releases resources and finishes the activity.
     * No page from this class is opened afterwards.
     */
    private void openUpdateUrl(Activity context) {
        Uri uri = Uri.parse(LaunchConfig.storeLink);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        onDestory();
        context.finish();
    }

    /**
     * do/while(false) serves as a block that can be left with break; any break leaves flag false.
     * Rules: errorCode exactly "000000"; errorMessage non-null with at most 300 characters;
     * type-specific fields checked below. Example: "000000", "", isUpdate "2" gives true; isUpdate
     * "12" gives false.
     */
    private boolean isResponseValid(BaseResp response) {
        boolean flag = false;
        if (response != null) {
            do {
                // 1 errorCode
                String errorCode = response.getErrorCode();
                // Only the exact code "000000" passes. A null code or any other value fails.
                if (errorCode == null || !errorCode.equals("000000")
                        || errorCode.length() > 6 || errorCode.length() == 0)
                    break;
                //2 errorMessage
                String errorMessage = response.getErrorMessage();
                if (errorMessage == null || errorMessage.length() > 300)
                    break;

                //3 checkVersion验证
                if (response instanceof VersionResp) {
                    // One character at most: "2" passes, while "12" or null fails.
                    String isUpdate = ((VersionResp) response).getResult().getIsUpdate();
                    if (isUpdate == null || isUpdate.length() > 1) {
                        break;
                    }
                }
                //4 checkOS验证
                if (response instanceof BlackListdataResp) {
                    // Same one-character limit as isUpdate: "1" passes, "10" fails.
                    String isBlacklist = ((BlackListdataResp) response).getResult().getIsBlacklist();
                    if (isBlacklist == null || isBlacklist.length() > 1) {
                        break;
                    }
                }
                //5 Certdata
                if (response instanceof CertificatePinningResp) {
                    // A certificate response needs a result holding a non-empty path list.
                    if (((CertificatePinningResp) response).getResult() == null) {
                        break;
                    }
                    List<CertificatePinningPath> pathsData = ((CertificatePinningResp) response).getResult().getResult();
                    // 列表不能为空
                    if (pathsData == null || pathsData.isEmpty()) {
                        break;
                    }
                    for (int i = 0; i < pathsData.size(); i++) {
                        CertificatePinningPath model = pathsData.get(i);
                        String domain = model.getDomain();
                        // A null domain or path is allowed; only over-long values fail. Returning
                        // flag here returns false, the same as a break.
                        if (domain != null && domain.length() > 100) {
                            return flag;
                        }
                        String path = model.getPath();
                        if (path != null && path.length() > 300) {
                            return flag;
                        }
                    }
                    // bankId must be non-null with at most three characters: "12" passes, "1234"
                    // fails.
                    String bankId = ((CertificatePinningResp) response).getResult().getBankId();
                    if (bankId != null && bankId.length() > 3) {
                        break;
                    }
                    if (bankId == null) {
                        break;
                    }
                }
                flag = true;
            } while (false);

        }
        return flag;
    }

    /**
     * True after any blacklisted response in this process, as seen by the chain or another caller.
     */
    public boolean isInBlackList() {
        return inBlackList;
    }

    public void setCanLog(boolean canLog) {
        BOCLFLogUtil.setCanLog(canLog);
    }

    public CertPinType getCertPinType() {
        return certPinType;
    }

    /**
     * Returns the store that TrustedKeyStoreConfig set up during Launch.
     */
    public static final KeyStore getTrustedKeyStore() {
        return TrustedKeyStoreConfig.getTrustedKeyStore();
    }

    public static boolean getBlockSelfSignedCert() {
        return blockSelfSignedCert;
    }

    public static void setBlockSelfSignedCert(boolean blockSelfSignedCert) {
        NortaTo.blockSelfSignedCert = blockSelfSignedCert;
    }

    /**
     * Called on every navigation path. Once the callback is cleared, the chain cannot navigate
     * again until the next Launch sets one.
     */
    public void onDestory() {
        CertManager.release();
        goToPageCallback = null;
    }


    /**
     * 获取rootErrorCode
     *
     * @param context
     * @return
     */
    public String getRootErrorCode(Context context) {
        // Returns the code without checking root status first. It is the same code that the root
        // checks send with the report.
        return BOCLFRootUtils.getRootErrorCode(context.getApplicationContext());
    }
}
