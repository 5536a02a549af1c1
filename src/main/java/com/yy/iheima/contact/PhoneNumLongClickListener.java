/*
 * Long-press handler for a phone number: records a stat event, then copies the number, opens the
 * contact menu, or refuses with a toast, and always consumes the press.
 */
package com.yy.iheima.contact;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.contacts.ContactInfo;

import sg.bigo.R;

class PhoneNumLongClickListener implements View.OnLongClickListener {

    final PhoneBookContactInfoActivity activity;
    final boolean                      isLocal;
    final ContactInfo                  contact;

    PhoneNumLongClickListener(PhoneBookContactInfoActivity activity2, boolean isLocal2, ContactInfo contact2) {
        this.activity = activity2;
        this.isLocal = isLocal2;
        this.contact = contact2;
    }

    @SuppressLint({"NewApi"})
    public boolean onLongClick(View view) {
        StatReporter.reportEvent("ContactIf_LongTapNum", null);
        // A local number is copied when the activity has a positive contactId; with contactId 0 or
        // below, the contact menu opens instead.
        if (this.isLocal) {
            if (this.activity.contactId > 0) {
                this.activity.copyPhone(this.contact.phone);
            } else {
                this.activity.showContactMenu();
            }
        } else {
            // Numbers that are not local cannot be copied, and a short toast says so.
            Toast.makeText(this.activity, R.string.contact_num_cannot_copyed, 0).show();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
