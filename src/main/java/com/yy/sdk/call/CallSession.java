/*
 * Holds the state of one call: its id, types, direction, state, media server data and listeners,
 * and forwards user actions to a single CallEventListener. The call id lives in an AtomicInteger
 * read by getFlags, while session id, media sequence, hangup code and media state are plain fields
 * that the owner sets and reset clears together. Several outlet getters return these fields under
 * other names: isConnected reads onHold, getMode reads mediaState, getDuration reads sessionId and
 * getStartTime reads hangupCode. Action methods do nothing when no listener was given.
 */
package com.yy.sdk.call;

import com.yy.sdk.call.data.CallDetails;
import com.yy.sdk.call.data.CallDirection;
import com.yy.sdk.call.data.CallStartAVInfo;
import com.yy.sdk.call.data.CallState;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.outlet.CallSessionInfo;
import com.yy.sdk.outlet.CallStateListener;
import com.yy.sdk.outlet.GroupPlayerControl;
import com.yy.sdk.outlet.HangupReason;
import com.yy.sdk.proto.call.PYYMediaServerInfo;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class CallSession implements com.yy.sdk.outlet.CallSession {
    String peerName;
    CallType type;
    CallType expectedType;
    CallDirection direction;
    CallState state;
    CallDetails details;
    HashSet<CallStateListener> listeners;
    /**
     * Receives every action forwarded by this session; when it is null, those actions are dropped.
     */
    CallEventListener listener;
    CallSessionInfo sessionListener;
    /**
     * Returned by getCallInfo only when the call type is not audio-only.
     */
    GroupPlayerControl videoChannel;
    /**
     * The value -1 means unset; the constructor overwrites it with seq, and reset restores -1.
     */
    int sessionId = -1;
    int mediaSeq = -1;
    int hangupCode;
    PYYMediaServerInfo mediaServerInfo;
    CallStartAVInfo startAVInfo;
    /**
     * Holds the call id returned by getFlags; -1 marks no call, and CallPingTask stops when it is
     * not positive.
     */
    AtomicInteger callId = new AtomicInteger(-1);
    int mediaState;
    boolean onHold = false;

    public CallSession(int id, int seq, String peer, CallType type, CallType expected,
            CallDirection direction, CallEventListener listener, CallSessionInfo sessioninfo,
            GroupPlayerControl control) {
        // Defaults are set first and then overwritten by the arguments, so null type or direction
        // arguments leave null fields rather than the defaults.
        this.direction = CallDirection.OUTGOING;
        this.state = CallState.UNKNOWN;
        this.type = CallType.AUDIO_ONLY;
        this.expectedType = CallType.AUDIO_ONLY;
        this.details = new CallDetails();
        this.listeners = new HashSet<CallStateListener>();
        this.callId.set(id);
        // seq becomes the session id, while mediaSeq stays -1 until setMediaSeq is called.
        this.sessionId = seq;
        this.peerName = peer;
        this.listener = listener;
        this.sessionListener = sessioninfo;
        this.videoChannel = control;
        this.type = type;
        this.expectedType = expected;
        this.direction = direction;
    }

    public void setOnHold(boolean flag) {
        onHold = flag;
    }

    @Override
    public boolean isConnected() {
        return onHold;
    }

    public void setState(CallState state) {
        this.state = state;
    }

    public void setMediaSeq(int seq) {
        this.mediaSeq = seq;
    }

    public int getMediaSeq() {
        return this.mediaSeq;
    }

    public void setSessionId(int sid) {
        this.sessionId = sid;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public void setHangupCode(int code) {
        this.hangupCode = code;
    }

    public int getHangupCode() {
        return this.hangupCode;
    }

    public void setMediaState(int state) {
        this.mediaState = state;
    }

    @Override
    public int getMode() {
        return this.mediaState;
    }

    public void setMediaInfo(CallStartAVInfo startinfo, PYYMediaServerInfo mediainfo) {
        this.startAVInfo = startinfo;
        this.mediaServerInfo = mediainfo;
    }

    public PYYMediaServerInfo getMediaServerInfo() {
        return this.mediaServerInfo;
    }

    public CallStartAVInfo getStartAVInfo() {
        return this.startAVInfo;
    }

    /**
     * Clears the per-call ids and media data but keeps type, direction, state, details and
     * listeners.
     */
    public void reset() {
        sessionId = -1;
        mediaSeq = -1;
        hangupCode = 0;
        mediaState = 0;
        callId.set(-1);
        mediaServerInfo = null;
        startAVInfo = null;
    }

    @Override
    public void setCallType(CallType callType) {
        if (listener != null) {
            // only a change away from audio-video updates the stored type
            if (this.type != callType && this.type == CallType.AUDIO_VIDEO) {
                this.type = callType;
            }
            // The listener is told the stored type, not necessarily the requested one: asking an
            // audio-only session for audio-video leaves the type unchanged and reports audio-only.
            listener.onTypeChanged(this, this.type);
        }
    }

    @Override
    public void hangup(HangupReason reason) {
        if (listener != null) {
            listener.onCallHungUp(this, reason);
        }
    }

    @Override
    public int getFlags() {
        return callId.get();
    }

    @Override
    public CallType getCallType() {
        return type;
    }

    public void setType(CallType actualType) {
        this.type = actualType;
    }

    @Override
    public CallType getOriginalType() {
        return this.expectedType;
    }

    public void setExpectedType(CallType callType) {
        this.expectedType = callType;
    }

    @Override
    public CallState getState() {
        return state;
    }

    @Override
    public CallDirection getDirection() {
        return direction;

    }

    @Override
    public CallDetails getDetails() {
        return details;
    }

    @Override
    public int getDuration() {
        return sessionId;
    }

    @Override
    public int getStartTime() {
        return hangupCode;
    }

    @Override
    public void addListener(CallStateListener listener) {
        // The listener set is a plain HashSet, so add and remove lock on it; adding the same
        // listener twice keeps one entry.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(CallStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public CallSessionInfo getListener() {
        return sessionListener;
    }

    @Override
    public GroupPlayerControl getCallInfo() {
        // Audio-only calls expose no video control, and any other type returns the stored control,
        // which may itself be null.
        if (type == CallType.AUDIO_ONLY) {
            return null;
        } else {
            return videoChannel;
        }

    }

    @Override
    public void end() {
        // end forwards to the listener's onCallStarted.
        if (listener != null) {
            listener.onCallStarted(this);
        }
    }

    @Override
    public void accept() {
        if (listener != null) {
            // accept forwards to the listener's onCallEnded.
            listener.onCallEnded(this);
        }
    }

    @Override
    public void sendInfo(String info, String param) {
        if (listener != null) {
            listener.onCallEvent(this, info, param);
        }
    }

    /**
     * Receives session actions; each method is passed the session that produced the action.
     */
    public static interface CallEventListener {
        public void onCallStarted(com.yy.sdk.outlet.CallSession call);

        public void onTypeChanged(com.yy.sdk.outlet.CallSession call, CallType callType);

        public void onCallHungUp(com.yy.sdk.outlet.CallSession call, HangupReason reason);

        public void onCallEvent(com.yy.sdk.outlet.CallSession call, String info, String param);

        public void onCallEnded(com.yy.sdk.outlet.CallSession call);
    }
}
