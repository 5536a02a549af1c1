/*
 * Handles the action sheet opened by a long press on a friend-request row. A chosen item looks up
 * the request at the long-pressed position in the adapter and deletes requests by that sender's
 * uid through FriendRequestUtils. Cancel dismisses the sheet.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.widget.dialog.ActionSheetDialog;

class ContactDeleteDialogListener implements ActionSheetDialog.ItemClickListener {
    final ActionSheetDialog dialog;
    final ContactLongClickListener longClick;

    ContactDeleteDialogListener(ContactLongClickListener contactLongClickListener, ActionSheetDialog actionSheetDialog) {
        this.longClick = contactLongClickListener;
        this.dialog = actionSheetDialog;
    }

    @Override
    public void onItemClick(int item) {
        FriendRequest req = (FriendRequest) this.longClick.parent.getItem(this.longClick.position);
        if (req != null) {
            FriendRequestUtils.deleteByUid(this.longClick.parent.activity, req.uid);
        }
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
    }
}
