/*
 * One environment's values for a bank: two app link strings, a base URL, a bank identifier and a
 * report URL. It sits at the leaf of the BOCLF tree under Bank, so each bank and environment pair
 * has its own copy. Fields start with capitals except bankId, and each has a plain getter and
 * setter.
 */
package com.nortato.bean;

public class Env {
    private String AppLinkIOS;
    private String AppLinkAOS;
    private String AppBaseURL;
    private String bankId;
    private String RootReportUrl;

    /**
     * Five String parameters in the order iOS link, AOS link, base URL, bank id, report URL. A
     * swap compiles without error, so keep this order when adding values.
     */
    public Env(String appLinkIOS, String appLinkAOS, String appBaseURL, String bankId, String rootReportUrl) {
        AppLinkIOS = appLinkIOS;
        AppLinkAOS = appLinkAOS;
        AppBaseURL = appBaseURL;
        this.bankId = bankId;
        RootReportUrl = rootReportUrl;
    }

    public String getAppLinkIOS() {
        return AppLinkIOS;
    }

    public void setAppLinkIOS(String appLinkIOS) {
        AppLinkIOS = appLinkIOS;
    }

    public String getAppLinkAOS() {
        return AppLinkAOS;
    }

    public void setAppLinkAOS(String appLinkAOS) {
        AppLinkAOS = appLinkAOS;
    }

    public String getAppBaseURL() {
        return AppBaseURL;
    }

    public void setAppBaseURL(String appBaseURL) {
        AppBaseURL = appBaseURL;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getRootReportUrl() {
        return RootReportUrl;
    }

    public void setRootReportUrl(String rootReportUrl) {
        RootReportUrl = rootReportUrl;
    }
}
