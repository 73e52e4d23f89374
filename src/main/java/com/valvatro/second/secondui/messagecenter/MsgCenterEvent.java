package com.valvatro.second.secondui.messagecenter;

import io.rong.imlib.model.Message;

/**
 * Posted on the IM event bus for the message center. Either the center was opened for the
 * assistant conversation targetId (opened true, so its unread marks can be cleared), or a new
 * bill notice arrived (message set), which BillFragment puts at the top of its list.
 */
public class MsgCenterEvent {

    private String targetId;
    private boolean opened;
    private Message message;

    public MsgCenterEvent(String targetId, boolean opened) {
        this.targetId = targetId;
        this.opened = opened;
    }

    public MsgCenterEvent(Message message) {
        this.message = message;
        if (message != null) {
            this.targetId = message.getTargetId();
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Null for the opened event.
     */
    public Message getMessage() {
        return message;
    }
}
