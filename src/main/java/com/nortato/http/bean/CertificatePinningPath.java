/*
 * No setters or constructor, so both fields stay null unless filled reflectively, as by a JSON
 * mapper.
 */
package com.nortato.http.bean;

/**
 * One entry of the certificate list: a domain (wildcards allowed) and the URL of its certificate
 */
public class CertificatePinningPath {
    private String domain;
    private String path;

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }
}
