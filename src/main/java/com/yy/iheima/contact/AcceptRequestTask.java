/*
 * Runnable that looks up the display name for a user id and sends an accept reply to that user's
 * add-me request, with AcceptRequestCallback reporting the result to the row holder.
 */
package com.yy.iheima.contact;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;

/**
 * Asynchronous task for sending "accept request".
 */
class AcceptRequestTask implements Runnable {
	final FriendRequestAdapter.FriendRequestViewHolder holder;
	final int userId;
	final BaseActivity activity;

	AcceptRequestTask(FriendRequestAdapter.FriendRequestViewHolder holder, int userId, BaseActivity activity) {
		this.holder = holder;
		this.userId = userId;
		this.activity = activity;
	}

	@Override
	public void run() {
		String name = ContactManager.getInstance().getDisplayName(userId);

		try {
			UserOutlets.replyAddMeReq(userId, ENUM_ADD_BUDDY_OP.ACCEPT.getValue(), name, new AcceptRequestCallback(this));
		} catch (YYServiceUnboundException oops) {
			oops.printStackTrace();
			holder.hideLoading();
		}
	}
}
