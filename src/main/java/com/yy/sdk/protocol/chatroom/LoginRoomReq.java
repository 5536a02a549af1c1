/*
 * Encodes and decodes the room entry request as uid, seqId, roomId, the packed password, a flag
 * byte and inviteTimestamp, in one order shared by marshall and unmarshall. size2 gives marshall's
 * exact output length. The layout matches LoginCustomerServiceRoomReq field for field, so a change
 * to one leaves the two no longer alike.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Enters a chat room (uri 259465), with its password when it has one; answered by
 * LoginRoomRes.
 */
public class LoginRoomReq implements Marshallable {
    public static final int URI = 259465;
    public int uid;
    public int seqId;
    public long roomId;
    public String password;
    public byte flag;
    public int inviteTimestamp;

    @Override
    public int size2() {
        return 21 + ProtoPacker.calcMarshallSize(password);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putLong(roomId);
        // The password sits between roomId and flag, so its packed length decides where flag and
        // inviteTimestamp land; unmarshall must read it at the same point.
        ProtoPacker.marshall(out, password);
        out.put(flag);
        out.putInt(inviteTimestamp);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            roomId = in.getLong();
            password = ProtoPacker.unmarshallString(in);
            flag = in.get();
            inviteTimestamp = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
