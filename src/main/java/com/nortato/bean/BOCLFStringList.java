/*
 * Groups the three language variants of BOCLFString: simplified Chinese, traditional Chinese and
 * English. Gson fills it from String.json using the capitalized field names StringZhs, StringZht
 * and StringEn as the top-level JSON keys.
 */
package com.nortato.bean;

public class BOCLFStringList {
    private BOCLFString StringZhs;
    private BOCLFString StringZht;
    private BOCLFString StringEn;

    public  BOCLFString getStringZhs() {
        return StringZhs;
    }

    public void setStringZhs( BOCLFString stringZhs) {
        StringZhs = stringZhs;
    }

    public  BOCLFString getStringZht() {
        return StringZht;
    }

    public void setStringZht( BOCLFString stringZht) {
        StringZht = stringZht;
    }

    public  BOCLFString getStringEn() {
        return StringEn;
    }

    public void setStringEn( BOCLFString stringEn) {
        StringEn = stringEn;
    }

    /**
     * Parameter order is simplified, traditional, English; a wrong order compiles silently because
     * the types match.
     */
    public BOCLFStringList( BOCLFString stringZhs, BOCLFString stringZht, BOCLFString stringEn) {
        StringZhs = stringZhs;
        StringZht = stringZht;
        StringEn = stringEn;
    }
}
