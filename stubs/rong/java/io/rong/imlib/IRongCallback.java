// Stand-in for the RongCloud IM SDK (imlib): callback types of the send and status calls.
package io.rong.imlib;

import android.net.Uri;

import java.util.ArrayList;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserOnlineStatusInfo;

public class IRongCallback {

    public interface ISendMessageCallback {
        /** The message was stored locally (it has a message id) and is about to go out. */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    public interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }

    public interface ISendMediaMessageCallbackWithUploader {
        /** The app uploads the media itself and reports through the uploader. */
        void onAttached(Message message, MediaMessageUploader uploader);

        void onProgress(Message message, int progress);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);

        void onCanceled(Message message);
    }

    /** Handed to the app's own uploader: call success with the hosted Uri, or error, or cancel. */
    public abstract static class MediaMessageUploader {
        public abstract void update(int progress);

        public abstract void success(Uri uploadedUri);

        public abstract void error();

        public abstract void cancel();
    }

    public interface IGetUserOnlineStatusCallback {
        void onSuccess(ArrayList<UserOnlineStatusInfo> userOnlineStatusInfoList);

        void onError(int errorCode);
    }
}
