package com.yy.sdk.call;

import com.yy.sdk.call.data.CallState;

/**
 * This runs on the main handler after a one-shot ring tone ends.
 */
class RingToneOnceFinishTask implements Runnable {
    final RingToneOnceCompletionListener listener;

    RingToneOnceFinishTask(RingToneOnceCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Media is touched only when the ring tone belongs to the current call and that call is
        // neither UNKNOWN nor TERMINATED. currentCall is not null-checked here.
        if (this.listener.ssrcId == this.listener.session.currentCall.startAVServer() && this.listener.session.currentCall.onStartCallAck() != CallState.UNKNOWN && this.listener.session.currentCall.onStartCallAck() != CallState.TERMINATED) {
            this.listener.session.mediaManager.resetSomething();
            if (this.listener.finishCall) {
                this.listener.session.mediaManager.resumeServerMedia();
            } else {
                this.listener.session.mediaManager.pauseServerMedia();
            }
        }
    }
}
