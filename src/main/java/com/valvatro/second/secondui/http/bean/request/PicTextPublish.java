package com.valvatro.second.secondui.http.bean.request;

import java.util.List;

public class PicTextPublish {
    /**
     * {
     * "content":"\"我+\"++\"<<<<<>>>>>>>/?there is no problem , all thing was was in order....",
     * "images":[],
     * "access":1
     * }
     */

    private String content;
    private List<String> images;
    private String access;

    public PicTextPublish(String content, List<String> images, String access) {
        this.content = content;
        this.images = images;
        this.access = access;
    }
}
