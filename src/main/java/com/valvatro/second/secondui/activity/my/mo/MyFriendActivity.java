/*
 * Shows the contacts list by adding a ContactsFragment into the R.id.coordinator container, under
 * a friends title.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.ui.fragment.ContactsFragment;

//我的朋友
public class MyFriendActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend2);

        setTitle("我的好友");
        // After recreation the fragment manager restores the fragment already added, so adding
        // another here would stack a second copy.
        if (savedInstanceState != null) return;
        ContactsFragment contactsListFragment = new ContactsFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.coordinator, contactsListFragment);
        fragmentTransaction.show(contactsListFragment).commit();
    }
}
