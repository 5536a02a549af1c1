/*
 * Drives a session's keep-alive check every 3 seconds from the main handler.
 */
package com.yy.sdk.call;

// Periodic keep-alive check, re-armed while the call is still in progress.
class ConnectAliveTask implements Runnable {
    final CallSession2 session;

    ConnectAliveTask(CallSession2 session) {
        this.session = session;
    }

    @Override
    public void run() {
        this.session.stopConnectAliveTimer();
        // Values 9, 1 and 5 are ENDED, IDLE and ANSWERING, so the loop stops there. Only outgoing
        // sessions (direction 2) also ping the peer.
        if (this.session.state != 9 && this.session.state != 1 && this.session.state != 5) {
            this.session.checkConnectAlive();
            this.session.startConnectAliveTimer();
            if (this.session.direction == 2) {
                this.session.sendCheckUserConnection();
            }
        }
    }
}
