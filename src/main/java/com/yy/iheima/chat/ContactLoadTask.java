/*
 * Looks up the peer's contact info from the uid derived from chatId. It then passes that info,
 * which may be null, to ContactUiUpdateTask through runOnUiThread.
 */
package com.yy.iheima.chat;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.sdk.util.Logger;

class ContactLoadTask implements Runnable {
    final TimelineActivity activity;

    ContactLoadTask(TimelineActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void run() {
        int uid = ChatUtils.getLowInt(this.activity.chatId);
        Logger.d(TimelineActivity.TAG, "uid:" + uid);
        ContactInfoStruct contact = ContactInfoUtils.getContactInfo(this.activity, uid);
        // A null contact makes the UI task fall back to loadContactName with the same uid.
        this.activity.runOnUiThread(new ContactUiUpdateTask(this, contact, uid));
    }

}
