/*
 * Wraps a list of FreightRequest items under one field named data; the constructor stores the
 * caller's list itself, not a copy.
 */
package com.valvatro.second.secondui.bean.request;

import com.valvatro.second.secondui.bean.shop.FreightRequest;

import java.util.List;

public class ExpressPayRequest {
    private List<FreightRequest> data;

    public ExpressPayRequest(List<FreightRequest> data) {
        this.data = data;
    }

    public List<FreightRequest> getData() {
        return data;
    }

    public void setData(List<FreightRequest> data) {
        this.data = data;
    }
}
