/*
 * Click listener whose only work is activity.onInviteRejected, the same step taken when the room
 * query fails or finds nothing.
 */
package com.yy.iheima.chatroom;

import android.view.View;

/** The invite screen's reject button. */
class RejectInviteClickListener implements View.OnClickListener {
    final ChatRoomIncomingInviteActivity activity;

    RejectInviteClickListener(ChatRoomIncomingInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onInviteRejected();
    }
}
