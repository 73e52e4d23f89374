/*
 * Wraps one free-text string as a custom IM message type. For in-app hand-off it is a parcel with
 * that single string. For sending it is UTF-8 JSON of the form {"content": ...}, which the byte[]
 * constructor parses back into the field.
 */
package com.valvatro.second.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain text message of the app's own type, drawn by TestMessageProvider.
 */
@MessageTag(value = "second:test", flag = 3)
public class TestMessage extends MessageContent {

    private String content;

    public TestMessage(String content) {
        this.content = content;
    }

    protected TestMessage(Parcel in) {
        content = in.readString();
    }

    /**
     * Used by Android and the IM library to rebuild instances from a parcel; newArray only
     * allocates, so its elements start out null.
     */
    public static final Creator<TestMessage> CREATOR = new Creator<TestMessage>() {
        @Override
        public TestMessage createFromParcel(Parcel in) {
            return new TestMessage(in);
        }

        @Override
        public TestMessage[] newArray(int size) {
            return new TestMessage[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            // With content null the key is dropped, because org.json's put removes a mapping given
            // null.
            jsonObject.put("content", content);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Encoded as UTF-8 to match the decoding in the byte[] constructor.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public TestMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Example: the bytes of {"content":"hi"} give content "hi", while the bytes of {}
            // leave content null rather than empty.
            if (jsonObject.has("content")) {
                content = jsonObject.optString("content");
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }
}
