/*
 * Two ints, first then second, 8 bytes both ways; if fewer than 8 bytes remain, unmarshall throws
 * InvalidProtocolData.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PcsPairInt implements Marshallable {
  public static final int TYPE = 527389;

  public int first;
  public int second;


  @Override
  public int size2() {
    return 8;
  }


  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(first);
    out.putInt(second);
    return out;
  }


  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      first = in.getInt();
      second = in.getInt();
    } catch (BufferUnderflowException x) {
      throw new InvalidProtocolData(x);
    }
  }
}
