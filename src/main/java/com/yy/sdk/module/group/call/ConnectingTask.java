/*
 * Runnable that, when run, calls onUIAliveTimeout on the GroupCallImpl it was built with.
 */
package com.yy.sdk.module.group.call;

class ConnectingTask implements Runnable {
    final GroupCallImpl activity;

    ConnectingTask(GroupCallImpl activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.onUIAliveTimeout();
    }
}
