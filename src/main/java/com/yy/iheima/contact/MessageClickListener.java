/*
 * Opens the message timeline for the contact shown on the page and reports the ContactIf_Msg
 * event.
 */
package com.yy.iheima.contact;

import android.content.Context;
import android.view.View;

import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.stat.StatReporter;

class MessageClickListener implements View.OnClickListener{
    final PhoneBookContactInfoActivity activity;

    MessageClickListener(final PhoneBookContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        int uid = activity.uid;
        // When the activity's uid is 0, the uid is looked up from the first phone number, so
        // phoneList must not be empty then.
        if (uid == 0) {
            uid = ContactManager.getInstance().getUidByPhone(activity.phoneList.get(0).phone);
        }
        CallUtils.openTimelineByUid((Context) activity, uid);
        StatReporter.reportEvent("ContactIf_Msg", null);
    }
}
