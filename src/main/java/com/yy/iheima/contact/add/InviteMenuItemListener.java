/*
 * Handles the invite action sheet. The selected index picks a string from the list built alongside
 * the sheet and passes it to the fragment's sendInviteSms; cancel dismisses the sheet.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.widget.dialog.ActionSheetDialog2;

import java.util.List;

class InviteMenuItemListener implements ActionSheetDialog2.DialogItemListener {
    final ActionSheetDialog2 dialog;
    final AddFriendFragment fragment;
    final List labels;

    InviteMenuItemListener(AddFriendFragment addFriendFragment, List list, ActionSheetDialog2 actionSheetDialog2) {
        this.fragment = addFriendFragment;
        this.labels = list;
        this.dialog = actionSheetDialog2;
    }

    @Override
    public void onItemSelected(int which) {
        String url = (String) this.labels.get(which);
        // A null entry at that index sends nothing.
        if (url != null) {
            this.fragment.sendInviteSms(url);
        }
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
    }
}
