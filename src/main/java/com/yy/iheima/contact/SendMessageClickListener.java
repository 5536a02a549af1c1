/*
 * Opens the message timeline for the user whose uid ContactManager maps to this contact's phone,
 * then reports a stat event.
 */
package com.yy.iheima.contact;

import android.content.Context;
import android.view.View;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.util.CallUtils;

class SendMessageClickListener implements View.OnClickListener {

    final PhoneBookContactInfoActivity activity;
    final ContactInfo                  contact;

    SendMessageClickListener(PhoneBookContactInfoActivity activity2, ContactInfo contact2) {
        this.activity = activity2;
        this.contact = contact2;
    }

    public void onClick(View v) {
        // The uid is looked up at click time, not when the listener is built, so it reflects the
        // mapping current when tapped.
        CallUtils.openTimelineByUid((Context) this.activity, ContactManager.getInstance().getUidByPhone(this.contact.phone));
        StatReporter.reportEvent("ContactIf_Msg", null);
    }
}
