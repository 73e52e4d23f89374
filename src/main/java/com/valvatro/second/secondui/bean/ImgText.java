/*
 * Pairs a text with an image string; both start null and are set only through their setters.
 */
package com.valvatro.second.secondui.bean;

public class ImgText {

    private String text;
    private String img;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
