/*
 * Holds nine String fields: the six that SubImgUploadBean also has, fid through imageFormat, plus
 * filePath, vssChnlRefNo and vssToken. It has only the default constructor, so every field starts
 * null and is filled through the setters; nothing is checked or derived.
 */
package com.brilalix.life.bean.upload;

public class UpLoadImgFid {
    private String fid;
    private String appFid;
    /**
     * seqNum is a String, so it must be parsed before any numeric ordering.
     */
    private String seqNum;
    private String extraInfo;
    private String errorCode;
    private String imageFormat;
    /**
     * filePath, vssChnlRefNo and vssToken have no counterpart in SubImgUploadBean, so only fid
     * through imageFormat line up between the two classes.
     */
    private String filePath;
    private String vssChnlRefNo;
    private String vssToken;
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getVssChnlRefNo() {
        return vssChnlRefNo;
    }

    public void setVssChnlRefNo(String vssChnlRefNo) {
        this.vssChnlRefNo = vssChnlRefNo;
    }

    public String getVssToken() {
        return vssToken;
    }

    public void setVssToken(String vssToken) {
        this.vssToken = vssToken;
    }
}
