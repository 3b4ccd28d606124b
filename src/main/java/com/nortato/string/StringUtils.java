/*
 * Chooses one language's string set from the parsed list and copies each of its texts into the
 * static LangString fields. The copy is all or nothing per call, and values come across as they
 * are, nulls included.
 */
package com.nortato.string;

import com.nortato.base.Language;
import com.nortato.bean.BOCLFString;
import com.nortato.bean.BOCLFStringList;

public class StringUtils {

    /**
     * 根据语言设置提示文字：zh_CN 简体，zh_HK 繁体，其余英文
     *
     * @param language   语言编码
     * @param stringList String.json 的内容
     */
    public static void initString(String language, BOCLFStringList stringList) {
        // With no list, it returns at once and LangString keeps whatever it held before.
        if (stringList == null) {
            return;
        }
        BOCLFString strings;
        // isType's result is compared by identity with zh_CN and zh_HK. Any other result picks the
        // English set.
        if (Language.zh_CN == Language.isType(language)) {
            strings = stringList.getStringZhs();
        } else if (Language.zh_HK == Language.isType(language)) {
            strings = stringList.getStringZht();
        } else {
            strings = stringList.getStringEn();
        }
        // A missing set for the chosen language does not fall back to another language; the fields
        // keep their previous values.
        if (strings == null) {
            return;
        }
        LangString.common_affirm = strings.getCommon_affirm();
        LangString.common_cancel = strings.getCommon_cancel();
        LangString.common_retry = strings.getCommon_retry();
        LangString.root_prompt = strings.getRoot_prompt();
        LangString.network_prompt = strings.getNetwork_prompt();
        LangString.version_update = strings.getVersion_update();
        LangString.os_prompt = strings.getOs_prompt();
        LangString.certs_failed = strings.getCerts_failed();
        LangString.cert_not_exist = strings.getCert_not_exist();
        LangString.certs_failed_toupdate = strings.getCerts_failed_toupdate();
        LangString.update_rightnow = strings.getUpdate_rightnow();
        LangString.updatelater = strings.getUpdatelater();
        LangString.find_new_version = strings.getFind_new_version();
    }
}
