/*
 * Holds four public strings and an int tag, all set by the one constructor and open to direct
 * writes afterwards.
 */
package com.valvatro.second.secondui.bean;

public class MyCollectionBean {
    public String name;
    public String msg;
    public String perName;
    public String date;
    public int tag;

    public MyCollectionBean(String name, String msg, String perName, String date, int tag) {
        this.name = name;
        this.msg = msg;
        this.perName = perName;
        this.date = date;
        this.tag = tag;
    }
}
