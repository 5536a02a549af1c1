/*
 * Decodes a reply carrying a key, a cookie int and a list of short ports. unmarshall reads an
 * unsigned 16-bit key length, then the key bytes and the cookie, and then hands the port list to
 * ProtoPacker; any underflow becomes InvalidProtocolData. toString lists the key bytes and ports
 * comma-separated.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PrepareUdpLoginRes implements Marshallable {

    public static final int uri = 0xc17;
    public byte[] decKey = null;
    public int cookie = 0;
    public Vector<Short> ports = new Vector<Short>();

    @Override
    public int size2() {
        // For a non-null key, 2 counts its length field and 4 counts the cookie: a 16-byte key
        // gives 22 plus the size of the ports.
        return (decKey == null ? 4 : 2 + decKey.length + 4) + ProtoPacker.calcMarshallSize(ports);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // Masking reads the length as unsigned: a raw 0xFFFF, which is a short of -1, becomes
            // 65535.
            int decKeyLen = in.getShort() & 0xFFFF;
            // Checking before allocating means a length the buffer cannot hold fails without
            // creating the array, and it goes through the same catch.
            if (decKeyLen > in.remaining()) {
                throw new BufferUnderflowException();
            }
            decKey = new byte[decKeyLen];
            in.get(decKey, 0, decKeyLen);
            cookie = in.getInt();
            ProtoPacker.unmarshall(in, ports, Short.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_PrepareUdpLoginRes ");
        sb.append("decKey=[");
        if (decKey != null) {
            boolean isFirst = true;
            for (byte p : decKey) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(',');
                }
                sb.append(p);
            }
        }
        sb.append("]");
        sb.append(", cookie=").append(cookie);
        sb.append(", ports=[");
        if (ports != null) {
            boolean isFirst = true;
            for (Short p : ports) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(',');
                }
                sb.append(p);
            }
        }
        sb.append("]");
        return sb.toString();
    }

}
