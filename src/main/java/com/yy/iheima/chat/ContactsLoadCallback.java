/*
 * Receives pulled user infos and titles the timeline with the name stored under the uid taken from
 * chatId, falling back to the no_name string.
 */
package com.yy.iheima.chat;

import com.yy.iheima.R;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.util.StringUtils;

import java.util.HashMap;

class ContactsLoadCallback implements UserInfoPuller.UserInfoCallback {
    final TimelineActivity activity;
    
    ContactsLoadCallback(TimelineActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> result) {
        // A null result leaves groupName and the title untouched.
        if (result != null) {
            ContactInfoStruct contact = result.get(ChatUtils.getLowInt(this.activity.chatId));
            // A missing entry for the uid and an empty name both give the no_name title.
            if (contact == null || StringUtils.isEmpty(contact.name)) {
                this.activity.groupName = this.activity.getString(R.string.no_name);
            } else {
                this.activity.groupName = contact.name;
            }
            this.activity.topBar.setTitle(this.activity.groupName);
        }
    }

    /**
     * Errors are ignored, so the title keeps whatever it showed before.
     */
    @Override
    public void onError() {
    }
}
