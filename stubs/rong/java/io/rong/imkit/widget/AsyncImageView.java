// Stand-in for the RongCloud IM SDK (imkit): an ImageView that loads a Uri through Glide, with a default
// picture while loading or on failure.
package io.rong.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class AsyncImageView extends ImageView {
    private Uri resource;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setResource(String url, int defaultResId) {
        setResource(url == null ? null : Uri.parse(url), defaultResId);
    }

    public void setResource(Uri uri, int defaultResId) {
        resource = uri;
        if (uri == null) {
            if (defaultResId != 0) setImageResource(defaultResId);
            return;
        }
        RequestOptions options = new RequestOptions();
        if (defaultResId != 0) options = options.placeholder(defaultResId).error(defaultResId);
        Glide.with(this).load(uri).apply(options).into(this);
    }

    public Uri getResource() {
        return resource;
    }
}
