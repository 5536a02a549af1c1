/*
 * Passes the comment typed into the input dialog opened by ShowDialogClickListener to the row
 * holder's acceptFriend for the same request.
 */
package com.yy.iheima.contact;

import com.yy.iheima.widget.dialog.ConfirmDialog;

class DialogInputCallback implements ConfirmDialog.InputDialogCallback {
	final ShowDialogClickListener parent;
	DialogInputCallback(ShowDialogClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onInput(String comment) {
		parent.holder.acceptFriend(parent.item, comment);
	}
}
