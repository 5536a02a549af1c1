/*
 * Decode-only room update carrying two short-keyed MicUserStatus maps, added and changed, followed
 * by a transaction id and a short flag.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PMicStatusList implements Marshallable {
    public static final int uri = 2049411;
    public long roomId;
    public Map<Short, MicUserStatus> addList = new HashMap();
    public Map<Short, MicUserStatus> changeList = new HashMap();
    public long transId;
    public short flag;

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
            // addList is decoded before changeList, and because both share key and value types,
            // swapping these calls would silently swap their contents.
            ProtoPacker.unmarshall(in, this.addList, Short.class, MicUserStatus.class);
            ProtoPacker.unmarshall(in, this.changeList, Short.class, MicUserStatus.class);
            // transId (8) and flag (2) trail the two variable-length maps, 10 bytes in all.
            this.transId = in.getLong();
            this.flag = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
