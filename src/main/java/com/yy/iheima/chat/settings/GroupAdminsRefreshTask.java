/*
 * Wraps the activity's openRadar call in a Runnable, so the call can be handed to a thread or a
 * handler.
 */
package com.yy.iheima.chat.settings;

/** Reads the group and its members again, off the main thread. */
class GroupAdminsRefreshTask implements Runnable {
    final GroupAdminsActivity activity;

    GroupAdminsRefreshTask(GroupAdminsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openRadar();
    }
}
