/*
 * Describes one submit option: an int icon, a label, an info text, a button label and an int type,
 * plus posterId, targetId and tabName. It implements Serializable, so it can be passed whole where
 * Java serialization is used.
 */
package com.valvatro.second.secondui.bean.poster;

import java.io.Serializable;

public class SubmitModel implements Serializable {

    /**
     * An int, not a string, like the image field in AdHelpModel.
     */
    private int icon;
    private String label;
    private String info;
    private String button;
    private int type;
    private String posterId;
    private String targetId;
    private String tabName;

    /**
     * Takes only the five display fields; posterId, targetId and tabName stay null until their
     * setters are called, so readers must allow for null there.
     */
    public SubmitModel(int icon, String label, String info, String button, int type) {
        this.icon = icon;
        this.label = label;
        this.info = info;
        this.button = button;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPosterId() {
        return posterId;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
