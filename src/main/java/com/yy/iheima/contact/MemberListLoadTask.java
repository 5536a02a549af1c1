/*
 * Runnable that calls the activity's getAllUID when it is run.
 */
package com.yy.iheima.contact;

class MemberListLoadTask implements Runnable {
    final GroupMemberActivity activity;

    MemberListLoadTask(GroupMemberActivity groupMemberActivity) {
        this.activity = groupMemberActivity;
    }

    @Override
    public void run() {
        this.activity.getAllUID();
    }
}
