/*
 * Carries a uid and an opaque byte array, written as a 4-byte int followed by a ProtoPacker
 * length-prefixed block. unmarshall reads the same two fields back and reports underflow as
 * InvalidProtocolData. size2 matches marshall: 4 plus whatever ProtoPacker says data needs.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PcsEncryptUdpRouterUri implements Marshallable {
    public static final int TYPE = 3351;

    public int uid;
    public byte[] data;


    @Override
    public int size2() {
        return 4 + ProtoPacker.calcMarshallSize(data);
    }


    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        ProtoPacker.marshall(out, data);

        return out;
    }


    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            data = ProtoPacker.unmarshallBytes(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        String s = "PCS_EncryptUdpRouterURI";
        s += " uid=" + uid;
        s += ", data=" + data;
        return s;
    }
}
