package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CallHeartbeatPacket implements Marshallable {
  public static final int uri = 9160;

  public int srcUid;
  public int tarUid;
  public int sid;
  /**
   * Initialised from headerSize; no method in this class updates it.
   */
  public int length = headerSize;
  /**
   * 12 = three 4-byte ints: srcUid, tarUid, sid.
   */
  static final int headerSize = 12;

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
    // Order must match unmarshall: srcUid, tarUid, sid.
    bb.putInt(srcUid);
    bb.putInt(tarUid);
    bb.putInt(sid);
    return bb;
  }

  /** UnMarshall ByteBuffer to members, the sequence of getting data is important. */
  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      srcUid = bb.getInt();
      tarUid = bb.getInt();
      sid = bb.getInt();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }
}
