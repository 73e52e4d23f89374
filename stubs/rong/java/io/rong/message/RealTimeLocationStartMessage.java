// Stand-in for the RongCloud IM SDK (message types): the notice that someone started sharing their location
// ("RC:RLStart"); the stand-in has no live location sharing.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:RLStart", flag = MessageTag.ISCOUNTED)
public class RealTimeLocationStartMessage extends MessageContent {
    private String content;

    public static RealTimeLocationStartMessage obtain(String content) {
        RealTimeLocationStartMessage m = new RealTimeLocationStartMessage((byte[]) null);
        m.content = content;
        return m;
    }

    public RealTimeLocationStartMessage(byte[] data) {
        if (data == null) return;
        try {
            content = new JSONObject(new String(data, "UTF-8")).optString("content", null);
        } catch (JSONException | UnsupportedEncodingException ignored) {
        }
    }

    protected RealTimeLocationStartMessage(Parcel in) {
        content = in.readString();
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject o = new JSONObject();
            o.putOpt("content", content);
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
        dest.writeString(content);
    }

    public static final Creator<RealTimeLocationStartMessage> CREATOR = new Creator<RealTimeLocationStartMessage>() {
        @Override
        public RealTimeLocationStartMessage createFromParcel(Parcel source) {
            return new RealTimeLocationStartMessage(source);
        }

        @Override
        public RealTimeLocationStartMessage[] newArray(int size) {
            return new RealTimeLocationStartMessage[size];
        }
    };
}
