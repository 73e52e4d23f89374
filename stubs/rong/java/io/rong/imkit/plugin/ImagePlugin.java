// Stand-in for the RongCloud IM SDK (imkit): the "picture" plugin: picks images or videos with the system picker
// and hands them to the conversation view (IExtensionClickListener.onImageResult), which sends them.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.LinkedHashMap;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;

public class ImagePlugin implements IPluginModule {
    private static final int REQUEST_PICK = 23;
    private RongExtension extension;
    private Context context;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image);
    }

    @Override
    public String obtainTitle(Context context) {
        // A fixed Chinese title that ignores the context in this stub, unlike the SDK, which reads
        // the title from a string resource so it follows the app's language.
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        this.context = currentFragment.getContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        extension.startActivityForPluginResult(intent, REQUEST_PICK, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || extension == null) return;
        LinkedHashMap<String, Integer> picked = new LinkedHashMap<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) add(picked, clip.getItemAt(i).getUri());
        } else {
            add(picked, data.getData());
        }
        if (!picked.isEmpty()) extension.onImageResult(picked, false);
    }

    private void add(LinkedHashMap<String, Integer> picked, Uri uri) {
        if (uri == null) return;
        String mime = context == null ? null : context.getContentResolver().getType(uri);
        String s = uri.toString().toLowerCase();
        boolean video = (mime != null && mime.startsWith("video/")) || s.endsWith(".mp4") || s.endsWith(".3gp");
        picked.put(uri.toString(), video ? 3 : 1);
    }
}
