// Stand-in for com.youth.banner.loader.ImageLoader (banner 1.4.x): the app's way of putting one banner
// image (a URL, a Drawable, whatever was given to Banner.setImages) into an ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
