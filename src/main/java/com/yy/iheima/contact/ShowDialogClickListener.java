/*
 * Opens an input dialog for accepting a friend request, passing true when selectedIndex counts
 * more than one pending request; DialogInputCallback then forwards the typed comment.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.widget.dialog.ConfirmDialog;

class ShowDialogClickListener implements View.OnClickListener {
	final FriendRequestAdapter.FriendRequestViewHolder holder;
	final FriendRequest item;

	ShowDialogClickListener(FriendRequestAdapter.FriendRequestViewHolder holder, FriendRequest item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		ConfirmDialog.showInputDialog(holder.owner.context, holder.owner.selectedIndex > 1, new DialogInputCallback(this));
	}
}
