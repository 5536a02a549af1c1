/*
 * Keeps the contact chooser in step with the current group call. Whenever the call changes, its
 * member list is stored on the activity and passed to the contact adapter, which marks contacts
 * already in the room.
 */
package com.yy.iheima.chat;

import com.yy.iheima.chat.call.GroupCallListenerAdapter;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupCall;

import java.util.List;

class ContactChooseGroupCallListener extends GroupCallListenerAdapter {
    final ContactChooseActivity activity;

    ContactChooseGroupCallListener(ContactChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupCallChanged(GroupCall call) {
        // Updates that arrive after the activity has finished are dropped.
        if (activity.isFinished()) {
            return;
        }
        List<Group.GroupMember> members = call.getMembers();
        activity.groupMembers = members;
        // The adapter can be null here; the member list is still stored on the activity.
        if (activity.contactAdapter != null) {
            activity.contactAdapter.setGroupMembers(members);
        }
    }

    @Override
    public void onMicStatusChanged(long roomId, byte status) {
        if (activity.isFinished()) {
        }
    }
}
