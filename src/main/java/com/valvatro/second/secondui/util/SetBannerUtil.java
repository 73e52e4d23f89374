/*
 * Fetches poster or ad lists on background tasks and loads their image URLs into a Banner carousel
 * that advances every 3 seconds, matching clicks to items by position. The three poster methods
 * pass their own banner to bindImages, which sends clicks to CommonManager.click. setData fetches
 * random ads and goes through setBannerData, which opens the ranking screen or a web page and
 * reports the click. All callers share one instance, so the context and banner fields hold
 * whatever the latest call set.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.valvatro.second.secondui.activity.my.person.shareRank.RankingActivity;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.bean.poster.PosterItemModel;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.secondui.http.bean.response.RandomAdBean;
import com.valvatro.second.secondui.util.preview.CommonManager;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类介绍：广告
 */
public class SetBannerUtil {

    /**
     * Lazily created shared instance; every caller of getInstance works on the same fields.
     */
    public static SetBannerUtil setBannerUtil = null;
    private Context context;
    private int type;
    private String num;
    private Banner banner;
    /**
     * Ads last bound by setBannerData; the click handler uses its own captured list instead.
     */
    private List<RandomAdBean.ResultBean> beans;


    public static SetBannerUtil getInstance() {
        if (setBannerUtil == null) {
            setBannerUtil = new SetBannerUtil();
        }
        return setBannerUtil;
    }

    /**
     * images is built in the same order as models, so a banner position indexes straight back into
     * models; models must not be null.
     */
    private void bindImages(final Banner banner, final List<PosterItemModel> models) {
        List<String> images = new ArrayList<>();
        for (PosterItemModel imageurl : models) {
            images.add(imageurl.getThemeImg());
        }

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                PosterItemModel model = models.get(position);
                CommonManager.click(banner.getContext(), model);
            }
        });
        // Each path is cast to String and handed to ImageLoaderManager for display.
        banner.setImages(images).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                ImageLoaderManager.getInstance().displayImage((String) path, imageView);
            }
        }).setDelayTime(3000).start();
    }

    /**
     * Request code 1; posters are shown only for a non-null response with code 200, and failures
     * leave the banner untouched.
     */
    public void setUserInfoPoster(final Context context, final String userId, final Banner banner) {
        this.banner = banner;
        this.context = context;
        AsyncTaskManager.getInstance(context).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(context).getUserInfoPoster(userId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // Uses the banner parameter, not the field, so a later call on the shared instance
                // cannot redirect this result.
                if (result != null && banner != null) {
                    HttpResponse<List<PosterItemModel>> response = (HttpResponse<List<PosterItemModel>>) result;
                    if (response.getCode() == 200) {
                        bindImages(banner, response.getResult());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    /**
     * Same flow as setUserInfoPoster, for an ordinary group's posters.
     */
    public void setNormalGroupInfoPoster(final Context context, final String groupId, final Banner banner) {
        this.banner = banner;
        this.context = context;
        AsyncTaskManager.getInstance(context).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(context).getNormalGroupInfoPoster(groupId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null && banner != null) {
                    HttpResponse<List<PosterItemModel>> response = (HttpResponse<List<PosterItemModel>>) result;
                    if (response.getCode() == 200) {
                        bindImages(banner, response.getResult());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    /**
     * Same flow again, for a shop group's posters.
     */
    public void setShopGroupInfoPoster(final Context context, final String groupId, final Banner banner) {
        this.banner = banner;
        this.context = context;
        AsyncTaskManager.getInstance(context).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(context).getShopGroupInfoPoster(groupId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null && banner != null) {
                    HttpResponse<List<PosterItemModel>> response = (HttpResponse<List<PosterItemModel>>) result;
                    if (response.getCode() == 200) {
                        bindImages(banner, response.getResult());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    /**
     * num and type go to getRandomBean and are kept in fields; setBannerData reads its banner and
     * context from the instance.
     */
    public void setData(final Context context, final int type, final String num, final Banner banner) {
        this.context = context;
        this.type = type;
        this.num = num;
        this.banner = banner;
        AsyncTaskManager.getInstance(context).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(context).getRandomBean(num, type);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // Only request code 1 is handled; a null result or a code other than 200 leaves
                // the banner as it was.
                if (requestCode == 1) {
                    if (result != null) {
                        RandomAdBean response = (RandomAdBean) result;
                        if (response.getCode() == 200) {
                            // setBannerData uses the banner and context fields, so this call's
                            // values are put back first in case a later call replaced them.
                            SetBannerUtil.this.banner = banner;
                            SetBannerUtil.this.context = context;
                            setBannerData(response.getResult());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    /**
     * Stores the list in beans, then builds the URL list in the same order so click positions
     * index into it; the list must not be null.
     */
    private void setBannerData(final List<RandomAdBean.ResultBean> beans) {
        this.beans = beans;
        // Captured locally, so the click handler keeps this call's context even if the field
        // changes later.
        final Context context = this.context;
        List<String> images = new ArrayList<>();
        for (RandomAdBean.ResultBean adBean : beans) {
            images.add(adBean.getAdv_img());
        }
        // Same loader and 3-second delay as bindImages; images are set and started before the
        // click listener is attached.
        banner.setImages(images).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                ImageLoaderManager.getInstance().displayImage((String) path, imageView);
            }
        }).setDelayTime(3000).start();
        /**
         * 广告位点击监听
         */
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(final int position) {
                // Rapid repeated taps are dropped before any screen opens.
                if (MyUtils.getInstance().isFastClick()) {
                    return;
                }
                if (beans.get(position).getAdv_url().equals("ranking://group")) {
                    Intent group = new Intent(context, RankingActivity.class);
                    context.startActivity(group);
                } else {
                    Intent intent = new Intent(context, ShoppingWebActivity.class);
                    intent.putExtra("weburl", beans.get(position).getAdv_url());
                    // The ad bean is passed as Serializable, so its runtime class must implement
                    // it or this cast throws.
                    intent.putExtra("bean", (Serializable) beans.get(position));
                    context.startActivity(intent);
                    //记录点击广告量
                    AsyncTaskManager.getInstance(context).request(2, new OnDataListener() {
                        @Override
                        public Object doInBackground(int requestCode, String id) throws HttpException {
                            // The click is reported by ad id with request code 2 after the page
                            // has opened; the response code is read but not acted on, and failures
                            // are ignored.
                            return new SealAction(context).clickAd(beans.get(position).getId());
                        }

                        @Override
                        public void onSuccess(int requestCode, Object result) {
                            if (requestCode == 2) {
                                if (result != null) {
                                    BaseResponse response = (BaseResponse) result;
                                    response.getCode();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int requestCode, int state, Object result) {
                        }
                    });
                }
            }
        }).start();
    }
}
