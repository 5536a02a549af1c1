/*
 * Click listener for the accept button of the incoming invite screen; it can act only after
 * InviteRoomInfoListener has set the room info.
 */
package com.yy.iheima.chatroom;

import android.view.View;

/**
 * The invite screen's accept button: the invite is answered and the room is joined with the
 * invite's time, as a forced join that leaves any room the user is in.
 */
class AcceptInviteClickListener implements View.OnClickListener {
    final ChatRoomIncomingInviteActivity activity;

    AcceptInviteClickListener(ChatRoomIncomingInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The room is known only once its info has arrived.
        if (activity.mRoomInfo == null) {
            return;
        }
        // The invite flag, its timeout and its notification are all cleared before entering, so
        // the pending invite doesn't linger while the room is entered.
        activity.mShouldShowInvite = false;
        activity.groupCallManager.stopInviteTimeout();
        activity.groupCallManager.clearInvitationNotification(true);
        activity.enterRoomFromInvite(activity.mRoomInfo, true, true, activity.mRoomInviteTime);
    }
}
