/*
 * A plain enum with no fields or methods, only the two constants.
 */
package com.yy.sdk.call.data;

/**
 * Who placed a call: this side (OUTGOING) or the peer (INCOMING).
 */
public enum CallDirection {
    INCOMING,
    OUTGOING
}
