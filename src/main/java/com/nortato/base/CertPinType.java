package com.nortato.base;

/**
 * "0" – trust all certificates the system trusts, with no pinning;
 * "1" – trust only the certificates specified by the developer.
 */

public enum CertPinType {
    TrustAllCerts("0"), TrustSpecifyCerts("1");

    String value;

    CertPinType(String s) {
        value = s;
    }

    /**
     * Only the exact strings "0" and "1" match. Null, " 1" or anything else returns null.
     */
    public static CertPinType isType(String s) {
        CertPinType[] types = values();
        for (CertPinType type : types) {
            if (type.value.equals(s)) {
                return type;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
