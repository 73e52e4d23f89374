/*
 * Carries its five fields through a Parcel. writeToParcel writes conversation, id, title,
 * portraitUri and matchCount in that order. The Parcel constructor, reached through CREATOR, reads
 * them back in the same order. The setters and the no-argument constructor build the object before
 * it is sent.
 */
package com.valvatro.second.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

/**
 * A conversation picked for searching its records, with the title and portrait to show for it.
 * Travels in Intents as the "searchConversationResult" extra.
 */
public class SealSearchConversationResult implements Parcelable {

    /**
     * Written with writeParcelable, so a null conversation comes back as null. When it is read,
     * the class loader passed in lets the Conversation class be found.
     */
    private Conversation conversation;
    private String id;
    private String title;
    private String portraitUri;
    /**
     * An int that no code in this class changes or relates to the other fields.
     */
    private int matchCount;

    public SealSearchConversationResult() {
    }

    /**
     * The read order must equal the write order in writeToParcel. id, title and portraitUri are
     * all Strings, so swapping two of these reads would move, say, the title into id without any
     * error.
     */
    protected SealSearchConversationResult(Parcel in) {
        this.conversation = in.readParcelable(Conversation.class.getClassLoader());
        this.id = in.readString();
        this.title = in.readString();
        this.portraitUri = in.readString();
        this.matchCount = in.readInt();
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    @Override
    public int describeContents() {
        // 0 says the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on, so the Conversation is written under the same parcel flags as
        // this object.
        dest.writeParcelable(this.conversation, flags);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.portraitUri);
        dest.writeInt(this.matchCount);
    }

    /**
     * Android looks for this public static field named CREATOR to rebuild the object from a
     * Parcel; without it, unparcelling fails.
     */
    public static final Creator<SealSearchConversationResult> CREATOR = new Creator<SealSearchConversationResult>() {
        @Override
        public SealSearchConversationResult createFromParcel(Parcel source) {
            return new SealSearchConversationResult(source);
        }

        @Override
        public SealSearchConversationResult[] newArray(int size) {
            return new SealSearchConversationResult[size];
        }
    };
}
