// Stand-in for the RongCloud IM SDK (message types): an image message ("RC:ImgMsg"); the hosted image Uri is
// what goes over the wire.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;
    private boolean isFull;

    private ImageMessage() {
    }

    public static ImageMessage obtain(Uri thumbUri, Uri localUri, boolean isFull) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumbUri;
        m.setLocalPath(localUri);
        m.isFull = isFull;
        if (localUri != null && localUri.getLastPathSegment() != null) m.setName(localUri.getLastPathSegment());
        return m;
    }

    public static ImageMessage obtain(Uri thumbUri, Uri localUri) {
        return obtain(thumbUri, localUri, false);
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, "UTF-8"));
            String image = o.optString("imageUri", null);
            if (image != null && !image.isEmpty()) setMediaUrl(Uri.parse(image));
            String thumb = o.optString("thumbUri", null);
            thumUri = thumb != null && !thumb.isEmpty() ? Uri.parse(thumb) : getMediaUrl();
            isFull = o.optBoolean("isFull", false);
            if (o.has("name")) setName(o.optString("name"));
            if (o.has("extra")) setExtra(o.optString("extra"));
            setUserInfo(parseJsonToUserInfo(o.optJSONObject("user")));
        } catch (JSONException | UnsupportedEncodingException ignored) {
        }
    }

    protected ImageMessage(Parcel in) {
        thumUri = ParcelUtils.readFromParcel(in, Uri.class);
        setLocalPath(ParcelUtils.readFromParcel(in, Uri.class));
        setMediaUrl(ParcelUtils.readFromParcel(in, Uri.class));
        isFull = in.readInt() == 1;
        setName(ParcelUtils.readFromParcel(in, String.class));
        setExtra(ParcelUtils.readFromParcel(in, String.class));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            if (getMediaUrl() != null) o.put("imageUri", getMediaUrl().toString());
            // The SDK's own image message carries the thumbnail as Base64 image data under
            // "content". This stub sends no thumbnail image data. It writes a "thumbUri" string
            // instead: thumUri when its scheme starts with "http", otherwise the hosted image Uri.
            Uri thumb = thumUri != null && thumUri.getScheme() != null && thumUri.getScheme().startsWith("http") ? thumUri : getMediaUrl();
            if (thumb != null) o.put("thumbUri", thumb.toString());
            o.put("isFull", isFull);
            o.putOpt("name", getName());
            o.putOpt("extra", getExtra());
            o.putOpt("user", getJSONUserInfo());
            return o.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public Uri getLocalUri() {
        return getLocalPath();
    }

    public void setLocalUri(Uri uri) {
        setLocalPath(uri);
    }

    public Uri getRemoteUri() {
        return getMediaUrl();
    }

    public void setRemoteUri(Uri uri) {
        setMediaUrl(uri);
    }

    public boolean isFull() {
        return isFull;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, thumUri);
        ParcelUtils.writeToParcel(dest, getLocalPath());
        ParcelUtils.writeToParcel(dest, getMediaUrl());
        dest.writeInt(isFull ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getName());
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
