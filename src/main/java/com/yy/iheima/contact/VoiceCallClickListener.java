/*
 * Places a voice call to the page's contact, using the activity's uid or, when that is 0, the uid
 * of the first number. The call goes out when the network is up and the user is logged in;
 * otherwise the call dialog opens with the first number.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.NetworkUtil;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.outlets.LinkdFacade;

class VoiceCallClickListener implements View.OnClickListener{
    final PhoneBookContactInfoActivity activity;

    VoiceCallClickListener(final PhoneBookContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        int uid = activity.uid;
        if (uid == 0) {
            uid = ContactManager.getInstance().getUidByPhone(activity.phoneList.get(0).phone);
        }
        // Unlike the multi-number paths, an unknown contact does not bypass this check, so being
        // offline or logged out always leads to the dialog.
        if (NetworkUtil.isNetworkAvailable(activity) && LinkdFacade.isLoggedIn()) {
            CallUtils.callUid(activity, uid);
            StatReporter.reportEvent("ContactIf_VoiceCall", null);
        } else {
            CallUtils.showCallDialog(activity.rateLoader, activity, activity.phoneList.get(0).phone);
        }
    }
}
