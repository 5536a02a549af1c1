/*
 * Holds one report awaiting acknowledgement as three final fields; being Serializable lets the
 * queue that holds such items be written out and loaded again.
 */
package com.yy.sdk.stat;

import java.io.Serializable;

/**
 * A call report waiting for the server's acknowledgement: the packet as sent, and the session and
 * sequence the StatResponse answers with.
 */
public class HistoryItem implements Serializable {
    /**
     * A fixed version id keeps items written earlier readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1;

    public final int sessionId;
    public final int sequence;
    public final byte[] packet;

    public HistoryItem(int sessionId, int sequence, byte[] packet) {
        this.sessionId = sessionId;
        this.sequence = sequence;
        this.packet = packet;
    }
}
