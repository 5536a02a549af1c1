/*
 * Decode-only variant of the PacketWithData layout: header, ctxId and a length-prefixed payload,
 * followed by an optional trailing int. size2 and marshall throw UnsupportedOperationException, so
 * this type is used only for reading.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PacketWithExtra implements Marshallable {
    public static final int TYPE = 2596;

    public PacketHeader header;
    public int ctxId;
    public byte[] payload;
    public int extra;


    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }


    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }


    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            header = new PacketHeader();
            header.unmarshall(in);
            ctxId = in.getInt();

            int length = in.getInt();
            // Same bounds check as PacketWithData: a negative or oversized length throws before
            // any allocation.
            if (length < 0 || length > in.remaining()) {
                throw new InvalidProtocolData(1);
            }

            if (length > 0) {
                payload = new byte[length];
                in.get(payload);
            } else {
                payload = null;
            }

            // the trailing field is optional
            if (in.remaining() >= 4) {
                extra = in.getInt();
            }
        } catch (BufferUnderflowException x) {
            x.printStackTrace();
            throw new InvalidProtocolData(x);
        }
    }
}
