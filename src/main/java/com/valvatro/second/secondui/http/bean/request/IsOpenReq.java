/*
 * Holder pairing a group id with its on/off setting.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 设置群是否开启审核
 */
public class IsOpenReq {

    private String groupId;
    /**
     * isOpen is a String rather than a boolean, so any text is accepted; the class does not check
     * it.
     */
    private String isOpen;

    public IsOpenReq() {
    }

    public IsOpenReq(String groupId, String isOpen) {
        this.groupId = groupId;
        this.isOpen = isOpen;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }
}
