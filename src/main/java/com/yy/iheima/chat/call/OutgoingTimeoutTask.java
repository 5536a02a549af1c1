package com.yy.iheima.chat.call;

import com.yy.iheima.util.BigoLog;

/**
 * Handles outgoing call timeout
 */
class OutgoingTimeoutTask implements Runnable {

    final P2pCallManager manager;

    OutgoingTimeoutTask(P2pCallManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        BigoLog.debug(P2pCallManager.TAG,
                "mMonitorCallOutStateTask timeout isAlertinged(" + manager.isVideoEnabled() + ")" +
                 " " + this);
        // Times out only if the call never alerted, was never answered and is not established.
        if (!manager.isVideoEnabled() && !manager.hasAnswered() && !manager.isEstablished()) {
            manager.handleCallTimeout();
        }
    }
}
