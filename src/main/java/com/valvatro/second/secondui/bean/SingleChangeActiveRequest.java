/*
 * Holds two int values, ids and active, set by the constructor and changeable through setters;
 * neither value is range-checked, so zero or negatives pass through.
 */
package com.valvatro.second.secondui.bean;

public class SingleChangeActiveRequest {
    private int ids;
    private int active;

    public SingleChangeActiveRequest(int ids, int active) {
        this.ids = ids;
        this.active = active;
    }

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
