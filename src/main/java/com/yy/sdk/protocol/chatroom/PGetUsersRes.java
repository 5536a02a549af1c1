/*
 * Decode-only response listing integer ids, together with a result code, a sequence id and a flag
 * byte.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PGetUsersRes implements Marshallable {
    public static final int uri = 265865;
    public List<Integer> uids = new ArrayList();
    public byte flag;
    public int seqId;
    public int resCode;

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
            this.resCode = in.getInt();
            // The list sits between resCode and seqId, so seqId and flag are read only after the
            // whole list is consumed, and a short buffer anywhere raises InvalidProtocolData.
            ProtoPacker.unmarshall(in, this.uids, Integer.class);
            this.seqId = in.getInt();
            this.flag = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
