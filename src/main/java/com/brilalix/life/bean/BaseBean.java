/*
 * Holds the version, error code, error message and domainHtml that every server answer carries,
 * and subclasses such as VSSTokenBean add their own result field to it.
 */
package com.brilalix.life.bean;

/**
 * Common fields of the server's JSON answers, filled by fastjson through the setters.
 */
public class BaseBean {
    private String version;
    private String errorCode;
    private String errorMessage;
    private String domainHtml;

    /**
     * Plain getters and setters with no checks, so a field that is absent from the JSON stays
     * null.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getDomainHtml() {
        return domainHtml;
    }

    public void setDomainHtml(String domainHtml) {
        this.domainHtml = domainHtml;
    }
}
