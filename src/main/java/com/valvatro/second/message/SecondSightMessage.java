/*
 * Carries a short-video chat message: a remote or local video URI, a thumbnail address, a duration
 * and a size. The same fields travel two ways. Through a Parcel, they are written in a fixed order
 * by writeToParcel and read back by the Parcel constructor that CREATOR calls. As UTF-8 JSON, they
 * are produced by encode and parsed by the byte-array constructor. The media and local URIs live
 * in the MediaMessageContent base, so the JSON key "sightUrl" is filled from getMediaUrl and, on
 * decode, sets both the sightUrl field and the media URL.
 */
package com.valvatro.second.message;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.message.MediaMessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sight消息
 */

@MessageTag(value = "second:sight", flag = 3)
public class SecondSightMessage extends MediaMessageContent {

    /**
     * Set only by the setter or by decoding; the URL constructor stores its address as the media
     * URL instead of here.
     */
    private String sightUrl;            //sight 地址
    private String thumbnail;           //sight缩略图
    /**
     * Whole seconds as produced by callers: the plugins divide a millisecond length by 1000, so
     * 15400 ms becomes 15.
     */
    private int duration;               //sight 时长
    private long size;                  //sight 大小

    public SecondSightMessage(Uri sightLocalPath, int duration) {
        setLocalPath(sightLocalPath);
        setDuration(duration);
    }

    public SecondSightMessage(String sightUrl, int duration) {
        setMediaUrl(Uri.parse(sightUrl));
        setDuration(duration);
    }

    /**
     * 获取sightUrl地址
     */
    public String getSightUrl() {
        return sightUrl;
    }

    public void setSightUrl(String sightUrl) {
        this.sightUrl = sightUrl;
    }

    /**
     * 获取缩略照片
     */
    public String getThumbnail() {
        // Derives the thumbnail from the video address when there is one, appending the fixed
        // suffix ?vframe/png/offset/1. The media URL wins, then a non-empty sightUrl, and only
        // when neither exists is the stored thumbnail returned.
        if(getMediaUrl()!=null){
            return getMediaUrl()+"?vframe/png/offset/1";
        }else if(!TextUtils.isEmpty(getSightUrl())){
            return getSightUrl()+"?vframe/png/offset/1";
        }else{
            return thumbnail;
        }
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value into the wrong field.
     */
    protected SecondSightMessage(Parcel in) {
        sightUrl = in.readString();
        thumbnail = in.readString();
        duration = in.readInt();
        size = in.readLong();
        setLocalPath(ParcelUtils.readFromParcel(in, Uri.class));
        setMediaUrl(ParcelUtils.readFromParcel(in, Uri.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sightUrl);
        dest.writeString(thumbnail);
        dest.writeInt(duration);
        dest.writeLong(size);
        ParcelUtils.writeToParcel(dest, getLocalPath());
        ParcelUtils.writeToParcel(dest, getMediaUrl());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            // org.json's put removes the key when the value is null, so an unset thumbnail is
            // simply absent from the output.
            jsonObject.put("thumbnail", thumbnail);
            jsonObject.put("duration", duration);
            jsonObject.put("size", size);

            if (getLocalPath() != null) {
                jsonObject.put("localPath", getLocalPath().toString());
            }

            if (getMediaUrl() != null) {
                jsonObject.put("sightUrl", getMediaUrl().toString());
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only if the UTF-8 charset is unsupported.
        return null;
    }

    public SecondSightMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Each key is read only when present, so absent keys leave the field at its default of
            // null or 0.
            if (jsonObject.has("sightUrl")) {
                sightUrl = jsonObject.optString("sightUrl");
                setMediaUrl(Uri.parse(sightUrl));
            }
            if (jsonObject.has("thumbnail")) {
                thumbnail = jsonObject.optString("thumbnail");
            }
            if (jsonObject.has("duration")) {
                duration = jsonObject.optInt("duration");
            }
            if (jsonObject.has("size")) {
                size = jsonObject.optLong("size");
            }
            if (jsonObject.has("localPath")) {
                setLocalPath(Uri.parse(jsonObject.optString("localPath")));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    public static final Creator<SecondSightMessage> CREATOR = new Creator<SecondSightMessage>() {
        @Override
        public SecondSightMessage createFromParcel(Parcel source) {
            return new SecondSightMessage(source);
        }

        @Override
        public SecondSightMessage[] newArray(int size) {
            return new SecondSightMessage[size];
        }
    };
}
