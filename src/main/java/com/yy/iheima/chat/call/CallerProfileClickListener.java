/*
 * Closes the call screen and opens the contact page for the peer, whose uid is the low int of the
 * activity's chat id.
 */
package com.yy.iheima.chat.call;

import android.view.View;

import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.content.ChatUtils;

class CallerProfileClickListener implements View.OnClickListener {

    final P2pCallActivity activity;

    CallerProfileClickListener(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        int uid = ChatUtils.getLowInt(activity.mChatId);
        ContactNavigator.openContact(activity, uid, 0L);
    }
}
