// Stand-in for the RongCloud IM SDK (imlib): the "is typing" status message; it is neither stored nor counted.
package io.rong.imlib.typingmessage;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:TypSts", flag = MessageTag.STATUS)
public class TypingStatusMessage extends MessageContent {
    private String typingContentType;
    private String data;

    public TypingStatusMessage(String typingContentType, String data) {
        this.typingContentType = typingContentType;
        this.data = data;
    }

    public TypingStatusMessage(byte[] bytes) {
        try {
            JSONObject o = new JSONObject(new String(bytes, "UTF-8"));
            typingContentType = o.optString("typingContentType", null);
            data = o.optString("data", null);
        } catch (JSONException | UnsupportedEncodingException ignored) {
        }
    }

    protected TypingStatusMessage(Parcel in) {
        typingContentType = in.readString();
        data = in.readString();
    }

    public String getTypingContentType() {
        return typingContentType;
    }

    public String getData() {
        return data;
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("typingContentType", typingContentType);
            o.putOpt("data", data);
            return o.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typingContentType);
        dest.writeString(data);
    }

    public static final Creator<TypingStatusMessage> CREATOR = new Creator<TypingStatusMessage>() {
        @Override
        public TypingStatusMessage createFromParcel(Parcel source) {
            return new TypingStatusMessage(source);
        }

        @Override
        public TypingStatusMessage[] newArray(int size) {
            return new TypingStatusMessage[size];
        }
    };
}
