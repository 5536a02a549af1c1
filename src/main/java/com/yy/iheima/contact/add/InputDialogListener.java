/*
 * Connects the add-request input dialog to the adapter: the confirmed text is passed to
 * sendAddRequest together with the contact id stored in the row's action tag.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.widget.dialog.ConfirmDialog;

class InputDialogListener implements ConfirmDialog.InputDialogCallback {
    final AddFriendFragment.ActionTag item;
    final AddFriendFragment.FriendListAdapter parent;

    InputDialogListener(AddFriendFragment.FriendListAdapter friendListAdapter, AddFriendFragment.ActionTag actionTag) {
        this.parent = friendListAdapter;
        this.item = actionTag;
    }

    @Override
    public void onConfirm(String input) {
        this.parent.sendAddRequest(this.item.contactId, input);
    }
}
