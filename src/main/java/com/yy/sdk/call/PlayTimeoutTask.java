package com.yy.sdk.call;

import com.yy.sdk.util.Logger;

/**
 * Fallback for ring-tone playback: if the completion callback never arrives, this releases media
 * and raises event 26 under the session lock.
 */
class PlayTimeoutTask implements Runnable {
    final CallController session;
    final int ssrcId;

    PlayTimeoutTask(CallController session, int ssrcId) {
        this.session = session;
        this.ssrcId = ssrcId;
    }

    @Override
    public void run() {
        synchronized (this.session) {
            // The ids are widened to long and masked with 0xFFFFFFFF so they log as unsigned
            // 32-bit values. This line reads currentCall before the null check below.
            Logger.i("lorlator-call", "playRingTone onCompletion timeout ssrcId(" + (((long) this.ssrcId) & 4294967295L) + ") curSsrcId(" + (((long) this.session.currentCall.getFlags()) & 4294967295L) + ")");
            // A stored id of -1 also matches, so a timeout still releases media when the current call
            // has no id yet.
            if (this.session.currentCall != null && (this.session.currentCall.getFlags() == this.ssrcId || this.session.currentCall.getFlags() == -1)) {
                this.session.mediaManager.releaseCall();
                this.session.notifyCallListeners(26);
            }
        }
    }
}
