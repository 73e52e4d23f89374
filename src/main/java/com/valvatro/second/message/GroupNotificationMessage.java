/*
 * Holds one group event as a RongCloud message. Its type code picks which of the other fields
 * matter. The same object is written as JSON for the wire and as a Parcel between components.
 * encode puts all twelve fields under their own names, and the byte-array constructor reads back
 * whichever keys are present. The Parcel constructor and writeToParcel share one field order. The
 * String-argument constructors fill growing prefixes of type, sendName, operatorName,
 * targetGroupName, portraitUri and groupId; the remaining fields are set through setters or arrive
 * in the backend's JSON. Flag 1 stores the message without counting it toward unread.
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
 * The app's own group notice (not the IM's RC:GrpNtf). type is a numeric code held as a string:
 * "1" invited, "2" renamed, "3" new portrait, "4" created, "5" joined, "6" left, "7" removed,
 * "8" member unmuted, "9" all muted, "10" all unmuted, "11" default join mode, "12" invite
 * confirmation on, "13" invite request, "14" join request, "15" member muted.
 * The meaning of operatorName follows the type: the invited or removed names ("1", "7"), the
 * member (un)muted ("8", "15"), or the number of invited friends ("13").
 * Sent by the app and also queued by the backend (types 4, 5, 7, 15...), so the tag and the
 * JSON keys are shared with it.
 */
@MessageTag(value = "second:groupNotify", flag = 1)
public class GroupNotificationMessage extends MessageContent {

    /**
     * Held as a string, so a backend that sends the code as a JSON number still lands here as its
     * digits; for example, 5 becomes "5".
     */
    private String type;
    private String sendId;              //发送者 id
    private String sendName;            //发送者昵称
    private String operatorName;        //被操作者昵称，或邀请人数
    private String targetGroupName;     //群名称
    private String portraitUri;         //群头像
    private String groupId;
    private String count;               //申请条数
    private String shenNum;             //待审核条数
    private String creatorId;           //群主 id
    private int bannedTime;             //禁言时长，分钟
    /**
     * Written to a Parcel as one byte, 1 for true and 0 for false, and read back as true for any
     * nonzero byte.
     */
    private boolean isSquareRedPacket;  //是否通过广场红包进群

    /**
     * Smallest form: only type is set, and every other field stays null, 0 or false. encode then
     * leaves out the null strings.
     */
    public GroupNotificationMessage(String type) {
        this.type = type;
    }

    public GroupNotificationMessage(String type, String sendName) {
        this.type = type;
        this.sendName = sendName;
    }

    public GroupNotificationMessage(String type, String sendName, String operatorName) {
        this.type = type;
        this.sendName = sendName;
        this.operatorName = operatorName;
    }

    public GroupNotificationMessage(String type, String sendName, String operatorName, String targetGroupName) {
        this.type = type;
        this.sendName = sendName;
        this.operatorName = operatorName;
        this.targetGroupName = targetGroupName;
    }

    /**
     * Every parameter is a String; the group name, portrait and id let the receivers refresh
     * their cached group info (types "2" and "3").
     */
    public GroupNotificationMessage(String type, String sendName, String operatorName, String targetGroupName, String portraitUri, String groupId) {
        this.type = type;
        this.sendName = sendName;
        this.operatorName = operatorName;
        this.targetGroupName = targetGroupName;
        this.portraitUri = portraitUri;
        this.groupId = groupId;
    }

    /**
     * Reads the twelve fields in writeToParcel's order. bannedTime is an int and isSquareRedPacket
     * a byte, so a misaligned read corrupts every field after the point of change.
     */
    protected GroupNotificationMessage(Parcel in) {
        type = in.readString();
        sendId = in.readString();
        sendName = in.readString();
        operatorName = in.readString();
        targetGroupName = in.readString();
        portraitUri = in.readString();
        groupId = in.readString();
        count = in.readString();
        shenNum = in.readString();
        creatorId = in.readString();
        bannedTime = in.readInt();
        isSquareRedPacket = in.readByte() != 0;
    }

    /**
     * Required by Parcelable. Android calls createFromParcel to rebuild the notice from a Parcel,
     * and newArray for an empty array of the given size.
     */
    public static final Creator<GroupNotificationMessage> CREATOR = new Creator<GroupNotificationMessage>() {
        @Override
        public GroupNotificationMessage createFromParcel(Parcel in) {
            return new GroupNotificationMessage(in);
        }

        @Override
        public GroupNotificationMessage[] newArray(int size) {
            return new GroupNotificationMessage[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getTargetGroupName() {
        return targetGroupName;
    }

    public void setTargetGroupName(String targetGroupName) {
        this.targetGroupName = targetGroupName;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getShenNum() {
        return shenNum;
    }

    public void setShenNum(String shenNum) {
        this.shenNum = shenNum;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public int getBannedTime() {
        return bannedTime;
    }

    public void setBannedTime(int bannedTime) {
        this.bannedTime = bannedTime;
    }

    public boolean getIsSquareRedPacket() {
        return isSquareRedPacket;
    }

    public void setIsSquareRedPacket(boolean isSquareRedPacket) {
        this.isSquareRedPacket = isSquareRedPacket;
    }

    /**
     * Order here must stay identical to the Parcel constructor. A new field goes at the same
     * position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(sendId);
        dest.writeString(sendName);
        dest.writeString(operatorName);
        dest.writeString(targetGroupName);
        dest.writeString(portraitUri);
        dest.writeString(groupId);
        dest.writeString(count);
        dest.writeString(shenNum);
        dest.writeString(creatorId);
        dest.writeInt(bannedTime);
        dest.writeByte((byte) (isSquareRedPacket ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: new GroupNotificationMessage("5", "A") encodes to
     * {"type":"5","sendName":"A","bannedTime":0,"isSquareRedPacket":false}. org.json drops the
     * null strings, but the int and the boolean always have a value.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", type);
            jsonObject.put("sendId", sendId);
            jsonObject.put("sendName", sendName);
            jsonObject.put("operatorName", operatorName);
            jsonObject.put("targetGroupName", targetGroupName);
            jsonObject.put("portraitUri", portraitUri);
            jsonObject.put("groupId", groupId);
            jsonObject.put("count", count);
            jsonObject.put("shenNum", shenNum);
            jsonObject.put("creatorId", creatorId);
            // bannedTime goes out as a JSON number and isSquareRedPacket as a JSON boolean, unlike
            // the string keys. On decode, optInt and optBoolean also accept them as text such as
            // "30" or "true".
            jsonObject.put("bannedTime", bannedTime);
            jsonObject.put("isSquareRedPacket", isSquareRedPacket);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // UTF-8 keeps Chinese names in sendName, operatorName and targetGroupName intact; the
            // byte-array constructor decodes with the same charset.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Any key that is absent leaves its field null (0 or false for bannedTime and
     * isSquareRedPacket). Numbers sent for the string keys are read as their text.
     */
    public GroupNotificationMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            // A payload that is not a JSON object throws here, before any field is set, so the
            // message keeps all fields at their defaults.
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("type")) {
                type = jsonObject.optString("type");
            }
            if (jsonObject.has("sendId")) {
                sendId = jsonObject.optString("sendId");
            }
            if (jsonObject.has("sendName")) {
                sendName = jsonObject.optString("sendName");
            }
            if (jsonObject.has("operatorName")) {
                operatorName = jsonObject.optString("operatorName");
            }
            if (jsonObject.has("targetGroupName")) {
                targetGroupName = jsonObject.optString("targetGroupName");
            }
            if (jsonObject.has("portraitUri")) {
                portraitUri = jsonObject.optString("portraitUri");
            }
            if (jsonObject.has("groupId")) {
                groupId = jsonObject.optString("groupId");
            }
            if (jsonObject.has("count")) {
                count = jsonObject.optString("count");
            }
            if (jsonObject.has("shenNum")) {
                shenNum = jsonObject.optString("shenNum");
            }
            if (jsonObject.has("creatorId")) {
                creatorId = jsonObject.optString("creatorId");
            }
            if (jsonObject.has("bannedTime")) {
                // A value that can't be read as a number gives 0, the same result as an absent
                // key.
                bannedTime = jsonObject.optInt("bannedTime");
            }
            if (jsonObject.has("isSquareRedPacket")) {
                // optBoolean gives false for anything other than a JSON true or the text "true" in
                // any letter case.
                isSquareRedPacket = jsonObject.optBoolean("isSquareRedPacket");
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }
}
