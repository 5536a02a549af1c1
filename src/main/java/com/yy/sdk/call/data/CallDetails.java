/*
 * Keeps a call's end result as an enum cause plus a mutable FailInfo, whose toString shows only
 * the cause part of the code.
 */
package com.yy.sdk.call.data;

/**
 * How a call ended: the cause and the reason code with its description.
 */
public class CallDetails {

    public enum CallEndCause {
        UNKNOWN,
        HUNG_UP,
        CANCELED,
        NO_ANSWER,
        BUSY,
        DENIED,
        FAILURE
    }

    /**
     * A reason code as the signalling sends it (the cause in the bits above the low 8) and its
     * text.
     */
    public static class FailInfo {
        public int code;
        public String desc = "";

        @Override
        public String toString() {
            // The arithmetic shift drops the low 8 bits, so code 773 (0x305) prints as code:3. A
            // negative code stays negative.
            return "code:" + (code >> 8) + ", desc:" + desc;
        }
    }

    public CallEndCause endCause = CallEndCause.UNKNOWN;
    /**
     * Final, so callers set code and desc on this one instance; getFailInfo returns this same
     * object.
     */
    public final FailInfo endReason = new FailInfo();

    public FailInfo getFailInfo() {
        return endReason;
    }

    @Override
    public String toString() {
        return endCause + ", " + endReason;
    }
}
