// Stand-in for the RongCloud IM SDK (contact card): the "card" plugin: lists the contacts the app's provider
// gives and sends the picked one as a ContactMessage.
package io.rong.contactcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ContactCardPlugin implements IPluginModule {
    private final IContactCardInfoProvider provider;

    public ContactCardPlugin(IContactCardInfoProvider provider) {
        this.provider = provider;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_contact);
    }

    @Override
    public String obtainTitle(Context context) {
        return "个人名片";
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        if (provider == null) return;
        final Context context = currentFragment.getContext();
        provider.getContactAllInfoProvider(new IContactCardInfoProvider.IContactCardInfoCallback() {
            @Override
            public void getContactCardInfoCallback(List<? extends UserInfo> list) {
                if (list == null || list.isEmpty() || context == null) return;
                final List<UserInfo> contacts = new ArrayList<UserInfo>(list);
                String[] names = new String[contacts.size()];
                for (int i = 0; i < names.length; i++) {
                    UserInfo u = contacts.get(i);
                    names[i] = u.getName() != null ? u.getName() : u.getUserId();
                }
                OptionsPopupDialog.newInstance(context, names).setOptionsPopupDialogListener(
                        new OptionsPopupDialog.OnOptionsItemClickedListener() {
                            @Override
                            public void onOptionsItemClicked(int which) {
                                send(extension, contacts.get(which));
                            }
                        }).show();
            }
        });
    }

    private void send(RongExtension extension, UserInfo contact) {
        String me = RongIMClient.getInstance().getCurrentUserId();
        UserInfo self = RongUserInfoManager.getInstance().getUserInfo(me);
        ContactMessage card = ContactMessage.obtain(contact.getUserId(), contact.getName(),
                contact.getPortraitUri() == null ? null : contact.getPortraitUri().toString(),
                me, self == null ? null : self.getName(), null);
        RongIM.getInstance().sendMessage(Message.obtain(extension.getTargetId(), extension.getConversationType(), card),
                "[个人名片]", null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
