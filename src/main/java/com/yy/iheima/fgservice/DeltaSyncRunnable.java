/*
 * Posted by ContactSyncManager on MainHandler. When it fires, it only starts FgWorkService's delta
 * action, so deltaUpdate runs on the service's worker thread.
 */
package com.yy.iheima.fgservice;

import com.yy.iheima.util.BigoLog;

class DeltaSyncRunnable implements Runnable {
    final ContactSyncManager manager;

    DeltaSyncRunnable(ContactSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        BigoLog.debug("bigo-contact", "executing delta sync task");
        FgWorkService.startDeltaSync(this.manager.context);
    }
};
