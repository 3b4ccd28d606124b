/*
 * Enum of the three banks, each holding a code string equal to its own name, with a lookup from
 * that code.
 */
package com.nortato.base;

public enum BankType {
    BOC("BOC"),
    NCB("NCB"),
    CYB("CYB");

    String bankType ;

    BankType(String s) {
        bankType = s;
    }

    /**
     * Matching ignores case, so "boc" returns BOC; null or an unknown code returns null.
     */
    public static BankType isType(String s) {
        BankType[] types = values();
        for (BankType type : types) {
            if (type.bankType.equalsIgnoreCase(s)) {
                return type;
            }
        }
        return null;
    }
}
