/*
 * Opens the add-friend screen from the friend requests screen.
 */
package com.yy.iheima.contact;

import android.content.Intent;
import android.view.View;

import com.yy.iheima.contact.add.AddFriendActivity;

/**
 * The top bar's add button of the friend requests opens the add-friend screen.
 */
final class FriendRequestAddClickListener implements View.OnClickListener {
    final FriendRequestActivity activity;

    FriendRequestAddClickListener(FriendRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The friend requests screen stays on the back stack.
        activity.startActivity(new Intent(activity, AddFriendActivity.class));
    }
}
