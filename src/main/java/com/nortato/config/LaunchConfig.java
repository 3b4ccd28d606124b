/*
 * Holds global start-up configuration as static fields. initialize copies values from a
 * BOCLFModel, loads the localized texts from String.json through Gson and StringUtils, and builds
 * the three check URLs from appBaseUrl. The env flags and getLanguageCode read shared state or the
 * device locale and can be called at any time. Values stay empty or null until initialize runs.
 */
package com.nortato.config;

import android.content.Context;

import com.nortato.base.Language;
import com.nortato.bean.BOCLFModel;
import com.nortato.bean.BOCLFStringList;
import com.nortato.string.StringUtils;
import com.nortato.utils.BOCLFUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;

/**
 * 全局配置信息类
 */

public class LaunchConfig {

    /******************************************************************************
     ************************************ 本地配置 **********************************
     */

    public static final boolean ENABLE_LOG = true;
    public static final boolean ENABLE_CHECK = true;

    /******************************************************************************
     ************************************ 变量与路径 **********************************
     */
    public static String versionCheckUrl;
    /**
     * Null until initialize runs; each is appBaseUrl followed directly by a path, so a base of
     * "x/" gives "x/checkVersion".
     */
    public static String blacklistCheckUrl;
    public static String certificateCheckUrl;
    public static String storeLink = "";
    public static String bankId = "";
    public static String language = "";
    public static String bundleId = "";
    public static String appBaseUrl = "";
    /**
     * Starts empty, and initialize does not assign it, so isSit, isUat and isProd all return false
     * until something sets env.
     */
    public static String env = "";
    public static boolean initialized = false;
    private static HashMap<String, String> headers;


    /**
     * loadModel must run before the URL lines, because they read appBaseUrl. A null base URL
     * yields strings like "nullcheckVersion".
     */
    public static void initialize(Context context, BOCLFModel model){
        bankId = model.getBankId();
        loadModel(model);
        language = model.getLanguage();

        String json = BOCLFUtils.getJson(context, "String.json");
        Gson gson = new Gson();
        BOCLFStringList stringList = gson.fromJson(json,BOCLFStringList.class);
        StringUtils.initString(model.getLanguage(),stringList);

        versionCheckUrl = appBaseUrl + "checkVersion";

        blacklistCheckUrl = appBaseUrl + "checkOSBlacklist";

        certificateCheckUrl =  appBaseUrl + "checkCertificate";

        bundleId = model.getBundleId();
    }

    private static void loadModel(BOCLFModel model) {
        appBaseUrl = model.getAppBaseUrl();
        storeLink = model.getStoreLink();
        // Unchecked cast: the model's headers map must actually be a HashMap.
        headers = (HashMap<String, String>) model.getHeaders();
    }

    public static boolean isSit() {
        return "SIT".equals(env);
    }

    public static boolean isUat() {
        return "UAT".equals(env);
    }

    public static boolean isProd() {
        return "PROD".equals(env);
    }

    public static HashMap<String, String> getHeaders() {
        return headers;
    }

    public static void setHeaders(HashMap<String, String> headers) {
        LaunchConfig.headers = headers;
    }

    /**
     * 获取语言编码
     *
     * @param context 应用上下文对象context
     * @return 语言编码 zh_CN、zh_HK 或 en_US
     */
    public static String getLanguageCode(Context context) {
        // Locale.equals compares language, country, variant and script together. So zh_CN gives
        // zh_CN, zh_TW or any country HK gives zh_HK, and plain "zh" or a script-tagged zh_CN
        // falls through to en_US.
        Locale languageLocale = context.getResources().getConfiguration().locale;
        if (languageLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
            return Language.zh_CN.name();
        } else if (languageLocale.equals(Locale.TRADITIONAL_CHINESE) || "HK".equals(languageLocale.getCountry())) {
            return Language.zh_HK.name();
        } else {
            return Language.en_US.name();
        }
    }

}
