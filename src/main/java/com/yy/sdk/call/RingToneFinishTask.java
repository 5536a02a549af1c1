package com.yy.sdk.call;

import com.yy.sdk.util.Logger;

/**
 * This is the main-thread half of ring-tone completion.
 */
class RingToneFinishTask implements Runnable {
    final RingToneCompletionListener listener;

    RingToneFinishTask(RingToneCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Logger.i("lorlator-call", "playRingTone onCompletion finish.");
        // This uses the same match rule as the timeout task, where an id of -1 also matches.
        // Removing the callback stops PlayTimeoutTask from releasing media a second time.
        if (this.listener.session.currentCall != null && (this.listener.session.currentCall.getFlags() == this.listener.ssrcId || this.listener.session.currentCall.getFlags() == -1)) {
            synchronized (this.listener.session) {
                this.listener.session.mainHandler.removeCallbacks(this.listener.timeoutTask);
            }
            this.listener.session.mediaManager.releaseCall();
            this.listener.session.notifyCallListeners(26);
        }
    }
}
