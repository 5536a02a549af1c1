/*
 * Encodes and decodes a reply made of a 4-byte type followed by a packed list of OfflineMessage
 * entries. size2 is 4 plus the list's packed size.
 */
package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * The packets of one type kept while the user was offline (uri 769480).
 */
public class OfflineMsgRes implements Marshallable {
    public static final int URI = 769480;
    public int type;
    /**
     * Created at declaration and filled in place by unmarshall, which does not clear it first.
     */
    public Vector<OfflineMessage> msgs = new Vector<>();

    @Override
    public int size2() {
        return 4 + ProtoPacker.calcMarshallSize(msgs);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(type);
        ProtoPacker.marshall(out, msgs, OfflineMessage.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            type = in.getInt();
            // The list begins right after the 4-byte type, so type must be read first.
            ProtoPacker.unmarshall(in, msgs, OfflineMessage.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
