/*
 * Starts a voice call from a contact page with several numbers. It builds parallel uid and number
 * lists from phoneList, skipping 0 and repeated uids. A single uid is called directly when online
 * and logged in, or when ContactManager knows no contact for it; otherwise the call dialog opens.
 * Other counts open an action sheet handled by VoiceCallChoiceListener.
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

class MultiVoiceCallClickListener implements View.OnClickListener{
    final PhoneBookContactInfoActivity activity;

    MultiVoiceCallClickListener(final PhoneBookContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {

        ContactManager manager = ContactManager.getInstance();
        final List<Integer> ids = new ArrayList<>();
        final List<String> ls = new ArrayList<>();
        // Only the first number seen for a uid is kept, so ls.get(i) always belongs to ids.get(i).
        for (ContactInfo contactInfo : activity.phoneList) {
            int uid = manager.getUidByPhone(contactInfo.phone);
            if (uid != 0) {
                if (!ids.contains(uid)) {
                    ids.add(uid);
                    ls.add(contactInfo.phone);
                }
            }
        }
        if (ids.size() == 1) {
            // This reads as (network available && logged in) || no stored contact for the uid.
            if (NetworkUtil.isNetworkAvailable(activity) && LinkdFacade.isLoggedIn() ||
                    ContactManager.getInstance().getContactByUid(ids.get(0).intValue()) == null) {
                CallUtils.callUid(activity, ids.get(0).intValue());
                StatReporter.reportEvent("ContactIf_VoiceCall", "0");
            } else {
                CallUtils.showCallDialog(activity.rateLoader, activity, ls.get(0));
            }
        } else {
            // Zero uids land here too, giving a sheet that shows only its cancel text.
            ActionSheetDialog2 actionSheetDialog = new ActionSheetDialog2(activity);
            actionSheetDialog.setTitleRes(R.string.dial_to_which_one);
            for (String string : ls) {
                actionSheetDialog.addItem(string);
            }
            actionSheetDialog.setCancelText(activity.getString(R.string.cancel));
            actionSheetDialog.setItemListener(new VoiceCallChoiceListener(this, ids));
            actionSheetDialog.show();
        }
    }
}
