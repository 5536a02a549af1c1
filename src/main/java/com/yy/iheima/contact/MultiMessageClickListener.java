/*
 * Opens a message timeline for one of the contact's numbers. The numbers are mapped to uids,
 * dropping 0 and repeats, while ids and ls are kept parallel. A single uid opens its timeline at
 * once. Any other count shows an action sheet of the numbers, and SmsChoiceListener handles the
 * choice against ids.
 */
package com.yy.iheima.contact;

import android.content.Context;
import android.view.View;

import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

class MultiMessageClickListener implements View.OnClickListener{
    final PhoneBookContactInfoActivity activity;

    MultiMessageClickListener(final PhoneBookContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        ContactManager manager = ContactManager.getInstance();
        final List<Integer> ids = new ArrayList<>();
        final List<String> ls = new ArrayList<>();
        for (ContactInfo contactInfo : activity.phoneList) {
            int uid = manager.getUidByPhone(contactInfo.phone);
            // A uid of 0 is skipped, so numbers without an account never appear in the sheet.
            if (uid != 0) {
                if (!ids.contains(uid)) {
                    ids.add(uid);
                    ls.add(contactInfo.phone);
                }
            }
        }
        // If two numbers both map to uid 5, ids is [5] and that timeline opens directly with event
        // value 0.
        if (ids.size() == 1) {
            CallUtils.openTimelineByUid((Context) activity, ids.get(0).intValue());
            StatReporter.reportEvent("ContactIf_Msg", "0");
        } else {
            ActionSheetDialog2 actionSheetDialog = new ActionSheetDialog2(activity);
            actionSheetDialog.setTitleRes(R.string.free_send_message);
            for (String string : ls) {
                actionSheetDialog.addItem(string);
            }
            actionSheetDialog.setCancelText(activity.getString(R.string.cancel));
            actionSheetDialog.setItemListener(new SmsChoiceListener(this, ids));
            actionSheetDialog.show();
        }
    }
}
