/*
 * Carries an int code with an optional object and an optional string.
 */
package com.valvatro.second.secondui.bean;

public class EventMsg {

    private int msgCode;
    private Object object;
    /**
     * No constructor sets this field, so it stays null until setValue is called.
     */
    private String value;

    /**
     * The object stays null with this constructor.
     */
    public EventMsg(int msgCode) {
        this.msgCode = msgCode;
    }

    public EventMsg(int msgCode, Object object) {
        this.msgCode = msgCode;
        this.object = object;
    }

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
