/*
 * Handles the sheet built by ContactLongClickListener: selecting an item deletes stored friend
 * requests for the row's uid, and cancelling dismisses the sheet.
 */
package com.yy.iheima.contact;

import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.widget.dialog.ActionSheetDialog;

class DeleteConfirmListener implements ActionSheetDialog.OnItemSelectedListener {
	final ContactLongClickListener parent;
	DeleteConfirmListener(ContactLongClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onItemSelected(int which) {
		// Any selected index deletes, because the sheet holds one item.
		FriendRequest request = (FriendRequest) parent.owner.getItem(parent.position);
		if (request != null) {
			FriendRequestUtils.deleteByUid(parent.owner.context, request.uid);
		}
	}

	@Override
	public void onCancel() {
		parent.owner.loadingDialog.dismiss();
	}
}
