/*
 * Carries the notice that a red packet was opened, as a RongCloud message with five string fields.
 * encode writes them as JSON under their own names, and the byte-array constructor reads back
 * whichever keys are present. The Parcel constructor and writeToParcel move the notice between
 * components in one shared order. Flag 1 stores the notice without counting it toward unread.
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
 * 红包领取通知. Sent by the one who opened a packet: type "1" in a private chat, "2" in a group
 * (directional, to the packet's sender only). receiveId and receiveName name the receiver;
 * send_im_id and send_user_name the packet's sender.
 */
@MessageTag(value = "second:redPacketNotify", flag = 1)
public class RedPckNotificationMessage extends MessageContent {

    private String type;          //1 私聊, 2 群聊
    private String receiveId;     //领取人 id
    private String receiveName;   //领取人昵称
    private String send_im_id;    //发红包人 id
    private String send_user_name; //发红包人昵称

    /**
     * All five arguments are kept as given. The underscores in send_im_id and send_user_name are
     * also the JSON keys, so renaming one of these fields means changing encode and the byte-array
     * constructor together.
     */
    public RedPckNotificationMessage(String type, String receiveId, String receiveName, String send_im_id, String send_user_name) {
        this.type = type;
        this.receiveId = receiveId;
        this.receiveName = receiveName;
        this.send_im_id = send_im_id;
        this.send_user_name = send_user_name;
    }

    /**
     * Order must match writeToParcel: type, receiveId, receiveName, send_im_id, send_user_name.
     * Otherwise each later field is read from the wrong slot.
     */
    protected RedPckNotificationMessage(Parcel in) {
        type = in.readString();
        receiveId = in.readString();
        receiveName = in.readString();
        send_im_id = in.readString();
        send_user_name = in.readString();
    }

    /**
     * Required by Parcelable. Android calls createFromParcel to rebuild the notice from a Parcel,
     * and newArray for an empty array of the given size.
     */
    public static final Creator<RedPckNotificationMessage> CREATOR = new Creator<RedPckNotificationMessage>() {
        @Override
        public RedPckNotificationMessage createFromParcel(Parcel in) {
            return new RedPckNotificationMessage(in);
        }

        @Override
        public RedPckNotificationMessage[] newArray(int size) {
            return new RedPckNotificationMessage[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getSend_im_id() {
        return send_im_id;
    }

    public void setSend_im_id(String send_im_id) {
        this.send_im_id = send_im_id;
    }

    public String getSend_user_name() {
        return send_user_name;
    }

    public void setSend_user_name(String send_user_name) {
        this.send_user_name = send_user_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(receiveId);
        dest.writeString(receiveName);
        dest.writeString(send_im_id);
        dest.writeString(send_user_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: new RedPckNotificationMessage("2", "u2", "B", "u1", "A") encodes to
     * {"type":"2","receiveId":"u2","receiveName":"B","send_im_id":"u1","send_user_name":"A"}. Any
     * null argument is left out, because org.json removes keys put with null.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", type);
            jsonObject.put("receiveId", receiveId);
            jsonObject.put("receiveName", receiveName);
            jsonObject.put("send_im_id", send_im_id);
            jsonObject.put("send_user_name", send_user_name);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // UTF-8 keeps Chinese nicknames intact; the byte-array constructor decodes with the
            // same charset.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reverses encode. A key that is present sets its field, and one that is absent leaves it
     * null. optString reads a numeric id as its digits.
     */
    public RedPckNotificationMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            // A payload that is not a JSON object throws here, before any field is set, so all
            // five fields stay null and only the error is logged.
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("type")) {
                type = jsonObject.optString("type");
            }
            if (jsonObject.has("receiveId")) {
                receiveId = jsonObject.optString("receiveId");
            }
            if (jsonObject.has("receiveName")) {
                receiveName = jsonObject.optString("receiveName");
            }
            if (jsonObject.has("send_im_id")) {
                send_im_id = jsonObject.optString("send_im_id");
            }
            if (jsonObject.has("send_user_name")) {
                send_user_name = jsonObject.optString("send_user_name");
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }
}
