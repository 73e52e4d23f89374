// Stand-in for the RongCloud IM SDK (message types): the SDK's own group notice ("RC:GrpNtf"); JSON keys
// operatorUserId, operation, data, message, extra.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:GrpNtf", flag = MessageTag.ISPERSISTED)
public class GroupNotificationMessage extends MessageContent {
    private String operatorUserId;
    private String operation;
    private String data;
    private String message;
    private String extra;

    private GroupNotificationMessage() {
    }

    public static GroupNotificationMessage obtain(String operatorUserId, String operation, String data, String message) {
        GroupNotificationMessage m = new GroupNotificationMessage();
        m.operatorUserId = operatorUserId;
        m.operation = operation;
        m.data = data;
        m.message = message;
        return m;
    }

    public GroupNotificationMessage(byte[] bytes) {
        try {
            JSONObject o = new JSONObject(new String(bytes, "UTF-8"));
            operatorUserId = o.optString("operatorUserId", null);
            operation = o.optString("operation", null);
            data = o.optString("data", null);
            message = o.optString("message", null);
            extra = o.optString("extra", null);
        } catch (JSONException | UnsupportedEncodingException ignored) {
        }
    }

    protected GroupNotificationMessage(Parcel in) {
        operatorUserId = ParcelUtils.readFromParcel(in, String.class);
        operation = ParcelUtils.readFromParcel(in, String.class);
        data = ParcelUtils.readFromParcel(in, String.class);
        message = ParcelUtils.readFromParcel(in, String.class);
        extra = ParcelUtils.readFromParcel(in, String.class);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("operatorUserId", operatorUserId);
            o.putOpt("operation", operation);
            o.putOpt("data", data);
            o.putOpt("message", message);
            o.putOpt("extra", extra);
            return o.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public String getOperation() {
        return operation;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operatorUserId);
        ParcelUtils.writeToParcel(dest, operation);
        ParcelUtils.writeToParcel(dest, data);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, extra);
    }

    public static final Creator<GroupNotificationMessage> CREATOR = new Creator<GroupNotificationMessage>() {
        @Override
        public GroupNotificationMessage createFromParcel(Parcel source) {
            return new GroupNotificationMessage(source);
        }

        @Override
        public GroupNotificationMessage[] newArray(int size) {
            return new GroupNotificationMessage[size];
        }
    };
}
