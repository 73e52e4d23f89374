/*
 * Holds one label and its text as an immutable pair, set once in the constructor.
 */
package com.valvatro.second.secondui.agent;

/**
 * 订单确认、购买记录里的一行：左边的名称和右边的内容。
 */
public class Data {

    private final String key;
    private final String value;

    public Data(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
