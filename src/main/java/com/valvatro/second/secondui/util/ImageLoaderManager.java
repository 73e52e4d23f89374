/*
 * Singleton front for image loading that hands every call to a Factory supplied through init.
 * Until init is given a factory, each display method does nothing. The overloads differ only in
 * the default placeholder they pass on: default_error for plain URLs, iv_miao_yin_no_data for
 * goods, rc_default_portrait for avatars and rc_default_group_portrait for groups.
 * checkImageViewContextEnable lets callers skip loading into a screen that is already destroyed.
 */
package com.valvatro.second.secondui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.valvatro.second.R;

import java.io.File;

public class ImageLoaderManager {
    /**
     * Stays null until init is called. Every display call checks it before forwarding.
     */
    private Factory factory;

    private ImageLoaderManager() { }

    public static ImageLoaderManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Replaces any earlier factory, and later calls go to the new one.
     */
    public void init(Factory factory) {
        this.factory = factory;
    }

    public void displayImage(String url, ImageView imageView){
        if(factory!=null){
            factory.displayImage(url,imageView, R.drawable.default_error);
        }
    }

    /**
     * The file and drawable overloads forward no placeholder at all.
     */
    public void displayImage(File file, ImageView imageView){
        if(factory!=null){
            factory.displayImage(file,imageView);
        }
    }

    public void displayImage(Drawable drawable, ImageView imageView){
        if(factory!=null){
            factory.displayImage(drawable,imageView);
        }
    }

    public void displayImage(String url, ImageView imageView,int placeholder){
        if(factory!=null){
            factory.displayImage(url,imageView,placeholder);
        }
    }
    public void displayGoods(String url, ImageView imageView) {
        if(factory!=null){
            factory.displayImage(url,imageView, R.drawable.iv_miao_yin_no_data);
        }
    }

    public void displayAvatar(String url, ImageView imageView) {
        // Delegates to the three-argument overload with the default portrait.
        displayAvatar(url,imageView, R.drawable.rc_default_portrait);
    }
    public void displayAvatar(Uri uri, ImageView imageView) {
        displayAvatar(uri,imageView, R.drawable.rc_default_portrait);
    }

    public void displayAvatar(String url, ImageView imageView, int placeholder) {
        if(factory!=null){
            factory.displayAvatar(url,imageView,placeholder);
        }
    }
    public void displayAvatar(Uri uri, ImageView imageView, int placeholder) {
        if(factory!=null){
            factory.displayAvatar(uri,imageView,placeholder);
        }
    }

    public void displayImage(String url, ImageView imageView, RequestOptions options) {
        if(factory!=null){
            factory.displayImage(url, imageView,options);
        }
    }

    public void displayGroup(String url, ImageView imageView){
        // A group image goes through the avatar path, so it is loaded the same way as a portrait
        // but with the group placeholder.
        displayAvatar(url,imageView, R.drawable.rc_default_group_portrait);
    }

    public boolean checkImageViewContextEnable(Context context){
        // Returns false only for an Activity that is destroyed. A null context, the application
        // context or a live Activity all return true.
        return  context == null || !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    /**
     * Implementations do the actual loading. RequestOptions is Glide's type, so the options
     * overload passes Glide settings through unchanged.
     */
    public interface Factory{
        void displayImage(String url, ImageView imageView,int placeholder);
        void displayImage(String url, ImageView imageView, RequestOptions options);
        void displayImage(File file, ImageView imageView);
        void displayImage(Drawable drawable, ImageView imageView);
        void displayAvatar(String url, ImageView imageView, int placeholder);
        void displayAvatar(Uri uri, ImageView imageView, int placeholder);
    }

    private static class Holder {
        /**
         * The holder class is loaded on the first getInstance call, which creates the single
         * instance at that moment.
         */
        private static ImageLoaderManager INSTANCE = new ImageLoaderManager();
    }
}
