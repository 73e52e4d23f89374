/*
 * Single-field holder carrying the id of the collection entry to remove, set by constructor or
 * setter.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 删除收藏
 */
public class DeleteCollectRequest {

    private String id;

    public DeleteCollectRequest() {
    }

    public DeleteCollectRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
