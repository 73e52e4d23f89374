/*
 * Sets up the process-wide services when the app starts: crash capture, leak watching, optional
 * sub-modules loaded by reflection, the map SDK, the shop token, the RongIM chat stack and a
 * Glide-backed image loader. onCreate drives everything in a fixed order and stores the instance
 * and application context in static fields for other code to read. Chat setup runs only in the
 * main process. It registers custom message types with their view templates, a contact-card
 * extension backed by the friend manager, and a replacement for the default input extension
 * module. Static helpers give the current process name and a Gson with a fixed date format.
 */
package com.valvatro.second;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valvatro.second.db.Friend;
import com.valvatro.second.message.BillSystemNotifationMessage;
import com.valvatro.second.message.GroupInvitationMessage;
import com.valvatro.second.message.GroupNotificationMessage;
import com.valvatro.second.message.RedPackectMessage;
import com.valvatro.second.message.RedPckNotificationMessage;
import com.valvatro.second.message.SecondSightMessage;
import com.valvatro.second.message.ShareGoodMessage;
import com.valvatro.second.message.SharePosterMessage;
import com.valvatro.second.message.TestMessage;
import com.valvatro.second.message.module.MyExtensionModule;
import com.valvatro.second.message.provider.BillSystemNotifationMessageProvider;
import com.valvatro.second.message.provider.ContactNotificationMessageProvider;
import com.valvatro.second.message.provider.GroupInvitationMessageProvider;
import com.valvatro.second.message.provider.GroupNoticeMessageProvider;
import com.valvatro.second.message.provider.RedPacketMessageProvider;
import com.valvatro.second.message.provider.RedPckNoticeMessageProvider;
import com.valvatro.second.message.provider.SecondSightMessageProvider;
import com.valvatro.second.message.provider.ShareGoodMessageProvider;
import com.valvatro.second.message.provider.SharePosterMessageProvider;
import com.valvatro.second.message.provider.TestMessageProvider;
import com.valvatro.second.secondui.SecondCrashHandler;
import com.valvatro.second.secondui.http.util.TokenHelper;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.view.CircleImageView;
import com.valvatro.second.secondui.view.MyGroupConversationProvider;
import com.valvatro.second.server.pinyin.CharacterParser;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.utils.RongGenerate;
import com.valvatro.second.ui.activity.UserDetailActivity;
import com.valvatro.second.utils.SharedPreferencesContext;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.callkit.IApplication;
import io.rong.contactcard.ContactCardExtensionModule;
import io.rong.contactcard.IContactCardClickListener;
import io.rong.contactcard.IContactCardInfoProvider;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.RealTimeLocationMessageProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatusMessage;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SecondApplication extends MultiDexApplication {

    /**
     * Holds the application context once onCreate has run; it is null before that, so code that
     * runs earlier must not read it.
     */
    public static Context mContext;

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static SecondApplication instance;
    public static String json = "";

    public static SecondApplication getInstance() {
        return instance;
    }

      private RefWatcher refWatcher;

    /**
     * Fully qualified class names created by reflection in modulesApplicationInit; each must have
     * an accessible no-argument constructor, since newInstance is used.
     */
    private static final String[] MODULESLIST = new String[]{
            //子应用的入口
            "io.rong.callkit.CallKitApplication"
    };

    /**
     * Loads each listed class, builds an instance and calls init on it only if it implements
     * IApplication; other objects are dropped without notice.
     */
    private void modulesApplicationInit() {
        for (int i = 0; i < MODULESLIST.length; i++) {
            try {
                Class<?> clazz = Class.forName(MODULESLIST[i]);
                Object module = clazz.newInstance();
                if(module instanceof IApplication){
                    IApplication iApplication = (IApplication) module;
                    // Passes the static instance, which is why onCreate assigns instance before
                    // calling this method; otherwise init would receive null.
                    iApplication.init(getInstance());
                }
            } catch (ClassNotFoundException e) {
                // Each reflection failure is only printed, so a missing or broken module never
                // stops the other modules or the rest of startup.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //异常捕获监听
        Thread.setDefaultUncaughtExceptionHandler(new SecondCrashHandler(this));
        // Done before instance is published; see setupLeakCanary for the separate analyzer
        // process.
        refWatcher = setupLeakCanary();
        instance = this;
        modulesApplicationInit();
        SDKInitializer.initialize(this);
        mContext = getApplicationContext();
        //初始化商铺的token
        TokenHelper.initShopToken();
        // Does its work only in the main process; see the process-name check inside.
        initRongIM();
        StrictMode.VmPolicy.Builder b = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(b.build());
        b.detectFileUriExposure();

            /*
         * Bugly SDK初始化
         * 参数1：上下文对象
         * 参数2：APPID，在bugly上面申请的
         * 参数3：true时为开发调试阶段，false是发布阶段即上线
         */
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        // Every method of this factory first requires a non-null view whose context the manager
        // reports as usable, and does nothing otherwise, so calls against a finished screen are
        // ignored.
        ImageLoaderManager.getInstance().init(new ImageLoaderManager.Factory() {
            @Override
            public void displayImage(String imgUrl, ImageView imageView, int defaultImg) {
                if (imageView != null && ImageLoaderManager.getInstance().checkImageViewContextEnable(imageView.getContext())) {
                    // The caller's default image is used as both placeholder and error image. The
                    // call is then routed through the RequestOptions overload below, so an empty
                    // URL shows default_error, not defaultImg.
                    RequestOptions options =new RequestOptions().placeholder(defaultImg)
                            .centerCrop().dontAnimate().error(defaultImg);
                    displayImage(imgUrl, imageView, options);
                }
            }
            @Override
            public void displayImage(File file, ImageView imageView) {
                if (imageView != null && ImageLoaderManager.getInstance().checkImageViewContextEnable(imageView.getContext())) {
                    // A null or missing file skips Glide entirely and shows default_error at once.
                    if (file != null && file.exists()) {
                          RequestOptions options =new RequestOptions().placeholder(R.drawable.default_error)
                            .centerCrop().dontAnimate().error(R.drawable.default_error);
                        Glide.with(imageView).load(file).apply(options).into(imageView);
                    } else {
                        imageView.setImageResource(R.drawable.default_error);
                    }
                }
            }

            @Override
            public void displayImage(Drawable drawable, ImageView imageView) {
                if (imageView != null && ImageLoaderManager.getInstance().checkImageViewContextEnable(imageView.getContext())) {
                    RequestOptions options =new RequestOptions().placeholder(R.drawable.default_error)
                            .centerCrop().dontAnimate().error(R.drawable.default_error);
                    Glide.with(imageView).load(drawable).apply(options).into(imageView);
                }
            }

            @Override
            public void displayAvatar(String imgUrl, ImageView imageView, int placeholder) {
                if (imageView != null && ImageLoaderManager.getInstance().checkImageViewContextEnable(imageView.getContext())) {
                    // An empty URL sets the placeholder directly without starting a Glide request.
                    if (TextUtils.isEmpty(imgUrl)) {
                        imageView.setImageResource(placeholder);
                    } else {
                        // Views other than CircleImageView are stretched with FIT_XY to fill their
                        // bounds before the rounded image loads; a CircleImageView keeps its own
                        // scale type.
                        if (!(imageView instanceof CircleImageView)) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        // RoundedCorners(10) rounds each corner with a radius of 10 pixels, and
                        // the placeholder also serves as the error image.
                        Glide.with(imageView).load(imgUrl).placeholder(placeholder).error(placeholder)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(imageView);
                    }
                }
            }

            @Override
            public void displayAvatar(Uri imgUrl, ImageView imageView, int placeholder) {
                if (imageView != null && ImageLoaderManager.getInstance().checkImageViewContextEnable(imageView.getContext())) {
                    if (imgUrl == null) {
                        imageView.setImageResource(placeholder);
                    } else {
                        if (!(imageView instanceof CircleImageView)) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        // Same as the String overload, except the request is also resized to 80 by
                        // 80 pixels through override.
                        Glide.with(imageView).load(imgUrl).placeholder(placeholder).error(placeholder).
                                apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).override(80, 80).into(imageView);
                    }
                }
            }

            @Override
            public void displayImage(String imgUrl, ImageView imageView, RequestOptions options) {
                if (imageView != null && ImageLoaderManager.getInstance().checkImageViewContextEnable(imageView.getContext())) {
                    // An empty URL falls back to default_error whatever placeholder the given
                    // options name.
                    if (TextUtils.isEmpty(imgUrl)) {
                        imageView.setImageResource(R.drawable.default_error);
                    } else {
                        Glide.with(imageView).load(imgUrl).apply(options).into(imageView);
                    }
                }
            }
        });
    }

    /**
     * LeakCanary's heap analysis runs in its own process. There the disabled watcher is returned
     * so the application does not install LeakCanary a second time in that process.
     */
    private RefWatcher setupLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return RefWatcher.DISABLED;
        }
        return LeakCanary.install(this);
    }

    /**
     * Reads the watcher from the application object behind the given context. The cast requires
     * that application to be a SecondApplication.
     */
    public RefWatcher getRefWatcher(Context context) {
        return ((SecondApplication) context.getApplicationContext()).refWatcher;
    }

    /**
     * 初始化 RongIM。
     */
    private void initRongIM() {

        // Initializes chat only when the current process name equals the package name, which is
        // the main process. If getCurProcessName finds no match it returns null, the comparison is
        // false, and nothing here runs.
        if ( getApplicationInfo().packageName.equals(
                getCurProcessName(getApplicationContext()))) {
            PushConfig config = new PushConfig.Builder().enableHWPush(true).enableMiPush("YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
                    .enableMeiZuPush("YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY")
                    .enableVivoPush(true)
                    .enableFCM(true)
                    .build();
            RongPushClient.setPushConfig(config); // 设置 Push 配置，必须在 init 之前
            // Sets the navigation and file upload server hosts before RongIM.init, which then uses
            // them.
            RongIM.setServerInfo("nav.cn.ronghub.com", "up.qbox.me");
            RongIM.init(this);//消息 初始化

            // Debug logging follows the manifest's debuggable flag through isDebug.
            NLog.setDebug(isDebug());
            SealAppContext.init(this);
            SharedPreferencesContext.init(this);

            // Each custom message class is registered as a type paired with its provider, which
            // renders it. The whole block shares one catch, so a failure stops all registrations
            // after it but not the rest of initRongIM.
            try {
                RongIM.registerMessageTemplate(new ContactNotificationMessageProvider());
                RongIM.registerMessageTemplate(new RealTimeLocationMessageProvider());//位置共享
                RongIM.registerMessageType(TestMessage.class);
                RongIM.registerMessageTemplate(new TestMessageProvider());

                RongIM.registerMessageType(RedPackectMessage.class);
                RongIM.getInstance().registerMessageTemplate(new RedPacketMessageProvider());
                RongIM.registerMessageType(ShareGoodMessage.class);
                RongIM.getInstance().registerMessageTemplate(new ShareGoodMessageProvider());
                RongIM.registerMessageType(SharePosterMessage.class);
                RongIM.registerMessageTemplate(new SharePosterMessageProvider());

                RongIM.registerMessageType(GroupNotificationMessage.class);
                RongIM.getInstance().registerMessageTemplate(new GroupNoticeMessageProvider());
                RongIM.registerMessageType(RedPckNotificationMessage.class);
                RongIM.getInstance().registerMessageTemplate(new RedPckNoticeMessageProvider());
                RongIM.registerMessageType(GroupInvitationMessage.class);
                RongIM.getInstance().registerMessageTemplate(new GroupInvitationMessageProvider());

                //账单消息
                RongIM.registerMessageType(BillSystemNotifationMessage.class);
                RongIM.getInstance().registerMessageTemplate(new BillSystemNotifationMessageProvider());

                RongIM.registerMessageType(TypingStatusMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The contact-card extension gets two callbacks: one that supplies friend data for
            // cards and one that handles taps on a card.
            RongExtensionManager.getInstance().registerExtensionModule(new ContactCardExtensionModule(new IContactCardInfoProvider() {
                @Override
                public void getContactAllInfoProvider(IContactCardInfoCallback contactInfoCallback) {
                    // 返回当前用户好友列表的 UserInfo。
                    SecondUserInfoManger.getInstance().getFriends(new SecondUserInfoManger.ResultCallback<List<Friend>>() {
                        @Override
                        public void onSuccess(List<Friend> friends) {
                            // Forwards the whole friend list; on error the card callback receives
                            // null rather than an empty list.
                            contactInfoCallback.getContactCardInfoCallback(friends);
                        }

                        @Override
                        public void onError(String errString) {
                            contactInfoCallback.getContactCardInfoCallback(null);
                        }
                    });


                }

                @Override
                public void getContactAppointedInfoProvider(String targetIds, String groupId, String icon, IContactCardInfoCallback contactInfoCallback) {
                    // 返回指定 userId 的好友信息。
                    SecondUserInfoManger.getInstance().getFriendByID(targetIds, new SecondUserInfoManger.ResultCallback<Friend>() {
                        @Override
                        public void onSuccess(Friend friend) {
                            // The single friend is wrapped in a one-element list because the card
                            // callback only takes lists. On error null is passed instead.
                            List<Friend> mList = new ArrayList<>();
                            mList.add(friend);
                            contactInfoCallback.getContactCardInfoCallback(mList);

                        }

                        @Override
                        public void onError(String errString) {
                            contactInfoCallback.getContactCardInfoCallback(null);
                        }
                    });

                }
            }, new IContactCardClickListener() {
                @Override
                public void onContactCardClick(View view, ContactMessage contactMessage) {
                    Intent contactsIntent = new Intent(view.getContext(),UserDetailActivity.class);

                    // When the card has no image URL, a default avatar URI is generated from the
                    // card's name and id. A card with an empty image URL therefore still yields a
                    // non-empty avatar.
                    UserInfo userInfo =  new UserInfo(contactMessage.getId(), contactMessage.getName(), Uri.parse(TextUtils.isEmpty(contactMessage.getImgUrl()) ? RongGenerate.generateDefaultAvatar(contactMessage.getName(), contactMessage.getId()) : contactMessage.getImgUrl()));
                    // The Friend built from this UserInfo is put into the intent under the key
                    // "friend" for UserDetailActivity to read.
                    final Friend friend = CharacterParser.getInstance().generateFriendFromUserInfo(userInfo);
                    contactsIntent.putExtra("friend", friend);
                    view.getContext().startActivity(contactsIntent);
                }
            }));
            RongIM.registerMessageType(SecondSightMessage.class);
            RongIM.registerMessageTemplate(new SecondSightMessageProvider());
            RongIM.getInstance().registerConversationTemplate(new MyGroupConversationProvider());
            // Runs after the other extension registrations; it swaps only the default module and
            // leaves the contact-card module in place.
            setMyExtensionModule();
            // Quiet hours begin at 00:00:00 and span 1439 minutes, one minute short of 24 hours,
            // so they end at 23:59. Both callback results are ignored.
            RongIM.getInstance().setNotificationQuietHours("00:00:00", 1439, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate. Installing MultiDex here makes classes in the
        // secondary dex files loadable before any startup code touches them.
        MultiDex.install(this);
    }

    public boolean isDebug() {
        // Tests the debuggable bit of the application flags; any other flag bits do not affect the
        // result.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }


    /**
     * Looks for the first registered DefaultExtensionModule and replaces it with
     * MyExtensionModule. If the list is null or holds no default module, nothing is registered, so
     * MyExtensionModule is added only as a replacement.
     */
    public void setMyExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
            }
        }
    }

    private void openSealDBIfHasCachedToken() {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String cachedToken = sp.getString("loginToken", "");
        if (!TextUtils.isEmpty(cachedToken)) {
            String current = getCurProcessName(this);
            String mainProcessName = getPackageName();
        }
    }


    /**
     * 根据Pid得到进程名
     */
    public static String getCurProcessName(Context context) {

        // Finds the current process by matching its pid against the running processes of this app.
        // It returns that process's name, or null when none matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Each call builds a new Gson. Dates are written and parsed as year-month-day plus hours,
     * minutes and seconds, with HH giving a 24-hour clock.
     */
    public static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");//设置序列化、反序列化时的时间格式

        return builder.create();

    }


}
