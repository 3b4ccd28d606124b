/*
 * Holds six String fields, fid, appFid, seqNum, extraInfo, errorCode and imageFormat, which carry
 * the same names as the first six fields of UpLoadImgFid.
 */
package com.brilalix.life.bean.upload;

public class SubImgUploadBean {
    private String fid;
    private String appFid;
    private String seqNum;
    private String extraInfo;
    private String errorCode;
    private String imageFormat;

    /**
     * This is the only constructor, so the class has no no-argument form and every instance starts
     * with all six values as passed. Nothing is checked, so nulls are accepted. The parameters
     * follow the field order, and because all six are Strings, two arguments swapped at a call
     * site still compile.
     */
    public SubImgUploadBean(String fid, String appFid, String seqNum, String extraInfo, String errorCode, String imageFormat) {
        this.fid = fid;
        this.appFid = appFid;
        this.seqNum = seqNum;
        this.extraInfo = extraInfo;
        this.errorCode = errorCode;
        this.imageFormat = imageFormat;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getAppFid() {
        return appFid;
    }

    public void setAppFid(String appFid) {
        this.appFid = appFid;
    }

    public String getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(String seqNum) {
        this.seqNum = seqNum;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public void setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
    }
}
