// Stand-in for the RongCloud IM SDK (imkit): the "file" plugin. Files are picked with the system picker;
// pictures and videos among them are sent like the picture plugin does, other files are not supported.
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.LinkedHashMap;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class FilePlugin implements IPluginModule {
    private static final int REQUEST_FILE = 24;
    private RongExtension extension;
    private Context context;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_file);
    }

    @Override
    public String obtainTitle(Context context) {
        return "文件";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        this.context = currentFragment.getContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        extension.startActivityForPluginResult(intent, REQUEST_FILE, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        String mime = context == null ? null : context.getContentResolver().getType(uri);
        LinkedHashMap<String, Integer> picked = new LinkedHashMap<>();
        if (mime != null && mime.startsWith("image/")) {
            picked.put(uri.toString(), 1);
        } else if (mime != null && mime.startsWith("video/")) {
            picked.put(uri.toString(), 3);
        } else {
            // Any other type is dropped with a toast in this stub, unlike the RongCloud file
            // plugin, which sends such files as file messages.
            if (context != null) Toast.makeText(context, "暂不支持发送此类文件", Toast.LENGTH_SHORT).show();
            return;
        }
        extension.onImageResult(picked, false);
    }
}
