/*
 * Increments manager.mEndReason on each timer run and reports the new count to every listener
 * through onErrorCode. On every 20th tick (20, 40, 60 and so on) it also sends screen info built
 * from mCallInitiated and mMuted.
 */
package com.yy.iheima.chat.call;

import java.util.TimerTask;

/**
 * Counts call timer ticks
 */
class CallTickTask extends TimerTask {

    final P2pCallManager manager;

    CallTickTask(P2pCallManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.mEndReason++;
        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                P2pCallManager.sCallListeners.get(i).onErrorCode(manager.mEndReason);
            }
        }
        // send screen info every 20 ticks
        if (manager.mEndReason % 20 == 0) {
            manager.sendScreenInfo(manager.mCallInitiated, manager.mMuted);
        }
    }
}
