/*
 * Reacts to call-session callbacks by updating flags on the shared P2pCallManager, driving its
 * ringtone and call notification, and passing each event on to the static list
 * P2pCallManager.sCallListeners. Most handlers loop over every registered listener, while the hold
 * and resume style handlers (onCallUnmute, onCallVideo, onCallAudio, onCallSwitch, onCallHold)
 * notify only the last listener in the list. onCallRing, onCallReject and onCallError all end the
 * call through manager.onCallEnded followed by performNotifyCallEnd, and differ only in the
 * boolean they pass. Flags set here are read again by other handlers in this class:
 * mOutgoingPending, set by CallStartTask, is consumed in onSessionStart, and mConnectionLost, set
 * in onSessionEnd, suppresses ringback there for calls with a phone number.
 */
package com.yy.iheima.chat.call;

import android.os.Build;
import android.text.TextUtils;

import com.yy.iheima.R;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.call.data.CallDirection;
import com.yy.sdk.call.data.CallState;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.outlet.CallSession;
import com.yy.sdk.outlet.CallStateListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call event receiver
 */
class CallEventListener implements CallStateListener {

    /**
     * Holds all call state; every handler reads and writes its fields directly instead of keeping
     * state in this listener.
     */
    final P2pCallManager manager;

    CallEventListener(P2pCallManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSessionUpdate(CallSession s) {
        BigoLog.error(P2pCallManager.TAG, "onCallAccept");
        // Ringing and vibration are stopped before any listener hears onCallStart, so UI reacting
        // to the start never overlaps the ringtone.
        manager.mRingtone.stopRing();
        manager.mRingtone.cancelVibration();
        manager.mHasAnswered = true;
        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                P2pCallManager.sCallListeners.get(i).onCallStart();
            }
        }
        // The status text and notification are refreshed only while mInCallUi is set and a context
        // exists; otherwise just the flags, listeners and timeout are handled.
        if (manager.mInCallUi) {
            manager.setShowActions(false);
            if (manager.mContext != null) {
                BigoLog.info("bigo-notify", "onCallAccept");
                manager.setCallStatusText(manager.mContext.getString(R.string.calling));
                manager.showCallNotification();
            }
        }
        manager.stopCallTimeout();
    }

    @Override
    public void onCallBegin(CallSession s) {
        BigoLog.error(P2pCallManager.TAG, "onCallAlerting remoteRtt(" + s.getMode() + ")");
        // mVideoEnabled is set and the call timeout stopped before listeners receive
        // onCallAnswered.
        manager.mVideoEnabled = true;
        manager.stopCallTimeout();
        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                P2pCallManager.sCallListeners.get(i).onCallAnswered();
            }
        }
    }

    @Override
    public void onCallRing(CallSession s) {
        BigoLog.error(P2pCallManager.TAG, "onCallEnd");
        // Ends the call and passes true to performNotifyCallEnd, as onCallError does; onCallReject
        // passes false.
        manager.onCallEnded(s);
        manager.performNotifyCallEnd(s, true, manager.getCallStatusCode());
    }

    @Override
    public void onCallAnswer(CallSession s) {
        BigoLog.error(P2pCallManager.TAG, "onCallEstablished");
        // Resets the handoff, switching and finished flags so a newly established call carries no
        // hold state from before; clearing mCallFinished lets onCallUnmute play its pause tone
        // again.
        manager.startCallTimer();
        manager.mCallAnswered = true;
        manager.mHandoffActive = false;
        manager.mSwitchingCall = false;
        manager.mCallFinished = false;
        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                // Each listener gets true only when the session's original type is AUDIO_VIDEO.
                P2pCallManager.sCallListeners.get(i).onSpeakerToggled(
                        s.getOriginalType() == CallType.AUDIO_VIDEO);
            }
        }
        // mCallUid is taken from the session only when no phone number is set.
        if (TextUtils.isEmpty(manager.mPhoneNumber)) {
            manager.mCallUid = s.getDuration();
        }
    }

    @Override
    public void onAccountResult(String type, String json) {
        BigoLog.error(P2pCallManager.TAG, "onCallExchangeInfo key(" + type + ") value(" + json +
            ")");
        // Only the "screen_info" key is handled; any other type is just logged. The JSON must
        // carry booleans "camera" and "mic"; a missing key or malformed text raises JSONException
        // and returns with no state changed.
        if ("screen_info".equals(type)) {
            boolean audioOnly;
            boolean missedCall;
            try {
                JSONObject js = new JSONObject(json);
                audioOnly = js.getBoolean("camera");
                missedCall = js.getBoolean("mic");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Change flags are computed before the fields are overwritten so listeners fire only
            // on real changes, e.g. mAudioOnly false and "camera" true gives audioChanged true and
            // onRemoteVideoChanged(false); mEndRequested is cleared even when nothing changed.
            boolean audioChanged = manager.mAudioOnly != audioOnly;
            boolean missedChanged = manager.mMissedCall != missedCall;
            manager.mAudioOnly = audioOnly;
            manager.mMissedCall = missedCall;
            manager.mEndRequested = false;
            if (P2pCallManager.sCallListeners != null) {
                for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                    if (audioChanged) {
                        P2pCallManager.sCallListeners.get(i).onRemoteVideoChanged(!manager.mAudioOnly);
                    }
                    if (missedChanged) {
                        P2pCallManager.sCallListeners.get(i).onLocalAudioChanged(!manager.mMissedCall);
                    }
                }
            }
        }
    }

    @Override
    public void onCallHangup(CallSession s) {
        // Only logs; no state or listener is touched.
        BigoLog.error(P2pCallManager.TAG, "onCallReconnecting");
    }

    @Override
    public void onCallReject(CallSession s) {
        BigoLog.error(P2pCallManager.TAG, "onCallReject");
        manager.onCallEnded(s);
        // Same end-of-call path as onCallRing but passes false as the second argument.
        manager.performNotifyCallEnd(s, false, manager.getCallStatusCode());
    }

    @Override
    public void onCallError(CallSession s) {
        BigoLog.error(P2pCallManager.TAG, "onCallRemoteEnd");
        manager.onCallEnded(s);
        manager.performNotifyCallEnd(s, true, manager.getCallStatusCode());
    }

    @Override
    public void onCallAlerting(CallSession s) {
        BigoLog.error(P2pCallManager.TAG, "onVideoFirstFrameArrived");
        // Sets mCameraPaused and hands the session itself to every listener's onPeerChanged.
        manager.mCameraPaused = true;
        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                P2pCallManager.sCallListeners.get(i).onPeerChanged(s);
            }
        }
    }

    @Override
    public void onCallExchange(CallSession s) {
        BigoLog.error(P2pCallManager.TAG, "onVideoRemoteReqClose");
        // Forces audio-only and reports remote video off to all listeners without comparing
        // against the previous value, unlike onAccountResult.
        manager.mAudioOnly = true;
        manager.mEndRequested = false;
        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                P2pCallManager.sCallListeners.get(i).onRemoteVideoChanged(false);
            }
        }
    }

    @Override
    public void onCallMedia(CallSession s) {
        BigoLog.error(P2pCallManager.TAG, "onVideoRemoteReqOpen");
        // Mirror of onCallExchange: clears audio-only and reports remote video on.
        manager.mAudioOnly = false;
        manager.mEndRequested = false;
        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                P2pCallManager.sCallListeners.get(i).onRemoteVideoChanged(true);
            }
        }
    }

    @Override
    public void onSessionStart() {
        BigoLog.error(P2pCallManager.TAG, "onMSSDKBound");
        manager.mVideoPreview = true;

        // mOutgoingPending is set by CallStartTask after placing a call; it is consumed once here,
        // and the saved mute and speaker settings are reapplied only when they are true.
        if (manager.mOutgoingPending) {
            manager.mOutgoingPending = false;
            if (manager.mMuted) {
                manager.setMuted(manager.mMuted);
            }
            if (manager.mSpeakerOn) {
                manager.setSpeakerOn(manager.mSpeakerOn);
            }
        }

        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                P2pCallManager.sCallListeners.get(i).onCallRinging();
            }
        }

        // Ringback plays only for outgoing sessions still INITIATING, ALERTING or CONNECTING; with
        // a phone number set it is skipped once mConnectionLost has been set by onSessionEnd.
        if (manager.mCallSession != null && manager.mCallSession.getDirection() ==
                CallDirection.OUTGOING && (
                    manager.mCallSession.getState() == CallState.INITIATING ||
                    manager.mCallSession.getState() == CallState.ALERTING ||
                    manager.mCallSession.getState() == CallState.CONNECTING
                )) {
            if (TextUtils.isEmpty(manager.mPhoneNumber)) {
                manager.mRingtone.playRingbackForDevice();
            } else if (!manager.mConnectionLost) {
                manager.mRingtone.playRingbackForDevice();
            }
        }
    }

    @Override
    public void onCallQuality(CallSession s) {
        BigoLog.error(P2pCallManager.TAG, "onVideoBadQuality");
        // mAwaitingResult and onCameraToggled(true) here are reversed by onCallRetry.
        manager.mAwaitingResult = true;
        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                P2pCallManager.sCallListeners.get(i).onCameraToggled(true);
            }
        }
    }

    @Override
    public void onCallRetry(CallSession s) {
        BigoLog.error(P2pCallManager.TAG, "onVideoNormalQuality");
        manager.mAwaitingResult = false;
        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                P2pCallManager.sCallListeners.get(i).onCameraToggled(false);
            }
        }
    }

    @Override
    public void onCallTimeout(CallSession s) {
        BigoLog.error(P2pCallManager.TAG, "onVideoReconnecting");
        // onCallTimeout, onCallDrop and onCallResume set mReconnectCount to 1, 2 and 3
        // respectively and report the value through onStatusCode.
        manager.mReconnectCount = 1;
        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                P2pCallManager.sCallListeners.get(i).onStatusCode(manager.mReconnectCount);
            }
        }
    }

    @Override
    public void onCallDrop(CallSession s) {
        BigoLog.error(P2pCallManager.TAG, "onVideoReconnected");
        manager.mReconnectCount = 2;
        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                P2pCallManager.sCallListeners.get(i).onStatusCode(manager.mReconnectCount);
            }
        }
    }

    @Override
    public void onCallResume(CallSession s) {
        BigoLog.error(P2pCallManager.TAG, "onVideoDisconnected");
        manager.mReconnectCount = 3;
        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                P2pCallManager.sCallListeners.get(i).onStatusCode(manager.mReconnectCount);
            }
        }
        // Only the value-3 handler also switches the camera, after listeners have been told.
        manager.switchCamera();
    }

    @Override
    public void onCallStartUi(CallSession s) {
        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                P2pCallManager.sCallListeners.get(i).onReconnected();
            }
        }
    }

    @Override
    public void onCallMute(CallSession s) {
        // Unlike most handlers, this one checks mRingtone for null before stopping it.
        if (manager.mRingtone != null) {
            manager.mRingtone.stopRing();
        }
    }

    @Override
    public void onCallUnmute(CallSession s) {
        manager.mSwitchingCall = true;

        if (manager.mRingtone != null) {
            // mCallFinished makes the pause tone play once per hold; it stays set until
            // onCallVideo or onCallAnswer clears it.
            if (!manager.mCallFinished) {
                manager.mCallFinished = true;
                manager.mRingtone.playPauseSystemCall();
            }
        }

        // mContext is dereferenced without a null check here, unlike onSessionUpdate.
        manager.setCallStatusText(manager.mContext.getResources().getString(sg.bigo.R.string.remote_hold));
        manager.showCallNotification();
        // Only the most recently added listener receives onVideoStarted; the size check guards
        // against an empty list.
        if (P2pCallManager.sCallListeners != null && P2pCallManager
                .sCallListeners.size() > 0) {
            P2pCallManager.sCallListeners.get(P2pCallManager.sCallListeners.size() - 1)
                    .onVideoStarted();
        }
    }

    @Override
    public void onCallVideo(CallSession s) {
        // Clears both switching and finished flags, so the next onCallUnmute plays its tone again.
        manager.mSwitchingCall = false;
        manager.mCallFinished = false;
        manager.setCallStatusText(manager.mContext.getResources().getString(R.string.calling));
        manager.showCallNotification();
        if (P2pCallManager.sCallListeners != null && P2pCallManager
                .sCallListeners.size() > 0) {
            P2pCallManager.sCallListeners.get(P2pCallManager.sCallListeners.size() - 1)
                    .onVideoStopped();
        }
    }

    @Override
    public void onCallAudio(CallSession s) {
        // Clears mSwitchingCall but leaves mCallFinished as it was, so no new pause tone plays
        // until onCallVideo or onCallAnswer resets it.
        manager.mSwitchingCall = false;
        manager.setCallStatusText(manager.mContext.getResources()
                .getString(sg.bigo.R.string.remote_ended));
        manager.showCallNotification();
        if (P2pCallManager.sCallListeners != null && P2pCallManager
                .sCallListeners.size() > 0) {
            P2pCallManager.sCallListeners.get(P2pCallManager.sCallListeners.size() - 1)
                    .onCallEnd();
        }
    }

    @Override
    public void onCallSwitch(CallSession s) {
        manager.mHandoffActive = true;
        // mCallInitiated makes local video get disabled only on the first switch; it is also sent
        // with screen info by CallTickTask.
        if (!manager.mCallInitiated) {
            manager.mCallInitiated = true;
            manager.setLocalVideoEnabled(false);
        }
        manager.setCallStatusText(manager.mContext.getResources().getString(sg.bigo.R.string.remote_hold));
        manager.showCallNotification();
        if (P2pCallManager.sCallListeners != null && P2pCallManager
                .sCallListeners.size() > 0) {
            P2pCallManager.sCallListeners.get(P2pCallManager.sCallListeners.size() - 1)
                    .onPreviewStopped();
        }
    }

    @Override
    public void onCallHold(CallSession s) {
        // Reverses onCallSwitch's handoff flag and restores the calling status text, notifying
        // only the last listener.
        manager.mHandoffActive = false;
        manager.setCallStatusText(manager.mContext.getResources().getString(R.string.calling));
        manager.showCallNotification();
        if (P2pCallManager.sCallListeners != null && P2pCallManager
                .sCallListeners.size() > 0) {
            P2pCallManager.sCallListeners.get(P2pCallManager.sCallListeners.size() - 1)
                    .onReconnecting();
        }
    }

    @Override
    public void onSessionEnd() {
        BigoLog.verbose(P2pCallManager.TAG, "onMsFirstVoiceReceived");
        // Nothing happens unless a session exists and is connected.
        if (manager.mCallSession == null) {
            return;
        }

        if (!manager.mCallSession.isConnected()) {
            return;
        }

        // Setting mConnectionLost stops onSessionStart from replaying ringback on calls with a
        // phone number.
        manager.mConnectionLost = true;
        manager.mRingtone.stopRing();
        // On models listed in sModelBlacklist the ring is stopped a second time right away; on
        // others a DelayedSignalRefresh stops it again 3000 ms later on the main handler.
        if (P2pCallManager.sModelBlacklist.contains(Build.MODEL)) {
            manager.mRingtone.stopRing();
        } else {
            manager.mMainHandler.postDelayed(new DelayedSignalRefresh(this), 3000);
        }
    }

    @Override
    public void onCallPause(CallSession s) {
        if (P2pCallManager.sCallListeners != null) {
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                // Every listener receives onCallHangUp; no manager state is changed.
                P2pCallManager.sCallListeners.get(i).onCallHangUp();
            }
        }
    }
}
