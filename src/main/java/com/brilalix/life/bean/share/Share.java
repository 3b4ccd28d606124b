/*
 * Holds one share entry: a uniq key, url-or-content, title and content text each in En, Zhs and
 * Zht variants, plus type and flag strings. Every member is a plain getter or setter with no
 * checks, so any field reads as null until its setter runs.
 */
package com.brilalix.life.bean.share;

/**
 * Unlike HyperLink it has no seq or desc fields and implements neither Comparable nor
 * Serializable, so a list of Share needs an explicit Comparator to be sorted.
 */
public class Share {
    private String uniq;
    /**
     * The url-or-content fields hold one String per variant, and nothing here marks whether a
     * given value is a URL or content.
     */
    private String urlOrContentEn;
    private String urlOrContentZhs;
    private String urlOrContentZht;
    private String titleEn;
    private String titleZhs;
    private String titleZht;
    private String contentEn;
    private String contentZhs;
    private String contentZht;
    private String type;
    /**
     * flag is an unchecked String; this class enforces no set of allowed values.
     */
    private String flag;

    public String getUniq() {
        return uniq;
    }

    public void setUniq(String uniq) {
        this.uniq = uniq;
    }

    public String getUrlOrContentEn() {
        return urlOrContentEn;
    }

    public void setUrlOrContentEn(String urlOrContentEn) {
        this.urlOrContentEn = urlOrContentEn;
    }

    public String getUrlOrContentZhs() {
        return urlOrContentZhs;
    }

    public void setUrlOrContentZhs(String urlOrContentZhs) {
        this.urlOrContentZhs = urlOrContentZhs;
    }

    public String getUrlOrContentZht() {
        return urlOrContentZht;
    }

    public void setUrlOrContentZht(String urlOrContentZht) {
        this.urlOrContentZht = urlOrContentZht;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getTitleZhs() {
        return titleZhs;
    }

    public void setTitleZhs(String titleZhs) {
        this.titleZhs = titleZhs;
    }

    public String getTitleZht() {
        return titleZht;
    }

    public void setTitleZht(String titleZht) {
        this.titleZht = titleZht;
    }

    public String getContentEn() {
        return contentEn;
    }

    public void setContentEn(String contentEn) {
        this.contentEn = contentEn;
    }

    public String getContentZhs() {
        return contentZhs;
    }

    public void setContentZhs(String contentZhs) {
        this.contentZhs = contentZhs;
    }

    public String getContentZht() {
        return contentZht;
    }

    public void setContentZht(String contentZht) {
        this.contentZht = contentZht;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
