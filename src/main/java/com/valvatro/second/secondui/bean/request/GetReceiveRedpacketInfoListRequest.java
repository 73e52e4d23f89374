/*
 * Carries one int page, which the only constructor requires. Any int, including zero or a negative
 * value, is stored as given.
 */
package com.valvatro.second.secondui.bean.request;

public class GetReceiveRedpacketInfoListRequest {

    private int page;

    public GetReceiveRedpacketInfoListRequest(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
