/*
 * Pairs an int image resource id with a tab name; both are set by the constructor and can be
 * replaced through setters.
 */
package com.valvatro.second.secondui.bean;

public class CollectGridBean {
    private int imgRes;
    private String tabName;
    public CollectGridBean(int res, String tabName) {
        this.imgRes = res;
        this.tabName = tabName;
    }
    public int getImgRes() {
        return imgRes;
    }
    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }
    public String getTabName() {
        return tabName;
    }
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
