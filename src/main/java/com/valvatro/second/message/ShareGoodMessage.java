/*
 * Carries a shared product in a chat message as eight plain strings: title, subtitle, picture
 * address, price, id, a type, and two more identifiers, pid1 and pid2. It moves between processes
 * through a Parcel, written by writeToParcel and read back by the Parcel constructor that CREATOR
 * calls. Over the wire it travels as UTF-8 JSON built by encode and parsed by the byte-array
 * constructor. Both paths use the same field names and order, so adding a field means changing the
 * public constructor, both Parcel methods, encode and the decoding constructor together.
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
 * The tag value second:shareGood names this content type to the IM SDK; encode and the byte-array
 * constructor define its payload.
 */
@MessageTag(value = "second:shareGood", flag = 3)
public class ShareGoodMessage extends MessageContent {

    private String goodTitle;
    private String goodSubTitle;
    private String goodPicUrl;
    private String goodPrice;
    private String goodId;
    private String type;
    private String pid1;
    private String pid2;

    /**
     * Stores every argument as given; none is checked, so any may be null.
     */
    public ShareGoodMessage(String goodTitle, String goodSubTitle, String goodPicUrl, String goodPrice, String goodId, String type, String pid1, String pid2) {
        this.goodTitle = goodTitle;
        this.goodSubTitle = goodSubTitle;
        this.goodPicUrl = goodPicUrl;
        this.goodPrice = goodPrice;
        this.goodId = goodId;
        this.type = type;
        this.pid1 = pid1;
        this.pid2 = pid2;
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; a mismatch would put each
     * value into the wrong field.
     */
    protected ShareGoodMessage(Parcel in) {
        goodTitle = in.readString();
        goodSubTitle = in.readString();
        goodPicUrl = in.readString();
        goodPrice = in.readString();
        goodId = in.readString();
        type = in.readString();
        pid1 = in.readString();
        pid2 = in.readString();
    }

    /**
     * Required by Parcelable: rebuilds instances through the protected constructor and sizes
     * arrays for bulk unparceling.
     */
    public static final Creator<ShareGoodMessage> CREATOR = new Creator<ShareGoodMessage>() {
        @Override
        public ShareGoodMessage createFromParcel(Parcel in) {
            return new ShareGoodMessage(in);
        }

        @Override
        public ShareGoodMessage[] newArray(int size) {
            return new ShareGoodMessage[size];
        }
    };

    public String getGoodTitle() {
        return goodTitle;
    }

    public void setGoodTitle(String goodTitle) {
        this.goodTitle = goodTitle;
    }

    public String getGoodSubTitle() {
        return goodSubTitle;
    }

    public void setGoodSubTitle(String goodSubTitle) {
        this.goodSubTitle = goodSubTitle;
    }

    public String getGoodPicUrl() {
        return goodPicUrl;
    }

    public void setGoodPicUrl(String goodPicUrl) {
        this.goodPicUrl = goodPicUrl;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPid1() {
        return pid1;
    }

    public void setPid1(String pid1) {
        this.pid1 = pid1;
    }

    public String getPid2() {
        return pid2;
    }

    public void setPid2(String pid2) {
        this.pid2 = pid2;
    }
    /**
     * The order here defines the Parcel layout that the protected constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodTitle);
        dest.writeString(goodSubTitle);
        dest.writeString(goodPicUrl);
        dest.writeString(goodPrice);
        dest.writeString(goodId);
        dest.writeString(type);
        dest.writeString(pid1);
        dest.writeString(pid2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            // put with a null value removes the key rather than storing it, so unset fields do not
            // appear in the JSON.
            jsonObject.put("goodTitle", goodTitle);
            jsonObject.put("goodSubTitle", goodSubTitle);
            jsonObject.put("goodPicUrl", goodPicUrl);
            jsonObject.put("goodPrice", goodPrice);
            jsonObject.put("goodId", goodId);
            jsonObject.put("type", type);
            jsonObject.put("pid1", pid1);
            jsonObject.put("pid2", pid2);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Encodes as UTF-8, matching the charset the byte-array constructor decodes with.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only if the UTF-8 charset is unsupported.
        return null;
    }

    /**
     * Decodes the JSON made by encode; if parsing fails, the error is logged and every field stays
     * null.
     */
    public ShareGoodMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Keys are read one by one and only when present, so a payload missing some keys still
            // fills the others and leaves the rest null.
            if (jsonObject.has("goodTitle")) {
                goodTitle = jsonObject.optString("goodTitle");
            }
            if (jsonObject.has("goodSubTitle")) {
                goodSubTitle = jsonObject.optString("goodSubTitle");
            }
            if (jsonObject.has("goodPicUrl")) {
                goodPicUrl = jsonObject.optString("goodPicUrl");
            }
            if (jsonObject.has("goodPrice")) {
                goodPrice = jsonObject.optString("goodPrice");
            }
            if (jsonObject.has("goodId")) {
                goodId = jsonObject.optString("goodId");
            }
            if (jsonObject.has("type")) {
                type = jsonObject.optString("type");
            }
            if (jsonObject.has("pid1")) {
                pid1 = jsonObject.optString("pid1");
            }
            if (jsonObject.has("pid2")) {
                pid2 = jsonObject.optString("pid2");
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }
}
