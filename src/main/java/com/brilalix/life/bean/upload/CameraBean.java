/*
 * Carries the page's image request, parsed from JSON by ImagePicker.pickImage, from the start of a
 * pick to its end.
 */
package com.brilalix.life.bean.upload;

/**
 * The page's request of fileUpload_getImageFromPhone: the thumbnail size it wants back, and the
 * appFid and extraInfo that ImagePicker hands on with the picked image.
 */
public class CameraBean {
    /**
     * Width and height stay strings exactly as the page sent them, and nothing here parses them,
     * so an empty or non-numeric value passes through unchanged.
     */
    private String thumbnailWidth;
    private String thumbnailHeight;
    /**
     * Both appFid and extraInfo are null when the page's JSON left them out or when no JSON was
     * given, because pickImage then builds an empty CameraBean.
     */
    private String appFid;
    private String extraInfo;

    public String getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(String thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public String getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(String thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public String getAppFid() {
        return appFid;
    }

    public void setAppFid(String appFid) {
        this.appFid = appFid;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
