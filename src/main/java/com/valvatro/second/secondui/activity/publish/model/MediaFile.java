package com.valvatro.second.secondui.activity.publish.model;

/**
 * One picture or video on the device, as the media selector lists it: a positive duration (ms)
 * makes it a video.
 */
public class MediaFile {

    private String path;
    private long duration;
    private boolean checked;

    public MediaFile(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
