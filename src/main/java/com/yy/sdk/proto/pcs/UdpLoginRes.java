/*
 * A reply holding one int result code, encoded and decoded as a single 4-byte value.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class UdpLoginRes implements Marshallable {

    public static final int uri = 0x1117;
    public int resCode;

    @Override
    public int size2() {
        return 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(resCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Fewer than 4 bytes makes getInt throw BufferUnderflowException, which passes out
        // unwrapped rather than as InvalidProtocolData.
        resCode = in.getInt();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_UdpLoginRes ");
        sb.append("resCode=").append(resCode);
        return sb.toString();
    }
}
