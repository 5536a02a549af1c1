/*
 * Serializes a direct chat message body in a fixed order: three ints, a payload with a length
 * prefix written through ProtoPacker, the send time, a two-byte ack flag and a long sender id.
 * marshall and unmarshall walk the same order, so size2, marshall and unmarshall must change
 * together. ChatMessageWithFlags places this layout between its header and its trailing fields.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ChatMessageBody implements Marshallable {
    /**
     * 26 bytes = four ints (16) + needAck short (2) + fromUid long (8); the payload and its prefix
     * are counted by calcBytesSize.
     */
    private static final int BASE_SIZE = 26;
    public static final int MAX_SIZE = 800;
    public int uid;
    public boolean needAck;
    public int sendTime;
    public byte[] payload;
    public int peerUid;
    public int seq;
    public long fromUid;

    @Override
    public int size2() {
        // The literal 26 is used here rather than BASE_SIZE, so both must be kept equal if a fixed
        // field is added or removed.
        return ProtoPacker.calcMarshallSize(this.payload) + 26;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.peerUid);
        out.putInt(this.seq);
        ProtoPacker.marshall(out, this.payload);
        out.putInt(this.sendTime);
        // needAck is sent as a short.
        if (this.needAck) {
            out.putShort((short) 1);
        } else {
            out.putShort((short) 0);
        }
        out.putLong(this.fromUid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.peerUid = in.getInt();
            this.seq = in.getInt();
            this.payload = ProtoPacker.unmarshallBytes(in);
            this.sendTime = in.getInt();
            // Any nonzero short reads as true, so a peer that writes 2 still sets needAck.
            if (in.getShort() != (short) 0) {
                this.needAck = true;
            } else {
                this.needAck = false;
            }
            this.fromUid = in.getLong();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
