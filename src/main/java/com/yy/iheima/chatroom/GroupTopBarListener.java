/*
 * Handles the two buttons of a room's top bar for a member-list fragment. Invite opens a chooser
 * screen for result, picked by the current room's type and call state. Reject is passed on to the
 * hosting ChatRoomActivity.
 */
package com.yy.iheima.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yy.iheima.chat.ContactChooseActivity;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.contact.GroupMemberChooseActivity;
import com.yy.iheima.widget.topbar.RoomTopBar;
import com.yy.sdk.module.chatroom.RoomInfo;

class GroupTopBarListener implements RoomTopBar.TopBarListener {
    final YGroupMemberFragment fragment;
    
    GroupTopBarListener(YGroupMemberFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onInviteClick() {
        RoomInfo room = GroupCallManager.getInstance(fragment.getActivity().getApplicationContext()).getRoom();
        Intent intent = new Intent();
        Bundle exras = new Bundle();

        // With no current room the click does nothing and no activity is started.
        if (room != null) {
            // Type 2 with an active call invites from the group's members, with action_type 3 and
            // the room id as group_sid; any other room, say type 2 while inactive, goes to the
            // contact chooser.
            if (room.type == 2 && GroupCallManager.getInstance(fragment.getActivity().getApplicationContext()).isActive()) {
                intent.setClass(fragment.getActivity(), GroupMemberChooseActivity.class);
                exras.putInt("action_type", 3);
                exras.putLong("group_sid", GroupCallManager.getInstance(fragment.getActivity()).getRoom().roomId);
            } else {
                intent.setClass(fragment.getActivity(), ContactChooseActivity.class);

                // invite type depends on whether the current user owns the room
                exras.putInt("room_invite_type", (fragment.myUid != fragment.ownerUid ? 
                                1 : 2));
            }
            intent.putExtras(exras);
            // Request code 0; Fragment.startActivityForResult delivers the result to this
            // fragment's onActivityResult, not the activity's.
            fragment.startActivityForResult(intent, 0);
        }        
    }

    @Override
    public void onRejectClick() {
        FragmentActivity activity = fragment.getActivity();
        // getActivity() is null once the fragment is detached, and instanceof is false for null,
        // so a detached fragment or another host makes the click do nothing.
        if (activity != null && activity instanceof ChatRoomActivity) {
            ((ChatRoomActivity) activity).onInviteRejected();
        }
    }
}
