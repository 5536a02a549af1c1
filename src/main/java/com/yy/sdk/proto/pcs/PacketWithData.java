/*
 * Pairs a PacketHeader with a context id and a payload whose length is written as a full 4-byte
 * int. size2, marshall and unmarshall all follow the same order: header, ctxId, length, bytes.
 * PacketWithExtra reads this same layout plus one optional trailing int.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PacketWithData implements Marshallable {
    public static final int TYPE = 2340;

    public PacketHeader header;
    public int ctxId;
    public byte[] payload;


    @Override
    public int size2() {
        int size = header.size2() + 4 + 4; // header + ctxId + payload.length
        if (payload != null) {
            size += payload.length;
        }

        return size;
    }


    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        ByteBuffer res = header.marshall(out);

        res.putInt(ctxId);

        if (payload != null) {
            res.putInt(payload.length);
            res.put(payload);
        } else {
            res.putInt(0);
        }

        return res;
    }


    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            header = new PacketHeader();
            header.unmarshall(in);
            ctxId = in.getInt();

            int length = in.getInt();
            // The length is checked against remaining() before allocating, so a corrupt value such
            // as 0x7FFFFFFF is rejected instead of causing a huge array allocation.
            if (length < 0 || length > in.remaining()) {
                throw new InvalidProtocolData(1);
            }

            if (length > 0) {
                payload = new byte[length];
                in.get(payload);
            } else {
                // A zero length yields null, which matches marshall writing 0 for a null payload.
                payload = null;
            }
        } catch (BufferUnderflowException x) {
            x.printStackTrace();
            throw new InvalidProtocolData(x);
        }
    }
}
