package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CallStatusPacket implements Marshallable {
  public static final int uri = 6344;

  public int srcUid;
  public int tarUid;
  public short resultCode;
  public short cause;
  public int sid;
  /**
   * 16 = three ints (srcUid, tarUid, sid) + two shorts (resultCode, cause).
   */
  static final int headerSize = 16;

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
    bb.putInt(srcUid);
    bb.putInt(tarUid);
    // The two shorts sit between tarUid and sid; the order must match unmarshall.
    bb.putShort(resultCode);
    bb.putShort(cause);
    bb.putInt(sid);

    return bb;
  }

  /** UnMarshall ByteBuffer to members, the sequence of getting data is important. */
  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      srcUid = bb.getInt();
      tarUid = bb.getInt();
      resultCode = bb.getShort();
      cause = bb.getShort();
      sid = bb.getInt();

    } catch (BufferUnderflowException bue) {
      throw new InvalidProtocolData(bue);
    }
  }
}
