/*
 * Runnable, queued by MembersLoadedTask for long lists, that makes the adapter recount its
 * sections.
 */
package com.yy.iheima.contact;

class MemberListRefreshTask implements Runnable {
    final MembersLoadedTask task;

    MemberListRefreshTask(MembersLoadedTask membersLoadedTask) {
        this.task = membersLoadedTask;
    }

    @Override
    public void run() {
        this.task.activity.adapter.refreshSectionCounts();
    }
}
