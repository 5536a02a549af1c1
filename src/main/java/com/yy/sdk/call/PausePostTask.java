/*
 * Sends a pauseCall event with "1" for the current call, then posts the controller's
 * pauseAckTimeout again after 5000 ms, so the event repeats while that field refers to this task.
 */
package com.yy.sdk.call;

class PausePostTask implements Runnable {
    final PhoneStateWatcher watcher;

    PausePostTask(PhoneStateWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        watcher.service.onCallEvent(watcher.service.currentCall, "pauseCall", "1");
        watcher.service.mainHandler.postDelayed(watcher.service.pauseAckTimeout, 5000);
    }
}
