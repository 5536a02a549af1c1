/*
 * Sends an add request through CallLogHelper2 with the text typed into a confirm dialog and the
 * stored type, then reports a stat event.
 */
package com.yy.iheima.contact;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.calllog.CallLogHelper2;
import com.yy.iheima.widget.dialog.ConfirmDialog;

class AddNumberCallback implements ConfirmDialog.InputDialogCallback {

    final PhoneBookContactInfoActivity activity;
    final int                          type;

    AddNumberCallback(PhoneBookContactInfoActivity activity2, int type2) {
        this.activity = activity2;
        this.type = type2;
    }

    @Override
    public void onInput(String text) {
        // When the activity has no contactInfo loaded, the contact name is sent as an empty
        // string, so the request never gets a null name.
        CallLogHelper2.sendAddRequest(this.activity, text, this.type, this.activity.contactInfo == null ? "" : this.activity.contactInfo.name);
        StatReporter.reportEvent("ContactIf_SendAdd", null);
    }
}
