/*
 * Runs the selection activity's onHandoffRequested and then writes an onFriendLoaded reload line
 * to the log.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.util.BigoLog;

class FriendLoadedReloadTask implements Runnable {
    final AddContactSelectActivity activity;

    FriendLoadedReloadTask(AddContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.onHandoffRequested();
        BigoLog.info("AddContactSelectActivity", "onFriendLoaded, reload data");
    }
}
