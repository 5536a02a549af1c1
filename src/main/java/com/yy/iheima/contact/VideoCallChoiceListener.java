/*
 * Handles a choice in the video-call action sheet. The index picks a uid from ids, which is
 * dialled when online and logged in, or when ContactManager has no contact for it. Otherwise the
 * call dialog opens with a number from phoneList.
 */
package com.yy.iheima.contact;

import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.NetworkUtil;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;

import java.util.List;

class VideoCallChoiceListener implements ActionSheetDialog2.DialogItemListener{
    final FreeVideoCallClickListener parent;
    final List ids;

    VideoCallChoiceListener(final FreeVideoCallClickListener parent, final List ids) {
        this.parent = parent;
        this.ids = ids;
    }

    @Override
    public void onItemClick(final int index) {
        if (NetworkUtil.isNetworkAvailable(parent.activity) && LinkdFacade.isLoggedIn() ||
                ContactManager.getInstance().getContactByUid(((Integer) ids.get(index)).intValue()) == null) {
            CallUtils.dialUidSafely(parent.activity, ((Integer) ids.get(index)).intValue());
            // The event value is the chosen index as text, while the single-uid path in
            // FreeVideoCallClickListener reports 0.
            StatReporter.reportEvent("ContactIf_VideoCall", index + "");
        } else {
            // The first number is the default and is replaced by phoneList at the same index only
            // when that entry exists, so a large index still yields a number.
            String number = parent.activity.phoneList.get(0).phone;
            if (parent.activity.phoneList.size() > index) {
                number = parent.activity.phoneList.get(index).phone;
            }
            CallUtils.showCallDialog(parent.activity.rateLoader, parent.activity, number);
        }
    }

    @Override
    public void onCancel() {
    }
}
