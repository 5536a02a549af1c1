/*
 * Declaration order is not the call's order: RINGING, an incoming-only state, sits between
 * INITIATING and ALERTING.
 */
package com.yy.sdk.call.data;

/**
 * The states of one app-to-app call. An outgoing call goes INITIATING, ALERTING (the peer rings),
 * CONNECTING (accepted, media starting), ESTABLISHED; an incoming one starts RINGING. A lost media
 * link goes RECONNECTING, and every end is TERMINATED.
 */
public enum CallState {
    UNKNOWN,
    INITIATING,
    RINGING,
    ALERTING,
    CONNECTING,
    ESTABLISHED,
    RECONNECTING,
    TERMINATED
}
