// Stand-in for the RongCloud IM SDK (message types): a short video message ("RC:SightMsg").
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISCOUNTED)
public class SightMessage extends MediaMessageContent {
    private int duration;
    private long size;
    private String thumbnail;

    private SightMessage() {
    }

    public static SightMessage obtain(Uri localUri, int duration) {
        SightMessage m = new SightMessage();
        m.setLocalPath(localUri);
        m.duration = duration;
        if (localUri != null) m.setName(localUri.getLastPathSegment());
        return m;
    }

    public SightMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, "UTF-8"));
            String url = o.optString("sightUrl", null);
            if (url != null && !url.isEmpty()) setMediaUrl(Uri.parse(url));
            duration = o.optInt("duration");
            size = o.optLong("size");
            thumbnail = o.optString("thumbnail", null);
            if (o.has("name")) setName(o.optString("name"));
            if (o.has("extra")) setExtra(o.optString("extra"));
        } catch (JSONException | UnsupportedEncodingException ignored) {
        }
    }

    protected SightMessage(Parcel in) {
        duration = in.readInt();
        size = in.readLong();
        thumbnail = ParcelUtils.readFromParcel(in, String.class);
        setLocalPath(ParcelUtils.readFromParcel(in, Uri.class));
        setMediaUrl(ParcelUtils.readFromParcel(in, Uri.class));
        setName(ParcelUtils.readFromParcel(in, String.class));
        setExtra(ParcelUtils.readFromParcel(in, String.class));
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            if (getMediaUrl() != null) o.put("sightUrl", getMediaUrl().toString());
            o.put("duration", duration);
            o.put("size", size);
            o.putOpt("thumbnail", thumbnail);
            o.putOpt("name", getName());
            o.putOpt("extra", getExtra());
            return o.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        dest.writeLong(size);
        ParcelUtils.writeToParcel(dest, thumbnail);
        ParcelUtils.writeToParcel(dest, getLocalPath());
        ParcelUtils.writeToParcel(dest, getMediaUrl());
        ParcelUtils.writeToParcel(dest, getName());
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    public static final Creator<SightMessage> CREATOR = new Creator<SightMessage>() {
        @Override
        public SightMessage createFromParcel(Parcel source) {
            return new SightMessage(source);
        }

        @Override
        public SightMessage[] newArray(int size) {
            return new SightMessage[size];
        }
    };
}
