/*
 * Click handler for a friend-request row that fetches the request at its stored position and opens
 * that user's contact page, doing nothing for a null request or uid 0.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.contacts.FriendRequest;

class ContactClickListener implements View.OnClickListener {
	final FriendRequestAdapter owner;
	final int position;

	ContactClickListener(FriendRequestAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		FriendRequest request = (FriendRequest) owner.getItem(position);
		if ((request != null) && (request.uid != 0)) {
			ContactNavigator.openContact(owner.context, request.uid, 0L);
		}
	}
}
