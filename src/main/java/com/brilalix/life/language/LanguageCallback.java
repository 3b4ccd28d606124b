package com.brilalix.life.language;

/**
 * <p>
 *     语言切换回调接口
 */
public interface LanguageCallback {
    /**
     * One callback for each language the app switches to: CN, EN and HK.
     */
    void cnLanguage();

    void enLanguage();

    void hkLanguage();
}
