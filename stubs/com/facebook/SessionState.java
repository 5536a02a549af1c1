/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook): the states of a sign-in session.
 */
package com.facebook;

/**
 * Lacks the SDK's CREATED_TOKEN_LOADED and OPENED_TOKEN_UPDATED states.
 */
public enum SessionState {
    CREATED,
    OPENING,
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED_LOGIN_FAILED || this == CLOSED;
    }
}
