/*
 * Carries a list of HyperLink entries in result and extends BaseBean; setResult stores the given
 * list reference without copying it.
 */
package com.brilalix.life.bean.hyperlink;

import com.brilalix.life.bean.BaseBean;

import java.util.List;

public class HyperLinks extends BaseBean {
    private List<HyperLink> result;

    public List<HyperLink> getResult() {
        return result;
    }

    public void setResult(List<HyperLink> result) {
        this.result = result;
    }
}
