/*
 * Pairs a name with its sortLetters string; both start null and are filled only through the
 * setters, since the constructor takes no arguments.
 */
package com.valvatro.second.secondui.bean;

public class SortModel {

    private String name;
    private String sortLetters;

    public SortModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
