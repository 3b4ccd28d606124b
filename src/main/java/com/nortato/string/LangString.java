/*
 * Global mutable texts, all null until initString copies one language's set. A later call
 * overwrites them, and an early return keeps the old values.
 */
package com.nortato.string;

/**
 * 启动流程提示文字，由 StringUtils.initString 按语言设置
 */
public class LangString {
    public static String common_affirm;
    public static String common_cancel;
    public static String common_retry;
    public static String root_prompt;
    public static String network_prompt;
    public static String version_update;
    public static String os_prompt;
    public static String certs_failed;
    public static String cert_not_exist;
    public static String certs_failed_toupdate;
    public static String update_rightnow;
    public static String updatelater;
    public static String find_new_version;
}
