/*
 * Opens the contact page for a tapped row. Each row's adapter item is a ValueHolder wrapping a
 * contact or a friend request, and header rows are ignored.
 */
package com.yy.iheima.contact;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.yy.iheima.contact.YYContactListView.ValueHolder;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.SimpleContactStruct;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final Activity activity;

	ContactItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ValueHolder holder = (ValueHolder) parent.getAdapter().getItem(position);
		// A flagged holder is a section header whose value is a title string.
		if (holder == null || holder.flag || holder.getValue() == null) {
			return;
		}
		if (holder.getValue() instanceof SimpleContactStruct) {
			SimpleContactStruct contact = (SimpleContactStruct) holder.getValue();
			// Id 0 makes ContactNavigator look up the phone-book id from the uid's phone.
			ContactNavigator.openContact(this.activity, contact.uid, 0);
		} else if (holder.getValue() instanceof FriendRequest) {
			FriendRequest request = (FriendRequest) holder.getValue();
			// openContactByUid passes -1, which skips that lookup.
			ContactNavigator.openContactByUid(this.activity, request.uid);
		}
	}
}
