package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Four ints followed by a single byte carrying the add-buddy server operation.
 */
public class FriendAddBuddyOpPacket implements Marshallable {
    public static final int URI = 515613;
    public int clientId;
    public ENUM_ADD_BUDDY_SERVER_OP op;
    public int requestId;
    public int seqNo;
    public int status;

    @Override
    public int size2() {
        return 20;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Write order must stay in step with unmarshall: request id, client id, seqNo, status,
        // then op.
        out.putInt(this.requestId);
        out.putInt(this.clientId);
        out.putInt(this.seqNo);
        out.putInt(this.status);
        // op must be set before marshalling, because its byte value is read here.
        out.put(this.op.getValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.requestId = in.getInt();
            this.clientId = in.getInt();
            this.seqNo = in.getInt();
            this.status = in.getInt();
            // The operation is restored from the raw byte, so it depends on how fromByte maps
            // unknown values.
            this.op = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
