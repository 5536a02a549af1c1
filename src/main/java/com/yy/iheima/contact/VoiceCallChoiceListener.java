/*
 * Handles a choice in the voice-call action sheet built by MultiVoiceCallClickListener. The chosen
 * uid from ids is called when online and logged in, or when ContactManager knows no contact for
 * it. Otherwise the call dialog opens with a phone number.
 */
package com.yy.iheima.contact;

import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.NetworkUtil;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;

import java.util.List;

class VoiceCallChoiceListener implements ActionSheetDialog2.DialogItemListener{
    final MultiVoiceCallClickListener parent;
    final List ids;

    VoiceCallChoiceListener(final MultiVoiceCallClickListener parent, final List ids) {
        this.parent = parent;
        this.ids = ids;
    }

    @Override
    public void onItemClick(final int index) {
        if (NetworkUtil.isNetworkAvailable(parent.activity) && LinkdFacade.isLoggedIn() ||
                ContactManager.getInstance().getContactByUid(((Integer) ids.get(index)).intValue()) == null) {
            CallUtils.callUid(parent.activity, ((Integer) ids.get(index)).intValue());
            // Reports the chosen index as text; the direct single-uid call reports 0.
            StatReporter.reportEvent("ContactIf_VoiceCall", index + "");
        } else {
            // Starts from the first number and uses phoneList at index only if that entry exists,
            // so any index still yields a number.
            String number = parent.activity.phoneList.get(0).phone;

            if (parent.activity.phoneList.size() > index) {
                number = parent.activity.phoneList.get(index).phone;
            }
            CallUtils.showCallDialog(parent.activity.rateLoader, parent.activity, number);
        }
    }

    /**
     * Cancelling the sheet does nothing.
     */
    @Override
    public void onCancel() {
    }
}
