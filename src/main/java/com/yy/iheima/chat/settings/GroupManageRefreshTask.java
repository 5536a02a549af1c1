/*
 * Runnable wrapper whose only work is the admin activity's loadChatMembers, so that reload can be
 * posted to a handler or executor.
 */
package com.yy.iheima.chat.settings;

/** Reads the group and its members again, off the main thread. */
class GroupManageRefreshTask implements Runnable {
    final GroupManageAdminActivity activity;

    GroupManageRefreshTask(GroupManageAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadChatMembers();
    }
}
