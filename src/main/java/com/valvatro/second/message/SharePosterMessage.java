/*
 * Carries a poster's serialized text as a custom IM message and moves it two ways. Within the app
 * it travels as a parcel holding one string. Over the wire it travels as a UTF-8 JSON object with
 * a single "content" key. encode and the byte[] constructor are the two halves of the wire format,
 * and writeToParcel must stay in step with the Parcel constructor that CREATOR calls.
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
 * Shared advertising poster. content is a PosterItemModel as JSON text (fastjson), read back by
 * SharePosterMessageProvider and CommonManager.
 */
@MessageTag(value = "second:sharePoster", flag = 3)
public class SharePosterMessage extends MessageContent {

    /**
     * Held as the raw string the sender set; this class never parses it, so its JSON shape is the
     * callers' concern.
     */
    private String content;

    public SharePosterMessage(String content) {
        this.content = content;
    }

    /**
     * Reads back the one string writeToParcel writes; any new field has to be written and read in
     * the same order in both.
     */
    protected SharePosterMessage(Parcel in) {
        content = in.readString();
    }

    public static final Creator<SharePosterMessage> CREATOR = new Creator<SharePosterMessage>() {
        @Override
        public SharePosterMessage createFromParcel(Parcel in) {
            return new SharePosterMessage(in);
        }

        @Override
        public SharePosterMessage[] newArray(int size) {
            return new SharePosterMessage[size];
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
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            // A null content leaves the key out, since org.json's put with a null value removes
            // the mapping, so the receiver keeps content null.
            jsonObject.put("content", content);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Must be the same charset the byte[] constructor decodes with.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public SharePosterMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // The has check keeps content null for a payload without the key, where optString
            // alone would give an empty string.
            if (jsonObject.has("content")) {
                content = jsonObject.optString("content");
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }
}
