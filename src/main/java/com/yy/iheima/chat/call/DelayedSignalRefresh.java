package com.yy.iheima.chat.call;

/**
 * Stops the call tone once more after a delay
 */
class DelayedSignalRefresh implements Runnable {

    final CallEventListener callback;

    DelayedSignalRefresh(CallEventListener callback) {
        this.callback = callback;
    }

    /**
     * Runs on the main handler 3 seconds after the first voice is received.
     */
    @Override
    public void run() {
        callback.manager.mRingtone.stopRing();
    }
}
