/*
 * Click handler that records a stat event and then dials the contact's phone through
 * CallUtils.dialWithFreeCheck, passing on the flag stored at construction.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.util.CallUtils;

class BigoOutClickListener implements View.OnClickListener {

    final PhoneBookContactInfoActivity activity;
    final ContactInfo                  contact;
    final boolean                      enabled;

    BigoOutClickListener(PhoneBookContactInfoActivity activity2, ContactInfo contact2, boolean enabled2) {
        this.activity = activity2;
        this.contact = contact2;
        this.enabled = enabled2;
    }

    public void onClick(View v) {
        StatReporter.reportEvent("ContactIf_BigoOut", null);
        // The flag is captured when the listener is built, so it reflects the state at that time,
        // not at click time.
        CallUtils.dialWithFreeCheck(this.activity, this.contact.phone, this.enabled, null);
    }
}
