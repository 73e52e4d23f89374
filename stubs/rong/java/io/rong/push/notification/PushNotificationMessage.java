// Stand-in for the RongCloud IM SDK (push): the data of a notification, as put into the click broadcast.
package io.rong.push.notification;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.push.RongPushClient;

public class PushNotificationMessage implements Parcelable {

    public enum PushSourceType {
        LOCAL_MESSAGE, FROM_OFFLINE_MESSAGE, FROM_ADMIN
    }

    private String pushId;
    private RongPushClient.ConversationType conversationType;
    private long receivedTime;
    private String objectName;
    private String senderId;
    private String senderName;
    private Uri senderPortrait;
    private String targetId;
    private String targetUserName;
    private String toId;
    private String pushTitle;
    private String pushContent;
    private String pushData;
    private String extra;
    private String pushFlag;
    private PushSourceType sourceType;

    public PushNotificationMessage() {
    }

    protected PushNotificationMessage(Parcel in) {
        pushId = ParcelUtils.readFromParcel(in, String.class);
        int t = in.readInt();
        conversationType = t < 0 ? null : RongPushClient.ConversationType.setValue(t);
        receivedTime = in.readLong();
        objectName = ParcelUtils.readFromParcel(in, String.class);
        senderId = ParcelUtils.readFromParcel(in, String.class);
        senderName = ParcelUtils.readFromParcel(in, String.class);
        senderPortrait = ParcelUtils.readFromParcel(in, Uri.class);
        targetId = ParcelUtils.readFromParcel(in, String.class);
        targetUserName = ParcelUtils.readFromParcel(in, String.class);
        toId = ParcelUtils.readFromParcel(in, String.class);
        pushTitle = ParcelUtils.readFromParcel(in, String.class);
        pushContent = ParcelUtils.readFromParcel(in, String.class);
        pushData = ParcelUtils.readFromParcel(in, String.class);
        extra = ParcelUtils.readFromParcel(in, String.class);
        pushFlag = ParcelUtils.readFromParcel(in, String.class);
        int s = in.readInt();
        sourceType = s < 0 ? null : PushSourceType.values()[s];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, pushId);
        dest.writeInt(conversationType == null ? -1 : conversationType.getValue());
        dest.writeLong(receivedTime);
        ParcelUtils.writeToParcel(dest, objectName);
        ParcelUtils.writeToParcel(dest, senderId);
        ParcelUtils.writeToParcel(dest, senderName);
        ParcelUtils.writeToParcel(dest, senderPortrait);
        ParcelUtils.writeToParcel(dest, targetId);
        ParcelUtils.writeToParcel(dest, targetUserName);
        ParcelUtils.writeToParcel(dest, toId);
        ParcelUtils.writeToParcel(dest, pushTitle);
        ParcelUtils.writeToParcel(dest, pushContent);
        ParcelUtils.writeToParcel(dest, pushData);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, pushFlag);
        dest.writeInt(sourceType == null ? -1 : sourceType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) {
            return new PushNotificationMessage(source);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };

    public String getPushId() { return pushId; }
    public void setPushId(String pushId) { this.pushId = pushId; }
    public RongPushClient.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(RongPushClient.ConversationType conversationType) { this.conversationType = conversationType; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long receivedTime) { this.receivedTime = receivedTime; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public Uri getSenderPortrait() { return senderPortrait; }
    public void setSenderPortrait(Uri senderPortrait) { this.senderPortrait = senderPortrait; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getTargetUserName() { return targetUserName; }
    public void setTargetUserName(String targetUserName) { this.targetUserName = targetUserName; }
    public String getToId() { return toId; }
    public void setToId(String toId) { this.toId = toId; }
    public String getPushTitle() { return pushTitle; }
    public void setPushTitle(String pushTitle) { this.pushTitle = pushTitle; }
    public String getPushContent() { return pushContent; }
    public void setPushContent(String pushContent) { this.pushContent = pushContent; }
    public String getPushData() { return pushData; }
    public void setPushData(String pushData) { this.pushData = pushData; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getPushFlag() { return pushFlag; }
    public void setPushFlag(String pushFlag) { this.pushFlag = pushFlag; }
    public PushSourceType getSourceType() { return sourceType; }
    public void setSourceType(PushSourceType sourceType) { this.sourceType = sourceType; }
}
