/*
 * Handles the add button on an invite row. It records the person's uid with the pending invite
 * store, marks the entry as requested, and rebinds the row so it shows the new state at once.
 */
package com.yy.iheima.login;

import android.view.View;

import com.yy.iheima.content.PendingInviteStore;
import com.yy.iheima.util.InviteeInfo;

/**
 * "Add" on a row of the invite list: the person is kept to be invited when the screen is left,
 * and the row shows that the request waits for an answer.
 */
class AddFriendClickListener implements View.OnClickListener {
    final InviteUserActivity.InviteItemHolder holder;
    final InviteUserActivity activity;
    final InviteeInfo info;

    AddFriendClickListener(InviteUserActivity.InviteItemHolder holder, InviteUserActivity activity, InviteeInfo info) {
        this.holder = holder;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        PendingInviteStore.addPendingUid(activity, info.uid);
        // The entry moves off relation 0. ItemClickListener only acts on relation 0, so tapping
        // the row again does nothing.
        info.relation = 1;
        holder.bind(info, activity);
    }
}
