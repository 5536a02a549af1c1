/*
 * Encodes a uid paired with a one-byte relation value as a fixed-length wire record: 4 bytes of
 * uid followed by 1 byte of relation.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UidRelationInfo implements Marshallable {
    public byte relation;
    public int uid;

    @Override
    public int size2() {
        // 4 bytes for the uid plus 1 for the relation byte.
        return 5;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.put(this.relation);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.relation = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
