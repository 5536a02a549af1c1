/*
 * Runnable that calls NotificationHelper.notifyGroupRecommend with false, using the owning
 * BuddyManager's context, each time it runs.
 */
package com.yy.sdk.module.friend;

import com.yy.sdk.service.NotificationHelper;

class DisableNotifyTask implements Runnable {
    final BuddyManager owner;

    DisableNotifyTask(BuddyManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        NotificationHelper.notifyGroupRecommend(this.owner.context, false);
    }
}
