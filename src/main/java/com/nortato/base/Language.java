/*
 * Enum of the supported language codes, where each code equals the constant's name, so name() and
 * the stored code match.
 */
package com.nortato.base;

public enum Language {


    zh_CN("zh_CN"), zh_HK("zh_HK"), en_US("en_US");

    private String langType ;

    Language(String s) {
        langType = s;
    }

    /**
     * Case-sensitive lookup: "zh_CN" returns zh_CN, while "zh-CN", "ZH_CN" or null returns null.
     */
    public static Language isType(String s) {
        Language[] languages = values();
        for (Language language : languages) {
            if (language.langType.equals(s)) {
                return language;
            }
        }
        return null;
    }

}
