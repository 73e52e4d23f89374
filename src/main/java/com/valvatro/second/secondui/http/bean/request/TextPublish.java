package com.valvatro.second.secondui.http.bean.request;

public class TextPublish {
    /**
     * {
     * "content":"<div>345346345346345<br/></div><img src=\"/uploadfiles/images/20190522/20190522110106_87284.jpg\" alt=\"\" style=\"display: block; width: 352.7586980159283px; height: 352.7586980159283px;\" data-size=\"352.7586980159283x352.7586980159283\" data-href=\"\"/>",
     * "access":1
     * }
     */

    private String content;
    private String access;

    public TextPublish(String content, String access) {
        this.content = content;
        this.access = access;
    }
}
