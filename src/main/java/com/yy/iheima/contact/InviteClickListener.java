/*
 * Click handler for a one-number invite: passes the first phone in the list and the owner type to
 * onPhoneOwnerAction, then reports a stat event.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.stat.StatReporter;

import java.util.List;

class InviteClickListener implements View.OnClickListener {

    final PhoneBookContactInfoActivity                activity;
    final List                                        phones;
    final PhoneBookContactInfoActivity.PhoneOwnerType ownerType;

    InviteClickListener(PhoneBookContactInfoActivity activity2, List phones2, PhoneBookContactInfoActivity.PhoneOwnerType ownerType2) {
        this.activity = activity2;
        this.phones = phones2;
        this.ownerType = ownerType2;
    }

    public void onClick(View v) {
        // Only index 0 is read, so the list must hold at least one entry; any further numbers are
        // ignored.
        this.activity.onPhoneOwnerAction((String) this.phones.get(0), this.ownerType);
        StatReporter.reportEvent("ContactIf_Invite", null);
    }
}
