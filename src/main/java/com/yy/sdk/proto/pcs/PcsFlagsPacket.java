/*
 * Carries a short status word plus an int, 6 bytes on the wire. unmarshall always reads the short
 * but reads extra only when bytes remain, so a 2-byte body leaves extra at its current value.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PcsFlagsPacket implements Marshallable {
   public static final int TYPE = 791;

   /**
    * setEnabled changes only bit 0 of state; the other bits come from unmarshall and pass through
    * marshall untouched.
    */
   private static final short FLAG_ENABLED = 0x01;

   private short state = 0;
   public int extra = 0;


   @Override
   public int size2() {
      return 2 + 4;
   }


   @Override
   public ByteBuffer marshall(ByteBuffer out) {
      out.putShort(state);
      out.putInt(extra);
      return out;
   }


   @Override
   public void unmarshall(ByteBuffer in) {
      state = in.getShort();
      if (in.remaining() > 0) {
         extra = in.getInt();
      }
   }

   public short getStatus() {
      return state;
   }

   public int getExtra() {
      return extra;
   }

   // enabling clears the bit, disabling sets it
   public void setEnabled(boolean enable) {
      if(enable) {
         state &= (~FLAG_ENABLED);
      } else {
         state |= FLAG_ENABLED;
      }
   }
}
