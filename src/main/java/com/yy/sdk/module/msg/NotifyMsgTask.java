/*
 * Runs on the main handler after the debounce delay; under notifyLock it shows the pending
 * message, if any, then clears it.
 */
package com.yy.sdk.module.msg;

import com.yy.sdk.service.NotificationHelper;

class NotifyMsgTask implements Runnable {
    final MessageManager manager;

    NotifyMsgTask(MessageManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        synchronized (this.manager.notifyLock) {
            if (this.manager.pendingNotifyMsg != null) {
                NotificationHelper.notifyNewMessage(this.manager.context, this.manager.pendingNotifyMsg);
            }
            // Clearing lets the next updatePendingNotify start fresh.
            this.manager.pendingNotifyMsg = null;
        }
    }
}
