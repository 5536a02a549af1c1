/*
 * Runnable that tells the GroupMemberActivity's adapter to redraw from its current data.
 */
package com.yy.iheima.contact;

class MemberAdapterRefreshTask2 implements Runnable {
    final GroupMemberActivity activity;

    MemberAdapterRefreshTask2(GroupMemberActivity groupMemberActivity) {
        this.activity = groupMemberActivity;
    }

    @Override
    public void run() {
        this.activity.adapter.notifyDataSetChanged();
    }
}
