/*
 * Single result int, 4 bytes both ways: marshall writes res and unmarshall reads it, with LENGTH
 * equal to that int's size. unmarshall does not catch underflow, so a short buffer surfaces as
 * BufferUnderflowException.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PcsLoginLinkdRes implements Marshallable {
    public static final int TYPE = 513047;
    private static final int LENGTH = 4;

    public int res;


    @Override
    public int size2() {
        return LENGTH;
    }


    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(res);
        return out;
    }


    @Override
    public void unmarshall(ByteBuffer in) {
        res = in.getInt();
    }

   @Override
   public String toString() {
      return "PCS_LoginLinkdRes res=" + res;
   }
}
