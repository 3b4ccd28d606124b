/*
 * Holds one tab bar entry: id, uniq, icon and image strings, link and title text each in En, Zhs
 * and Zht variants, type, client, a seq sort key and two int fields. All members are plain getters
 * and setters with no checks, so the String fields start null and the int fields start at 0.
 * compareTo orders entries by seq alone, so a list of them can be sorted with Collections.sort.
 */
package com.brilalix.life.bean.menu;

public class TabBarFunction  implements Comparable{

    private String id;
    private String iconDef;
    private String iconSel;
    private String iconUrl;
    private String iconUrl_d;
    private String img;
    private String uniq;
    private String funcLinkEn;
    private String funcLinkZhs;
    private String funcLinkZht;
    private String titleEn;
    private String titleZhs;
    private String titleZht;
    private String type;
    private String client;
    /**
     * Compared as a String by compareTo, so entries order by characters: seq "2" sorts after "10".
     */
    private String seq;
    /**
     * imgRes_d and ingRes are int rather than String like the other fields, so an unset value
     * reads back as 0 instead of null.
     */
    private int imgRes_d;
    private int ingRes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUniq() {
        return uniq;
    }

    public void setUniq(String uniq) {
        this.uniq = uniq;
    }

    public String getIconDef() {
        return iconDef;
    }

    public void setIconDef(String iconDef) {
        this.iconDef = iconDef;
    }

    public String getIconSel() {
        return iconSel;
    }

    public void setIconSel(String iconSel) {
        this.iconSel = iconSel;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getFuncLinkEn() {
        return funcLinkEn;
    }

    public void setFuncLinkEn(String funcLinkEn) {
        this.funcLinkEn = funcLinkEn;
    }

    public String getFuncLinkZhs() {
        return funcLinkZhs;
    }

    public void setFuncLinkZhs(String funcLinkZhs) {
        this.funcLinkZhs = funcLinkZhs;
    }

    public String getFuncLinkZht() {
        return funcLinkZht;
    }

    public void setFuncLinkZht(String funcLinkZht) {
        this.funcLinkZht = funcLinkZht;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl_d() {
        return iconUrl_d;
    }

    public void setIconUrl_d(String iconUrl_d) {
        this.iconUrl_d = iconUrl_d;
    }

    public int getImgRes_d() {
        return imgRes_d;
    }

    public void setImgRes_d(int imgRes_d) {
        this.imgRes_d = imgRes_d;
    }

    public int getIngRes() {
        return ingRes;
    }

    public void setIngRes(int ingRes) {
        this.ingRes = ingRes;
    }

    /**
     * Casts the argument to TabBarFunction, so any other type throws ClassCastException, then
     * compares this.seq with the other entry's seq via String.compareTo. A null seq on either side
     * throws NullPointerException, and entries with equal seq compare as 0 whatever their other
     * fields hold.
     */
    @Override
    public int compareTo(Object o) {
        TabBarFunction tabBarFunction= (TabBarFunction) o;
         String seq=tabBarFunction.getSeq();
        return this.seq.compareTo(seq);
    }
}
