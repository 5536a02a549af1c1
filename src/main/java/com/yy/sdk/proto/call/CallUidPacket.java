package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CallUidPacket implements Marshallable {
  public static final int uri = 10952;

  public int uid;
  /**
   * 4 bytes: a single int uid.
   */
  static final int headerSize = 4;

  @Override
  public int size2() {
    return headerSize;
  }

  /**
   * Marshall members to ByteBuffer, the sequence of putting data is important.
   * And caller must create the ByteBuffer with size2() returned size.
   **/
  @Override
  public ByteBuffer marshall(ByteBuffer bb) {
    // The whole payload is one 4-byte int.
    bb.putInt(uid);
    return bb;
  }

  /** UnMarshall ByteBuffer to members, the sequence of getting data is important. */
  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      uid = bb.getInt();
    } catch (BufferUnderflowException e) {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }
}
