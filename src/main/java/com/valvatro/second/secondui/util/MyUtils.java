/*
 * Collects unrelated helpers: a shared double-click guard, number and version string helpers, a
 * background file download that reports through EventBus, update checking, a Glide option preset
 * and slide-and-fade animations for bars. Only isFastClick uses instance state, reached through
 * the single INSTANCE, so all callers share one last-click time. Every downLoad goes through one
 * lazily created OkHttpClient.
 */
package com.valvatro.second.secondui.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.update.UpdateBuilder;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 杂项工具：人民币符号、防连点、版本比较、地址数据下载、图片加载选项、顶部/底部栏的淡入淡出等。
 */
public class MyUtils {

    /**
     * 两次点击之间至少要隔这么久（毫秒），否则算连点。
     */
    private static final long MIN_CLICK_DELAY_TIME = 800;

    /**
     * Created eagerly; with the private constructor this is the only instance.
     */
    private static final MyUtils INSTANCE = new MyUtils();

    /**
     * Created on the first download by client() and then kept, so all downloads reuse its
     * connections and threads.
     */
    private static OkHttpClient downloadClient;

    /**
     * elapsedRealtime of the last accepted click; it starts at 0, so the first click is accepted
     * once the device has been up longer than the delay.
     */
    private long lastClickTime;

    private MyUtils() {
    }

    public static MyUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 是否连点：离上一次（不算连点的）点击不到 MIN_CLICK_DELAY_TIME 时返回 true，调用处丢掉这次点击。
     */
    public synchronized boolean isFastClick() {
        // elapsedRealtime is used so changing the wall clock cannot affect the interval.
        long now = SystemClock.elapsedRealtime();
        // Example: after a click accepted at 1000 ms, taps at 1500 and 1700 are rejected without
        // moving lastClickTime, and a tap at 1900 (900 ms later) is accepted. The time is shared,
        // so a quick tap on a different button is rejected too.
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static String getRMBSignal() {
        return "¥";
    }

    /**
     * 去掉小数末尾多余的 0 和小数点："12.50" 得到 "12.5"，"3.00" 得到 "3"。不是数字时原样返回。
     */
    public static String removeZero(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        try {
            // stripTrailingZeros can give exponent form, e.g. 100 becomes 1E+2, and toPlainString
            // turns it back into 100; surrounding spaces are trimmed before parsing.
            BigDecimal value = new BigDecimal(number.trim()).stripTrailingZeros();
            // Any zero value returns plain 0 directly, whatever its scale, e.g. 0.00.
            if (value.signum() == 0) {
                return "0";
            }
            return value.toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * 比较两个点分的版本号，如 "1.2.10" 和 "1.2.9"：v1 新返回 1，相同返回 0，v1 旧返回 -1。
     * 缺的段当 0，不是数字的段当 0。
     */
    public static int compareVersion(String v1, String v2) {
        if (v1 == null) v1 = "";
        if (v2 == null) v2 = "";
        // split takes a regex, so the dot is escaped; 1.2.10 gives three parts.
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            // Example 1.0 against 1: b has no second part, which counts as 0, so every part
            // matches and the result is 0. 1.2.10 against 1.2.9 is decided at the third part, 10 >
            // 9, giving 1.
            int x = i < a.length ? NumberUtil.convertToint(a[i], 0) : 0;
            int y = i < b.length ? NumberUtil.convertToint(b[i], 0) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * 在后台下载 url 的内容，存进应用私有目录下的 fileName，成功后记下 version
     * （FileCacheUtil.setCache 发出事件 32）；失败时也发事件 32，等待的界面可以继续。
     */
    public static void downLoad(final Context context, final String fileName, String url, final String version) {
        // Every early exit and failure posts event 32, so a screen waiting for the download is
        // released.
        if (TextUtils.isEmpty(url)) {
            EventBus.getDefault().post(new EventMsg(32));
            return;
        }
        // Only the application context is captured, so the pending call does not keep the caller's
        // context.
        final Context app = context.getApplicationContext();
        Request request;
        try {
            // OkHttp's url() throws IllegalArgumentException for a string it cannot parse as an
            // HTTP or HTTPS URL.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            EventBus.getDefault().post(new EventMsg(32));
            return;
        }
        // enqueue runs the call on OkHttp's worker threads, so both callbacks and the events they
        // post come from a background thread.
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.e("downLoad failed: " + e);
                EventBus.getDefault().post(new EventMsg(32));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // Closing releases the connection, since the body is not read on this path.
                    response.close();
                    EventBus.getDefault().post(new EventMsg(32));
                    return;
                }
                byte[] data;
                try {
                    // bytes() reads the whole body into memory and closes it.
                    data = body.bytes();
                } catch (IOException e) {
                    DebugLog.e("downLoad failed: " + e);
                    response.close();
                    EventBus.getDefault().post(new EventMsg(32));
                    return;
                }
                FileCacheUtil.setCache(data, app, fileName, Context.MODE_PRIVATE, version);
            }
        });
    }

    /**
     * Synchronized so two downloads starting at once cannot create two clients.
     */
    private static synchronized OkHttpClient client() {
        if (downloadClient == null) {
            downloadClient = new OkHttpClient();
        }
        return downloadClient;
    }

    /**
     * 检查新版本，有新版本时弹出更新对话框；没有时调 callback.noUpdate()（callback 可为 null）。
     */
    public static void checkUpdate(Activity activity, FragmentManager fragmentManager,
                                   UpdateBuilder.OnNeedUpdateCallback callback) {
        // A new builder is created for each check.
        UpdateBuilder.create().check(activity, fragmentManager, callback);
    }

    /**
     * Uri 转字符串，null 转成 ""。
     */
    public static String uriToString(Uri uri) {
        return uri == null ? "" : uri.toString();
    }

    /**
     * 大图的加载选项：原图缓存到磁盘，不做淡入。
     */
    public static RequestOptions getGlideOption() {
        // DiskCacheStrategy.RESOURCE stores the decoded, transformed image on disk, and
        // dontAnimate skips Glide's transition.
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate();
    }

    /**
     * 淡入并滑回原位。direction 为 1 表示顶部栏（从上方滑下），0 表示底部栏（从下方滑上）。
     */
    public static void fadeIn(View view, int direction) {
        if (view == null) {
            return;
        }
        // true makes the alpha and translate parts share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        // Y starts one full view height above for direction 1, or below for any other value, and
        // ends at the laid-out position.
        set.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, direction == 1 ? -1f : 1f, Animation.RELATIVE_TO_SELF, 0));
        set.setDuration(300);
        // Made visible first, since a GONE view does not draw its animation.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(set);
    }

    /**
     * 淡出并滑出屏幕，结束后隐藏。direction 为 1 表示顶部栏（往上滑走），0 表示底部栏（往下滑走）。
     */
    public static void fadeOut(final View view, int direction) {
        if (view == null) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(1f, 0f));
        // Ends one own height up for direction 1 or down otherwise; the view animation moves only
        // the drawing, so the view stays at its layout position until the listener hides it.
        set.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, direction == 1 ? -1f : 1f));
        set.setDuration(300);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this the view would show again in place when the animation ends, as a
                // view animation does not keep its end state unless fillAfter is set.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(set);
    }
}
