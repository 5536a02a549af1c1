/*
 * Encode-only 6-byte message: uid as an int, then lang as a short; unmarshall throws
 * UnsupportedOperationException.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PcsUidLang implements Marshallable {
  public static final int TYPE = 513303;
  private static final int SIZE = 6;

  public int uid;
  public short lang;


  @Override
  public int size2() {
    return SIZE;
  }


  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(uid);
    out.putShort(lang);
    return out;
  }


  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    throw new UnsupportedOperationException();
  }

  @Override
  public String toString() {
    String s = "";
    // uid prints unsigned via & 0xFFFFFFFFL, while lang, a short, prints signed.
    s += "uid(" + (uid & 0xFFFFFFFFL) + ") ";
    s += "lang(" + lang + ") ";
    return s;
  }
}
