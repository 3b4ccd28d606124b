/*
 * Holds one answer to an image upload: the method it belongs to, a state code, an error text and
 * the per-image results, which fastjson writes out through the getters.
 */
package com.brilalix.life.bean.upload;

import java.util.List;

/**
 * The one reply to the page's fileUpload_uploadImages, sent as JSON: state "00" when every image
 * got a fid, "99" otherwise.
 */
public class ImgUploadBean {
    private String method;
    private String state;
    private String errorMessage;
    /**
     * One SubImgUploadBean per image; the bean itself does not tie state, errorMessage or this
     * list together, so whoever fills it must keep them consistent.
     */
    private List<SubImgUploadBean> result;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<SubImgUploadBean> getResult() {
        return result;
    }

    public void setResult(List<SubImgUploadBean> result) {
        this.result = result;
    }
}
