/*
 * Pairs a Rong IM conversation type with a target id string and makes the pair Parcelable.
 */
package com.valvatro.second.secondui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

public class MyUIConversation implements Parcelable {
    private Conversation.ConversationType conversationType;
    private String conversationTargetId;

    /**
     * Stores both values as given, with no null check.
     */
    public MyUIConversation(Conversation.ConversationType conversationType,
                            String conversationTargetId) {
        this.conversationType = conversationType;
        this.conversationTargetId = conversationTargetId;
    }

    /**
     * Reads one string, matching the single writeString in writeToParcel; any new read or write
     * must be added at the same position in both.
     */
    protected MyUIConversation(Parcel in) {
        conversationTargetId = in.readString();
    }

    /**
     * Lets the framework rebuild instances from a Parcel and create typed arrays with null slots.
     */
    public static final Creator<MyUIConversation> CREATOR = new Creator<MyUIConversation>() {
        @Override
        public MyUIConversation createFromParcel(Parcel in) {
            return new MyUIConversation(in);
        }

        @Override
        public MyUIConversation[] newArray(int size) {
            return new MyUIConversation[size];
        }
    };

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public void setConversationTargetId(String conversationTargetId) {
        this.conversationTargetId = conversationTargetId;
    }


    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationTargetId);
    }
}
