/*
 * Acts as a fallback for a one-shot ring tone: under the controller's lock it logs both ids and
 * releases media when the current call's id is -1.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.Logger;

class RingToneOnceTimeoutTask implements Runnable {
    final CallController session;
    final int ssrcId;

    RingToneOnceTimeoutTask(CallController session, int ssrcId) {
        this.session = session;
        this.ssrcId = ssrcId;
    }

    @Override
    public void run() {
        synchronized (this.session) {
            // The mask prints each id as an unsigned 32-bit value, so -1 is logged as 4294967295.
            Logger.i("lorlator-call", "playRingToneOnce onCompletion timeout ssrcId(" + (((long) this.ssrcId) & 4294967295L) + ") curSsrcId(" + (((long) this.session.currentCall.getFlags()) & 4294967295L) + ")");
            // Unlike PlayTimeoutTask, this releases media only when the current id is -1, and it raises
            // no event.
            if (this.session.currentCall != null && this.session.currentCall.getFlags() == -1) {
                this.session.mediaManager.releaseCall();
            }
        }
    }
}
