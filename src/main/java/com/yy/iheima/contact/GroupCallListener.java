/*
 * Keeps GroupMemberChooseActivity in step with the live group call. Each call change stores the
 * call's member list on the activity and hands it to the adapter, which marks those members as in
 * the room.
 */
package com.yy.iheima.contact;

import com.yy.iheima.chat.call.GroupCallListenerAdapter;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupCall;

import java.util.List;

class GroupCallListener extends GroupCallListenerAdapter{
    final GroupMemberChooseActivity activity;

    GroupCallListener(final GroupMemberChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMemberJoined(final long ip, final int atMicSeat) {
        if (activity.mFinished) {
            return;
        }
    }

    @Override
    public void onGroupCallChanged(final GroupCall call) {
        // Events that arrive after the activity has finished are ignored.
        if (activity.mFinished) {
            return;
        }
        final List<Group.GroupMember> gmembers = call.getMembers();
        activity.groupMembers = gmembers;

        // The adapter may not exist yet; the list stored on the activity holds the members either
        // way.
        if (activity.adapter != null) {
            activity.adapter.setGroupMembers(gmembers);
        }
    }
}
