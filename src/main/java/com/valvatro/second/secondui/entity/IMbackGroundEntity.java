/*
 * Pairs a conversation target id with the file path of its chat background. The no-argument
 * constructor and setters allow field-by-field filling, and the two-argument constructor builds a
 * complete row.
 */
package com.valvatro.second.secondui.entity;

/**
 * 会话的聊天背景: one row of the greenDAO table IMBACK_GROUND_ENTITY, keyed by targetId.
 */
public class IMbackGroundEntity {

    private String targetId;
    private String bgFilePath;

    public IMbackGroundEntity() {
    }

    public IMbackGroundEntity(String targetId, String bgFilePath) {
        this.targetId = targetId;
        this.bgFilePath = bgFilePath;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getBgFilePath() {
        return bgFilePath;
    }

    public void setBgFilePath(String bgFilePath) {
        this.bgFilePath = bgFilePath;
    }
}
