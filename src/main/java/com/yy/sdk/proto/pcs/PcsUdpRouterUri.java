/*
 * Carries a cookie int, a rawUri int and a ProtoPacker length-prefixed byte block, written and
 * read in that order. size2 is 8 for the two ints plus ProtoPacker's size for rawData. The type
 * constant here is named URI_TYPE rather than TYPE.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PcsUdpRouterUri implements Marshallable {
    public static final int URI_TYPE = 3607;

    public int cookie;
    public int rawUri;
    public byte[] rawData;


    @Override
    public int size2() {
        return 8 + ProtoPacker.calcMarshallSize(rawData);
    }


    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(cookie);
        out.putInt(rawUri);
        ProtoPacker.marshall(out, rawData);

        return out;
    }


    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            cookie = in.getInt();
            rawUri = in.getInt();
            // rawData is the last field, so the buffer position after this call marks the end of
            // the message.
            rawData = ProtoPacker.unmarshallBytes(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        String s = "PCS_UdpRouterURI";
        s += " cookie=" + cookie;
        s += ", rawUri=" + rawUri;
        s += ", rawData=" + rawData;
        return s;
    }
}
