/*
 * Handles a choice in a member's action sheet: the selected row index picks an action code from
 * the actions array, and that code decides what the activity does with this member.
 */
package com.yy.iheima.contact;

import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.widget.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

class MemberMenuListener implements ActionSheetDialog.OnActionSelectedListener {
    final GroupMemberActivity activity;
    final int[] actions;
    final SimpleContactStruct contact;
    final ActionSheetDialog dialog;

    MemberMenuListener(GroupMemberActivity groupMemberActivity, int[] actionIds, SimpleContactStruct simpleContactStruct, ActionSheetDialog actionSheetDialog) {
        this.activity = groupMemberActivity;
        this.actions = actionIds;
        this.contact = simpleContactStruct;
        this.dialog = actionSheetDialog;
    }

    @Override
    public void onItemSelected(int i) {
        // Rows past the end of actions are ignored. Code 0 renames the member, codes 1 and 2 add
        // or remove them as admin by passing a list holding one uid, code 3 removes them from the
        // group, and any other code does nothing.
        if (i < this.actions.length) {
            switch (this.actions[i]) {
                case 0:
                    this.activity.onBtnMemberRename(this.contact);
                    return;
                case 1:
                    List arrayList = new ArrayList();
                    arrayList.add(Integer.valueOf(this.contact.uid));
                    this.activity.addAdmins(arrayList);
                    return;
                case 2:
                    arrayList = new ArrayList();
                    arrayList.add(Integer.valueOf(this.contact.uid));
                    this.activity.removeAdmins(arrayList);
                    return;
                case 3:
                    this.activity.onBtnRemoveGroupMember(this.contact);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onCancel() {
        // In this listener, only cancel dismisses the dialog.
        this.dialog.dismiss();
    }
}
