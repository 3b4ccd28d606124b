/*
 * Types the VSS token answer as the inherited error fields plus a result list, which fastjson
 * fills through setResult.
 */
package com.brilalix.life.bean.upload;

import com.brilalix.life.bean.BaseBean;

import java.util.List;

/**
 * Answer of the VSS token request: one entry (vssChnlRefNo, vssToken) per requested image.
 */
public class VSSTokenBean extends BaseBean {
    /**
     * Null when the answer carries no result field.
     */
    private List<UpLoadImgFid> result;

    public List<UpLoadImgFid> getResult() {
        return result;
    }

    public void setResult(List<UpLoadImgFid> result) {
        this.result = result;
    }
}
