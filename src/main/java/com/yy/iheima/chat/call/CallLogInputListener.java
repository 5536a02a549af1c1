/*
 * Callback for an input dialog. When the user confirms text, it sends that text with the stored
 * contact's uid and name through CallLogHelper2, and then asks the call activity to refresh its
 * redial hint.
 */
package com.yy.iheima.chat.call;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.calllog.CallLogHelper2;
import com.yy.iheima.widget.dialog.ConfirmDialog;

class CallLogInputListener implements ConfirmDialog.InputDialogCallback {
    final ContactInfoStruct contactInfo;
    final P2pCallActivity activity;

    CallLogInputListener(P2pCallActivity activity, ContactInfoStruct contactInfo) {
        this.activity = activity;
        this.contactInfo = contactInfo;
    }

    @Override
    public void onInputConfirmed(final String input) {
        CallLogHelper2.sendAddRequest(activity, input, contactInfo.uid, contactInfo.name);
        // The hint refresh runs after the request is sent, so every confirmation refreshes it.
        activity.updateRedialHint();
    }
}
