package com.yy.iheima.chat;

import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.EmptyGroupListener;

import java.util.List;

/**
 * Forwards group events to the activity; only the three events below are acted on.
 */
class ContactChooseGroupListener extends EmptyGroupListener {
    final ContactChooseActivity activity;

    ContactChooseGroupListener(ContactChooseActivity activity) {
        this.activity = activity;
    }

    /** The group was created: success, result code, and the member count (the cap on failure). */
    @Override
    public void onGroupFlagCodeEvent2(Group group, boolean success, int reason, int memberCount) {
        activity.onGroupCreated(group, success, reason, memberCount);
    }

    /** Members were invited: success, result code, the uids that failed, and the member count. */
    @Override
    public void onGroupUsersEvent(Group group, boolean success, int reason, List<Integer> inviteFailedIds, int memberCount) {
        activity.onMembersInvited(group, success, reason, inviteFailedIds, memberCount);
    }

    /**
     * The result flag is ignored: any update closes the screen and opens the chat for
     * activity.chatId.
     */
    @Override
    public void onGroupFlagCodeEvent3(Group group, boolean success, int code) {
        activity.finishWithChat(activity.chatId);
    }
}
