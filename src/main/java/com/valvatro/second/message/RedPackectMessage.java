/*
 * Carries one red packet as a RongCloud message. encode writes its four strings as JSON under
 * their own names, and the byte-array constructor reads back whichever keys are present. The
 * Parcel constructor and writeToParcel pass the message between components in one fixed order.
 * Flag 3 stores the message and counts it toward unread.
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
 * 红包消息. redPckId is the packet id the server gave when it was paid; the receivers look its
 * state up with it. type is "group_red_pck" or "private_red_pck". redStatus "1" marks a packet this
 * client has opened (the bubble shows the pressed overlay), "0" one not opened yet.
 */
@MessageTag(value = "second:redPacket", flag = 3)
public class RedPackectMessage extends MessageContent {

    private String redPckId;      //红包 id
    private String remark;        //祝福语
    private String redStatus;     //0 未领取, 1 已打开
    private String type;          //group_red_pck / private_red_pck

    /**
     * Every argument is kept as given. redStatus is text, so the opened state is the string "1",
     * not a number.
     */
    public RedPackectMessage(String redPckId, String remark, String redStatus, String type) {
        this.redPckId = redPckId;
        this.remark = remark;
        this.redStatus = redStatus;
        this.type = type;
    }

    /**
     * Order must match writeToParcel: redPckId, remark, redStatus, type. Otherwise each later
     * field is read from the wrong slot.
     */
    protected RedPackectMessage(Parcel in) {
        redPckId = in.readString();
        remark = in.readString();
        redStatus = in.readString();
        type = in.readString();
    }

    /**
     * Required by Parcelable. Android calls createFromParcel to rebuild the packet message from a
     * Parcel, and newArray for an empty array of the given size.
     */
    public static final Creator<RedPackectMessage> CREATOR = new Creator<RedPackectMessage>() {
        @Override
        public RedPackectMessage createFromParcel(Parcel in) {
            return new RedPackectMessage(in);
        }

        @Override
        public RedPackectMessage[] newArray(int size) {
            return new RedPackectMessage[size];
        }
    };

    public String getRedPckId() {
        return redPckId;
    }

    public void setRedPckId(String redPckId) {
        this.redPckId = redPckId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRedStatus() {
        return redStatus;
    }

    /**
     * Changes only this object's field; encode must run again for the new status to appear in the
     * JSON.
     */
    public void setRedStatus(String redStatus) {
        this.redStatus = redStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(redPckId);
        dest.writeString(remark);
        dest.writeString(redStatus);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: new RedPackectMessage("88", "恭喜发财", "0", "private_red_pck") encodes to
     * {"redPckId":"88","remark":"恭喜发财","redStatus":"0","type":"private_red_pck"}. A null remark
     * would leave that key out, because org.json removes keys put with null.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("redPckId", redPckId);
            jsonObject.put("remark", remark);
            jsonObject.put("redStatus", redStatus);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // UTF-8 keeps a Chinese remark intact; the byte-array constructor decodes with the
            // same charset.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reverses encode. An absent key leaves its field null, and a payload that fails to parse is
     * logged with all four fields still null.
     */
    public RedPackectMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("redPckId")) {
                redPckId = jsonObject.optString("redPckId");
            }
            if (jsonObject.has("remark")) {
                remark = jsonObject.optString("remark");
            }
            if (jsonObject.has("redStatus")) {
                redStatus = jsonObject.optString("redStatus");
            }
            if (jsonObject.has("type")) {
                type = jsonObject.optString("type");
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }
}
