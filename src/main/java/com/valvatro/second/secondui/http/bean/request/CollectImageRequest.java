/*
 * Holder for collecting an image: the source user's id and nickname plus a string-to-string
 * content map, set through the three-argument constructor or setters.
 */
package com.valvatro.second.secondui.http.bean.request;

import java.util.Map;

/**
 * 收藏图片：收藏来源的用户和内容
 */
public class CollectImageRequest {

    private String to_user_id;
    private String to_nickname;
    /**
     * The map reference is stored and returned as given, so its keys and values are whatever the
     * caller put in; nothing here checks them.
     */
    private Map<String,String> content;

    public CollectImageRequest() {
    }

    public CollectImageRequest(String to_user_id, String to_nickname, Map<String,String> content) {
        this.to_user_id = to_user_id;
        this.to_nickname = to_nickname;
        this.content = content;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public void setTo_nickname(String to_nickname) {
        this.to_nickname = to_nickname;
    }

    public Map<String,String> getContent() {
        return content;
    }

    public void setContent(Map<String,String> content) {
        this.content = content;
    }
}
