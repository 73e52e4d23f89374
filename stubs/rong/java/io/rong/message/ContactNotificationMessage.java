// Stand-in for the RongCloud IM SDK (message types): a friend-request notice ("RC:ContactNtf"); JSON keys
// operation, sourceUserId, targetUserId, message, extra.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ContactNtf", flag = MessageTag.ISPERSISTED)
public class ContactNotificationMessage extends MessageContent {
    public static final String CONTACT_OPERATION_REQUEST = "Request";
    public static final String CONTACT_OPERATION_ACCEPT_RESPONSE = "AcceptResponse";
    public static final String CONTACT_OPERATION_REJECT_RESPONSE = "RejectResponse";

    private String operation;
    private String sourceUserId;
    private String targetUserId;
    private String message;
    private String extra;

    private ContactNotificationMessage() {
    }

    public static ContactNotificationMessage obtain(String operation, String sourceUserId, String targetUserId, String message) {
        ContactNotificationMessage m = new ContactNotificationMessage();
        m.operation = operation;
        m.sourceUserId = sourceUserId;
        m.targetUserId = targetUserId;
        m.message = message;
        return m;
    }

    public ContactNotificationMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, "UTF-8"));
            operation = o.optString("operation", "");
            sourceUserId = o.optString("sourceUserId", null);
            targetUserId = o.optString("targetUserId", null);
            message = o.optString("message", null);
            extra = o.has("extra") ? o.optString("extra") : null;
        } catch (JSONException | UnsupportedEncodingException e) {
            operation = "";
        }
    }

    protected ContactNotificationMessage(Parcel in) {
        operation = ParcelUtils.readFromParcel(in, String.class);
        sourceUserId = ParcelUtils.readFromParcel(in, String.class);
        targetUserId = ParcelUtils.readFromParcel(in, String.class);
        message = ParcelUtils.readFromParcel(in, String.class);
        extra = ParcelUtils.readFromParcel(in, String.class);
    }

    /**
     * Unlike RongCloud's own message classes, which also write the sender's user info under a
     * "user" key when one is set, this stub encodes only the five contact fields. Its byte
     * constructor reads no "user" key either, so getUserInfo stays null after a decode.
     */
    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("operation", operation);
            o.putOpt("sourceUserId", sourceUserId);
            o.putOpt("targetUserId", targetUserId);
            o.putOpt("message", message);
            o.putOpt("extra", extra);
            return o.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public String getOperation() {
        return operation;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operation);
        ParcelUtils.writeToParcel(dest, sourceUserId);
        ParcelUtils.writeToParcel(dest, targetUserId);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, extra);
    }

    public static final Creator<ContactNotificationMessage> CREATOR = new Creator<ContactNotificationMessage>() {
        @Override
        public ContactNotificationMessage createFromParcel(Parcel source) {
            return new ContactNotificationMessage(source);
        }

        @Override
        public ContactNotificationMessage[] newArray(int size) {
            return new ContactNotificationMessage[size];
        }
    };
}
