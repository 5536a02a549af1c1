/*
 * Opens the contact screen for the notice's uid when the notice's link is tapped, passing 0L as
 * the second argument.
 */
package com.yy.iheima.chat.message;

import android.content.Intent;

import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.datatypes.YYNoticeMessage;
import com.yy.iheima.widget.TextLinkHelper;

/**
 * The link of a "not a friend" notice opens the user's card, where a friend request is sent.
 */
class FriendRequestLinkListener implements TextLinkHelper.OnLinkClickListener {
    final TimelineAdapter adapter;
    final YYNoticeMessage msg;
    final String name;

    FriendRequestLinkListener(TimelineAdapter adapter, YYNoticeMessage msg, String name) {
        this.adapter = adapter;
        this.msg = msg;
        this.name = name;
    }

    @Override
    public void onLinkClick() {
        // The uid comes from the notice message, not from the tapped view.
        ContactNavigator.openContact(adapter.context, msg.uid, 0L);
    }
}
