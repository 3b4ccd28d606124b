/*
 * Enum of the three deployment environments, each holding a text value equal to its own name, with
 * a lookup from that value.
 */
package com.nortato.base;

public enum EnvType {
    /**
     * 3个环境类型
     */

    SIT("SIT"),UAT("UAT"),PROD("PROD");

    String value;

    EnvType(String s) {
        value = s;
    }

    /**
     * Matching is exact and case-sensitive, so "sit" or null returns null rather than SIT.
     */
    public static EnvType isType(String s) {
        EnvType[] types = values();
        for (EnvType type : types) {
            if (type.value.equals(s)) {
                return type;
            }
        }
        return null;
    }
}
