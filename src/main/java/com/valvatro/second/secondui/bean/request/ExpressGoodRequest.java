/*
 * Wraps a list of FreightGoodRequest items under one field named data; the constructor stores the
 * caller's list itself, not a copy.
 */
package com.valvatro.second.secondui.bean.request;

import com.valvatro.second.secondui.bean.shop.FreightGoodRequest;

import java.util.List;

public class ExpressGoodRequest {
    private List<FreightGoodRequest> data;

    public ExpressGoodRequest(List<FreightGoodRequest> data) {
        this.data = data;
    }

    public List<FreightGoodRequest> getData() {
        return data;
    }

    public void setData(List<FreightGoodRequest> data) {
        this.data = data;
    }
}
