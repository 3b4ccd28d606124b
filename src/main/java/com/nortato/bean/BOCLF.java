/*
 * Root of a three-level configuration tree: one Bank per supported bank, each Bank holding one Env
 * per environment. The three slots match the BankType constants by name, and any slot may be null
 * because nothing here checks them.
 */
package com.nortato.bean;

/**
 * 配置文件的Java bean
 * 结构如下：
 * BOCLF{
 *     BOC{
 *         Env{}
 *     }
 * ......
 * }
 */
public class BOCLF {
    private Bank BOC;
    private Bank NCB;
    private Bank CYB;

    /**
     * Arguments go in the order BOC, NCB, CYB, and all are the same type, so a swap still
     * compiles.
     */
    public BOCLF(Bank BOC, Bank NCB, Bank CYB) {
        this.BOC = BOC;
        this.NCB = NCB;
        this.CYB = CYB;
    }

    public Bank getBOC() {
        return BOC;
    }

    public void setBOC(Bank BOC) {
        this.BOC = BOC;
    }

    public Bank getNCB() {
        return NCB;
    }

    public void setNCB(Bank NCB) {
        this.NCB = NCB;
    }

    public Bank getCYB() {
        return CYB;
    }

    public void setCYB(Bank CYB) {
        this.CYB = CYB;
    }
}
