/*
 * Declares, without implementing, what one call object must offer: accepting it, ending it or
 * hanging up with a HangupReason, and reading its state, type, original type, direction, start
 * time, duration, flags, mode and details. It also covers sending a pair of strings and
 * registering or removing CallStateListener callbacks.
 */
package com.yy.sdk.outlet;

import com.yy.sdk.call.data.CallDetails;
import com.yy.sdk.call.data.CallDirection;
import com.yy.sdk.call.data.CallState;
import com.yy.sdk.call.data.CallType;

public interface CallSession {
    void accept();

    void addListener(CallStateListener callStateListener);

    void end();

    int getDuration();

    CallDetails getDetails();

    CallDirection getDirection();

    CallSessionInfo getListener();

    CallType getCallType();

    GroupPlayerControl getCallInfo();

    int getFlags();

    int getMode();

    CallType getOriginalType();

    CallState getState();

    int getStartTime();

    void hangup(HangupReason hangupReason);

    boolean isConnected();

    void removeListener(CallStateListener callStateListener);

    void sendInfo(String str, String str2);

    void setCallType(CallType callType);
}
