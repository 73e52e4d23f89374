/*
 * Fetches address data on a background task. When the server's version is newer than the one saved
 * under addressVersion in the config preferences, it downloads the file as docs_cache.json. Every
 * other outcome posts EventMsg(32) on the default EventBus, so subscribers learn that no download
 * was started.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.response.AddressBean;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;

import org.greenrobot.eventbus.EventBus;

public class RequestUtil {
    public static void requestArea(final Context context, final SealAction action) {
        AsyncTaskManager.getInstance(context).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getAddressInfo();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    AddressBean response = (AddressBean) result;

                    // A null result or a code other than 200 posts event 32, as on failure.
                    if (response.getCode() == 200) {
                        SharedPreferences sp = context.getSharedPreferences("config",
                                Context.MODE_PRIVATE);
                        // A missing saved version counts as 0.0.0, so the first successful fetch
                        // of any version that compareVersion ranks higher starts a download.
                        String ver = sp.getString("addressVersion", "0.0.0");
                        int isNewAddressVersion = MyUtils.compareVersion(response.getResult().getVersion(), ver);
                        // Only a positive comparison result downloads; an equal or older version
                        // posts 32 just like an error, and no event is posted on the download
                        // path.
                        if (isNewAddressVersion > 0) {
                            MyUtils.downLoad(context, "docs_cache.json", response.getResult().getAndroidUrl(), response.getResult()
                                    .getVersion());
                        } else {
                            EventBus.getDefault().post(new EventMsg(32));
                        }
                    } else {
                        EventBus.getDefault().post(new EventMsg(32));
                    }
                } else {
                    EventBus.getDefault().post(new EventMsg(32));
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                EventBus.getDefault().post(new EventMsg(32));
            }
        });
    }
}
