/*
 * Receives the text confirmed in a rename dialog and passes it to the activity as the new alias
 * for the member this listener was built with.
 */
package com.yy.iheima.contact;

import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.widget.dialog.ConfirmDialog;

class MemberRenameListener implements ConfirmDialog.InputDialogCallback {
    final GroupMemberActivity activity;
    final SimpleContactStruct contact;

    MemberRenameListener(GroupMemberActivity groupMemberActivity, SimpleContactStruct simpleContactStruct) {
        this.activity = groupMemberActivity;
        this.contact = simpleContactStruct;
    }

    @Override
    public void onInputConfirmed(String alias) {
        this.activity.updateMemberAlias(this.contact, alias);
    }
}
