/*
 * Four plain constants naming why a call ends, with no fields or methods.
 */
package com.yy.sdk.outlet;

/**
 * Why this side ends a call; the reason decides the code sent to the peer.
 */
public enum HangupReason {
    NORMAL,
    CALL_ALREADY_HANDLED,
    REMOTE_USER_OFFLINE,
    HANGUP_SWITCH_TO_DIALCALL
}
