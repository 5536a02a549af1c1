/*
 * Two callbacks for calls the service reports: onIncomingCall carries only the call's id, and
 * onMissIncomingCall carries the caller's uid, start time and call type.
 */
package com.yy.sdk.call;

import com.yy.sdk.call.data.CallType;

/**
 * The app's listener for calls that arrive from the service: an incoming call to show, and one
 * that was missed before the app could show it.
 */
public interface CallEventListener {
    void onIncomingCall(int callId);

    void onMissIncomingCall(int peerUid, int startTime, CallType callType);
}
