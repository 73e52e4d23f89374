/*
 * Wraps one group invitation so it can cross the IM channel as JSON and move between screens as a
 * Parcelable. encode writes the five string fields under their own names, and the byte-array
 * constructor reads back whichever keys are present. The Parcel constructor and writeToParcel
 * mirror each other field for field. Flag 3 makes the IM library store the message and count it
 * toward unread.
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
 * 群聊邀请. Sent privately to each invited user once the group owner has confirmed the invitation.
 * It travels as the "bean" Parcelable extra to GroupInvitationActivity, which joins groupId.
 */
@MessageTag(value = "second:groupInvite", flag = 3)
public class GroupInvitationMessage extends MessageContent {

    private String groupId;       //群 id
    private String groupName;     //群名称
    private String groupImg;      //群头像
    private String invatePeople;  //邀请人昵称
    private String groupNum;      //群人数

    /**
     * Used on the sending side. Any argument may be null, and a null one is left out of the
     * encoded JSON because org.json removes a key put with a null value.
     */
    public GroupInvitationMessage(String groupId, String groupName, String groupImg, String invatePeople, String groupNum) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupImg = groupImg;
        this.invatePeople = invatePeople;
        this.groupNum = groupNum;
    }

    /**
     * Field order must match writeToParcel exactly: groupId, groupName, groupImg, invatePeople,
     * groupNum. Otherwise every later field is read from the wrong slot.
     */
    protected GroupInvitationMessage(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        groupImg = in.readString();
        invatePeople = in.readString();
        groupNum = in.readString();
    }

    /**
     * Android uses createFromParcel when it rebuilds the "bean" extra in the receiving activity.
     */
    public static final Creator<GroupInvitationMessage> CREATOR = new Creator<GroupInvitationMessage>() {
        @Override
        public GroupInvitationMessage createFromParcel(Parcel in) {
            return new GroupInvitationMessage(in);
        }

        @Override
        public GroupInvitationMessage[] newArray(int size) {
            return new GroupInvitationMessage[size];
        }
    };

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupImg() {
        return groupImg;
    }

    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }

    public String getInvatePeople() {
        return invatePeople;
    }

    public void setInvatePeople(String invatePeople) {
        this.invatePeople = invatePeople;
    }

    public String getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(groupImg);
        dest.writeString(invatePeople);
        dest.writeString(groupNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: new GroupInvitationMessage("g1", "Team", null, "A", "12") encodes to JSON with
     * groupId "g1", groupName "Team", invatePeople "A" and groupNum "12", and with no groupImg key
     * at all.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("groupId", groupId);
            jsonObject.put("groupName", groupName);
            jsonObject.put("groupImg", groupImg);
            jsonObject.put("invatePeople", invatePeople);
            jsonObject.put("groupNum", groupNum);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Encoded as UTF-8 so that Chinese group names and nicknames survive; the byte-array
            // constructor decodes with the same charset.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reverses encode. A key that is present sets its field and one that is absent leaves it null.
     * A payload that fails to parse is logged with every field still unset.
     */
    public GroupInvitationMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // optString returns the value as text, so a number sent for groupId or groupNum is
            // read as its digits.
            if (jsonObject.has("groupId")) {
                groupId = jsonObject.optString("groupId");
            }
            if (jsonObject.has("groupName")) {
                groupName = jsonObject.optString("groupName");
            }
            if (jsonObject.has("groupImg")) {
                groupImg = jsonObject.optString("groupImg");
            }
            if (jsonObject.has("invatePeople")) {
                invatePeople = jsonObject.optString("invatePeople");
            }
            if (jsonObject.has("groupNum")) {
                groupNum = jsonObject.optString("groupNum");
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }
}
