/*
 * Opens the friend requests screen from the friends page.
 */
package com.yy.iheima.contact;

import android.content.Intent;
import android.view.View;

/**
 * The friend requests row above the friends list opens the friend requests.
 */
final class RequestClickListener implements View.OnClickListener {
    final YFriendFragment fragment;

    RequestClickListener(YFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The friends page's activity is the intent's context, and the fragment starts the new
        // screen.
        fragment.startActivity(new Intent(fragment.getActivity(), FriendRequestActivity.class));
    }
}
