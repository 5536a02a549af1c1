/*
 * Calls the contact's user when the network is up and the user is logged in; otherwise shows the
 * call dialog for the first phone number.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.NetworkUtil;

class VideoCallClickListener implements View.OnClickListener {

    final PhoneBookContactInfoActivity activity;

    VideoCallClickListener(PhoneBookContactInfoActivity activity2) {
        this.activity = activity2;
    }

    public void onClick(View v) {
        int uid = this.activity.uid;
        // A uid of 0 is replaced by the uid ContactManager maps to the first entry of phoneList,
        // so phoneList must not be empty here.
        if (uid == 0) {
            uid = ContactManager.getInstance().getUidByPhone(((ContactInfo) this.activity.phoneList.get(0)).phone);
        }
        // With no network or no login, CallUtils.showCallDialog gets the activity's rateLoader and
        // the first phone; the stat event is recorded only on the dial path.
        if (!NetworkUtil.isNetworkAvailable(this.activity) || !LinkdFacade.isLoggedIn()) {
            CallUtils.showCallDialog(this.activity.rateLoader, this.activity, ((ContactInfo) this.activity.phoneList.get(0)).phone);
        } else {
            CallUtils.dialUidSafely(this.activity, uid);
            StatReporter.reportEvent("ContactIf_VideoCall", null);
        }
    }
}
