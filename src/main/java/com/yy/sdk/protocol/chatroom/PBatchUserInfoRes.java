/*
 * Decode-only response holding a version int, a flag byte, a Long-to-Integer map and a list of
 * Long values.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PBatchUserInfoRes implements Marshallable {
    public static final int uri = 263305;
    public byte flag;
    public int version;
    public List<Long> delList = new ArrayList();
    public Map<Long, Integer> addList = new HashMap();

    @Override
    public int size2() {
        // Only decoding is supported, so size2 and marshall throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.version = in.getInt();
            this.flag = in.get();
            // The wire order is version, flag, the map, then the list, and reordering these reads
            // would misparse the buffer.
            ProtoPacker.unmarshall(in, this.addList, Long.class, Integer.class);
            ProtoPacker.unmarshall(in, this.delList, Long.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
