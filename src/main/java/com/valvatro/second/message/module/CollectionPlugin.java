/*
 * Adds a 收藏 entry to the chat extension panel that lets the user pick a saved item in
 * MyCollectionActivity and forwards it into the current conversation. onClick records the
 * conversation type and target, then starts the picker through the extension with request code
 * 201. onActivityResult reads the chosen item, parses its JSON content and dispatches on its type:
 * 2 downloads an image and sends the file, 4 downloads a video to measure its length and sends the
 * remote address as a sight, and 1 sends text. Sending goes through CommonManager, and the
 * download calls reuse the context kept by obtainDrawable.
 */
package com.valvatro.second.message.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.mo.MyCollectionActivity;
import com.valvatro.second.secondui.http.bean.response.MyCollectionResponse;
import com.valvatro.second.secondui.util.preview.CommonManager;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏
 */

public class CollectionPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {

    /**
     * Holds only the current conversation's target; it is cleared and refilled on each click, so
     * earlier targets are never resent.
     */
    private List<String> targetIds = new ArrayList();
    private Conversation.ConversationType conversationType;
    private String targetId;
    /**
     * Captured when the panel asks for the icon and later handed to the downloads, so
     * onActivityResult relies on obtainDrawable having run first.
     */
    private Context context;

    @Override
    public Drawable obtainDrawable(Context context) {
        this.context = context;
        return ContextCompat.getDrawable(context, R.drawable.rc_link_icon_input_video);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Clearing before adding keeps the list at exactly one entry even after repeated clicks.
        targetIds.clear();
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        targetIds.add(targetId);
        if (currentFragment != null) {
            Intent intent = new Intent(currentFragment.getActivity(), MyCollectionActivity.class);
            // Marks the picker as opened from chat; 201 is the request code that onActivityResult
            // checks.
            intent.putExtra("from", "im");
            extension.startActivityForPluginResult(intent, 201, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns the selected item as a serializable extra under collectBean;
                // its content is a JSON string whose keys depend on the type.
                MyCollectionResponse.ResultBean bean = (MyCollectionResponse.ResultBean) data.getSerializableExtra("collectBean");
                String contentStr = bean.getContent();
                if (!TextUtils.isEmpty(contentStr)) {
                    // Type 2: the JSON's img_url is downloaded first, and only onSuccess with a
                    // non-null file sends the local path as an image.
                    if (bean.getType() == 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(contentStr);
                            if (jsonObject.has("img_url")) {
                                String img_url = jsonObject.optString("img_url");
                                CommonManager.download(context, img_url, new FileCallback() {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        if (response!=null && response.body()!=null) {
                                            String absolutePath = response.body().getAbsolutePath();
                                            CommonManager.sendImage(absolutePath, targetIds, conversationType);
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (bean.getType() == 4) { //短视频
                        if (!TextUtils.isEmpty(contentStr)) {
                            try {
                                JSONObject jsonObject = new JSONObject(contentStr);
                                if (jsonObject.has("media_url")) {
                                    final String videoUrl = jsonObject.optString("media_url");
                                    CommonManager.download(context, videoUrl, new FileCallback() {
                                        @Override
                                        public void onSuccess(Response<File> response) {
                                            if (response!=null && response.body()!=null) {
                                                String absolutePath = response.body().getAbsolutePath();
                                                // The length is measured on the downloaded copy and
                                                // cut from milliseconds to whole seconds (12900
                                                // becomes 12), but the message carries the remote
                                                // videoUrl, not the local path.
                                                int duration = RongUtils.getVideoDuration(RongContext.getInstance(), absolutePath);
                                                duration = duration / 1000;
                                                CommonManager.sendSight(videoUrl, duration, targetIds, conversationType);
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else if(bean.getType()==1){
                        if (!TextUtils.isEmpty(contentStr)) {
                            try {
                                JSONObject jsonObject = new JSONObject(contentStr);
                                if (jsonObject.has("textContest")) {
                                    String textContest = jsonObject.optString("textContest");
                                    CommonManager.sendText(conversationType,targetIds,textContest);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    public String obtainTitle(Context context) {
        return "收藏";
    }

    /**
     * Returns false without acting, since this plugin requests no permissions through the
     * extension.
     */
    @Override
    public boolean onRequestPermissionResult(final Fragment fragment, final RongExtension extension, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        return false;
    }

}
