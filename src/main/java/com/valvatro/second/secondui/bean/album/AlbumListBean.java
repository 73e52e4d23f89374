/*
 * Wraps an album list response: an int code, a message and a result list of AlbumListBaseBean
 * entries, which stays null rather than empty when never set.
 */
package com.valvatro.second.secondui.bean.album;

import java.util.List;

public class AlbumListBean {

    private int code;
    private String message;
    private List<AlbumListBaseBean> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<AlbumListBaseBean> getResult() {
        return result;
    }

    public void setResult(List<AlbumListBaseBean> result) {
        this.result = result;
    }
}
