/*
 * Holds one public, mutable name string, set by the constructor.
 */
package com.valvatro.second.secondui.bean;

public class AttenShopBean {
    public String name;

    public AttenShopBean(String name) {
        this.name = name;
    }
}
