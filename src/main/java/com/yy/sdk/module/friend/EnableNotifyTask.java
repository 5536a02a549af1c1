/*
 * Runnable that calls NotificationHelper.notifyGroupRecommend with true, using the owning
 * BuddyManager's context, each time it runs.
 */
package com.yy.sdk.module.friend;

import com.yy.sdk.service.NotificationHelper;

class EnableNotifyTask implements Runnable {
    final BuddyManager owner;

    EnableNotifyTask(BuddyManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        NotificationHelper.notifyGroupRecommend(this.owner.context, true);
    }
}
