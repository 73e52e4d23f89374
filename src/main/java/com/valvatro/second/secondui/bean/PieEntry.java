/*
 * Pairs a float value with a text label; nothing here checks the value, so zero or negative values
 * pass through unchanged.
 */
package com.valvatro.second.secondui.bean;

public class PieEntry {

    private float value;
    private String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
