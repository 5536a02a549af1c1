/*
 * Handler task that drains one saved report per run: it pops the newest stored JSON and uploads
 * it, or cancels further runs once storage is empty.
 */
package com.yy.iheima.statis;

import android.util.Log;

class SendTask implements Runnable {
    final StatisSendManager manager;

    SendTask(StatisSendManager manager2) {
        this.manager = manager2;
    }

    @Override
    public void run() {
        // Holding the storage lock keeps the count stable between the empty check and the pop.
        synchronized (this.manager.cache) {
            Log.v(this.manager.tag, "mSendTask running. mStatisQueue.size = " + this.manager.cache.size());
            if (this.manager.cache.isEmpty()) {
                this.manager.cancelSendTask();
            } else {
                this.manager.pending = this.manager.cache.pollLatest();
                // pollLatest can yield null for an absent entry; that entry is still removed, and
                // nothing is sent for it.
                if (this.manager.pending != null) {
                    this.manager.sendStatis(this.manager.pending);
                }
            }
        }
    }
}
