package com.yy.iheima.contact.add;

import android.view.View;

class AddFriendActivityClickListener implements View.OnClickListener {
    final HoldToFindFriendFragment fragment;

    AddFriendActivityClickListener(HoldToFindFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // getActivity() may return null once detached, or a different host; only AddFriendActivity gets the
        // rejection.
        if (this.fragment.getActivity() != null && (this.fragment.getActivity() instanceof AddFriendActivity)) {
            ((AddFriendActivity) this.fragment.getActivity()).onInviteRejected();
        }
    }
}
