/*
 * Static helpers behind the media preview and forwarding screens: they open SelectFriendsActivity
 * with a share payload, fetch remote images or MP4 files into the app cache, and send image,
 * sight, text or poster messages to each chosen target through the Rong IM client. The payload
 * built by selectFriends and startShareSeletActivity for media is JSON shaped like
 * {"url":…,"duration":…}, and share() reads that same shape back to choose between a sight send
 * and an image download-then-send. Poster sends rewrite the node ids and level count of the poster
 * against the user id stored in the "config" preferences before serialising it again. click()
 * posts a delayed reward request on a shared handler and opens the poster web page at once, and
 * stopHandler() cancels whatever task click() stored last. saveFile2SdCard copies a file into the
 * public DCIM folder and asks the media scanner to index it.
 */
package com.valvatro.second.secondui.util.preview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.valvatro.second.R;
import com.valvatro.second.message.SecondSightMessage;
import com.valvatro.second.message.SharePosterMessage;
import com.valvatro.second.message.module.SecondMediaMsgSendUtils;
import com.valvatro.second.secondui.base.ContentActivity;
import com.valvatro.second.secondui.bean.poster.PosterItemModel;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.secondui.util.ToastUtil;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.ui.activity.SelectFriendsActivity;
import com.valvatro.second.utils.web.PosterWebViewFragment;
import com.valvatro.second.utils.web.ShareToolbarActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import io.rong.common.FileUtils;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MD5;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.List;

/**
 * 图片预览管理类
 */

public class CommonManager {
    /**
     * Holds only the most recent task posted by click(); if click() runs twice before
     * stopHandler(), only the second task can still be removed.
     */
    private static Runnable runnable;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first
     * initialises this class, and every posted click task runs on that thread.
     */
    private static Handler myHandler = new Handler();

    /**
     * 获取缓存目录
     * @param context
     * @return
     */
    public static File getFileCache(Context context){
       // External cache is preferred; getExternalCacheDir() returns null when external storage is
       // not available, and the internal cache is used in that case.
       return context.getExternalCacheDir() == null ? context.getCacheDir() : context.getExternalCacheDir();
    }

    /**
     * Does nothing unless both the url and the local media path are non-empty. The video length is
     * read from mediaPath, but it is url that goes into the payload. The check is a case-sensitive
     * "mp4" suffix, and any other file keeps duration 0, which share() later treats as an image.
     */
    public static void selectFriends(Context context, String url, String mediaPath) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mediaPath)) {
            int duration = 0;
            if (mediaPath.endsWith("mp4")) {
                duration = RongUtils.getVideoDuration(RongContext.getInstance(), mediaPath);
                // Integer division turns milliseconds into whole seconds, for example 15400
                // becomes 15; a clip under one second becomes 0 and will be shared as an image.
                duration = duration / 1000;
            }
            Intent intent = new Intent(context, SelectFriendsActivity.class);
            intent.putExtra("createGroup", true);
            intent.putExtra("share", true);
            // Produces a payload such as {"url":"…","duration":15}, which share() parses back with
            // getString("url") and getIntValue("duration").
            ArrayMap map = new ArrayMap();
            map.put("url", url);
            map.put("duration", duration);
            intent.putExtra("shareContent", JSON.toJSONString(map));
            context.startActivity(intent);
            return;
        }
    }


    /**
     * 跳转选择转发对象
     * @param context
     * @param message
     */
    public static void startShareSeletActivity(Context context, UIMessage message) {
        // Routes by content type. Poster messages are forwarded as a re-serialised PosterItemModel
        // with shareType "2", and text messages pass their raw text with shareType "3". Every
        // other content is sent as the url-and-duration JSON, with the flags createGroup and share
        // set.
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof SharePosterMessage) {
            //转发邀请海报消息
            SharePosterMessage content = (SharePosterMessage) messageContent;
            // Parsing into PosterItemModel and serialising again keeps only the fields that model
            // maps, so the target screen gets a normalised poster JSON.
            PosterItemModel model = JSON.parseObject(content.getContent(),PosterItemModel.class);

            Intent intent = new Intent(context, SelectFriendsActivity.class);
            intent.putExtra("shareContent", JSON.toJSONString(model));
            intent.putExtra("shareGood", true);
            intent.putExtra("shareType", "2");
            context.startActivity(intent);
        } else if (messageContent instanceof TextMessage) {
            //转发文本消息
            TextMessage textMessage = (TextMessage) message.getMessage().getContent();
            String content = textMessage.getContent();
            Intent intent = new Intent(context, SelectFriendsActivity.class);
            intent.putExtra("shareContent", content);
            intent.putExtra("shareGood", true);
            intent.putExtra("shareType", "3");
            context.startActivity(intent);
        } else {
            String url;
            int duration = 0;
            // An image keeps duration 0, so share() takes the download-then-send-image path for
            // it.
            if(messageContent instanceof ImageMessage){
                //图片消息
                url = ((ImageMessage)messageContent).getMediaUrl().toString();
                Intent intent = new Intent(context, SelectFriendsActivity.class);
                intent.putExtra("createGroup", true);
                intent.putExtra("share", true);
                ArrayMap map = new ArrayMap();
                map.put("url", url);
                map.put("duration", duration);
                intent.putExtra("shareContent", JSON.toJSONString(map));
                context.startActivity(intent);

            }else{
                //视频消息
                url = ((SecondSightMessage)messageContent).getSightUrl();
                if (url.endsWith("mp4")) {
                    duration = RongUtils.getVideoDuration(RongContext.getInstance(), url);
                    duration = duration / 1000;
                }
                Intent intent = new Intent(context, SelectFriendsActivity.class);
                intent.putExtra("createGroup", true);
                intent.putExtra("share", true);
                ArrayMap map = new ArrayMap();
                map.put("url", url);
                map.put("duration", duration);
                intent.putExtra("shareContent", JSON.toJSONString(map));
                context.startActivity(intent);
            }
        }
    }


    /**
     * 下载图片或视频
     * @param context
     * @param url
     */
    public static void download(Context context, String url, FileCallback fileCallback) {
        // Chooses by a case-sensitive suffix, so a URL ending in "MP4" takes the image path and is
        // cached with a ".jpg" name.
        if (url.endsWith("mp4")) {
            downloadMp4(context, url, fileCallback);
        } else {
            downloadImage(context, url, fileCallback);
        }
    }

    /**
     * 下载图片
     *
     * @param context
     * @param url
     */
    public static void downloadImage(Context context, String url, FileCallback fileCallback) {
        // A URL starting with "http" is cached as MD5(url)+".jpg". A cache hit calls onSuccess
        // synchronously on the caller's thread with the existing file, and a miss goes through the
        // network download. Any other string is taken as a local path and passed back as a File,
        // as is.
        if (url.startsWith("http")) {
            String fileName = MD5.encrypt(url) + ".jpg";
            File file = new File(getFileCache(context),fileName);
            if (file.exists()) {
                if (fileCallback!=null){
                    // Response.success(false, file, null, null) wraps the file with isFromCache
                    // false and no call or raw response, so callers should read only body().
                    fileCallback.onSuccess(com.lzy.okgo.model.Response.success(false,file,null,null));
                }
            } else {
                download(url, getFileCache(context).getAbsolutePath(), fileName, fileCallback);
            }
        } else {
            if (fileCallback!=null){
                fileCallback.onSuccess(com.lzy.okgo.model.Response.success(false,new File(url),null,null));
            }
        }
    }

    /**
     * Same flow as downloadImage with a ".mp4" cache name; the target path is logged before the
     * cache check.
     */
    public static void downloadMp4(Context context, String url, FileCallback fileCallback) {
        if (url.startsWith("http")) {
            String fileName = MD5.encrypt(url) + ".mp4";
            File file = new File(getFileCache(context),fileName);
            NLog.e("保存视频路径",file.getAbsolutePath()+"");
            if (file.exists()) {
                if (fileCallback!=null){
                    fileCallback.onSuccess(com.lzy.okgo.model.Response.success(false,file,null,null));
                }
            } else {
                download(url, getFileCache(context).getAbsolutePath(), fileName,fileCallback);
            }
        } else {
            if (fileCallback!=null){
                fileCallback.onSuccess(com.lzy.okgo.model.Response.success(false,new File(url),null,null));
            }
        }
    }


    /**
     * The download is tagged with its URL, so OkGo can cancel it by that tag. The inner
     * FileCallback writes into destPath/destFileName, and only success and error are forwarded to
     * the caller; progress callbacks are not overridden, so a caller gets no progress.
     */
    private static void download(String url , String destPath , String destFileName , final FileCallback fileCallback){
        OkGo.<File>get(url)
           .tag(url)
           .execute(new FileCallback(destPath, destFileName) {
               @Override
               public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                   if (fileCallback!=null){
                       fileCallback.onSuccess(response);
                   }
               }

               @Override
               public void onError(com.lzy.okgo.model.Response<File> response) {
                   if (fileCallback!=null){
                       fileCallback.onError(response);
                   }
               }
           });
    }


    /**
     * 转发消息
     * @param context
     * @param type
     * @param targetIds
     * @param content
     */

    public static void share(final Context context, Conversation.ConversationType type, final List<String> targetIds, String content) {
        // Reads the payload built by selectFriends or startShareSeletActivity; if the JSON parses
        // to null, nothing is sent.
        JSONObject jsonObject = JSON.parseObject(content);
        if (jsonObject != null) {
            final String url = jsonObject.getString("url");
            // getIntValue yields 0 when the key is missing, which sends the URL down the image
            // path.
            int duration = jsonObject.getIntValue("duration");
            // Only an ".mp4" URL with a positive duration is sent as a sight, from its remote URL.
            // For example, {"url":"…/a.mp4","duration":15} sends a sight, while a duration of 0
            // makes it download and send an image.
            if (duration > 0 && url.endsWith("mp4")) {
                sendSight(url, duration, targetIds, type);
            } else {
                // The image is first taken from the cache or downloaded, and is sent only once the
                // local file is known; the send therefore happens in the callback, possibly
                // synchronously on a cache hit.
                downloadImage(context, url, new FileCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                        // A response with no body sends nothing, and nothing is reported to the
                        // caller.
                        if (response!=null&&response.body()!=null) {
                            sendImage(response.body().getAbsolutePath(), targetIds, type);
                        }
                    }
                });
            }
        }
    }


    /**
     * 转发海报消息
     * @param context
     * @param type
     * @param targetIds
     * @param message
     */
    public static void senSharePoster(Context context, Conversation.ConversationType type, List<String> targetIds, String message) {
        // newSharePoster parses the message string again for each target, so every target gets the
        // same rewrite and the level changes do not pile up across the loop.
        for (String targetId : targetIds) {
            newSharePoster(context, type, targetId, message);
        }
    }



    /**
     * 发送图片消息
     * @param url
     * @param targetIds
     * @param type
     */
    public static void sendImage(String url, List<String> targetIds, Conversation.ConversationType type) {
        for (String targetId : targetIds) {
            // The same local file URI is used as both thumbnail and original source, with the
            // full-image flag false.
            Uri uri = Uri.fromFile(new File(url));
            ImageMessage imageMessage = ImageMessage.obtain(uri, uri, false);
            SecondMediaMsgSendUtils.sendImageMessage(imageMessage, targetId, type);
        }
    }


    /**
     * 发送视频消息
     * @param url
     * @param duration
     * @param targetIds
     * @param type
     */
    public static void sendSight(String url, int duration, List<String> targetIds, Conversation.ConversationType type) {
        for (String targetId : targetIds) {
            // The remote URL and the duration in seconds are handed on unchanged for each target.
            SecondMediaMsgSendUtils.sendSightMessageNotUpload(url, duration, targetId, type);
        }
    }

    /**
     * 发送文字消息
     * @param type
     * @param targetIds
     * @param content
     */
    public static void sendText(Conversation.ConversationType type, List<String> targetIds, String content) {
        for (String targetId : targetIds) {
            // One text message is sent per target id, in list order.
            SecondMediaMsgSendUtils.senTextMessage(type, targetId, content);
        }
    }


    /**
     * 发送转发邀请海报消息
     * @param context
     * @param type
     * @param targetId
     * @param message
     */
    public static void newSharePoster(final Context context, Conversation.ConversationType type, String targetId, final String message) {
        // The user id and nickname come from the "config" preferences, and both default to an
        // empty string when absent. Worked example: a poster with nodeOne A, nodeTwo B and num 3,
        // shared by user C, becomes nodeOne C, nodeTwo A and num 4. If A (the node-one user)
        // shares it, the ids stay A/B and num still rises to 4 because A differs from B. A poster
        // with nodeOne and nodeTwo both A, shared by A, keeps num unchanged.
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", context.MODE_PRIVATE);
        PosterItemModel posterItemModel = JSON.parseObject(message, PosterItemModel.class);
        String currentId = sharedPreferences.getString("userid", "");
        //当前用户不是海报一代，要重新判断层级符合树级关系
        if (!posterItemModel.getNodeOneId().equals(currentId)) {
            posterItemModel.setNodeTwoId(posterItemModel.getNodeOneId());
            posterItemModel.setNodeOneId(currentId);
        }
        //分享人不是海报的创建者，层级+1
        if (!posterItemModel.getNodeOneId().equals(posterItemModel.getNodeTwoId())) {
            posterItemModel.setNum(posterItemModel.getNum() + 1);
        }
        // The push title is the sender's stored nickname followed by a fixed phrase; with no
        // stored nickname, only the phrase is used.
        SharePosterMessage sharePosterMessage = new SharePosterMessage(JSON.toJSONString(posterItemModel));
        String title = sharedPreferences.getString("loginnickname", "");
        title = title + "给您分享了一条广告链接";

        // The user-id list and push data are null. The callback only logs on success, so attach
        // and error results reach no caller.
        RongIM.getInstance().sendDirectionalMessage(type, targetId, sharePosterMessage, null,
                title, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                LogUtil.e("message" + message.getContent());

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    /**
     * Applies the same id and level rewrite as newSharePoster, but builds a Message and sends it
     * with sendMessage, with a fixed extra push-data string; all callback results are ignored.
     */
    public static void sharePoster(final Context context, Conversation.ConversationType type, String targetId, final String message) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", context.MODE_PRIVATE);
        PosterItemModel posterItemModel = JSON.parseObject(message, PosterItemModel.class);
        String currentId = sharedPreferences.getString("userid", "");
        //当前用户不是海报一代，要重新判断层级符合树级关系
        if (!posterItemModel.getNodeOneId().equals(currentId)) {
            posterItemModel.setNodeTwoId(posterItemModel.getNodeOneId());
            posterItemModel.setNodeOneId(currentId);
        }
        //分享人不是海报的创建者，层级+1
        if (!posterItemModel.getNodeOneId().equals(posterItemModel.getNodeTwoId())) {
            posterItemModel.setNum(posterItemModel.getNum() + 1);
        }
        SharePosterMessage sharePosterMessage = new SharePosterMessage(JSON.toJSONString(posterItemModel));
        Message message2 = Message.obtain(targetId, type, sharePosterMessage);
        String title = sharedPreferences.getString("loginnickname", "");
        title = title + "给您分享了一条广告链接";
        RongIM.getInstance().sendMessage(message2, title,
                "附加字段", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message2) {

            }

            @Override
            public void onSuccess(Message message2) {

            }


            @Override
            public void onError(Message message2, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 点击
     */
    public static void click(final Context context, final PosterItemModel model) {
        // A model with platform type 2 reports an ad click through clickAd with request code 2,
        // and any other model reports through userPoserClick with request code 1. The type-2
        // branch and the other branch post identical requests. In every case the request fires
        // 6000 ms later, unless stopHandler() runs first, and the web page opens at once.
        Log.e("PosterClick", "plateformtype=" + model.getPlatformType());
        Log.e("PosterClick", "type=" + model.getType());
        if (model.getPlatformType() == 2) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    AsyncTaskManager.getInstance(context)
                            .request(2, new OnDataListener() {
                                @Override
                                public Object doInBackground(int requestCode, String parameter) throws
                                        HttpException {
                                    // 可以根据不同的 requestCode 发起不同的请求
                                    return new SealAction(context).clickAd(String.valueOf(model.getAdId()));
                                }


                                @Override
                                public void onSuccess(int requestCode, Object result) {
                                    // clickAd answers a BaseResponse, not an HttpResponse.
                                    if (((BaseResponse) result).getCode() == 200) {
                                        ToastUtil.showGoldenCenterToast(context, "恭喜您成功获取秒豆!");
                                    } else {
                                        ToastUtil.showGoldenCenterToast(context, ((BaseResponse) result).getMessage());
                                    }
                                }

                                @Override
                                public void onFailure(int requestCode, int state, Object result) {
                                    ToastUtil.showCenterToast(context, result.toString());
                                }
                            });

                }
            };
            // 1000 * 6 is 6000 ms; the task is also stored in the static field, so stopHandler()
            // can remove it.
            myHandler.postDelayed(runnable, 1000 * 6);
        } else {
            if (model != null && model.getType() == 2) {
                Log.e("PosterClick", "ddd");
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        AsyncTaskManager.getInstance(context)
                                .request(1, new OnDataListener() {
                                    @Override
                                    public Object doInBackground(int requestCode, String parameter) throws
                                            HttpException {
                                        // 可以根据不同的 requestCode 发起不同的请求
                                        return new SealAction(context).userPoserClick(model.getAdId(),
                                                model.getObtainId(), model.getNodeOneId(),
                                                model.getNodeTwoId(), model.getNum());
                                    }


                                    @Override
                                    public void onSuccess(int requestCode, Object result) {
                                        // userPoserClick results are read as HttpResponse, and
                                        // code 200 shows the success toast; any other code shows
                                        // the server's message.
                                        if (((HttpResponse) result).getCode() == 200) {
                                            ToastUtil.showGoldenCenterToast(context, "恭喜您成功获取秒豆!");
                                        } else {
                                            ToastUtil.showGoldenCenterToast(context, ((HttpResponse) result).getMessage());
                                        }
                                    }

                                    @Override
                                    public void onFailure(int requestCode, int state, Object result) {
                                        // The failure toast shows result.toString(), so the text
                                        // depends on what AsyncTaskManager passes as the failure
                                        // result.
                                        ToastUtil.showCenterToast(context, result.toString());
                                    }
                                });

                    }
                };
                myHandler.postDelayed(runnable, 1000 * 6);
            } else {
                //用户点击
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        AsyncTaskManager.getInstance(context)
                                .request(1, new OnDataListener() {
                                    @Override
                                    public Object doInBackground(int requestCode, String parameter) throws
                                            HttpException {
                                        // 可以根据不同的 requestCode 发起不同的请求
                                        return new SealAction(context).userPoserClick(model.getAdId(),
                                                model.getObtainId(), model.getNodeOneId(),
                                                model.getNodeTwoId(), model.getNum());
                                    }


                                    @Override
                                    public void onSuccess(int requestCode, Object result) {
                                        if (((HttpResponse) result).getCode() == 200) {
                                            ToastUtil.showGoldenCenterToast(context,
                                                "恭喜您成功获取秒豆!");
                                        } else {
                                            ToastUtil.showGoldenCenterToast(context,
                                                ((HttpResponse) result).getMessage());
                                        }
                                    }

                                    @Override
                                    public void onFailure(int requestCode, int state, Object result) {
                                        ToastUtil.showCenterToast(context, result.toString());
                                    }
                                });

                    }
                };
                myHandler.postDelayed(runnable, 1000 * 6);

            }
        }
        // The page opens through ContentActivity only when the URL starts with the fixed shop
        // prefix and does not contain "shareRegister"; empty URLs and every other URL open through
        // ShareToolbarActivity.
        Bundle bundle = PosterWebViewFragment.createBundle(model);
        Intent intentp = null;
        if (!TextUtils.isEmpty(model.getUrl()) && model.getUrl().startsWith("http://shop" +
                ".example/#")) {
            if (model.getUrl().contains("shareRegister")) {
                intentp = ShareToolbarActivity.getIntent(context,
                    PosterWebViewFragment.class.getName(), bundle);
            } else {
                intentp = ContentActivity.getIntent(context, PosterWebViewFragment.class.getName(),
                    bundle);
            }
        } else {

            intentp = ShareToolbarActivity.getIntent(context,
                PosterWebViewFragment.class.getName(), bundle);
        }
        context.startActivity(intentp);
    }

    /**
     * Removes only the task held in the static runnable field; a task that is already running, or
     * one posted earlier and replaced, is not affected.
     */
    public static void stopHandler() {
        myHandler.removeCallbacks(runnable);
    }



    /**
     * 保存文件到手机相册
     *
     * @param context
     * @param srcFile
     */
    public static void saveFile2SdCard(Context context, File srcFile) {

        // The copy keeps the source file name and lands in the root of the public DCIM folder.
        // Scanning its absolute path lets gallery apps list it. Success is judged by whether the
        // copy exists afterwards, and either outcome shows a short toast.
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File destImgFile = FileUtils
                .copyFile(srcFile, mediaStorageDir.getAbsolutePath() + "/", srcFile.getName());
        if (destImgFile.exists()) {
            MediaScannerConnection.scanFile(context, new String[]{destImgFile.getAbsolutePath()}, null, null);
            NToast.shortToast(context, context.getString(R.string.save_to_photo_success));
        } else {
            NToast.shortToast(context, context.getString(R.string.save_failure));
        }
    }




}
