/*
 * A record of a uid, a short type, a key string, a value string and a trailing flags int. Each
 * string is sized, written and read through ProtoPacker's single-string helpers, so its length
 * comes from ProtoPacker's encoding.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class StringPairInfo implements Marshallable {
    public static final int URI = 0x2171d;
    
    /**
     * These are possible type values starting at 1; nothing in this class enforces them.
     */
    public static final short TYPE_1 = 0x1;
    public static final short TYPE_2 = 0x2;
    public static final short TYPE_3 = 0x3;
    public static final short TYPE_4 = 0x4;
    public static final short TYPE_5 = 0x5;
    
    public int uid;
    public short type;
    public String key;
    public String value;
    public int flags;

    @Override
    public int size2() {
        // 4 for uid, 2 for type, both strings, then 4 for flags. For example, strings packed to 5
        // and 7 bytes give 22.
        return 4 + 2 + ProtoPacker.calcMarshallSize(key) + ProtoPacker.calcMarshallSize(value) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putShort(type);
        ProtoPacker.marshall(out, key);
        ProtoPacker.marshall(out, value);
        out.putInt(flags);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            type = in.getShort();
            // key must be read before value, because both are stored back to back with nothing on
            // the wire to tell them apart.
            key = ProtoPacker.unmarshallString(in);
            value = ProtoPacker.unmarshallString(in);
            flags = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
