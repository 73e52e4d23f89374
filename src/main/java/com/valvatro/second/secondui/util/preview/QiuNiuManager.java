/*
 * Uploads a list of local image or video files to Qiniu storage one at a time and reports their
 * public URLs. upload() first fetches an upload token and domain from a server and caches them in
 * qiuNiu. It then uploads the head of uploads, moves the resulting URL into uploaded and calls
 * itself again until uploads is empty. Entries that already start with "http" are passed through
 * without uploading. Object keys are built from a random hash, the int type and the optional
 * im_type, and the callback receives either the full URL list or the first error.
 */
package com.valvatro.second.secondui.util.preview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.http.RetrofitSetting;
import com.valvatro.second.server.utils.NLog;
import com.qiniu.android.storage.UploadManager;

import io.rong.imlib.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QiuNiuManager {

    public static final int USER = 0;

    public static final int SHOP = 1;

    public static final int GOOD = 2;

    /**
     * Selects the token endpoint, the response key, the HTTP client and the key prefix; USER, SHOP
     * and GOOD are the values checked.
     */
    private int type = 0;

    /**
     * URLs collected in the same order as the input list, and handed to onSuccess.
     */
    private List<String> uploaded;

    /**
     * This is the caller's list itself; finished entries are removed from its head, so a full run
     * empties it.
     */
    private List<String> uploads;

    private UploadManager uploadManager;

    private QiuNiu qiuNiu;

    private QiuNiuUploadCallback callback;

    /**
     * Only "im_img" and "im_video" change the key; any other value, including null, adds no
     * prefix.
     */
    private String im_type;

    public QiuNiuManager(@NonNull List<String> files, @Nullable QiuNiuUploadCallback callback) {
        this(USER, files, callback);
    }

    public QiuNiuManager(String type, @NonNull List<String> files, @Nullable QiuNiuUploadCallback callback) {
        // The string form always uploads with type USER, so no shop prefix is applied and the USER
        // token endpoint is used.
        this(USER, files, callback);
        this.im_type = type;

    }

    public QiuNiuManager(int type, @NonNull List<String> files, @Nullable QiuNiuUploadCallback callback) {
        this.type = type;
        this.callback = callback;
        this.uploads = files;
        this.uploaded = new ArrayList<>();
        this.uploadManager = new UploadManager();
    }

    public void upload() {
        // The token is fetched once per manager; after a failed fetch qiuNiu stays null, so a
        // later upload() call asks again.
        if (qiuNiu == null) {
            getQiuNiuToken(new Subscriber<QiuNiu>() {
                @Override
                public void onError(Throwable e) {
                    uploadError(e);
                }

                @Override
                public void onNext(QiuNiu qiuNiu) {
                    QiuNiuManager.this.qiuNiu = qiuNiu;
                    upload();
                }

                @Override
                public void onCompleted() {

                }
            });
        } else {
            // An empty list reports success with an empty result.
            if (uploads.isEmpty()) {
                uploadComplete();
                return;
            }

            String file = uploads.get(0);
            // Already-remote URLs keep their position in the result without being uploaded.
            if (file.startsWith("http")) {
                uploaded.add(file);
                uploads.remove(0);
                upload();
            } else {
                // Only names ending in mp4 get a video suffix and everything else is named .jpg;
                // the MD5 of a random UUID gives each upload a fresh name.
                String fileName = file.endsWith("mp4") ? MD5.encrypt(UUID.randomUUID().toString()) + ".mp4" :
                        MD5.encrypt(UUID.randomUUID().toString()) + ".jpg";
                if (type == SHOP) {
                    fileName = String.format(Locale.getDefault(), "shop/apply/%s/%s", format(), fileName);
                } else if (type == GOOD) {
                    fileName = String.format(Locale.getDefault(), "shop/payback/%s/%s", format(), fileName);
                }
                String userId = SecondApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "");
                // With im_img the key becomes, for example, "<userid>/img/<hash>.jpg".
                if ("im_img".equals(im_type)) {
                    fileName = userId + "/img/" + fileName;
                } else if ("im_video".equals(im_type)) {
                    fileName = userId + "/video/" + fileName;
                }
                File up = null;
                if (file.startsWith("file://")) {
                    up = new File(file.substring(6));
                } else {
                    up = new File(file);
                }
                // On success the public URL is appended and the next entry is started; on failure
                // the chain stops with the failed entry still first in uploads, so calling
                // upload() again retries it with the cached token.
                uploadManager.put(up, fileName, qiuNiu.token, (key, info, response) -> {
                    if (info.isOK()) {
                        String genKey = "http://" + qiuNiu.domain + "/" + key;

                        NLog.e("QiuNiuManager", "上传成功：" + genKey);

                        uploaded.add(genKey);
                        uploads.remove(0);
                        upload();
                    } else {
                        uploadError(new Throwable(info.error));
                    }
                }, null);
            }
        }
    }

    private String format() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Writes the year, a two-digit month and a two-digit day with no separators; Calendar
        // months start at 0, so month 3 and day 7 become "03" and "07" after the year.
        return String.format(Locale.getDefault(), "%d%s%s", year, month < 10 ? "0" + month : month, day < 10 ? "0" + day : day);
    }

    private String getUrl() {
        // USER asks the IM token endpoint, and SHOP and GOOD ask the shop server.
        return type == USER ? "https://im.app.example/user/get_image_token" : "https://shopserver.app.example/general/qiniu/token";
    }

    private String getKey() {
        return type == USER ? "result" : "data";
    }

    private void getQiuNiuToken(Subscriber<QiuNiu> resultSubscriber) {
        // The blocking call runs on the IO scheduler and its result is delivered on the Android
        // main thread, so upload() and the callbacks run there; onCompleted is never emitted.
        Observable.<QiuNiu>create(subscriber -> {
            // SHOP and GOOD use genericClient(); USER uses genericClient1().
            boolean measure = type == SHOP || type == GOOD;
            OkHttpClient genericClient;
            if (measure) {
                genericClient = RetrofitSetting.genericClient();
            } else {
                genericClient = RetrofitSetting.genericClient1();
            }
            Request request = new Request.Builder().url(getUrl()).get().build();
            try {
                Response response = genericClient.newCall(request).execute();
                // Only a 200 response with a body is parsed; the token object is read as JSON from
                // the "result" or "data" field that getKey() chooses.
                if (response.code() == 200 && response.body() != null) {
                    JSONObject result = new JSONObject(response.body().string());
                    QiuNiu qiuNiu = JSON.parseObject(result.optString(getKey()), QiuNiu.class);
                    subscriber.onNext(qiuNiu);
                } else {
                    response.close();
                    subscriber.onError(new Throwable(response.message()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resultSubscriber);
    }

    private void uploadComplete() {
        if (callback != null) {
            callback.onSuccess(uploaded);
        }
    }

    private void uploadError(Throwable throwable) {
        if (callback != null) {
            callback.onError(throwable);
        }
    }

    /**
     * Token response fields that fastjson fills through the setters; upload() reads token and
     * domain directly.
     */
    public static class QiuNiu {

        private String target;

        private String domain;

        private String token;

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public interface QiuNiuUploadCallback {
        void onSuccess(List<String> images);

        void onError(Throwable throwable);
    }
}
