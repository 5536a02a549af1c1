package com.yy.iheima.chat;

import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupListenerAdapter;

import java.util.List;

/**
 * Forwards group events to the activity; only the three events below are acted on.
 */
class ContactChooseGroupListener extends GroupListenerAdapter {
    final ContactChooseActivity activity;

    ContactChooseGroupListener(ContactChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupCreated(Group group, boolean canInviteFriend, int role, int memberCount) {
        activity.onGroupCreated(group, canInviteFriend, role, memberCount);
    }

    @Override
    public void onMembersInvited(Group group, boolean result, int role, List<Integer> inviteFailedIds,
            int memberCount) {
        activity.onMembersInvited(group, result, role, inviteFailedIds, memberCount);
    }

    /**
     * The result flag is ignored: any update closes the screen and opens the chat for
     * activity.chatId.
     */
    @Override
    public void onGroupUpdated(Group group, boolean result, int role) {
        activity.finishWithChat(activity.chatId);
    }
}
