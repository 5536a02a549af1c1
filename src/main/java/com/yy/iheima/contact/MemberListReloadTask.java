/*
 * Runnable that has the activity reload its members by calling loadMembers.
 */
package com.yy.iheima.contact;

class MemberListReloadTask implements Runnable {
    final GroupMemberActivity activity;

    MemberListReloadTask(GroupMemberActivity groupMemberActivity) {
        this.activity = groupMemberActivity;
    }

    @Override
    public void run() {
        this.activity.loadMembers();
    }
}
