/*
 * Maps the server's success or failure result to wire bytes 0 and 1 and back.
 */
package com.yy.sdk.protocol.contacts;

/**
 * The server's result for a friend operation, one byte on the wire; getValue is the code that a
 * failure reports.
 */
public enum ENUM_ADD_BUDDY_SERVER_OP {
    ACK_SUCCESS((byte) 0),
    ACK_FAILED((byte) 1);

    private final byte value;

    ENUM_ADD_BUDDY_SERVER_OP(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /** Any value but the success code is a failure. */
    public static ENUM_ADD_BUDDY_SERVER_OP fromByte(byte value) {
        // Decoding is lossy: a received 5 becomes ACK_FAILED and is written back as 1. This never
        // returns null.
        return value == ACK_SUCCESS.value ? ACK_SUCCESS : ACK_FAILED;
    }
}
