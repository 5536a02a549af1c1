/*
 * Reacts to telephony state changes for the current call. When the phone rings or goes off-hook
 * during an established call, flags are set, a pause event starts repeating every five seconds,
 * listeners are notified and media is suspended. When the phone returns to idle after such a
 * pause, the flags are cleared and, if the call is still active, a resume event starts repeating
 * and media resumes unless paused locally.
 */
package com.yy.sdk.call;

import android.telephony.PhoneStateListener;

import com.yy.sdk.call.data.CallState;

class PhoneStateWatcher extends PhoneStateListener {
    final CallController service;

    PhoneStateWatcher(CallController service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
        // State 0 is the telephony idle state.
        case 0:
            // Resume runs only if this watcher paused the call; otherwise both flags are simply
            // cleared.
            if (service.peerPaused.get() && service.pendingFlag.get()) {
                service.pendingFlag.set(false);
                service.peerPaused.set(false);
                // If the call ended in the meantime, listeners get event 22 only when callActive
                // was set, and no resume is sent.
                if (!service.isCallActive()) {
                    if (service.callActive.get()) {
                        service.notifyCallListeners(22);
                    }
                    break;
                }
                service.resumeAckTimeout = new ResumePostTask(this);
                service.mainHandler.post(service.resumeAckTimeout);
                // Event 24 and resumeMedia happen only when localPaused is not set.
                if (!service.localPaused.get()) {
                    service.notifyCallListeners(24);
                    service.resumeMedia();
                }
                break;
            }
            service.pendingFlag.set(false);
            service.peerPaused.set(false);
            break;
        // States 1 and 2 are ringing and off-hook; while already paused, the method returns early
        // and skips the super call.
        case 1:
        case 2:
            if (!service.peerPaused.get()) {
                // If isConnected (the onHold flag) is set or the call is not yet established, the
                // call is kept alive with a ping and its timeout cancelled instead of being
                // paused.
                if (service.currentCall.isConnected()) {
                    service.pingRunnable.run();
                    service.cancelTimeout();
                } else if (service.currentCall.getState() != CallState.ESTABLISHED) {
                    service.pingRunnable.run();
                    service.cancelTimeout();
                } else {
                    service.pendingFlag.set(true);
                    service.callActive.set(true);
                    service.peerPaused.set(true);
                    service.pauseAckTimeout = new PausePostTask(this);
                    service.mainHandler.post(service.pauseAckTimeout);
                    service.notifyCallListeners(23);
                    service.suspendMedia();
                    break;
                }
                break;
            } else {
                return;
            }
        }
        // Reached for every state except a ring or off-hook that arrives while already paused.
        super.onCallStateChanged(state, incomingNumber);
    }
}
