/*
 * Maps the accept and reject answers to wire bytes 1 and 2 and back.
 */
package com.yy.sdk.protocol.contacts;

/**
 * The answer to a friend request, one byte on the wire.
 */
public enum ENUM_ADD_BUDDY_OP {
    ACCEPT((byte) 1),
    REJECT((byte) 2);

    private final byte value;

    ENUM_ADD_BUDDY_OP(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /** The op of the given wire value, or null for a value this client does not know. */
    public static ENUM_ADD_BUDDY_OP fromByte(byte value) {
        // Any other byte, say 3, falls through the loop to null, and a message holding that op
        // then fails in marshall at getValue().
        for (ENUM_ADD_BUDDY_OP op : values()) {
            if (op.value == value) {
                return op;
            }
        }
        return null;
    }
}
