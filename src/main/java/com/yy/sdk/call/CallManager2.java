/*
 * Interface for managing calls: creating outgoing sessions with an expected and an actual type,
 * looking a session up or releasing it by an int key, changing its type, querying call state,
 * routing audio and registering event listeners.
 */
package com.yy.sdk.call;

import com.yy.sdk.call.data.CallType;

public interface CallManager2 {
    public com.yy.sdk.outlet.CallSession createOutgoingCall(CallType expected, CallType actual, int peerUid);

    public com.yy.sdk.outlet.CallSession findCall(int flags);

    public void updateCallType(int flags, int callState, CallType callType);

    public void releaseCall(int flags);

    public boolean isInCall();

    public boolean hasActiveCall();

    public void setSpeakerEnabled(boolean enable);

    public void setAudioRoute(boolean enable, String type);

    public void addCallListener(CallEventListener listener);

    public void removeCallListener(CallEventListener listener);
}
