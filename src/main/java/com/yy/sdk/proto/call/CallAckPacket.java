package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CallAckPacket implements Marshallable {
  public static final int uri = 8904;

  public int srcUid;
  public int sid;
  /**
   * result defaults to 0 unless set before marshall or overwritten by unmarshall.
   */
  public int result = 0;
  /**
   * 12 = three 4-byte ints: srcUid, sid, result.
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
    // Order must match unmarshall: srcUid, sid, result.
    bb.putInt(srcUid);
    bb.putInt(sid);
    bb.putInt(result);
    return bb;
  }

  /** UnMarshall ByteBuffer to members, the sequence of getting data is important. */
  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      srcUid = bb.getInt();
      sid = bb.getInt();
      result = bb.getInt();
    } catch (BufferUnderflowException e) {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }
}
