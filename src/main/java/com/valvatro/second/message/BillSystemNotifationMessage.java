/*
 * Carries one bill notice as a RongCloud message content, in two encodings of the same seven
 * fields. The JSON form goes over the wire: encode builds it and the byte-array constructor reads
 * it back. The Parcel form is used when the object is passed between Android components. The JSON
 * keys equal the field names, so they must stay in step with what the backend writes. The tag lets
 * the IM library match incoming payloads to this type, and flag 3 stores the message and counts it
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
 * 账单通知, queued by the backend from the assistant account. type: 1 withdrawal started,
 * 2 withdrawal paid, 3 withdrawal review failed, 4 withdrawal failed, 5 red packet refund,
 * 6 square red packet refund. createTime and endTime are epoch seconds as text; money is the
 * amount in yuan as text; channel is the bank, refund way or current state.
 */
@MessageTag(value = "second:billNotify", flag = 3)
public class BillSystemNotifationMessage extends MessageContent {

    private String billId;        //账单 id
    private int type;             //1-6
    private String channel;       //银行 / 退款方式 / 状态
    private String money;         //金额
    private String reason;        //失败或退款原因
    private String createTime;    //申请时间, 秒
    private String endTime;       //到账时间, 秒

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in only one of the two shifts every later value; for example, type would
     * then be read from the slot of a string.
     */
    protected BillSystemNotifationMessage(Parcel in) {
        billId = in.readString();
        type = in.readInt();
        channel = in.readString();
        money = in.readString();
        reason = in.readString();
        createTime = in.readString();
        endTime = in.readString();
    }

    /**
     * Required by Parcelable. Android calls createFromParcel to rebuild the message from a Parcel,
     * and newArray to get an empty array of the requested size.
     */
    public static final Creator<BillSystemNotifationMessage> CREATOR = new Creator<BillSystemNotifationMessage>() {
        @Override
        public BillSystemNotifationMessage createFromParcel(Parcel in) {
            return new BillSystemNotifationMessage(in);
        }

        @Override
        public BillSystemNotifationMessage[] newArray(int size) {
            return new BillSystemNotifationMessage[size];
        }
    };

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Same order as the Parcel constructor: billId, then type as an int, then the five strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billId);
        dest.writeInt(type);
        dest.writeString(channel);
        dest.writeString(money);
        dest.writeString(reason);
        dest.writeString(createTime);
        dest.writeString(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Puts every field under its own name, with type as a JSON number and the rest as strings.
     * org.json removes a key whose value is null, so a bill with no reason encodes without
     * "reason", and decoding it leaves reason null again.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("billId", billId);
            jsonObject.put("type", type);
            jsonObject.put("channel", channel);
            jsonObject.put("money", money);
            jsonObject.put("reason", reason);
            jsonObject.put("createTime", createTime);
            jsonObject.put("endTime", endTime);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // UTF-8 keeps the Chinese text of channel or reason intact; the byte-array constructor
            // decodes with the same charset.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Any key that is absent leaves its field at its default (null or 0). A malformed payload is
     * logged, and the fields parsed before the error keep their values.
     */
    public BillSystemNotifationMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("billId")) {
                billId = jsonObject.optString("billId");
            }
            // optInt turns a numeric string such as "2" into 2, and gives 0 for anything it can't
            // read as a number.
            if (jsonObject.has("type")) {
                type = jsonObject.optInt("type");
            }
            if (jsonObject.has("channel")) {
                channel = jsonObject.optString("channel");
            }
            if (jsonObject.has("money")) {
                money = jsonObject.optString("money");
            }
            if (jsonObject.has("reason")) {
                reason = jsonObject.optString("reason");
            }
            if (jsonObject.has("createTime")) {
                createTime = jsonObject.optString("createTime");
            }
            if (jsonObject.has("endTime")) {
                endTime = jsonObject.optString("endTime");
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }
}
