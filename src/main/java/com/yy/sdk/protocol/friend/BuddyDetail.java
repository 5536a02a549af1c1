/*
 * Packs one buddy entry as the uid, the relation byte and a string-to-string map, in the same
 * order in marshall and unmarshall. size2 adds the map's packed size to the fixed five bytes.
 * toString renders the entry as text, and decoding turns a short buffer into InvalidProtocolData.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Size is 5 fixed bytes, a four-byte uid plus a one-byte relation, followed by the packed string
 * map.
 */
public class BuddyDetail implements Marshallable {
    /**
     * Created empty, so size2, marshall and unmarshall can use it without a null check.
     */
    public HashMap<String, String> infos = new HashMap<>();
    public byte relation;
    public int uid;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints uid as unsigned: an int of -1 shows as 4294967295.
        sb.append("[uid:").append(0xffffffffL & ((long) this.uid));
        // relation is a signed byte, so a wire value of 200 prints as -56.
        sb.append(", relation:").append(this.relation);
        sb.append(", infos:").append(this.infos);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public int size2() {
        return 5 + ProtoPacker.calcMarshallSize(this.infos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.put(this.relation);
        ProtoPacker.marshall(out, this.infos, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.relation = in.get();
            // Decoded pairs go into the current map; keys already there are overwritten, others
            // stay.
            ProtoPacker.unmarshall(in, this.infos, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
