/*
 * Routes taps on the add-friend list by the kind of item tapped. Phonebook entries of type 1 or 3
 * open that user's contact page. Type 2 starts an SMS invite for the phonebook contact unless the
 * number is the user's own. Friend requests with a nonzero uid open the sender's page, and each
 * page opened or invite sent reports a stat event.
 */
package com.yy.iheima.contact.add;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.stat.StatReporter;

import sg.bigo.R;

class FriendItemClickListener implements AdapterView.OnItemClickListener {
    final AddFriendFragment fragment;

    FriendItemClickListener(AddFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getAdapter().getItem(position);
        // Null items and objects of any other class are ignored.
        if (obj != null) {
            if (obj instanceof AddFriendFragment.PhonebookEntry) {
                AddFriendFragment.PhonebookEntry entry = (AddFriendFragment.PhonebookEntry) obj;
                if (entry == null) {
                    return;
                }
                // Entries of any other type value do nothing.
                if (entry.type == 1 || entry.type == 3) {
                    ContactNavigator.openContactByUid(this.fragment.getActivity(), entry.uid);
                    StatReporter.reportEvent("AddFriendF_ViewUser", null);
                } else if (entry.type == 2) {
                    if (ContactManager.getInstance().getMyPhone().equals(entry.phone)) {
                        Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.cannot_invite_self), 0).show();
                    } else {
                        this.fragment.invitePhonesOfUser(entry.contactId);
                        StatReporter.reportEvent("AddFriendF_SMSInvite", null);
                    }
                }
            } else if (obj instanceof FriendRequest) {
                FriendRequest fr = (FriendRequest) obj;
                // A uid of 0 means there is no user to open.
                if (fr != null && fr.uid != 0) {
                    ContactNavigator.openContactByUid(this.fragment.getActivity(), fr.uid);
                    StatReporter.reportEvent("AddFriendF_ViewReq", null);
                }
            }
        }
    }
}
