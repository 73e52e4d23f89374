// Stand-in for the RongCloud IM SDK (image loader): loads bitmaps through Glide (with the kit's context).
package io.rong.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imkit.RongContext;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private Handler mainHandler;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private Context context() {
        Context c = RongContext.getInstance();
        if (c == null) throw new IllegalStateException("RongIM.init has not run");
        return c;
    }

    private synchronized Handler main() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    /** Loads the image and reports on the main thread. */
    public void loadImage(final String uri, final ImageLoadingListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main().post(new Runnable() {
                @Override
                public void run() {
                    loadImage(uri, listener);
                }
            });
            return;
        }
        if (listener != null) listener.onLoadingStarted(uri, null);
        Glide.with(context()).asBitmap().load(uri).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (listener != null) listener.onLoadingComplete(uri, null, resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The failure always carries a null cause here, whereas the SDK's loader passes
                // the exception that made the load fail.
                if (listener != null) listener.onLoadingFailed(uri, null, new FailReason(null));
            }
        });
    }

    /** Loads the image, blocking; call it off the main thread. null when it cannot be loaded. */
    public Bitmap loadImageSync(String uri) {
        try {
            return Glide.with(context()).asBitmap().load(uri).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    public void displayImage(String uri, ImageView view) {
        Glide.with(view).load(uri).into(view);
    }
}
