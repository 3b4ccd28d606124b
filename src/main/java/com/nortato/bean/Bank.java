/*
 * One bank's settings, with one Env for each of SIT, UAT and PROD, named like the EnvType
 * constants; any of them may be null.
 */
package com.nortato.bean;

public class Bank {
    private Env SIT;
    private Env UAT;
    private Env PROD;

    /**
     * All three parameters are Env, so their order (SIT, UAT, PROD) is kept only by convention.
     */
    public Bank(Env SIT, Env UAT, Env PROD) {
        this.SIT = SIT;
        this.UAT = UAT;
        this.PROD = PROD;
    }

    public Env getSIT() {
        return SIT;
    }

    public void setSIT(Env SIT) {
        this.SIT = SIT;
    }

    public Env getUAT() {
        return UAT;
    }

    public void setUAT(Env UAT) {
        this.UAT = UAT;
    }

    public Env getPROD() {
        return PROD;
    }

    public void setPROD(Env PROD) {
        this.PROD = PROD;
    }
}
