/*
 * Holds two URL strings, imgUploadUrl and vssTokenUrl, with plain getters and setters; neither is
 * checked, so each reads null until it is set.
 */
package com.brilalix.life.bean.upload;

public class ConstantUrl {
    private String imgUploadUrl;
    private String vssTokenUrl;

    public String getVssTokenUrl() {
        return vssTokenUrl;
    }

    public void setVssTokenUrl(String vssTokenUrl) {
        this.vssTokenUrl = vssTokenUrl;
    }

    public String getImgUploadUrl() {
        return imgUploadUrl;
    }

    public void setImgUploadUrl(String imgUploadUrl) {
        this.imgUploadUrl = imgUploadUrl;
    }
}
