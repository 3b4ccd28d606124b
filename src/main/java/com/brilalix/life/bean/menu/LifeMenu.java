/*
 * Carries a domainImage string and a list of TabBarFunction entries in result and extends
 * BaseBean; each setter stores the value it is given unchanged.
 */
package com.brilalix.life.bean.menu;

import com.brilalix.life.bean.BaseBean;

import java.util.List;

public class LifeMenu extends BaseBean {
    protected String domainImage;
    private List<TabBarFunction> result;
    public String getDomainImage() {
        return domainImage;
    }

    public void setDomainImage(String domainImage) {
        this.domainImage = domainImage;
    }

    public List<TabBarFunction> getResult() {
        return result;
    }

    public void setResult(List<TabBarFunction> result) {
        this.result = result;
    }

}
