/*
 * Sends chat messages through RongIM, uploading media through QiuNiuManager. For images and local
 * videos, the SDK calls onAttached with an uploader. The local file is uploaded, and the first
 * returned URL is passed back to that uploader; an empty URL list or an upload error is reported
 * as failure instead. Two further helpers send an already hosted video and a text message without
 * any upload. All result callbacks are empty, so callers learn nothing about success or failure.
 */
package com.valvatro.second.message.module;

import android.net.Uri;

import com.valvatro.second.message.SecondSightMessage;
import com.valvatro.second.secondui.util.preview.QiuNiuManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己发送消息
 */

public class SecondMediaMsgSendUtils {


    /**
     * 发送图片消息(图片上传七牛服务器)
     */
    public static void sendImageMessage(ImageMessage imageMessage, String targetId, Conversation.ConversationType conversationType) {
        Message message = Message.obtain(targetId, conversationType, imageMessage);
        String pushContent = "";
        String pushData = "";
        // Empty push content and data are passed; the message's URL is supplied only once
        // onAttached reports the upload result to the listener.
        RongIM.getInstance().sendImageMessage(message, pushContent, pushData,new RongIMClient.SendImageMessageWithUploadListenerCallback() {
            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onProgress(Message message, int i) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onAttached(Message message, RongIMClient.UploadImageStatusListener uploadImageStatusListener) {
                List<String> urls = new ArrayList<>();
                // Uploads the string form of the local URI, so the image message needs a local URI
                // here.
                urls.add(imageMessage.getLocalUri().toString());
                new QiuNiuManager("im_img", urls, new QiuNiuManager.QiuNiuUploadCallback() {
                    @Override
                    public void onSuccess(List<String> imageUrls) {
                        // Only the first URL is used, since exactly one file was queued.
                        if (!imageUrls.isEmpty()) {
                            uploadImageStatusListener.success(Uri.parse(imageUrls.get(0)));
                        } else {
                            uploadImageStatusListener.error();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadImageStatusListener.error();
                    }
                }).upload();
            }
        });


    }

    /**
     * 发送sight消息(sight上传七牛服务器)
     */
    public static void sendSightMessage(final SecondSightMessage sightMessage, String targetId, Conversation.ConversationType conversationType) {
        Message message = Message.obtain(targetId, conversationType, sightMessage);
        String pushContent = "";
        String pushData = "";
        RongIM.getInstance().sendMediaMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallbackWithUploader() {
            @Override
            public void onAttached(final Message message, final IRongCallback.MediaMessageUploader mediaMessageUploader) {
                List<String> urls = new ArrayList<>();
                // The sight must have a local path; that file is what gets uploaded under the
                // im_video tag.
                urls.add(sightMessage.getLocalPath().toString());
                new QiuNiuManager("im_video", urls, new QiuNiuManager.QiuNiuUploadCallback() {
                    @Override
                    public void onSuccess(List<String> videoUrls) {
                        if (!videoUrls.isEmpty()) {
                            // The thumbnail is the uploaded video address plus the fixed suffix
                            // ?vframe/png/offset/1. It is set before success, so the message
                            // content already holds it when the SDK continues the send.
                            String imgUrl = Uri.parse(videoUrls.get(0)) + "?vframe/png/offset/1";
                            sightMessage.setThumbnail(imgUrl);
                            mediaMessageUploader.success(Uri.parse(videoUrls.get(0)));
                        } else {
                            mediaMessageUploader.error();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mediaMessageUploader.error();
                    }
                }).upload();
            }

            @Override
            public void onCanceled(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onProgress(Message message, int i) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });

    }



    /**
     * Sends a video that is already hosted: the URL becomes the media URL of a new
     * SecondSightMessage, so no upload step runs and getThumbnail derives its image from that URL.
     */
    public static void sendSightMessageNotUpload(String sightUrl,int duration, String targetId, Conversation.ConversationType conversationType) {
        SecondSightMessage sightMessage = new SecondSightMessage(sightUrl,duration);
        // Null push content and data; the callbacks do nothing with the outcome.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, sightMessage), null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    /**
     * Wraps the text in a TextMessage and sends it with sendDirectionalMessage, leaving the three
     * trailing optional arguments null.
     */
    public static void senTextMessage(Conversation.ConversationType conversationType, String targetId, String textContest) {
        RongIM.getInstance().sendDirectionalMessage(conversationType, targetId, TextMessage.obtain(textContest),
                null, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}
