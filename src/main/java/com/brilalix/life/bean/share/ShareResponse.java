/*
 * Carries a list of Share entries in result and extends BaseBean; setResult stores the given list
 * reference without copying it.
 */
package com.brilalix.life.bean.share;

import com.brilalix.life.bean.BaseBean;

import java.util.List;

public class ShareResponse extends BaseBean {
    private List<Share> result;

    public List<Share> getResult() {
        return result;
    }

    public void setResult(List<Share> result) {
        this.result = result;
    }
}
