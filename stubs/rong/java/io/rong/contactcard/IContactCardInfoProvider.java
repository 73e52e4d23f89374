// Stand-in for the RongCloud IM SDK (contact card): where the card plugin gets the contacts it offers.
package io.rong.contactcard;

import java.util.List;

import io.rong.imlib.model.UserInfo;

public interface IContactCardInfoProvider {
    /** All contacts the user may send as a card. */
    void getContactAllInfoProvider(IContactCardInfoCallback contactInfoCallback);

    /** The contacts with the given ids. */
    void getContactAppointedInfoProvider(String userId, String name, String portrait, IContactCardInfoCallback contactInfoCallback);

    interface IContactCardInfoCallback {
        void getContactCardInfoCallback(List<? extends UserInfo> list);
    }
}
