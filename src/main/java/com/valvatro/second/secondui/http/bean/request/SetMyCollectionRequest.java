/*
 * Request body carrying one int collection type; the no-argument constructor leaves type at 0
 * until setType is called.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 按类型取我的收藏
 */
public class SetMyCollectionRequest {

    private int type;

    public SetMyCollectionRequest() {
    }

    public SetMyCollectionRequest(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
