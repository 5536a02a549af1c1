/*
 * Carries the server's blacklist result: appId, uid and seqId, the packed uid list, the op byte
 * and a resCode byte mapped through ENUM_ADD_BUDDY_SERVER_OP. marshall and unmarshall share this
 * order, and size2 counts 12 fixed bytes, the list and the two trailing bytes. A short buffer
 * while decoding is printed and rethrown as InvalidProtocolData.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * 2 trailing bytes hold op then resCode, both after the int list.
 */
public class PCS_AppBlackListRes implements Marshallable {
    public byte op;
    public ENUM_ADD_BUDDY_SERVER_OP resCode;
    public static final int URI = 516125;
    public int appId;
    public int uid;
    public int seqId;
    public Vector<Integer> uids = new Vector();

    @Override
    public int size2() {
        return (12 + ProtoPacker.calcMarshallSize(this.uids)) + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        ProtoPacker.marshall(out, this.uids, Integer.class);
        out.put(this.op);
        // resCode must not be null when marshalling.
        out.put(this.resCode.getValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getInt();
            // Decoded ints are added to the existing vector; earlier contents remain.
            ProtoPacker.unmarshall(in, this.uids, Integer.class);
            this.op = in.get();
            // A resCode byte other than 0 decodes as ACK_FAILED, so resCode is non-null after any
            // complete decode.
            this.resCode = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
