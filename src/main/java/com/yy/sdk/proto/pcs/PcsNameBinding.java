/*
 * Encodes uid and seq as two ints followed by a ProtoPacker string name, and decodes them in the
 * same order. size2 is the 8 bytes of the ints plus ProtoPacker's size for name.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PcsNameBinding implements Marshallable {
    public static final int TYPE = 527645;

    public int uid;
    public int seq;
    public String name;


    @Override
    public int size2() {
        return 8 + ProtoPacker.calcMarshallSize(name);
    }


    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seq);
        ProtoPacker.marshall(out, name);
        return out;
    }


    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seq = in.getInt();
            // name is the last field, so its encoded length decides where the message ends.
            name = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException x) {
            throw new InvalidProtocolData(x);
        }
    }
}
