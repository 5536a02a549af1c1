/*
 * Opens the contact chooser from the group member chooser, for inviting people to the current
 * room.
 */
package com.yy.iheima.contact;

import android.content.Intent;
import android.view.View;

import com.yy.iheima.chat.ContactChooseActivity;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.sdk.module.chatroom.RoomInfo;

/**
 * The "invite" row above the group members, in the room-invite chooser: picks friends outside the
 * group in the contact chooser, which sends them the room invite (as the room's own invite button
 * does: the owner invites to the room, anyone else to the call).
 */
final class InviteHeaderClickListener implements View.OnClickListener {
    final GroupMemberChooseActivity activity;

    InviteHeaderClickListener(GroupMemberChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RoomInfo room = GroupCallManager.getInstance(activity.getApplicationContext()).getRoom();
        // With no current room there is nothing to invite to, so the tap is ignored.
        if (room == null) {
            return;
        }
        Intent intent = new Intent(activity, ContactChooseActivity.class);
        // The user who owns the room sends a chat invite, and anyone else a call invite.
        intent.putExtra(ContactChooseActivity.EXTRA_ROOM_INVITE_TYPE, room.ownerUid == activity.myUid
                ? ContactChooseActivity.ROOM_INVITE_TYPE_CHAT : ContactChooseActivity.ROOM_INVITE_TYPE_CALL);
        // The chooser starts for a result, with request code 0.
        activity.startActivityForResult(intent, 0);
    }
}
