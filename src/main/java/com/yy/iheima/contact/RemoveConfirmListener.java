/*
 * Click handler for the remove-member confirm dialog. The positive button removes this one member
 * and calls onInviteSuccess, and any click closes the dialog.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.contacts.SimpleContactStruct;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

class RemoveConfirmListener implements View.OnClickListener {
    final GroupMemberActivity activity;
    final SimpleContactStruct contact;

    RemoveConfirmListener(GroupMemberActivity groupMemberActivity, SimpleContactStruct simpleContactStruct) {
        this.activity = groupMemberActivity;
        this.contact = simpleContactStruct;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_positive) {
            List arrayList = new ArrayList();
            arrayList.add(Integer.valueOf(this.contact.uid));
            this.activity.removeMembers(arrayList);
            this.activity.onInviteSuccess();
        }
        // This runs for every button, so cancelling also closes the dialog without removing
        // anyone.
        this.activity.dismissDialog();
    }
}
