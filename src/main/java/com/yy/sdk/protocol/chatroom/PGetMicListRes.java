/*
 * Decode-only mic list response: room id, sequence id, operation result, a short-keyed map of
 * MicUserStatus, then a trailing status byte.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PGetMicListRes implements Marshallable {
    public static final int uri = 2049155;
    public Map<Short, MicUserStatus> micUsers = new HashMap();
    public long roomId;
    public byte status;
    public int seqId;
    public int opRes;

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.roomId = in.getLong();
            this.seqId = in.getInt();
            this.opRes = in.getInt();
            // Each value is decoded as a MicUserStatus through ProtoPacker, so MicUserStatus's own
            // layout decides how far the buffer advances.
            ProtoPacker.unmarshall(in, this.micUsers, Short.class, MicUserStatus.class);
            // status follows the variable-length map, so it is correct only if the map was
            // consumed exactly.
            this.status = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
