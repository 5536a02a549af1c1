package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UserNamePacket implements Marshallable {
  public static final int uri = 10696;

  public int srcUid;
  public int tarUid;
  public String name;

  @Override
  public String toString() {
    String s = "";
    // Only srcUid is printed; tarUid and name are left out.
    s += "mSrcUid:" + srcUid;
    return s;
  }

  @Override
  public int size2() {
    // 8 covers the two ints; the name prefix and bytes are sized by ProtoPacker.
    return 8 + ProtoPacker.calcMarshallSize(name);
  }

  /**
   * Marshall members to ByteBuffer, the sequence of putting data is important.
   * And caller must create the ByteBuffer with size2() returned size.
   **/
  @Override
  public ByteBuffer marshall(ByteBuffer bb) {
    bb.putInt(srcUid);
    bb.putInt(tarUid);
    if (name != null && name.length() > 0) {
      // The length prefix is the encoded byte count, stored in a 2-byte short.
      bb.putShort((short)name.getBytes().length);
      bb.put(name.getBytes());
    } else {
      // A null or empty name is written as length 0 with no bytes.
      bb.putShort((short)0);
    }
    return bb;
  }

  /** UnMarshall ByteBuffer to members, the sequence of getting data is important. */
  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      srcUid = bb.getInt();
      tarUid = bb.getInt();
      // The length is read unsigned and checked against the remaining bytes before allocating.
      int len = bb.getShort() & 0xFFFF;
      if (len > bb.remaining()) {
        throw new BufferUnderflowException();
      }
      byte[] bufs = new byte[len];
      bb.get(bufs);
      name = new String(bufs);
    } catch (BufferUnderflowException bue) {
      bue.printStackTrace();
      throw new InvalidProtocolData(bue);
    }
  }
}
