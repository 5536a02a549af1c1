/*
 * Places the outgoing call prepared by CallStartCallback, running on the manager's main handler.
 * Clearing mPreparingCall first means a preparation is used at most once, so a second post does
 * nothing.
 */
package com.yy.iheima.chat.call;

import com.yy.sdk.call.data.CallType;

/**
 * Performs call
 */
class CallStartTask implements Runnable {

    final CallStartCallback owner;

    CallStartTask(CallStartCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.manager.mPreparingCall) {
            owner.manager.mPreparingCall = false;
            CallType originalType = owner.isVideo ? CallType.AUDIO_VIDEO : CallType.AUDIO_ONLY;
            owner.manager.mCallSession = owner.manager.mCallManager.placeCallByName(owner.peerId,
                    CallType.AUDIO_VIDEO, originalType, owner.callType);
            // Speaker and mute values are saved before initCallSession and written back
            // afterwards, so they survive whatever that call does to them.
            boolean speakerEnabled = owner.manager.mSpeakerOn;
            boolean mutedMic = owner.manager.mMuted;
            boolean result = owner.manager.initCallSession(owner.callType, owner.isVideo,
                    owner.peerId, owner.extra);
            owner.manager.mSpeakerOn = speakerEnabled;
            owner.manager.mMuted = mutedMic;
            // Tells CallEventListener.onSessionStart to reapply the saved speaker and mute
            // settings once the session starts.
            owner.manager.mOutgoingPending = true;
            if (owner.listener != null) {
                owner.listener.onCallResult(result);
            }
            // The result listener is told first; if no session was created, the timeout and
            // notification are cleared and listeners are notified with a null session and false.
            if (owner.manager.mCallSession == null) {
                owner.manager.stopCallTimeout();
                owner.manager.cancelCallNotification();
                owner.manager.notifyListeners(null, false);
            }
        }
    }
}
