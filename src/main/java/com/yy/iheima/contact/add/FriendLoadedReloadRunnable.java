/*
 * Calls the selection activity's onHandoffRequested, then logs that the data is being reloaded
 * after an onFriendLoaded event.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.util.BigoLog;

class FriendLoadedReloadRunnable implements Runnable {
    final AddContactSelectActivity activity;

    FriendLoadedReloadRunnable(AddContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.onHandoffRequested();
        BigoLog.info("AddContactSelectActivity", "onFriendLoaded, reload data");
    }
}
