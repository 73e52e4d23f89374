package com.valvatro.second.secondui.frag;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments: an optional EventBus registration for the fragment's
 * subscribers (@Subscribe), a toast helper and a title hook for the hosting screen.
 */
public class BaseFragment extends Fragment {

    /** Registers this fragment on the EventBus until its view is destroyed. */
    public void setOpenEventBus(boolean open) {
        if (open && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        } else if (!open && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showMsg(String msg) {
        if (getActivity() != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** The title this fragment wants its screen to show; a hosting screen with a title bar overrides. */
    public void setTitle(String title) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
