/*
 * Shows an advertising poster page in the inherited web view and offers a share sheet for it.
 * initView reads a PosterItemModel and an optional id from the arguments built by createBundle,
 * derives the page URL, loads it and sets the title. The share sheet opens from the toolbar button
 * or from the page's shareCommodity and shareShop calls. It sends the serialized model to the
 * friend or group pickers, copies the current URL, or downloads the theme image with OkHttp and
 * passes it to the WeChat share helper. Every share path reads the model field set in initView,
 * and the sheet opens only when that field is non-null.
 */
package com.valvatro.second.utils.web;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.group.SecondGroupListActivity;
import com.valvatro.second.secondui.bean.poster.PosterItemModel;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.MyBottomDialogUtil;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.util.preview.CommonManager;
import com.valvatro.second.secondui.view.DrawableTextView;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.ui.activity.SelectFriendsActivity;
import com.valvatro.second.wxapi.WxShareUtils;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 首页广告位
 */

public class PosterWebViewFragment extends WebViewFragment {

    /**
     * Set from the arguments in initView; onRightButtonClick returns at once while it is null.
     */
    private PosterItemModel model;
    private String id;

    /**
     * Builds arguments that hold only the model, so initView reads a null id.
     */
    public static Bundle createBundle(PosterItemModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        return bundle;
    }

    public static Bundle createBundle(PosterItemModel model, String id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        bundle.putString("id", id);
        return bundle;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        Bundle bundle = getArguments();

        // Without arguments nothing loads and no title is set.
        if (null != bundle) {
            model = (PosterItemModel) bundle.getSerializable("model");
            preinit(getActivity(), model);
            id = bundle.getString("id");

            if (model != null) {
                String url;
                // Type 2 with its own URL loads that URL as given. Every other case builds an
                // adsense page from the ad id: ad id 7 gives the mall prefix followed by
                // /adsense?id=7.
                if (model.getType() == 2 && model.getUrl() != null) {
                    url = model.getUrl();
                } else {
                    url = String.format(Locale.getDefault(), "%s/adsense?id=%s", "http://mall.example/#", model.getAdId());
                }

                // The access token is added only to URLs that start with the mall prefix and
                // already carry a query, and these are also switched to https. For ad id 7 the
                // result is the https form ending in ?id=7&token=<cached token>. A mall URL
                // without a question mark stays on http and gets no token.
                if (url.startsWith("http://mall.example/#") && url.contains("?")) {
                    url = String.format(Locale.getDefault(), "%s&token=%s", url.replaceFirst("^http:", "https:"), SpUtils.getCache(getContext(), "access_token"));
                }
                // Every occurrence of type=webmy in the URL is rewritten to type=app.
                if (url.contains("type=webmy")) {
                    url = url.replaceAll("type=webmy", "type=app");
                }
                loadUrl(url);
                setTitle(model.getThemeTitle());
            }
        }
    }

    /**
     * Called by the page to share a commodity; the JSON argument is ignored and the same sheet as
     * the toolbar button opens.
     */
    @Override
    public void shareCommodity(String json) {
        onRightButtonClick();
    }


    /**
     * Exposed to page scripts; opens a Rong private chat with the given target id under a fixed
     * temporary-session title.
     */
    @JavascriptInterface
    public void chat(String targetId) {
        RongIM.getInstance().startPrivateChat(getActivity(), targetId, "临时会话");
    }

    /**
     * Works like shareCommodity: the JSON is ignored and the share sheet opens.
     */
    @Override
    public void shareShop(String json) {
        onRightButtonClick();
    }


    /**
     * Builds a bottom sheet from dialog_recommend_person_share and wires its six entries. Each
     * entry first dismisses the dialog if it is still showing, then acts.
     */
    @Override
    public void onRightButtonClick() {
        if (model == null) {
            return;
        }
        MyBottomDialogUtil bottomDialogUtil = new MyBottomDialogUtil(getContext());
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_recommend_person_share, null);
        bottomDialogUtil.showMyBottomDialog(view, new MyBottomDialogUtil.FindViewListener() {
            @Override
            public void myFindViewById(View dialogView, final Dialog dialog) {
                DrawableTextView ll_second_group = (DrawableTextView) view.findViewById(R.id.ll_second_group);
                DrawableTextView ll_second_friend = (DrawableTextView) dialogView.findViewById(R.id.ll_second_friend);
                TextView tv_cancel_share = (TextView) dialogView.findViewById(R.id.tv_cancel_share);
                DrawableTextView ll_copy_link = (DrawableTextView) view.findViewById(R.id.ll_copy_link);

                // The copy-link entry is made visible explicitly before its click handler is
                // attached.
                ll_copy_link.setVisibility(View.VISIBLE);
                DrawableTextView ll_wei_xin = (DrawableTextView) view.findViewById(R.id.ll_wei_xin);
                DrawableTextView ll_friends = (DrawableTextView) view.findViewById(R.id.ll_friends);


                /**
                 * 二手好友点击事件
                 */
                ll_second_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // The friend and group pickers both receive the model as fastjson text,
                        // plus shareGood=true and shareType "2". Only the target activity differs.
                        Intent intent = new Intent(new Intent(getContext(), SelectFriendsActivity.class));
                        intent.putExtra("shareGood", true);
                        intent.putExtra("shareType", "2");
                        intent.putExtra("shareContent", JSON.toJSONString(model));
                        startActivity(intent);
                    }
                });

                /**
                 * 二手群组点击事件
                 */
                ll_second_group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Intent intent = new Intent(getContext(), SecondGroupListActivity.class);
                        intent.putExtra("shareContent", JSON.toJSONString(model));
                        intent.putExtra("shareGood", true);
                        intent.putExtra("shareType", "2");
                        startActivity(intent);
                    }
                });

                tv_cancel_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                ll_wei_xin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // 微信会话
                        shareWeiXin(0);
                    }
                });
                ll_friends.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // 微信朋友圈
                        shareWeiXin(1);
                    }
                });
                ll_copy_link.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // The toast is shown before the clipboard is written. The copied
                                // text is whatever getUrl returns at click time.
                                ToastHelper.showToast("复制链接成功", getContext());
                                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText(null, getUrl());
                                clipboardManager.setPrimaryClip(clipData);
                            }
                        }
                );
            }
        });
    }

    /**
     * Downloads the theme image on OkHttp's background thread. It then posts the WeChat web share
     * to handler with the current URL, the theme title and the vice title. scene is the value the
     * sheet passes, 0 or 1.
     */
    private void shareWeiXin(final int scene) {
        new OkHttpClient().newCall(new Request.Builder()
                .get()
                .url(model.getThemeImg())
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only shows a toast; nothing is shared.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NToast.shortToast(getContext(), "获取广告图片失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful response with a body is decoded, and the body is closed in
                // finally even if decoding throws. decodeStream returns null for bytes it cannot
                // decode, and that null bitmap is still passed to the share call.
                if (response.isSuccessful() && response.body() != null) {
                    final Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    } finally {
                        response.body().close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            WxShareUtils.shareWeb(getContext(), "YOUR_WX_APP_ID", getUrl(),
                                    model.getThemeTitle(),
                                    model.getViceTitle(), bitmap, 2, scene);
                        }
                    });
                } else {
                    // A failed response still has its body closed before the failure toast is
                    // posted.
                    if (response.body() != null) {
                        response.body().close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            NToast.shortToast(getContext(), "获取广告图片失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Titles reported by the page are ignored here; the title comes from the setTitle call in
     * initView.
     */
    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from stopping the CommonManager handler is swallowed, so pausing always
        // completes.
        try {
            CommonManager.stopHandler();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the stop from onPause and again ignores any exception.
        try {
            CommonManager.stopHandler();
        } catch (Exception e) {
        }
    }
}
