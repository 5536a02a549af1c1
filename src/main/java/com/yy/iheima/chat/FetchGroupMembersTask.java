/*
 * A Runnable that asks the screen's call manager to refresh the chat's group. It does nothing when
 * there is no call manager or when no group is known for the chat id.
 */
package com.yy.iheima.chat;

import com.yy.sdk.outlet.Group;

/**
 * Asks the server for the members of the chat's group; the answer comes to the screen's group
 * callback, which sets the title and checks that the user is still a member.
 */
class FetchGroupMembersTask implements Runnable {
    final TimelineActivity activity;

    FetchGroupMembersTask(TimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The manager can be null when the screen has no call manager, so the task quietly
        // returns.
        if (activity.callManager == null) {
            return;
        }
        Group group = activity.callManager.getGroup(activity.chatId);
        if (group != null) {
            activity.callManager.refreshGroup(group);
        }
    }
}
