/*
 * Sends a pauseCall event with "0" for the current call and posts resumeAckTimeout again after
 * 5000 ms, so the event repeats while that field refers to this task.
 */
package com.yy.sdk.call;

class ResumePostTask implements Runnable {
    final PhoneStateWatcher watcher;

    ResumePostTask(PhoneStateWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        watcher.service.onCallEvent(watcher.service.currentCall, "pauseCall", "0");
        watcher.service.mainHandler.postDelayed(watcher.service.resumeAckTimeout, 5000);
    }
}
