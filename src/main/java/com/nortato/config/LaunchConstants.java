/*
 * Fixed keys and codes shared across the app: the app name, platform tag, preference keys, a
 * version code, language codes and the bank identifiers.
 */
package com.nortato.config;

public class LaunchConstants {
    /**
     * App name
     */
    public static  final  String APP_NAME = "NortaTo";

    /**
     * Platform AOS
     */
    public static final String PLATFORM_AOS = "AOS";
    /**
     * Accept Provision KEY
     */
    public static final String PROVISION_ACCEPTED_KEY = "accept_provision_key";

    /**
     * 版本更新使用
     */
    public static final String LAST_SAVED_VERSION_KEY = "preference_last_saved_version";

    public static final int VERSION_CODE = 1;

    /**
     * These language strings equal the Language enum names, so they match Language.x.name().
     */
    public static final String LANG_ZH_CN = "zh_CN";

    public static final String LANG_ZH_HK = "zh_HK";

    public static final String LANG_EN_US = "en_US";

    /**
     * Bank ids are Strings, so the leading zero in "012" is kept.
     */
    public static final String BANK_ID_BOC = "012";

    public static final String BANK_ID_NCB = "043";

    public static final String BANK_ID_CYB = "039";
}
