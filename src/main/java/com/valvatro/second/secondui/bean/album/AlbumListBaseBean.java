/*
 * Describes one album entry by feed_id, a pic string and a long create_time. It implements
 * Serializable, so it can be passed whole wherever Java serialization is used, and any field added
 * to it must itself be serializable.
 */
package com.valvatro.second.secondui.bean.album;

import java.io.Serializable;

public class AlbumListBaseBean implements Serializable {

    private String feed_id;
    private String pic;
    private long create_time;

    public AlbumListBaseBean() {
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
