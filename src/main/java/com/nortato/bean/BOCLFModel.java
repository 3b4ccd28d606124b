/*
 * Mutable holder for everything a host passes in to start up: the Activity, URLs, bank and bundle
 * identifiers, language, page names, request headers and two HTML snippets.
 * LaunchConfig.initialize reads bankId, appBaseUrl, storeLink, headers, language and bundleId from
 * it, copying them into its static fields. The other values are only stored and read back through
 * the getters here.
 */
package com.nortato.bean;

import android.app.Activity;

import java.util.Map;

public class BOCLFModel {
    /**
     * Holds a live Activity reference for as long as this model is kept.
     */
    private Activity context;
    private String storeLink;
    private String appBaseUrl;
    private String rootReportUrl;
    private String bundleId;
    private String bankId;
    private String language;
    private String mainPage;
    private String provisionPage;
    /**
     * Stored as given; LaunchConfig.loadModel casts it to HashMap, so passing any other Map type
     * throws ClassCastException there.
     */
    private Map<String, String> headers;
    private String oneBtnHtml;
    private String twoBtnHtml;

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getRootReportUrl() {
        return rootReportUrl;
    }

    public void setRootReportUrl(String rootReportUrl) {
        this.rootReportUrl = rootReportUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getStoreLink() {
        return storeLink;
    }

    public void setStoreLink(String storeLink) {
        this.storeLink = storeLink;
    }

    public String getAppBaseUrl() {
        return appBaseUrl;
    }

    public void setAppBaseUrl(String appBaseUrl) {
        this.appBaseUrl = appBaseUrl;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMainPage() {
        return mainPage;
    }

    public void setMainPage(String mainPage) {
        this.mainPage = mainPage;
    }

    public String getProvisionPage() {
        return provisionPage;
    }

    public void setProvisionPage(String provisionPage) {
        this.provisionPage = provisionPage;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public String getOneBtnHtml() {
        return oneBtnHtml;
    }

    public void setOneBtnHtml(String oneBtnHtml) {
        this.oneBtnHtml = oneBtnHtml;
    }

    public String getTwoBtnHtml() {
        return twoBtnHtml;
    }

    public void setTwoBtnHtml(String twoBtnHtml) {
        this.twoBtnHtml = twoBtnHtml;
    }

    /**
     * Most parameters are Strings in a long fixed order, so a swapped pair (for example bundleId
     * and bankId) compiles and is only noticed at run time.
     */
    public BOCLFModel(Activity context, String storeLink, String appBaseUrl,
                      String rootReportUrl, String bundleId, String bankId,
                      String language, String mainPage, String provisionPage,
                      Map<String, String> headers, String oneBtnHtml, String twoBtnHtml) {
        this.context = context;
        this.storeLink = storeLink;
        this.appBaseUrl = appBaseUrl;
        this.rootReportUrl = rootReportUrl;
        this.bundleId = bundleId;
        this.bankId = bankId;
        this.language = language;
        this.mainPage = mainPage;
        this.provisionPage = provisionPage;
        this.headers = headers;
        this.oneBtnHtml = oneBtnHtml;
        this.twoBtnHtml = twoBtnHtml;
    }
}
