/*
 * Opens AddFriendActivity from the held friends screen when clicked, then reports a "YFriend_Add"
 * statistics event.
 */
package com.yy.iheima.contact;

import android.content.Intent;
import android.view.View;

import com.yy.iheima.contact.add.AddFriendActivity;
import com.yy.iheima.stat.StatReporter;

class AddFriendClickListener implements View.OnClickListener {
	final YFriendsActivity activity;

	AddFriendClickListener(YFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(this.activity, AddFriendActivity.class);
		this.activity.startActivity(it);
		StatReporter.reportEvent("YFriend_Add", null);
	}
}
