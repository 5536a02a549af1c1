/*
 * Encodes and decodes one official-account message: four ints, seqId, uid, msgId and msgTs, then
 * the packed msgData bytes. size2 counts the 16 fixed bytes plus ProtoPacker's size for msgData.
 * It also serves as the element type of SyncOfficialMsgRes's list.
 */
package com.yy.sdk.protocol.officialmsg;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * A message from an official account (uri 521757): the account uid, the message id
 * (rising per account), its time and its body.
 */
public class OfficialMsg implements Marshallable {
    public static final int URI = 521757;
    public int seqId;
    public int uid;
    public int msgId;
    public int msgTs;
    public byte[] msgData;

    @Override
    public int size2() {
        // 16 covers the four ints, and msgData adds its packed size.
        return 16 + ProtoPacker.calcMarshallSize(msgData);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(uid);
        out.putInt(msgId);
        out.putInt(msgTs);
        ProtoPacker.marshall(out, msgData);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uid = in.getInt();
            msgId = in.getInt();
            msgTs = in.getInt();
            // msgData is read last, so its packed form must begin right after msgTs at byte 16.
            msgData = ProtoPacker.unmarshallBytes(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
