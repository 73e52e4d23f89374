/*
 * Holds a list of PosterPersonInfo entries in data, together with a total count that is stored
 * separately and need not match the list's size.
 */
package com.valvatro.second.secondui.bean.poster;

import java.util.List;

public class PosterGroupInfo {

    private List<PosterPersonInfo> data;
    private int total;

    public PosterGroupInfo() {
    }

    public List<PosterPersonInfo> getData() {
        return data;
    }

    public void setData(List<PosterPersonInfo> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
