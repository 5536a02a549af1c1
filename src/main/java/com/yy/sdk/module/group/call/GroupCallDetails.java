/*
 * Holds the outcome of one group call: start and end times, how it ended, and a failure code with
 * its text. ErrorCodes gathers int failure codes that GroupCallImpl hands to its listener, while
 * copyFrom and toString read the cause and the nested FailInfo together.
 */
package com.yy.sdk.module.group.call;

public class GroupCallDetails {
    public GroupCallEndCause cause;
    /**
     * Never reassigned here; copyFrom writes into it field by field, so a reference taken from
     * getFailInfo stays current after a copy.
     */
    public FailInfo failInfo = new FailInfo();
    public long endTime;
    public GroupCallEndCause endCause;
    public long startTime;

    public static class ErrorCodes {
        public static final int FLAG_BITS = 8;
        public static int CODE_JOIN_FAIL = 28160;
        public static int CODE_LEAVE_FAIL = 28416;
        public static int CODE_KICK_FAIL = 28672;
        public static int CODE_INVITE_FAIL = 28928;
        public static int CODE_SEQ_FAIL = 29184;
        public static int CODE_JOIN_TIMEOUT = 29440;
        public static int CODE_REGET_FAIL = 29696;
        public static int CODE_PUSH_FAIL = 29952;
        public static int CODE_UI_TIMEOUT = 30208;
        public static int CODE_SIGNAL_FAIL = 30464;
        public static int CODE_MEDIA_FAIL = 30720;
        public static int CODE_NETWORK_FAIL = 30976;
        public static int CODE_SERVER_FAIL = 31232;
        public static int CODE_UNKNOWN_FAIL = 31488;
    }

    public enum GroupCallEndCause {
        FAILURE,
        HUNG_UP,
        BUSY
    }

    /**
     * As an inner class, each instance belongs to an enclosing GroupCallDetails.
     */
    public class FailInfo {
        public String reason = " no desc ";
        public int code;

        @Override
        public String toString() {
            // Prints only the bits above the low 16, e.g. code 196608 prints failcode 3.
            return "failcode:" + (this.code >> 16) + ", faildesc:" + this.reason;
        }
    }

    public GroupCallEndCause getCause() {
        return this.cause;
    }

    public FailInfo getFailInfo() {
        return this.failInfo;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    /**
     * Copies values into this object's own FailInfo, so the two objects do not share one; other
     * and its failInfo must be non-null.
     */
    public void copyFrom(GroupCallDetails other) {
        this.startTime = other.startTime;
        this.endTime = other.endTime;
        this.cause = other.cause;
        this.failInfo.code = other.failInfo.code;
        this.failInfo.reason = other.failInfo.reason;
    }

    @Override
    public String toString() {
        // cause must be set before calling, since it is dereferenced here.
        return this.cause.toString() + ", " + this.failInfo.toString();
    }
}
