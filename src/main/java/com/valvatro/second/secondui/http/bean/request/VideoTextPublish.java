package com.valvatro.second.secondui.http.bean.request;

/**
 * Post body pairing text with a video link and its thumbnail, plus an access value.
 */
public class VideoTextPublish {
    /**
     * {
     * "content":"27",
     * "video":"videoUrl",
     * "thumbnail":"videoImg",
     * "access":1
     * }
     */

    private String content;
    private String video;
    private String thumbnail;
    private String access;

    /**
     * All four values are strings, so access goes out quoted, e.g. "1", unlike the bare 1 in the
     * sample.
     */
    public VideoTextPublish(String content, String video, String thumbnail, String access) {
        this.content = content;
        this.video = video;
        this.thumbnail = thumbnail;
        this.access = access;
    }
}
