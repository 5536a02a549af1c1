/*
 * Handles a tap on a request row's accept button. It checks the network, shows the row's sending
 * spinner, and asks the user service to accept the sender's add request, passing the contact name
 * known locally. The reply goes to AcceptRequestCallback, which updates this listener's holder.
 */
package com.yy.iheima.contact.add;

import android.view.View;

import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;

class AcceptRequestClickListener implements View.OnClickListener {
    final FriendRequest contact;
    final AddFriendFragment.FriendListAdapter.RequestViewHolder holder;

    AcceptRequestClickListener(AddFriendFragment.FriendListAdapter.RequestViewHolder requestViewHolder, FriendRequest friendRequest) {
        this.holder = requestViewHolder;
        this.contact = friendRequest;
    }

    @Override
    public void onClick(View v) {
        // With no activity the network check is skipped and the request goes ahead; a failed check
        // stops here before any spinner appears.
        if (this.holder.parent.activity == null || this.holder.parent.activity.checkNetworkAndLink()) {
            this.holder.showSendingProgress();
            String name = ContactManager.getInstance().getContactName(this.contact.uid);
            try {
                UserOutlets.replyAddMeReq(this.contact.uid, ENUM_ADD_BUDDY_OP.ACCEPT.getValue(), name, new AcceptRequestCallback(this));
            } catch (YYServiceUnboundException unbound) {
                unbound.printStackTrace();
                this.holder.dismissProgress();
            }
        }
    }
}
