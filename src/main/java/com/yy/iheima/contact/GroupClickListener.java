/*
 * Click handler that sends an accept request for the stored request's uid through the row holder,
 * without the comment dialog that ShowDialogClickListener opens.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.contacts.FriendRequest;

class GroupClickListener implements View.OnClickListener {
	final FriendRequestAdapter.FriendRequestViewHolder holder;
	final FriendRequest item;

	GroupClickListener(FriendRequestAdapter.FriendRequestViewHolder holder, FriendRequest item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		holder.sendAcceptRequest(item.uid);
	}
}
