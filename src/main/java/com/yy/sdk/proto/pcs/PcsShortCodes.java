/*
 * Decode-only message of a uid int followed by a short code; marshall throws, though size2 still
 * reports 4 + 2 = 6.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PcsShortCodes implements Marshallable {
   public static int TYPE = 34839;
   /**
    * These are short values for code; unmarshall stores whatever short it reads without comparing
    * it to them.
    */
   public static short CODE_ONE = 1;
   public static short CODE_TWO = 2;
   public static short CODE_THREE = 3;

   public int uid;
   public short code;


   @Override
   public int size2() {
      return 6;
   }


   @Override
   public ByteBuffer marshall(ByteBuffer out) {
      throw new UnsupportedOperationException();
   }


   @Override
   public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
      try {
         uid = in.getInt();
         code = in.getShort();
      } catch (BufferUnderflowException x) {
         x.printStackTrace();
         throw new InvalidProtocolData(x);
      }
   }
}
