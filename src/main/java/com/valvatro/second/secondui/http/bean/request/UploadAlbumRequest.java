/*
 * Request body naming one album by id, plus a list of image ids to add to it.
 */
package com.valvatro.second.secondui.http.bean.request;

import java.util.List;

/**
 * 往相册里加图片
 */
public class UploadAlbumRequest {

    private String id;
    private List<String> id_arr;

    public UploadAlbumRequest() {
    }

    public UploadAlbumRequest(String id, List<String> id_arr) {
        this.id = id;
        // The list is stored by reference, so later changes to the caller's list show through
        // getId_arr.
        this.id_arr = id_arr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getId_arr() {
        return id_arr;
    }

    public void setId_arr(List<String> id_arr) {
        this.id_arr = id_arr;
    }
}
