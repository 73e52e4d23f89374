/*
 * Holds an id, a name and a checked flag for one choice.
 */
package com.valvatro.second.secondui.bean;

public class RadioBean {

    /**
     * Public as well as reachable through isChecked and setChecked, so other code may read or flip
     * the flag directly without the setter.
     */
    public boolean isChecked;
    private String id;
    private String name;

    public RadioBean(String id, String name, boolean isChecked) {
        this.id = id;
        this.name = name;
        this.isChecked = isChecked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
