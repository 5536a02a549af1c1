/*
 * Puts the speaker back after a one-shot ring tone, but only while the current call keeps the
 * tone's ssrc id and is neither UNKNOWN nor TERMINATED.
 */
package com.yy.sdk.call;

import com.yy.sdk.call.data.CallState;

class RingToneOnceFinishTask implements Runnable {
    final RingToneOnceCompletionListener listener;

    RingToneOnceFinishTask(RingToneOnceCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Only an exact id match counts here; unlike the timeout tasks, an id of -1 does not
        // match.
        if (this.listener.ssrcId == this.listener.session.currentCall.getFlags() && this.listener.session.currentCall.getState() != CallState.UNKNOWN && this.listener.session.currentCall.getState() != CallState.TERMINATED) {
            // The speaker goes back to how it was before the tone.
            if (this.listener.finishCall) {
                this.listener.session.mediaManager.turnSpeakerOn();
            } else {
                this.listener.session.mediaManager.turnSpeakerOff();
            }
        }
    }
}
