/*
 * Starts a video call from a contact page. Each phone number is mapped to a uid, and only uids
 * that support video calls are kept, without repeats. The ids and ls lists are kept in step. With
 * exactly one uid it dials directly or falls back to the call dialog. With any other count it
 * shows an action sheet of the numbers, and VideoCallChoiceListener resolves the chosen index
 * against ids.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.NetworkUtil;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

class FreeVideoCallClickListener implements View.OnClickListener{
    final PhoneBookContactInfoActivity activity;

    FreeVideoCallClickListener(final PhoneBookContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {

        ContactManager manager = ContactManager.getInstance();
        final List<Integer> ids = new ArrayList<>();
        final List<String> ls = new ArrayList<>();
        // ids and ls are parallel: ls.get(i) is the first number that mapped to ids.get(i), so a
        // later number with an already-seen uid is skipped.
        for (ContactInfo contactInfo : activity.phoneList) {
            int uid = manager.getUidByPhone(contactInfo.phone);
            if (uid != 0 && manager.supportsVideoCall(uid)) {
                if (!ids.contains(uid)) {
                    ids.add(uid);
                    ls.add(contactInfo.phone);
                }
            }
        }
        if (ids.size() == 1) {
            // && binds tighter than ||, so the uid is dialled when the network is up and the user
            // is logged in, or when ContactManager has no contact for it. Only a known contact
            // while offline or logged out gets the call dialog.
            if (NetworkUtil.isNetworkAvailable(activity) && LinkdFacade.isLoggedIn() ||
                    ContactManager.getInstance().getContactByUid(ids.get(0).intValue()) == null) {
                CallUtils.dialUidSafely(activity, ids.get(0).intValue());
                StatReporter.reportEvent("ContactIf_VideoCall", "0");
            } else {
                CallUtils.showCallDialog(activity.rateLoader, activity, ls.get(0));
            }
        } else {
            ActionSheetDialog2 actionSheetDialog = new ActionSheetDialog2(activity);
            actionSheetDialog.setTitleRes(R.string.free_video_call);
            for (String string : ls) {
                actionSheetDialog.addItem(string);
            }
            actionSheetDialog.setCancelText(activity.getString(R.string.cancel));
            actionSheetDialog.setItemListener(new VideoCallChoiceListener(this, ids));
            actionSheetDialog.show();
        }
    }
}
