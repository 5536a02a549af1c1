/*
 * Decode-only result code: unmarshall reads one int and turns underflow into InvalidProtocolData,
 * while size2 and marshall throw UnsupportedOperationException.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PcsResult implements Marshallable {
  public static final int TYPE = 513559;

  public int result;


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
      result = in.getInt();
    } catch (BufferUnderflowException x) {
      throw new InvalidProtocolData(x);
    }
  }

  @Override
  public String toString() {
    String s = "";
    // Printed unsigned, so a result of -1 appears as res(4294967295).
    s += "res(" + (result & 0xFFFFFFFFL) + ") ";
    return s;
  }
}
