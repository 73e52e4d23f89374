package com.valvatro.second.secondui.http.bean.request;

/**
 * Body for creating a photo album from a name and an integer visibility setting.
 */
public class CreateAlbumRequest {
    /**
     * {
     * "photoName":"哈哈图集",
     * "jurisdiction":0
     * }
     */

    private String photoName;
    /**
     * An int, so it is always sent, as 0 when the caller passes 0.
     */
    private int jurisdiction;

    public CreateAlbumRequest(String photoName, int jurisdiction) {
        this.photoName = photoName;
        this.jurisdiction = jurisdiction;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public int getJurisdiction() {
        return jurisdiction;
    }

    public void setJurisdiction(int jurisdiction) {
        this.jurisdiction = jurisdiction;
    }
}
