/*
 * Holds one link entry: a type, a uniq key, and title, content, description and url-or-content
 * text, each kept in three variants with the suffixes Zht, Zhs and En, plus a seq string used for
 * ordering. Every field is a String with a plain getter and setter and no checks, so any field
 * reads as null until it is set. Instances are Serializable, and compareTo orders them by seq
 * alone, so a list of them can be sorted with Collections.sort.
 */
package com.brilalix.life.bean.hyperlink;

import java.io.Serializable;

public class HyperLink implements Serializable,Comparable {
    private String type;
    private String uniq;
    private String titleZht;
    private String titleZhs;
    private String titleEn;

    private String contentZht;
    private String contentZhs;
    private String contentEn;

    private String descZht;
    private String descZhs;
    private String descEn;

    private String urlOrContentZht;
    private String urlOrContentZhs;
    private String urlOrContentEn;
    /**
     * Sort key read by compareTo; because it is a String it compares by characters, not by numeric
     * value.
     */
    private String seq;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getContentZht() {
        return contentZht;
    }

    public void setContentZht(String contentZht) {
        this.contentZht = contentZht;
    }

    public String getContentZhs() {
        return contentZhs;
    }

    public void setContentZhs(String contentZhs) {
        this.contentZhs = contentZhs;
    }

    public String getContentEn() {
        return contentEn;
    }

    public void setContentEn(String contentEn) {
        this.contentEn = contentEn;
    }

    public String getTitleZht() {
        return titleZht;
    }

    public void setTitleZht(String titleZht) {
        this.titleZht = titleZht;
    }

    public String getTitleZhs() {
        return titleZhs;
    }

    public void setTitleZhs(String titleZhs) {
        this.titleZhs = titleZhs;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getUrlOrContentZht() {
        return urlOrContentZht;
    }

    public void setUrlOrContentZht(String urlOrContentZht) {
        this.urlOrContentZht = urlOrContentZht;
    }

    public String getUrlOrContentZhs() {
        return urlOrContentZhs;
    }

    public void setUrlOrContentZhs(String urlOrContentZhs) {
        this.urlOrContentZhs = urlOrContentZhs;
    }

    public String getUrlOrContentEn() {
        return urlOrContentEn;
    }

    public void setUrlOrContentEn(String urlOrContentEn) {
        this.urlOrContentEn = urlOrContentEn;
    }

    public String getUniq() {
        return uniq;
    }

    public void setUniq(String uniq) {
        this.uniq = uniq;
    }

    public String getDescEn() {
        return descEn;
    }

    public void setDescEn(String descEn) {
        this.descEn = descEn;
    }

    public String getDescZhs() {
        return descZhs;
    }

    public void setDescZhs(String descZhs) {
        this.descZhs = descZhs;
    }

    public String getDescZht() {
        return descZht;
    }

    public void setDescZht(String descZht) {
        this.descZht = descZht;
    }

    /**
     * Casts the argument to HyperLink, so any other type throws ClassCastException, then compares
     * this.seq to the other link's seq with String.compareTo. The order is lexicographic: seq "10"
     * sorts before "9" because '1' is less than '9'. A null seq on this object or on the argument
     * throws NullPointerException, and two links with equal seq compare as 0 whatever their other
     * fields hold.
     */
    @Override
    public int compareTo(Object o) {
        HyperLink hyperLink= (HyperLink) o;
        String seq=hyperLink.getSeq();
        return this.seq.compareTo(seq);
    }
}
