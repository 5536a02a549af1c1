/*
 * Forwards the text confirmed in the input dialog to the row holder's acceptRequest, together with
 * the friend request captured by the click listener.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.widget.dialog.ConfirmDialog;

class DeleteConfirmListener implements ConfirmDialog.InputDialogCallback {
    final DeleteContactClickListener clickListener;

    DeleteConfirmListener(DeleteContactClickListener deleteContactClickListener) {
        this.clickListener = deleteContactClickListener;
    }

    @Override
    public void onConfirm(String input) {
        this.clickListener.holder.acceptRequest(this.clickListener.contact, input);
    }
}
