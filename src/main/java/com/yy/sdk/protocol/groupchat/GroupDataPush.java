/*
 * Carries one pushed data item: an int id, a short flag, a variable-length byte payload and a long
 * message id. They are encoded and decoded in that same order, and ProtoPacker frames the payload.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupDataPush implements Marshallable {
    public short flag;
    public long msgId;
    public byte[] payload;
    public int sid;

    public GroupDataPush() {}

    @Override
    public int size2() {
        // sid 4 + flag 2 + packed payload + msgId 8. The terms are summed out of wire order, which
        // is harmless for a total.
        return ((4 + 2) + ProtoPacker.calcMarshallSize(this.payload)) + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.sid);
        bb.putShort(this.flag);
        ProtoPacker.marshall(bb, this.payload);
        bb.putLong(this.msgId);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.sid = buffer.getInt();
            this.flag = buffer.getShort();
            this.payload = ProtoPacker.unmarshallBytes(buffer);
            this.msgId = buffer.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
