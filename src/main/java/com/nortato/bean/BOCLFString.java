/*
 * One language's set of user-facing message texts. LaunchConfig.initialize builds three of these
 * by parsing String.json with Gson into BOCLFStringList, then hands the list and the model's
 * language to StringUtils.initString. Gson matches JSON keys to the field names by default, so the
 * field names here are the JSON keys. Renaming a field, even just its case, stops that entry from
 * loading. A key missing from the JSON leaves its field null, and nothing in this class checks for
 * that.
 */
package com.nortato.bean;

public class BOCLFString {
    /**
     * Field names such as common_affirm must match the keys in String.json exactly, underscores
     * included.
     */
    private String common_affirm;
    private String common_cancel;
    private String common_exit;
    private String common_retry;
    private String root_prompt;
    private String network_prompt;
    private String version_update;
    private String os_prompt;
    private String certs_failed;
    private String cert_not_exist;
    private String certs_failed_toupdate;
    private String update_rightnow;
    private String updatelater;
    /**
     * Each field's setter replaces the parsed text in place, so a change made after initialization
     * affects this instance for all later readers.
     */
    private String find_new_version;

    public String getCerts_failed_toupdate() {
        return certs_failed_toupdate;
    }

    public void setCerts_failed_toupdate(String certs_failed_toupdate) {
        this.certs_failed_toupdate = certs_failed_toupdate;
    }

    public String getCommon_affirm() {
        return common_affirm;
    }

    public void setCommon_affirm(String common_affirm) {
        this.common_affirm = common_affirm;
    }

    public String getCommon_cancel() {
        return common_cancel;
    }

    public void setCommon_cancel(String common_cancel) {
        this.common_cancel = common_cancel;
    }

    public String getCommon_exit() {
        return common_exit;
    }

    public void setCommon_exit(String common_exit) {
        this.common_exit = common_exit;
    }

    public String getCommon_retry() {
        return common_retry;
    }

    public void setCommon_retry(String common_retry) {
        this.common_retry = common_retry;
    }

    public String getRoot_prompt() {
        return root_prompt;
    }

    public void setRoot_prompt(String root_prompt) {
        this.root_prompt = root_prompt;
    }

    public String getNetwork_prompt() {
        return network_prompt;
    }

    public void setNetwork_prompt(String network_prompt) {
        this.network_prompt = network_prompt;
    }

    public String getVersion_update() {
        return version_update;
    }

    public void setVersion_update(String version_update) {
        this.version_update = version_update;
    }

    public String getOs_prompt() {
        return os_prompt;
    }

    public void setOs_prompt(String os_prompt) {
        this.os_prompt = os_prompt;
    }

    public String getCerts_failed() {
        return certs_failed;
    }

    public void setCerts_failed(String certs_failed) {
        this.certs_failed = certs_failed;
    }

    public String getUpdate_rightnow() {
        return update_rightnow;
    }

    public void setUpdate_rightnow(String update_rightnow) {
        this.update_rightnow = update_rightnow;
    }

    public String getUpdatelater() {
        return updatelater;
    }

    public void setUpdatelater(String updatelater) {
        this.updatelater = updatelater;
    }

    public String getFind_new_version() {
        return find_new_version;
    }

    public void setFind_new_version(String find_new_version) {
        this.find_new_version = find_new_version;
    }

    /**
     * Takes fourteen Strings in field order, with cert_not_exist between certs_failed and
     * certs_failed_toupdate. Because all parameters have the same type, a wrong order compiles and
     * shows up only as mismatched texts.
     */
    public BOCLFString(String common_affirm, String common_cancel, String common_exit, String common_retry, String root_prompt, String network_prompt, String version_update, String os_prompt, String certs_failed, String cert_not_exist, String certs_failed_toupdate, String update_rightnow, String updatelater, String find_new_version) {
        this.common_affirm = common_affirm;
        this.common_cancel = common_cancel;
        this.common_exit = common_exit;
        this.common_retry = common_retry;
        this.root_prompt = root_prompt;
        this.network_prompt = network_prompt;
        this.version_update = version_update;
        this.os_prompt = os_prompt;
        this.certs_failed = certs_failed;
        this.cert_not_exist = cert_not_exist;
        this.certs_failed_toupdate = certs_failed_toupdate;
        this.update_rightnow = update_rightnow;
        this.updatelater = updatelater;
        this.find_new_version = find_new_version;
    }

    /**
     * Declared after the constructor, unlike the other accessors, but otherwise behaves the same
     * as them.
     */
    public String getCert_not_exist() {
        return cert_not_exist;
    }

    public void setCert_not_exist(String cert_not_exist) {
        this.cert_not_exist = cert_not_exist;
    }
}
