/*
 * Shows a shop web page in an X5 WebView and links it to native screens: the page calls methods on
 * a JavaScript object named "app" to close the screen, open a group or private chat, open a cart,
 * start a buy-now order or open a share sheet. The page address, title flag and an optional ad
 * bean come from intent extras, and onNewIntent reloads the page from new extras. Two share paths
 * exist: the head-right button shares the ad bean, while the bridge share calls parse a product or
 * shop JSON and build a share link from the current page address. Both paths read thumbBmp, which
 * a downPic overload fills asynchronously, so each WeChat share does nothing until that bitmap has
 * arrived.
 */
package com.valvatro.second.secondui.activity.shop;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valvatro.second.R;
import com.valvatro.second.message.provider.BitmapUtils;
import com.valvatro.second.secondui.activity.group.SecondGroupListActivity;
import com.valvatro.second.secondui.http.bean.response.RandomAdBean;
import com.valvatro.second.secondui.util.DebugLog;
import com.valvatro.second.secondui.util.MyBottomDialogUtil;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.DrawableTextView;
import com.valvatro.second.secondui.view.X5WebView;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.ui.activity.SelectFriendsActivity;
import com.valvatro.second.wxapi.WxShareUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the shop WebView; the share and navigation state below is mutated from the bridge, the
 * share dialogs and the image download callbacks.
 */
public class ShoppingWebActivity extends BaseActivity {

    /**
     * Static slot filled only by urlToBitmap's completion step; stays null when that download
     * fails.
     */
    private static Bitmap lcs_bitmap;
    private X5WebView ids_shop;
    /**
     * Ad data from the "bean" extra; only set when that extra is present, and the ad share methods
     * dereference it.
     */
    private RandomAdBean.ResultBean bean;
    /**
     * weburl is the page to load, shareUrl the link copied or sent on share, and the good fields
     * plus share_cash hold the last product or shop JSON parsed by openShareDialogws.
     */
    private String weburl,shareUrl,goodTitle,goodSubTitle,goodPicUrl,goodPrice,share_cash;
    /**
     * Thumbnail for WeChat sharing, written by the downPic overloads from Glide or OkHttp
     * callbacks; the share methods skip sharing while it is null.
     */
    private Bitmap thumbBmp;
    /**
     * Decides whether settitle shows the head layout; true on first creation, taken from the
     * "showTitle" extra (default false) on a new intent.
     */
    private boolean showTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoing);
        // The first launch always shows the header, so the "showTitle" extra is only honoured
        // through onNewIntent.
        showTitle=true;
        settitle();
        initView();
    }
    /**
     * Shows the header with the "title" extra when showTitle is set, otherwise hides it; initView
     * may later force the header visible again for a bean or rank title.
     */
    private void settitle(){
        if (showTitle==true)
        {
            mHeadLayout.setVisibility(View.VISIBLE);
            setTitle(getIntent().getStringExtra("title"));
        }else {
            mHeadLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the first launch intent and the new
        // weburl and showTitle would never be seen.
        setIntent(intent);
        // Only weburl and showTitle are refreshed; bean, shareUrl and the rank title keep their
        // values from the first intent.
        weburl=getIntent().getStringExtra("weburl");
        showTitle=getIntent().getBooleanExtra("showTitle",false);
        settitle();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ids_shop.loadUrl(weburl);
            }
        });
    }

    /**
     * Reads the launch extras, sets up the header, configures the WebView and starts loading
     * weburl; it must run after setContentView because it looks up views by id.
     */
    private void initView() {
        weburl = getIntent().getStringExtra("weburl");
        // shareUrl is only overwritten when "weburl1" exists, so a link copy falls back to weburl
        // when it is absent.
        if (getIntent().getStringExtra("weburl1")!=null)
        {
            shareUrl = getIntent().getStringExtra("weburl1");
        }
        // An ad bean switches the header on, gives the right button a share icon and starts the ad
        // thumbnail download that shareWeiXin and shareFriendGroup need.
        if (getIntent().getSerializableExtra("bean") != null) {
            bean = (RandomAdBean.ResultBean) getIntent().getSerializableExtra("bean");
            mHeadLayout.setVisibility(View.VISIBLE);
            getHeadRightButton().setBackgroundResource(R.drawable.iv_recomend_share);
            setTitle(bean.getAdv_share_theme());
            downPic();
        }

        String rankDes = getIntent().getStringExtra("RANK_DES");
        // A non-empty "RANK_DES" extra replaces any title set above, since it runs after the bean
        // branch.
        if (!TextUtils.isEmpty(rankDes)){
            mHeadLayout.setVisibility(View.VISIBLE);
            setTitle(rankDes);
        }

        ids_shop = (X5WebView) findViewById(R.id.ids_shop);
        WebSettings mWebSettings = ids_shop.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        //设置为true以支持 DOM缓存功能
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setAllowFileAccess(true);//启用或禁用在 WebView 中访问文件数据
        mWebSettings.setDomStorageEnabled(true);//需要开启 DOM storage API 功能
        // 允许加载混合内容（MIXED_CONTENT_ALWAYS_ALLOW）
        mWebSettings.setMixedContentMode(0);
        //启用或禁用应用层的缓存机制
        ids_shop.getSettings().setAppCacheEnabled(true);
        //设置H5的缓存路径
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        //设置数据库的路径
        ids_shop.getSettings().setDatabasePath(appCachePath);
        ids_shop.getSettings().setAppCachePath(appCachePath);
        ids_shop.getSettings().setCacheMode(-1);
        ids_shop.getSettings().setSupportZoom(true);
        WebSettings webSetting = ids_shop.getSettings();
        webSetting.setSavePassword(false);
        webSetting.setSaveFormData(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0以上禁止加载混合内容（MIXED_CONTENT_NEVER_ALLOW）
            // On Lollipop and later this second call overrides the earlier mixed content setting
            // of 0.
            ids_shop.getSettings().setMixedContentMode(1);
        }
        ids_shop.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ids_shop.setHorizontalScrollBarEnabled(false);// 是否显示水平滚动条
        ids_shop.setVerticalScrollBarEnabled(false); // 是否显示垂直滚动条
        // setLayerType replaces the earlier call, so the view ends up on the hardware layer, not
        // the software one.
        ids_shop.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ids_shop.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadDialog.dismiss(ShoppingWebActivity.this);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                LoadDialog.show(ShoppingWebActivity.this);
            }
        });
        ids_shop.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // Exposes AndroidAndJSInterface to page scripts as the global object "app"; each
        // @JavascriptInterface method is callable from the page.
        ids_shop.addJavascriptInterface(new AndroidAndJSInterface(), "app");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ids_shop.loadUrl(weburl);
            }
        });
        ids_shop.requestFocus();
        ids_shop.setFocusable(true);
        ids_shop.getSettings().setDomStorageEnabled(true);
        ids_shop.getSettings().setUseWideViewPort(true);

        ids_shop.setDrawingCacheEnabled(true);
    }

    /**
     * Starts the order confirmation screen in buy-now mode; id carries the whole JSON string the
     * page sent, next to the fields parsed from it.
     */
    private void toBuyProductNow(String id, String product_id, int qty,String custom_option,int shop_id,String pidId1,String pidId2) {
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("product_id", product_id);
        intent.putExtra("qty", qty);
        intent.putExtra("custom_option",custom_option);
        intent.putExtra("shop_id",shop_id);
        intent.putExtra("pidId1",pidId1);
        intent.putExtra("pidId2",pidId2);
        intent.putExtra("intoType", "buyNow");

        startActivity(intent);
    }

    /**
     * Called from the bridge on the UI thread, so the runOnUiThread block runs at once and
     * shareUrl is set before the dialog's copy button can read it; shareType is "0" for a product
     * and "1" for a shop.
     */
    private void openShareDialogws(String content, String shareType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ids_shop.getUrl().contains("?") && ids_shop.getUrl().contains("&")) {

                    // 去掉第一个查询参数
                    String url = ids_shop.getUrl().substring(ids_shop.getUrl().indexOf("?") + 1, ids_shop.getUrl().indexOf("&") + 1);
                    shareUrl = ids_shop.getUrl().replace(url, "");
                } else {

                    shareUrl = ids_shop.getUrl();
                }
            }
        });

        try {
            // A non-empty "id" marks a product, using "image" and "price"; otherwise a non-empty
            // "shopId" marks a shop, using "logo". With neither, or on a JSON error, the fields
            // keep their previous values and the dialog still opens.
            JSONObject contentJson = new JSONObject(content);
            String id = contentJson.optString("id");
            String storeId = contentJson.optString("shopId");
            if (!TextUtils.isEmpty(id)){
                goodTitle = contentJson.optString("name");
                goodSubTitle = contentJson.optString("description");
                goodPicUrl = contentJson.optString("image");
                goodPrice = contentJson.optString("price");
                downPic(goodPicUrl);
            }else if (!TextUtils.isEmpty(storeId)){
                goodTitle = contentJson.optString("name");
                goodSubTitle = contentJson.optString("description");
                goodPicUrl = contentJson.optString("logo");
                downPic(goodPicUrl);
            }
            // Read in every case; an empty or "0" value hides the rebate banner in the dialog.
            share_cash = contentJson.optString("share_cash");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyBottomDialogUtil myBottomDialogUtil = new MyBottomDialogUtil(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_recommend_person_share, null);
        myBottomDialogUtil.showMyBottomDialog(view, new MyBottomDialogUtil.FindViewListener() {
            @Override
            public void myFindViewById(View dialogView, final Dialog dialog) {
                view.findViewById(R.id.ll_share_friend).setVisibility(View.VISIBLE);
                DrawableTextView ll_second_friend = view.findViewById(R.id.ll_second_friend);
                DrawableTextView ll_second_group = view.findViewById(R.id.ll_second_group);
                if (!TextUtils.isEmpty(share_cash) && !"0".equals(share_cash)){
                    view.findViewById(R.id.fl_share_top).setVisibility(View.VISIBLE);
                    //顶部提示金额
                    SpannableString span = new SpannableString("确认收货后返利,预估￥"+share_cash+",以实际到账为准");
                    // The colour starts at index 10, the ￥ sign, and ends after the amount: for
                    // share_cash "5.2" it covers indices 10 to 14, "￥5.2".
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cf0250f)),10,11+share_cash.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    ((TextView)view.findViewById(R.id.tv_top_tip)).setText(span);

                    ll_second_friend.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_share_friend, null),null,null);
                    ll_second_group.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_share_group, null),null,null);
                }

                DrawableTextView copy_link = view.findViewById(R.id.ll_copy_link);
                copy_link.setVisibility(View.VISIBLE);
                DrawableTextView ll_wei_xin = view.findViewById(R.id.ll_wei_xin);
                DrawableTextView ll_friends = view.findViewById(R.id.ll_friends);
                TextView cancel_share = dialogView.findViewById(R.id.tv_cancel_share);

                ll_wei_xin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The WeChat buttons here share shareUrl with the parsed product or shop
                        // title, not the ad bean.
                        shareWeiXin1();
                    }
                });
                ll_friends.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        shareFriendGroup1();
                    }
                });
                ll_second_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Passes the raw JSON content and shareType so the friend picker can send
                        // the product or shop card in chat.
                        Intent intent = new Intent(new Intent(ShoppingWebActivity.this, SelectFriendsActivity.class));
                        intent.putExtra("shareGood",true);
                        intent.putExtra("shareType",shareType);
                        intent.putExtra("shareContent", content);
                        startActivity(intent);
                    }
                });
                ll_second_group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Intent intent = new Intent(ShoppingWebActivity.this,SecondGroupListActivity.class);
                        intent.putExtra("shareContent",content);
                        intent.putExtra("shareGood",true);
                        intent.putExtra("shareType",shareType);
                        // Opens the group list for a result with request code 0, carrying the same
                        // content and shareType as the friend path.
                        startActivityForResult(intent, 0);

                    }
                });
                copy_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastHelper.showToast("复制链接成功",ShoppingWebActivity.this);
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(null, shareUrl));
                    }
                });

                cancel_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the cart screen for the shop id the page sent.
     */
    private void toCart(String shop_id) {
        Intent intent = new Intent(this, MyNewShoppingChatActivity.class);
        intent.putExtra("shopId", shop_id);
        startActivity(intent);

    }

    /**
     * Methods the page reaches through the "app" object. They run on a WebView bridge thread, so
     * those that change the UI post their work to the UI thread first.
     */
    class AndroidAndJSInterface {
        @JavascriptInterface
        public void back() {
            finish();
        }

        @JavascriptInterface
        public void enterGroupChat(final String groupId,final String groupName){
            Log.e("groupId:" + groupId,"name" + groupName);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both the group id and name must be non-empty; otherwise a failure message is
                    // shown and no join is tried.
                    if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(groupName)){
                        joinGroup(groupId);
                    }else {
                        showMsg("群信息获取失败");
                    }
                }
            });
        }
        @JavascriptInterface
        public void shoppingcart(String shop_id) {
            DebugLog.e("shopId:_" + shop_id + "-------");
            toCart(shop_id);

        }

        @JavascriptInterface
        public void androidBuyNow(String id) {
            DebugLog.e("id:_" + id + "-------");
            if (!TextUtils.isEmpty(id)) {
                JSONObject object = null;
                try {
                    object = new JSONObject(id);
                    String product_id = "";
                    if (object.has("product_id")) {
                        product_id = object.optString("product_id");
                    }
                    int qty = 0;
                    if (object.has("qty")) {
                        qty = object.optInt("qty");
                    }
                    int shop_id = 0;
                    if (object.has("shop_id")){
                        shop_id = object.optInt("shop_id");
                    }
                    String custom_option = "";
                    if (object.has("custom_option")){
                        custom_option = object.optString("custom_option");
                    }
                    String pidId1 = "";
                    if (object.has("pid1")) {
                        pidId1 = object.optString("pid1");
                    }
                    String pidId2 = "";
                    if (object.has("pid2")) {
                        pidId2 = object.optString("pid2");
                    }
                    toBuyProductNow(id, product_id, qty,custom_option,shop_id,pidId1,pidId2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void shareCommodity(final String content) {
            // The page calls the bridge on its own thread; the dialog is built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "0" marks a product share; shareShop passes "1" for a shop.
                    openShareDialogws(content,"0");
                }
            });
        }

        @JavascriptInterface
        public void chat(String targetId) {
            Log.e("hsl","shareShop");
            // Opens a private chat with the target id the page sent, with a fixed title string.
            RongIM.getInstance().startPrivateChat(ShoppingWebActivity.this, targetId, "临时会话");

        }

        @JavascriptInterface
        public void shareShop(final String content) {
            // The page calls the bridge on its own thread; the dialog is built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openShareDialogws(content,"1");
                }
            });
        }
        @JavascriptInterface
        public void jump(){
            // Opens another instance of this screen on a fixed protocol page, passing the address
            // under the "weburl" key that initView reads.
            Bundle bundle = new Bundle();
            bundle.putString("weburl", "http://mall.example/#/protocol/user");
            startActivity(ShoppingWebActivity.class, bundle);

        }
    }


    @Override
    public void onHeadRightButtonClick(View v) {
        super.onHeadRightButtonClick(v);
        // A fast repeated tap is dropped so only one share dialog opens.
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        openShareDialog();
    }

    /**
     * Share sheet for the ad bean; its WeChat buttons read bean, which is set only when the "bean"
     * extra was present.
     */
    private void openShareDialog() {
        MyBottomDialogUtil myBottomDialogUtil = new MyBottomDialogUtil(this);
        myBottomDialogUtil.showMyBottomDialog(R.layout.dialog_recommend_person_share, new MyBottomDialogUtil.FindViewListener() {
            @Override
            public void myFindViewById(View view, final Dialog dialog) {
                DrawableTextView ll_wei_xin = view.findViewById(R.id.ll_wei_xin);
                DrawableTextView ll_friends = view.findViewById(R.id.ll_friends);
                DrawableTextView copy_link = view.findViewById(R.id.ll_copy_link);
                DrawableTextView ll_second_friend = view.findViewById(R.id.ll_second_friend);
                DrawableTextView ll_second_group = view.findViewById(R.id.ll_second_group);
                TextView cancel_share = view.findViewById(R.id.tv_cancel_share);

                ll_wei_xin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        shareWeiXin();

                    }
                });
                ll_friends.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        shareFriendGroup();
                    }
                });
                copy_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastHelper.showToast("复制链接成功",ShoppingWebActivity.this);
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                        // Prefers the share link from "weburl1" or a previous page share and falls
                        // back to the loaded page address.
                        if (!TextUtils.isEmpty(shareUrl)){
                            cmb.setPrimaryClip(ClipData.newPlainText(null, shareUrl));
                        }else {
                            cmb.setPrimaryClip(ClipData.newPlainText(null, weburl));
                        }
                    }
                });

                cancel_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }



    /**
     * Downloads and decodes an image off the UI thread, then stores it in lcs_bitmap on the UI
     * thread; an IOException leaves the stored value null.
     */
    private static void urlToBitmap(final String url) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                URL myFileURL;
                Bitmap bitmap = null;
                try {
                    myFileURL = new URL(url);
                    //获得连接
                    HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    //连接设置获得数据流
                    InputStream is = conn.getInputStream();
                    //不使用缓冲直接解码
                    bitmap = BitmapFactory.decodeStream(is);
                    //关闭数据流
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) { //此方法在ui线程执行，可以根据任务执行情况更新ui
                //给Bitmap赋值
                lcs_bitmap = bitmap;
            }
        }.execute(url);
    }

    /**
     * Loads the ad image through Glide; images larger than 100 pixels on both sides are scaled to
     * exactly 100x100, so 640x480 becomes 100x100 with its aspect ratio lost, while 80x200 is kept
     * as is.
     */
    public void downPic() {
        Glide.with(this)
                .asBitmap()
                .load(bean.getAdv_img())
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(
                            @NonNull Bitmap resource,
                            @Nullable Transition<? super Bitmap> transition
                    ) {
                        thumbBmp = null;
                        Bitmap bmpTemp = resource;
                        if (bmpTemp.getHeight() > 100 && bmpTemp.getWidth() > 100) {
                            thumbBmp = Bitmap.createScaledBitmap(bmpTemp, 100, 100, true);
                        } else {
                            thumbBmp = bmpTemp;
                        }
                    }
                });
    }

    /**
     * Fetches a product image or shop logo with OkHttp and decodes it into thumbBmp on OkHttp's
     * callback thread; a failed request leaves thumbBmp as it was.
     */
    public void downPic(final String imgUrl) {
        // A product without an image or a shop without a logo has no thumbnail to fetch.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        OkHttpClient client = new OkHttpClient();

        final Request request = new Request.Builder()
                .url(imgUrl)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //得到服务器返回的二进制流
                byte[] Picture_bt = response.body().bytes();
                thumbBmp = BitmapUtils.Bytes2Bimap(Picture_bt);
            }
        });
    }

    /**
     * The two ad share calls differ only in their last argument, 0 for the WeChat button and 1 for
     * the friends button.
     */
    private void shareWeiXin() {

        if (thumbBmp != null) {
            WxShareUtils.shareWeb(this, "YOUR_WX_APP_ID", bean.getAdv_url(), bean.getAdv_share_theme(), bean.getAdv_share_vice(), thumbBmp, 2, 0);
        }
    }
    private void shareFriendGroup() {
        if (thumbBmp != null) {
            WxShareUtils.shareWeb(this, "YOUR_WX_APP_ID", bean.getAdv_url(), bean.getAdv_share_theme(), bean.getAdv_share_vice(), thumbBmp, 2, 1);
        }
    }

    /**
     * Shares the link and title parsed by openShareDialogws; nothing happens if the thumbnail
     * download has not finished or failed.
     */
    private void shareWeiXin1() {
        if(thumbBmp!=null) {
            WxShareUtils.shareWeb(this, "YOUR_WX_APP_ID", shareUrl, goodTitle, goodSubTitle, thumbBmp, 2,0);
        }
    }

    /**
     * Same as shareWeiXin1 but with last argument 1, matching the friends button.
     */
    private void shareFriendGroup1() {
        if (thumbBmp != null) {
            WxShareUtils.shareWeb(this, "YOUR_WX_APP_ID", shareUrl, goodTitle, goodSubTitle, thumbBmp, 2,1);
        }
    }
}
