/*
 * Holds the content of one help or ad card: an int type, an int image, a title, a description, a
 * button label with its color and text color as strings, and an enable flag.
 */
package com.valvatro.second.secondui.bean.poster;

public class AdHelpModel {

    private int type;
    /**
     * An int, not a URL string, so it is read as a number by whatever displays it.
     */
    private int image;
    private String title;
    private String desc;
    private String button;
    private String buttonColor;
    private String buttonTextColor;
    /**
     * Starts true, so a model built with the no-argument constructor stays enabled until
     * setEnable(false) is called.
     */
    private boolean enable = true;

    public AdHelpModel() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
