package com.valvatro.second.secondui.activity.publish.model;

/**
 * A frame taken from a video: the file it was saved to and its time in the video (ms).
 */
public class VideoEditInfo {
    public String path;
    public long time;
}
