/*
 * Holder pairing an area string with a requested count, set through the constructor or setters.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 随机取广告：地区和数量
 */
public class RandomAdRequest {

    private String area;
    /**
     * num is an int defaulting to 0; no range is checked.
     */
    private int num;

    public RandomAdRequest() {
    }

    public RandomAdRequest(String area, int num) {
        this.area = area;
        this.num = num;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
