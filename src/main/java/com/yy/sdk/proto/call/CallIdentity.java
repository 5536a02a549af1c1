/*
 * Decodes three consecutive 4-byte ints into srcUid, tarUid and sid. size2 and marshall throw
 * UnsupportedOperationException, so an instance can be read from a buffer but not written.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CallIdentity implements Marshallable {
  public static final int uri = 11976;

  public int srcUid;
  public int tarUid;
  public int sid;

  @Override
  public String toString() {
    String str = "";
    // The mask widens the value to long so the int prints unsigned; for example, -1 prints as
    // 4294967295.
    str += "srcUid(" + (srcUid&0xFFFFFFFFl) + ") ";
    str += "tarUid(" + (tarUid&0xFFFFFFFFl) + ") ";
    str += "sid(" + (sid&0xFFFFFFFFl) + ") ";
    return str;
  }

  @Override
  public int size2() {
    throw new UnsupportedOperationException();
  }

  @Override
  public ByteBuffer marshall(ByteBuffer bb) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      srcUid = bb.getInt();
      tarUid = bb.getInt();
      sid = bb.getInt();
    } catch (BufferUnderflowException bue) {
      throw new InvalidProtocolData(bue);
    }
  }
}
